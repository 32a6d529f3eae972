package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A kind of place, as the server lists them.
 */
@DatabaseTable(tableName = "place_types")
public class PlaceType implements Storable {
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
