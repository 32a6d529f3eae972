package com.allator.data.beans;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A kind of points transaction, for the history screen.
 */
@DatabaseTable(tableName = "transaction_types")
public class TransactionType extends IdTitle {
}
