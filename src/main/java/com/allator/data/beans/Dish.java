package com.allator.data.beans;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A dish of a food court place.
 */
@DatabaseTable(tableName = "dishes")
public class Dish extends IdTitle {
}
