package com.allator.data.beans;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A category the user can choose as a favourite.
 */
@DatabaseTable(tableName = "available_favorites")
public class AvailableFavorite extends IdTitle {
}
