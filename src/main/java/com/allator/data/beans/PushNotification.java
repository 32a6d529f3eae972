package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A notification sent to the user. The table is the one DatabaseHelper.upd_52 creates: id, text
 * and timeSent, which holds time.
 */
@DatabaseTable(tableName = "push_notifications")
public class PushNotification implements Storable {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String text;
    @DatabaseField(columnName = "timeSent")
    private Date time;

    @Override
    public int getId() { return id; }
    @Override
    public void setId(int id) { this.id = id; }

    /** Always 0: notifications belong to the user, not to a mall. */
    @Override
    public int getMallId() { return 0; }

    public String getText() { return text; }
    public Date getTime() { return time; }
}
