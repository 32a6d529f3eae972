package com.allator.data.beans;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A state of an uploaded receipt, as the server names it.
 */
@DatabaseTable(tableName = "receipt_statuses")
public class ReceiptStatus extends IdTitle {
}
