package com.allator.data.beans;

/**
 * A row of the local database: DaoUtils and LocalRepo read and write rows by this id.
 */
public interface Storable {
    int getId();

    void setId(int id);

    int getMallId();
}
