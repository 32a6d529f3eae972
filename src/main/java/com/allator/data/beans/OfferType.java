package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A kind of offer (1 = shop offer; others are cinema films and the like).
 */
@DatabaseTable(tableName = "offer_types")
public class OfferType implements Storable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: shared by the malls of the database. */
    @Override
    public int getMallId() { return 0; }

    public String getTitle() { return title; }
}
