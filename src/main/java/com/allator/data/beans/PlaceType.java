package com.allator.data.beans;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A kind of place, as the server lists them.
 */
@DatabaseTable(tableName = "place_types")
public class PlaceType extends IdTitle {
}
