/*
 * Shared constants: the version entry looked up in the server's list, and the empty default for
 * saved AWB numbers.
 */
package com.brarivel.bluedart;

import java.util.HashSet;
import java.util.Set;

public interface ConstantInterface {

    public VersionVoObject currentVersion = new VersionVoObject(5);
    public Set<String> defaultStoredNumbers = new HashSet<String>();
}
