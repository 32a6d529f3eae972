package com.allator.data.beans;

import java.io.Serializable;

/**
 * One film session: dateTime is "yyyy-MM-dd HH:mm:ss"; millis is filled by the screens from it.
 */
public class CinemaScheduleItem implements Serializable {
    private int id;
    private String dateTime;
    private long millis;

    public int getId() { return id; }
    public String getDateTime() { return dateTime; }
    public long getMillis() { return millis; }
    public void setMillis(long millis) { this.millis = millis; }
}
