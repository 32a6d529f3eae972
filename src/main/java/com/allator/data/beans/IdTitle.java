package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;

/**
 * An id with its title, such as a mall where a bonus can be used; as a row, the base of the
 * catalogues the server names (kinds, statuses, cuisines), which the malls of the database share.
 */
public class IdTitle implements Storable {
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
