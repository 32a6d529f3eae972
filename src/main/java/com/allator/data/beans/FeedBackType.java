package com.allator.data.beans;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A subject the user can pick for a feedback message.
 */
@DatabaseTable(tableName = "feedback_types")
public class FeedBackType extends IdTitle {
}
