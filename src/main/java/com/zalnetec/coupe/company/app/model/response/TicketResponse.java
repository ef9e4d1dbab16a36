/*
 * A ticket-grab reply with only getters. ticketStyle is an int, so it reads 0 when absent.
 */
package com.zalnetec.coupe.company.app.model.response;

import com.zalnetec.coupe.company.app.model.Address;

/**
 * The reply of grabbing a ticket: code 0 is a success, -4 a failed grab.
 */
public class TicketResponse {
    private int code;
    private String msg;
    private String id;
    private int ticketStyle;
    private String title;
    /**
     * A nested Address object, null when the reply carries no address.
     */
    private Address addressInfo;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public int getTicketStyle() {
        return ticketStyle;
    }

    public String getTitle() {
        return title;
    }

    public Address getAddressInfo() {
        return addressInfo;
    }
}
