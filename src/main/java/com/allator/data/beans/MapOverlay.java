package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An overlay drawn on a floor map, stored as a child row of its AMap.
 */
@DatabaseTable(tableName = "map_overlay")
public class MapOverlay implements Storable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField(foreign = true)
    private AMap map;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: the overlay is found through its map. */
    @Override
    public int getMallId() { return 0; }

    public AMap getMap() { return map; }
    public void setMap(AMap map) { this.map = map; }
}
