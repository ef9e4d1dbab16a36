package com.zalnetec.coupe.company.app.model.response;

/**
 * The reply of applying for an activity or joining a crowd funding: code 0 is a success.
 */
public class ActivityResponse {
    /**
     * Check code before the other fields, because on a failure id, title, address and time may be
     * null and msg gives the reason.
     */
    private int code;
    private String msg;
    private String id;
    private String title;
    private String address;
    private String time;
    private String participants;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }

    public String getParticipants() {
        return participants;
    }
}
