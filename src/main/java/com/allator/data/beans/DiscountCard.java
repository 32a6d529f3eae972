package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's discount card with the categories it is valid in; their titles are stored packed in
 * strcat ("a|b|").
 */
@DatabaseTable(tableName = "discount_card")
public class DiscountCard implements Storable {

    /** A category the card is valid in. */
    public static class Cat {
        private String title;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String strcat;
    // packed into strcat for the database
    private List<Cat> cats = new ArrayList<>();

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: the card belongs to the user, not to a mall. */
    @Override
    public int getMallId() { return 0; }

    public String getStrcat() { return strcat; }
    public void setStrcat(String strcat) { this.strcat = strcat; }
    public List<Cat> getCats() { return cats; }
    public void setCats(List<Cat> cats) { this.cats = cats; }
}
