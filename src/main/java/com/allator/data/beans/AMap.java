package com.allator.data.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One floor's map: the id is the floor number. The border is stored packed in dbcoords, and the
 * overlays and places come back with the map as its children rows.
 */
@DatabaseTable(tableName = "map")
public class AMap implements Storable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int floor;
    @DatabaseField
    private String title;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] dbcoords;
    // packed into dbcoords for the database
    private List<Point> borderCoords = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<MapOverlay> overlay = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<PlaceMap> places = new ArrayList<>();

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: the floor maps belong to the database's own mall. */
    @Override
    public int getMallId() { return 0; }

    public int getFloor() { return floor; }
    public String getTitle() { return title; }
    public byte[] getDbcoords() { return dbcoords; }
    public void setDbcoords(byte[] dbcoords) { this.dbcoords = dbcoords; }
    public List<Point> getBorderCoords() { return borderCoords; }
    public Collection<MapOverlay> getOverlay() { return overlay; }
    public Collection<PlaceMap> getPlaces() { return places; }
}
