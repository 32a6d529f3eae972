package com.allator.data.beans;

/**
 * A booking of a renter's offer. VmBase sorts the list by status ("В работе", "Выполнен").
 */
public class Booking {

    private String status;

    public String getStatus() {
        return status;
    }
}
