/*
 * Turns a tracking result and a set of saved numbers into small standalone HTML pages: a styled
 * result page, a plainer page for sharing, and a centered favorites list. The two result builders
 * walk the same data in the same order. They take the header fields of the result first, then each
 * event of its event list in list order. Every value taken from the result or the set goes through
 * the private escaper before it is appended. Header fields other than the AWB number are shown
 * only when they are not the empty string, so a blank field leaves no label behind.
 */
package com.brarivel.bluedart;

import java.util.List;
import java.util.Set;

public class DisplayUtility {

	// Create the Final Result HTML Code To Display
	public static String toResultHtml(BlueDartResultVo blueDartResult) {
		// Builds the page in one pass into a single builder: an embedded style sheet, the body, a
		// header card with the header fields, then one card per event. The header and eventList
		// are dereferenced directly. The header fields that are tested with equalsIgnoreCase must
		// also be non-null, or the method throws NullPointerException instead of returning a page.
		StringBuilder sb = new StringBuilder();
		
		sb.append("<html>\n");
		sb.append("<head>\n");
		// The challanheader rules style the header card and the challandetails rules style each
		// event card; the class names written into the markup below must match these selectors.
		sb.append("<style>\n");
		sb.append(".fix{position: absolute;left: 0px;z-index: 65;width: 100%;top: 0px;padding-left: 0px;padding-right: 0px;-webkit-backface-visibility: hidden;}\n");
			sb.append(".wraper{margin: 10px;}\n");
			sb.append(".challandetails table tr td.textR{text-align: right;}\n");
			sb.append(".challandetails {background-color: #eeeeee !important;box-shadow: 0px 1px 2px rgba(0,0,0,0.3);margin-bottom: 10px;}\n");
				sb.append(".challandetails .data tr td span{font-family: 'Bodoni MT';display: block;color: #000000;font-size: 13px;margin-bottom: 5px;font-weight:regular;}\n");
				sb.append(".challandetails .data tr td b{font-family: 'Bodoni MT';display: block;color: #fff;font-size: 14px;font-weight:bold}\n");
				sb.append(".challandetails .data tr td b span{font-family: 'Bodoni MT';display: inline-block;margin-bottom: 0px;font-weight:regular;}\n");
				sb.append(".challandetails .data tr.total td{font-size: 16px;color: #000000;font-family: 'Bodoni MT';font-weight:bold}\n");
			sb.append("\n");
			sb.append(".hline { width:100%; height:5px; background: #000000 }\n");
			sb.append(".challanheader {background-color: #eeeeee !important;box-shadow: 0px 1px 2px rgb(0,0,0,0.3);margin-bottom: 10px;}\n");
				sb.append(".challanheader .data1 tr td span{font-family: 'Bodoni MT';display: block;color: #000000;font-size: 13px;margin-bottom: 5px;font-weight:regular;}\n");
				sb.append(".challanheader .data1 tr td b{font-family: 'Bodoni MT';display: block;color: #e91e63;font-size: 14px;font-weight:bold}\n");
				sb.append(".challanheader .data1 tr td b span{font-family: 'Bodoni MT';display: inline-block;margin-bottom: 0px;font-weight:regular;color: #e91e63;}\n");
				sb.append(".challanheader .data1 tr.total1 td{font-size: 16px;color: #000000;font-family: 'Bodoni MT';font-weight:bold}\n");
			sb.append(".challanheader table tr td.textR{text-align: right;}\n");
			sb.append(".challanheader table tr td.textCenter{align: center;}\n");
		sb.append("</style>\n");
		sb.append("</head>\n");
	
		 sb.append("<body bgcolor=\"FF8000\">\n");
	
		
		sb.append("<div class=\"wraper\">\n");
		 sb.append(" <div class=\"challanheader\">\n");
 sb.append("                <table class=\"data1\" width=\"100%\">\n");
 sb.append("                <tr>\n");
 
 sb.append("               \t\t\t <td class=\"textCenter\">\n");
 // First row is a fixed prompt telling the reader that the event cards follow below the header
 // card.
 sb.append("\t\t\t\t\t\t\t\t <center><span style=\"text-decoration: underline;font-family: 'Bodoni MT';font-weight:bold;font-size: 14px;align: center;color: #e91e63\"><strong>Please Scroll Down to View the Results</strong></span></center>\n");
 sb.append("                        </td>\n");
 sb.append("                </tr>\n");
 sb.append("                <tr>\n");
 sb.append("                     <td class=\"textL\">\n");
 
		 // This span is left open. Each optional field that is present first closes the previous
		 // span and then opens its own, and the close after the last check ends whichever span is
		 // still open. Example: with only status non-empty, the output is the AWB span, a close,
		 // the Status span, then the final close. Keep this pattern when adding a field.
		 sb.append("\t\t\t\t\t                      <span><strong>AWB Number : </strong> " + escapeHtml(blueDartResult.header.awbNumber));
		// An empty value skips both the close and the new label, so no empty span appears.
		// Comparing against the empty string ignoring case is simply an emptiness test.
		if (!blueDartResult.header.status.equalsIgnoreCase("")) {
			 sb.append("</span>\n");
			 sb.append("\t\t\t\t\t\t\t\t\t\t  <span><strong>Status : </strong> " + escapeHtml(blueDartResult.header.status));
		}
		if (!blueDartResult.header.pickupDate.equalsIgnoreCase("")) {
			 sb.append("</span>\n");
			 sb.append("\t\t\t\t\t\t\t\t\t\t   <span><strong>Pickup Date : </strong> " + escapeHtml(blueDartResult.header.pickupDate));
		}
		if (!blueDartResult.header.from.equalsIgnoreCase("")) {
			 sb.append("</span>\n");
			 sb.append("\t\t\t\t\t\t\t\t\t\t   <span><strong>From : </strong> " + escapeHtml(blueDartResult.header.from));
		}
		if (!blueDartResult.header.to.equalsIgnoreCase("")) {
			 sb.append("</span>\n");
			 sb.append("\t\t\t\t\t\t\t\t\t\t   <span><strong>To : </strong> " + escapeHtml(blueDartResult.header.to));
		}
		if (!blueDartResult.header.deliveryDate.equalsIgnoreCase("")) {
			 sb.append("</span>\n");
			 sb.append("\t\t\t\t\t\t\t\t\t\t   <span><strong>Date Of Delivery : </strong> " + escapeHtml(blueDartResult.header.deliveryDate));
		}
		if (!blueDartResult.header.deliveryTime.equalsIgnoreCase("")) {
			 sb.append("</span>\n");
			 sb.append("\t\t\t\t\t\t\t\t\t\t   <span><strong>Time Of Delivery : </strong> " + escapeHtml(blueDartResult.header.deliveryTime));
		}
		if (!blueDartResult.header.recipient.equalsIgnoreCase("")) {
			 sb.append("</span>\n");
			 sb.append("\t\t\t\t\t\t\t\t\t\t   <span><strong>Recipient : </strong> " + escapeHtml(blueDartResult.header.recipient));
		}
		 // Closes the span opened last, either the AWB span or the last non-empty optional field.
		 sb.append("</span>\n");
		 sb.append("\t\t\t\t\t</td>\n");
		 sb.append("\t\t\t\t\t</tr>\n");

		// Trailing row with two cells left without content; its total1 class gives it the bold row
		// style from the sheet.
		sb.append("</br>                    <tr class=\"total1\">\n");
		sb.append("                        <td></td>\n");
		sb.append("                        <td class=\"textR\" title=\"Total Amount\">");
		sb.append("</td>\n");
		sb.append("                    </tr>\n");
 sb.append("                </table>\n");
 sb.append("            </div>\n");
		sb.append("</div>");

		// Events are rendered in list order, each as its own wrapped card; an empty list yields a
		// page with only the header card.
		List<EventVo> eventList = blueDartResult.eventList;
		int listSize = eventList.size();
		for (int iLoop = 0; iLoop < listSize; iLoop++) {
			EventVo eventVo = eventList.get(iLoop);
			sb.append("<div class=\"wraper\">\n");
            sb.append("            <div class=\"challandetails\">\n");
            sb.append("                <table class=\"data\" width=\"100%\"");
            // The event status goes in the bold first row; the right-aligned second cell stays
            // empty.
            sb.append("><tr class=\"total\">");
					sb.append("             <td>");
					sb.append(escapeHtml(eventVo.status));
					sb.append("</td>\n");
					sb.append("\t\t\t\t\t                           <td class=\"textR\" >");

					sb.append("</td>\n");
					sb.append("                    </tr>\n");
					sb.append("                    <tr>\n");
					// The detail cell spans both columns of the status row. Location, date and
					// time are each escaped, and unlike the header each span is closed on its own
					// line. Event fields have no emptiness check, so their labels always print.
					sb.append("                    <td colspan=\"2\">\n");
					sb.append("                      <span><strong>Place : </strong> " + escapeHtml(eventVo.location) + "</span>\n");
					sb.append("\t\t\t\t\t  <span><strong>Date : </strong> " + escapeHtml(eventVo.date) + "</span>\n");
					sb.append("\t\t\t\t\t  <span><strong>Time : </strong> " + escapeHtml(eventVo.time) +"</span>\n");
					sb.append("\t\t\t\t\t</td>\n");

					sb.append("\n");
					sb.append("                    </tr>\n");
					sb.append("\n");
					sb.append("                </table>\n");
                    sb.append("            </div>\n");
                    sb.append("        </div>\n");
					sb.append("\n");

		}
		sb.append("\n</body>\n</html>");
		return sb.toString();
	}

	// Create the Share Option Data HTML Code To Display
	public static String toShareHtml(BlueDartResultVo blueDartResult) {
		// Builds the share page: a fixed attribution paragraph with a link, one paragraph of
		// header fields separated by line breaks, then one paragraph per event. It uses the same
		// empty-string checks as the result page, so the same null rules apply. The header status
		// is labelled Current Status here.
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body>");
		sb.append("<p><strong>Data Provided By \"BlueDart Express Tracker\" Android App by EXAMPLE DEV, <a id=\"bluedart-link\" href=\"https://play.google.com/store/apps/details?id=com.example.tracker&referrer=utm_source%3Dappdatashareemail%26utm_medium%3Demail%26utm_campaign%3Dappdatashareemail\">Download 'BlueDart Express Tracker' App On Google Playstore</a></strong></p>");
		sb.append("<p ><br/>" + "<strong>AWB Number: </strong>" + escapeHtml(blueDartResult.header.awbNumber));
		if (!blueDartResult.header.status.equalsIgnoreCase("")) {
			sb.append("<br/><strong>Current Status : </strong> " + escapeHtml(blueDartResult.header.status));
		}
		if (!blueDartResult.header.pickupDate.equalsIgnoreCase("")) {
			sb.append("<br/><strong>Pickup Date : </strong> " + escapeHtml(blueDartResult.header.pickupDate));
		}
		if (!blueDartResult.header.from.equalsIgnoreCase("")) {
			sb.append("<br/><strong>From : </strong> " + escapeHtml(blueDartResult.header.from));
		}
		if (!blueDartResult.header.to.equalsIgnoreCase("")) {
			sb.append("<br/><strong>To : </strong> " + escapeHtml(blueDartResult.header.to));
		}
		if (!blueDartResult.header.deliveryDate.equalsIgnoreCase("")) {
			sb.append("<br/><strong>Date of Delivery : </strong> " + escapeHtml(blueDartResult.header.deliveryDate));
		}
		if (!blueDartResult.header.deliveryTime.equalsIgnoreCase("")) {
			sb.append("<br/><strong>Time of Delivery : </strong> " + escapeHtml(blueDartResult.header.deliveryTime));
		}
		if (!blueDartResult.header.recipient.equalsIgnoreCase("")) {
			sb.append("<br/><strong>Recipient : </strong> " + escapeHtml(blueDartResult.header.recipient));
		}
		sb.append("</p>");
		sb.append("<br/>");

		List<EventVo> eventList = blueDartResult.eventList;
		int listSize = eventList.size();
		// Each event becomes four labelled lines in list order, all escaped; empty event fields
		// still print their labels.
		for (int iLoop = 0; iLoop < listSize; iLoop++) {
			EventVo eventVo = eventList.get(iLoop);
			sb.append("<p>" + "<strong>Status : </strong>" + escapeHtml(eventVo.status));
			sb.append("<br/><strong>Location : </strong> " + escapeHtml(eventVo.location));
			sb.append("<br/><strong>Date : </strong> " + escapeHtml(eventVo.date) );
			sb.append("<br/><strong>Time : </strong> " + escapeHtml(eventVo.time));
		}
		sb.append("\n</body>\n</html>");
		return sb.toString();
	}

	/**
	 * Builds a centered bold list of saved numbers, one per line, escaped. The heading switches to
	 * a no-numbers message when the set is empty. Numbers appear in the set's own iteration order,
	 * which this method does not sort.
	 */
	public static String toFavoritesHtml(Set<String> favoritesSet) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body>");
		sb.append("<p>" + "<strong>" + "<center>");
		if (favoritesSet.isEmpty()) {
			sb.append("<font color=\"#e91e63\">No AWB Numbers in the Favorites</font>");
			sb.append("<br/>");
		} else {
			sb.append("<font color=\"#e91e63\">AWB Numbers in the Favorites</font>");
			sb.append("<br/>");
			for (String storedNumber : favoritesSet) {
				sb.append(escapeHtml(storedNumber));
				sb.append("<br/>");
			}
		}
		sb.append("</center>");
		sb.append("</strong>" + "</p>");
		sb.append("\n</body>\n</html>");
		return sb.toString();
	}

	// Encode plain text for inclusion in HTML
	private static String escapeHtml(Object value) {
		// String.valueOf turns null into "null", so this never returns null. Example: a<b & "c"
		// becomes a&lt;b &amp; &quot;c&quot;. Both quote kinds are encoded, so the result also
		// fits inside attribute values.
		String text = String.valueOf(value);
		// The input length is only a starting capacity; each entity grows the output, for example
		// one ampersand adds four characters.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
