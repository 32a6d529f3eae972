/*
 * Stores one push payload. The Bundle constructor copies string values by key, and ORMLite keeps
 * every field except news in the "push" table. Each long key has a one-letter twin, and the
 * combined getters return the long value when present, else the twin. validate checks that at
 * least one key besides message was set.
 */
package com.allator.data.beans;

import android.os.Bundle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "push")
public class PushMessage implements Storable {

    /**
     * ORMLite assigns this id on insert, so a new object starts with 0.
     */
    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    String message;

    @DatabaseField
    String action;

    // short-key fallback for "action"
    @DatabaseField
    String a;

    @DatabaseField
    String offer;

    // short-key fallback for "offer"
    @DatabaseField
    String o;

    @DatabaseField
    String bonus;

    // short-key fallback for "bonus"
    @DatabaseField
    String b;

    @DatabaseField
    String myCompliment;

    // short-key fallback for "my_compliment"
    @DatabaseField
    String c;

    /**
     * Not a database column, so a message loaded back from the table has news null and validate
     * sees only the stored keys.
     */
    String news;

    /**
     * ORMLite needs the no-argument constructor to build objects from rows.
     */
    public PushMessage() {
    }

    public PushMessage(Bundle data) {
        message = data.getString("message");
        action = data.getString("action");
        a = data.getString("a");
        offer = data.getString("offer");
        o = data.getString("o");
        bonus = data.getString("bonus");
        b = data.getString("b");
        myCompliment = data.getString("my_compliment");
        c = data.getString("c");

        news = data.getString("n");
    }

    /**
     * message alone does not count: a Bundle with only "message" gives false, while one with only
     * "n" gives true.
     */
    public boolean validate() {
        return action != null || a != null ||
                offer != null || o != null ||
                bonus != null || b != null ||
                myCompliment != null || c != null ||
                news != null;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * With action null and a set to "x" this returns "x"; if both are set, action wins.
     */
    public String getAction() {
        return action != null ? action : a;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getOffer() {
        return offer != null ? offer : o;
    }

    public String getO() {
        return o;
    }

    public String getBonus() {
        return bonus != null ? bonus : b;
    }

    public String getB() {
        return b;
    }

    public String getMyCompliment() {
        return myCompliment != null ? myCompliment : c;
    }

    public String getC() {
        return c;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getMallId() {
        return 0;
    }

    public String getNews() {
        return news;
    }
}
