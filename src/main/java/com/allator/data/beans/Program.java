package com.allator.data.beans;

/**
 * A loyalty programme, of a place or of the mall.
 */
public class Program {
    private int id;
    private String title;

    public int getId() { return id; }
    public String getTitle() { return title; }
}
