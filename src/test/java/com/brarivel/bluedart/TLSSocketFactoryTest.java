/*
 * Checks on the plain JVM that sockets from TLSSocketFactory keep TLSv1 supported but not enabled,
 * enable TLSv1.2 and no SSL protocol, and that neither the enabled cipher suites nor the factory's
 * supported ones carry SSL in their names.
 */
package com.brarivel.bluedart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import javax.net.ssl.SSLSocket;

public class TLSSocketFactoryTest {

    @Test
    public void socketsOfferNeitherSslNorTlsV1() throws Exception {
        TLSSocketFactory factory = new TLSSocketFactory();
        // The no-argument createSocket gives an unconnected socket, so no network is needed, and
        // try-with-resources closes it.
        try (SSLSocket socket = (SSLSocket) factory.createSocket()) {
            assertTrue(Arrays.asList(socket.getSupportedProtocols()).contains("TLSv1"));
            assertTrue(socket.getEnabledProtocols().length > 0);
            for (String protocol : socket.getEnabledProtocols()) {
                assertFalse(protocol, protocol.contains("SSL") || protocol.equals("TLSv1"));
            }
            assertTrue(Arrays.asList(socket.getEnabledProtocols()).contains("TLSv1.2"));
            assertTrue(socket.getEnabledCipherSuites().length > 0);
            for (String suite : socket.getEnabledCipherSuites()) {
                assertFalse(suite, suite.contains("SSL"));
            }
        }
        for (String suite : factory.getSupportedCipherSuites()) {
            assertFalse(suite, suite.contains("SSL"));
        }
    }
}
