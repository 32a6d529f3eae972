package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A category the user marked: liked or disliked.
 */
@DatabaseTable(tableName = "favorites")
public class Favorite implements Storable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private boolean like;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: favourites belong to the user, not to a mall. */
    @Override
    public int getMallId() { return 0; }

    public boolean getLike() { return like; }
    public void setLike(boolean like) { this.like = like; }
}
