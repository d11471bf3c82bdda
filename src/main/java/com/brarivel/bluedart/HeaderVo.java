/*
 * Holds the eight header strings of one result in constructor order, assigned as given. The
 * constructor does not turn null into "", so whoever builds a header must pass "" for each absent
 * field to meet the rule above.
 */
package com.brarivel.bluedart;

/**
 * Header of one tracking result. DisplayUtility needs every field non-null, "" when absent.
 */
public class HeaderVo {

    String awbNumber;
    String pickupDate;
    String from;
    String to;
    String status;
    String deliveryDate;
    String deliveryTime;
    String recipient;

    public HeaderVo(String awbNumber, String pickupDate, String from, String to, String status, String deliveryDate, String deliveryTime, String recipient) {
        this.awbNumber = awbNumber;
        this.pickupDate = pickupDate;
        this.from = from;
        this.to = to;
        this.status = status;
        this.deliveryDate = deliveryDate;
        this.deliveryTime = deliveryTime;
        this.recipient = recipient;
    }
}
