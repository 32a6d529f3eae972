/*
 * Holds one renter offer's values as plain private fields read through getters. Nothing in the
 * class writes them, so a fresh instance has 0 in every int and null in every string and date
 * until the fields are filled from outside. periodFrom and periodTill are Dates, while
 * notificationTime stays a raw string.
 */
package com.allator.data.beans;

import java.util.Date;

/**
 * An offer a renter creates or edits; RepoRenter sends its fields to the server.
 */
public class RenterOfferDetails {

    private int id;
    private String title;
    private String text;
    private int requested;
    private int redeemedOnce;
    private int price;
    private int priceBefore;
    private int notification;
    private int catId;
    private Date periodFrom;
    private Date periodTill;
    private String notificationTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getRequested() {
        return requested;
    }

    public int getRedeemedOnce() {
        return redeemedOnce;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceBefore() {
        return priceBefore;
    }

    public int getNotification() {
        return notification;
    }

    public int getCatId() {
        return catId;
    }

    public Date getPeriodFrom() {
        return periodFrom;
    }

    public Date getPeriodTill() {
        return periodTill;
    }

    public String getNotificationTime() {
        return notificationTime;
    }
}
