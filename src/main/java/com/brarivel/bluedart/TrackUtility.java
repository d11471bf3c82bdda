/*
 * Looks up a shipment number by posting a form to a tracking servlet and scraping the returned
 * HTML with Jsoup. fetchTrackingDetails sends the request and calls parseTrackingPage only when
 * the page has neither not-found phrase. parseTrackingPage turns tables found by position into a
 * header and a list of events. Any failure in either step, including a page with a different table
 * layout, is caught and reported as a status string.
 */
package com.brarivel.bluedart;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TrackUtility {

    /**
     * Returns a list whose index 0 is a status: empty on success, "NO RECORD FOUND" or "Server
     * Error". Only on success does index 1 hold the parsed result, so callers should check the
     * status or size first.
     */
    public static List fetchTrackingDetails(String awbNumber){
        List resultList = new ArrayList(10);
        // The placeholder makes index 0 exist for the set calls below.
        resultList.add("");
        try{
            String responseHTML = Jsoup.connect("https://www.bluedart.com/servlet/RoutingServlet")
                    .sslSocketFactory(new TLSSocketFactory()).timeout(4 * 100000)
                    .validateTLSCertificates(true)
                    .followRedirects(true)
                    .header("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                    .header("Accept-Encoding","gzip, deflate")
                    .header("Accept-Language","en-GB,en-US;q=0.9,en;q=0.8")
                    .header("Upgrade-Insecure-Requests","1")
                    .header("Connection","keep-alive")
                    .header("Host","www.bluedart.com")
                    .header("Content-Type","application/x-www-form-urlencoded")
                    .header("Origin","https://www.bluedart.com")
                    .referrer("https://www.bluedart.com/maintracking.html")
                    .userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.186 Safari/537.36")
                    .data("handler","tnt")
                    .data("action","awbquery")
                    .data("awb","awb")
                    .data("numbers", awbNumber)
                    .method(Connection.Method.POST)
                    .execute()
                    .body();

            if(responseHTML.contains("Invalid Query Numbers") || responseHTML.contains("Numbers Not Found")) {
                resultList.set(0, "NO RECORD FOUND");
            }else{
                BlueDartResultVo blueDartResultVo = parseTrackingPage(responseHTML, awbNumber);
                resultList.add(blueDartResultVo);
            }
        }catch (Exception e){
            // Network, TLS and parsing errors all land here, including index or null errors from a
            // page with fewer tables or cells than parseTrackingPage reads.
            resultList.set(0, "Server Error");
        }
        return resultList;
    }

    /**
     * Needs at least eleven tables in the page; fewer throws IndexOutOfBoundsException back to the
     * caller.
     */
    private static BlueDartResultVo parseTrackingPage(String responseHTML, String awbNumber) {
        BlueDartResultVo blueDartResultVo;
        Elements childElements;
        Document doc = Jsoup.parse(responseHTML);
        Elements allTables = doc.select("table");
        childElements = doc.select("table");
        // The select result is a fixed list, so detaching tables 6 to 10 leaves the indexes
        // unchanged. It also keeps their rows out of the descendant row selection on table 5 if
        // they are nested inside it.
        childElements.get(6).remove();
        childElements.get(7).remove();
        childElements.get(8).remove();
        childElements.get(9).remove();
        childElements.get(10).remove();

        childElements = childElements.get(5).select("tr");

        int rowCount = childElements.size();
        Element rowElement = null; String val = null;
        String pickUpDate="";
        String from="";
        String to="";
        String status="";
        String dateOfDelivery="";
        String timeOfDelivery="";
        String recipient="";
        // Summary rows start at index 5. The first cell is a label matched case-insensitively, and
        // the last cell is the value: cells "Status" and "Delivered" set status. Labels that are
        // not listed are ignored, and a missing label leaves its field empty.
        for(int i=5; i<rowCount; i++){
            rowElement = childElements.get(i);
            val = rowElement.select("td").first().text().trim();
            String cellValue = rowElement.select("td").last().text();

            if(val.equalsIgnoreCase("Pickup Date")){
                pickUpDate=cellValue;
            }
            if(val.equalsIgnoreCase("From")){
                from=cellValue;
            }
            if(val.equalsIgnoreCase("To")){
                to=cellValue;
            }
            if(val.equalsIgnoreCase("Status")){
                status=cellValue;
            }
            if(val.equalsIgnoreCase("Date of Delivery")){
                dateOfDelivery=cellValue;
            }
            if(val.equalsIgnoreCase("Time of Delivery")){
                timeOfDelivery=cellValue;
            }
            if(val.equalsIgnoreCase("Recipient")){
                recipient=cellValue;
            }

        }
        HeaderVo header = new HeaderVo(awbNumber,pickUpDate,from,to,status,dateOfDelivery,timeOfDelivery,recipient);
        // Table 6 was detached above but still holds its own rows.
        childElements=allTables.get(6).select("tr");
        rowCount = childElements.size();
        List<EventVo> eventList = new ArrayList<EventVo>(rowCount * 2);
        // Skips the first three and last two rows, so with 10 rows it checks indexes 3 to 7. Only
        // rows with exactly four cells become events.
        for(int i=3; i<rowCount-2; i++){
            rowElement = childElements.get(i);
            if(rowElement.select("td").size() == 4){
                val = rowElement.select("td").get(0).text().trim();
                String location=rowElement.select("td").get(1).text().trim();
                String date=rowElement.select("td").get(2).text().trim();
                String time=rowElement.select("td").get(3).text().trim();

                eventList.add(new EventVo(val,location,date,time));
            }else{
                continue;
            }
        }
        blueDartResultVo = new BlueDartResultVo(header, eventList);
        return blueDartResultVo;
    }
}
