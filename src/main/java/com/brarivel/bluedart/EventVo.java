/*
 * Holds the four strings of one event exactly as the constructor receives them. Nothing is checked
 * or trimmed, and the fields stay package-visible.
 */
package com.brarivel.bluedart;

/**
 * One scan event of a tracking result. The events table gives its four cells in the order of the
 * constructor: status, location, date, time.
 */
public class EventVo {

    String status;
    String location;
    String date;
    String time;

    public EventVo(String status, String location, String date, String time) {
        this.status = status;
        this.location = location;
        this.date = date;
        this.time = time;
    }
}
