/*
 * Unit tests of DisplayUtility's three HTML builders, run on the plain JVM. They check four rules:
 * every value is HTML-escaped, empty header fields are left out of both the result page and the
 * share text, events keep their list order, and the favourites list shows a notice only when it is
 * empty.
 */
package com.brarivel.bluedart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

public class DisplayUtilityTest {

    /**
     * RAW holds every character the builders must escape, and ESCAPED is the exact form they must
     * produce for it, including &#39; for the apostrophe.
     */
    private static final String RAW = "A<B> & \"C\" 'D'";
    private static final String ESCAPED = "A&lt;B&gt; &amp; &quot;C&quot; &#39;D&#39;";

    @Test
    public void everyValueIsEscapedInResultAndShare() {
        BlueDartResultVo result = new BlueDartResultVo(
                new HeaderVo(RAW, RAW, RAW, RAW, RAW, RAW, RAW, RAW),
                Collections.singletonList(new EventVo(RAW, RAW, RAW, RAW)));
        for (String html : new String[]{DisplayUtility.toResultHtml(result), DisplayUtility.toShareHtml(result)}) {
            // No unescaped copy may survive. In the count below, split with limit -1 keeps a
            // trailing empty piece, so pieces minus one equals the number of matches even when the
            // page ends with one: 12 matches give 13 pieces.
            assertFalse(html.contains(RAW));
            // Eight header values and four event values.
            assertEquals(12, html.split(ESCAPED, -1).length - 1);
        }
    }

    @Test
    public void emptyHeaderFieldsAreLeftOutAndEventsKeepListOrder() {
        BlueDartResultVo result = new BlueDartResultVo(
                new HeaderVo("12345678", "", "", "PUNE", "IN TRANSIT", "", "", ""),
                Arrays.asList(new EventVo("ARRIVED", "PUNE", "2", "10:00"), new EventVo("BOOKED", "CHENNAI", "1", "09:00")));
        String page = DisplayUtility.toResultHtml(result);
        String share = DisplayUtility.toShareHtml(result);
        // The share text is searched case-insensitively, so a label must be absent there whatever
        // capitalisation the share form uses.
        for (String label : new String[]{"Pickup Date", "From :", "Date Of Delivery", "Time Of Delivery", "Recipient"}) {
            assertFalse(label, page.contains(label));
            assertFalse(label, share.toLowerCase().contains(label.toLowerCase()));
        }
        assertTrue(page.contains("<strong>To : </strong> PUNE") && share.contains("<strong>Current Status : </strong> IN TRANSIT"));
        assertTrue(page.indexOf("ARRIVED") < page.indexOf("BOOKED"));
        assertTrue(share.indexOf("ARRIVED") < share.indexOf("BOOKED"));
    }

    @Test
    public void favouritesShowANoticeWhenEmptyAndEachNumberOtherwise() {
        assertTrue(DisplayUtility.toFavoritesHtml(new TreeSet<String>()).contains("No AWB Numbers in the Favorites"));
        // The TreeSet gives a sorted input, and "A<1>" shows that stored numbers are escaped in
        // the list too.
        String list = DisplayUtility.toFavoritesHtml(new TreeSet<>(Arrays.asList("12345678", "A<1>")));
        assertFalse(list.contains("No AWB Numbers"));
        assertTrue(list.contains("12345678<br/>") && list.contains("A&lt;1&gt;<br/>"));
    }
}
