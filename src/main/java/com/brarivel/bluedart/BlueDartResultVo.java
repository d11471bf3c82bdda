/*
 * Holds one tracking result as a header plus its list of events. The fragment reads it from index
 * 1 of the results list and hands it to DisplayUtility.
 */
package com.brarivel.bluedart;

import java.util.List;

public class BlueDartResultVo {

    HeaderVo header;
    List<EventVo> eventList;

    public BlueDartResultVo(HeaderVo header, List<EventVo> eventList) {
        this.header = header;
        this.eventList = eventList;
    }

    @Override
    public String toString() {
        return "BlueDartResultVo{" +
                "headerVo=" + header +
                ", eventVoList=" + eventList +
                '}';
    }
}
