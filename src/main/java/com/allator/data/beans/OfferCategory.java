package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A category of offers. Offers keep only their categories' ids (packed), so an unpacked one may
 * carry its id alone.
 */
@DatabaseTable(tableName = "offer_categories")
public class OfferCategory implements Storable, Serializable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;

    public OfferCategory() {
    }

    public OfferCategory(int id) {
        this.id = id;
    }

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: shared by the malls of the database. */
    @Override
    public int getMallId() { return 0; }

    public String getTitle() { return title; }
}
