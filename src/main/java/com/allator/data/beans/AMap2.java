/*
 * A floor map row of the multi-building layout as ORMLite maps it: the annotated fields are
 * columns, and overlay and places are child collections read with the map. The border list is not
 * a column; it moves through the byte form held by getDbcoords and setDbcoords.
 */
package com.allator.data.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A floor map of one building of a mall (the multi-building form of AMap).
 */
@DatabaseTable(tableName = "map2")
public class AMap2 implements Storable {
    /**
     * id = true makes this a primary key supplied by the data instead of one the database
     * generates.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int mallId;
    @DatabaseField
    private int buildingId;
    @DatabaseField
    private int floor;
    @DatabaseField
    private String title;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] dbcoords;
    // packed into dbcoords for the database
    private List<Point> borderCoords = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<MapOverlay2> overlay = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<PlaceMap2> places = new ArrayList<>();

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }
    /**
     * Returns the stored column, where AMap always reports 0.
     */
    @Override
    public int getMallId() { return mallId; }

    public int getBuildingId() { return buildingId; }
    public int getFloor() { return floor; }
    public String getTitle() { return title; }
    public byte[] getDbcoords() { return dbcoords; }
    public void setDbcoords(byte[] dbcoords) { this.dbcoords = dbcoords; }
    public List<Point> getBorderCoords() { return borderCoords; }
    public Collection<MapOverlay2> getOverlay() { return overlay; }
    public Collection<PlaceMap2> getPlaces() { return places; }
}
