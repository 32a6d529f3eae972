package com.allator.data.beans;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A cuisine of the food court's places.
 */
@DatabaseTable(tableName = "cuisines")
public class Cuisine extends IdTitle {
}
