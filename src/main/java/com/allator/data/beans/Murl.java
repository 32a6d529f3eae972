package com.allator.data.beans;

/**
 * A picture of a place's gallery.
 */
public class Murl {
    private String url;

    public String getUrl() { return url; }
}
