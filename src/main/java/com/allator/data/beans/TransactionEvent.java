package com.allator.data.beans;

import com.j256.ormlite.table.DatabaseTable;

/**
 * An event that gives or takes points, as the server names it.
 */
@DatabaseTable(tableName = "transaction_events")
public class TransactionEvent extends IdTitle {
}
