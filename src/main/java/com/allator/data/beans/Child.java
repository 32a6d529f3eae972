package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A child of the user, from the account; sent back with the profile as JSON.
 */
@DatabaseTable(tableName = "children")
public class Child implements Storable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String birthday;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: children belong to the user, not to a mall. */
    @Override
    public int getMallId() { return 0; }
}
