package com.allator.data.beans;

/**
 * An id with its title, such as a mall where a bonus can be used.
 */
public class IdTitle {
    private int id;
    private String title;

    public int getId() { return id; }
    public String getTitle() { return title; }
}
