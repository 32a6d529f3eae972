package com.allator.data.beans;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A kind of offer (1 = shop offer; others are cinema films and the like).
 */
@DatabaseTable(tableName = "offer_types")
public class OfferType extends IdTitle {
}
