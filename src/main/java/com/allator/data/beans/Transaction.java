/*
 * Maps one entry of the points history to an ORMLite row. The class only exposes getters, so its
 * values come from the row as read.
 */
package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A row of the user's points history.
 */
@DatabaseTable(tableName = "transactions")
public class Transaction implements Storable {
    /**
     * The id is the entry's key as given with the data, not one the database generates.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int typeId;
    @DatabaseField
    private String title;
    @DatabaseField
    private int points;
    @DatabaseField
    private Date created;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: the history is the user's. */
    @Override
    public int getMallId() { return 0; }

    public int getTypeId() { return typeId; }
    public String getTitle() { return title; }
    public int getPoints() { return points; }
    public Date getCreated() { return created; }
}
