package com.allator.data.beans;

/**
 * An answer option of a quiz question; selected is the user's choice, kept on the client.
 */
public class Option {

    private int id;
    private String title;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
