package com.allator.data.beans;

/**
 * A mall the app can open, from the server's list; kept in the preferences. floorCount 0 means it
 * has no map.
 */
public class AvailableMall {
    public int id;
    public String title;
    public String city;
    public int floorCount;
    public String logo;
    public String worktime;
    public String phone;
    public double lat;
    public double lon;
}
