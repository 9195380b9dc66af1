/*
 * Holds a phone number, a call type and a date as strings, readable through getters only.
 */
package com.mobile.bonrix.kracrechargenew.model;

public class CallLogBean {

    private String phoneNo;
    private String calltype;
    private String date;

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getCalltype() {
        return calltype;
    }

    public String getDate() {
        return date;
    }
}
