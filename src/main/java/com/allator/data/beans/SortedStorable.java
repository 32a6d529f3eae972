package com.allator.data.beans;

import java.util.Date;

/**
 * A row that DaoUtils.readEntities sorts: higher priority first, then newer first.
 */
public interface SortedStorable extends Storable {
    int getPriority();

    Date getCreated();
}
