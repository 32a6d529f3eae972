/*
 * Static data access over a single ORMLite DatabaseHelper, stored in a shared static field that
 * initDataBaseHelper must fill before any other call works. Store methods first delete a set of
 * rows (all rows, rows matching one or more field values, or a single key) and then call
 * createOrUpdate for each entity. Read methods query through the same DAOs and, for classes
 * implementing SortedStorable, reorder results by priority and creation date. Every failure is
 * logged and reported to Crashlytics, then swallowed, so reads return null or an empty list
 * instead of throwing.
 */
package com.allator.repo.local;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.allator.data.beans.PlaceMap;
import com.allator.data.beans.PlaceMap2;
import com.allator.data.beans.SortedStorable;
import com.allator.data.beans.Storable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DaoUtils {

    private static String TAG = DaoUtils.class.getName();
    /**
     * Null until initDataBaseHelper runs and again after releaseDataBaseHelper; in that state
     * getDao throws a NullPointerException, which each method's catch logs and reports.
     */
    private static DatabaseHelper dbHelper;

    /**
     * Synchronized together with the null check so that concurrent first calls obtain the helper
     * only once; later calls do nothing until a release.
     */
    public static synchronized void initDataBaseHelper(Context context) {
        if (dbHelper == null) {
            OpenHelperManager.setOpenHelperClass(DatabaseHelper.class);
            dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            Log.w(TAG, "dbHelper is created");
        }
    }

    /**
     * Gives back the reference that initDataBaseHelper took and clears the field, so the next init
     * obtains a helper again.
     */
    public static synchronized void releaseDataBaseHelper() {
        OpenHelperManager.releaseHelper();
        dbHelper = null;
        Log.w(TAG, "dbHelper is released. it is null now.");
    }

    public static DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public static <T extends Storable> void storeEntities(List<T> list, Class<T> clazz) {
        try {
            Log.i(TAG, String.format("write %s elements", clazz.getSimpleName()));
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            // A DeleteBuilder without a where clause removes every row of the table, so an empty
            // list leaves the table empty.
            DeleteBuilder<T, Object> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();

            // The delete and the writes are separate statements; an exception part way stops the
            // loop, leaving the old rows gone and only the earlier elements written.
            for (T el : list) {
                dao.createOrUpdate(el);
            }

            Log.i(TAG, String.format("elements of %s are written", clazz.getSimpleName()));
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Replaces only the slice of the table where fieldName equals value, for example every row
     * with one parent id; rows outside that slice stay untouched.
     */
    public static <T extends Storable> void storeEntitiesSmart(List<T> list, String fieldName, Object value, Class<T> clazz) {
        try {
            Log.i(TAG, String.format("write %s elements", clazz.getSimpleName()));
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            DeleteBuilder<T, Object> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(fieldName, value);
            deleteBuilder.delete();

            for (T el : list) {
                dao.createOrUpdate(el);
            }

            Log.i(TAG, String.format("elements of %s are written", clazz.getSimpleName()));
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static <T extends Storable> void storeEntitiesSmart(List<T> list, Map<String, Object> equalsMap, Class<T> clazz) {
        try {
            Log.i(TAG, String.format("write %s elements", clazz.getSimpleName()));
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            DeleteBuilder<T, Object> deleteBuilder = dao.deleteBuilder();
            Where<T, Object> where = deleteBuilder.where();
            Iterator<String> iterator = equalsMap.keySet().iterator();
            // Joins the equality clauses with AND: for keys a and b it builds eq(a), and(), eq(b),
            // because i only falls below size after the first of two keys.
            int i = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                where.eq(key, equalsMap.get(key));
                i++;
                if (i < equalsMap.size()) {
                    where.and();
                }
            }
            deleteBuilder.delete();

            for (T el : list) {
                dao.createOrUpdate(el);
            }

            Log.i(TAG, String.format("elements of %s are written", clazz.getSimpleName()));
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The delete by id runs when removeBeforeStore is false, or when the id is positive; only
     * removeBeforeStore true with id 0 or less skips it, and createOrUpdate then writes the entity
     * either way.
     */
    public static <T extends Storable> void storeEntity(T entity, Class<T> clazz, boolean removeBeforeStore) {
        try {
            Log.d(TAG, String.format("write %s element", clazz.getSimpleName()));
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            if (!removeBeforeStore || entity.getId() > 0)
                dao.deleteById(entity.getId());

            dao.createOrUpdate(entity);
            Log.d(TAG, String.format("element of %s is written", clazz.getSimpleName()));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Uses the same condition as storeEntity on getId, but the row deleted is the one keyed by
     * getPid.
     */
    public static void storePlaceMap(PlaceMap placeMap, boolean removeBeforeStore) {
        try {
            Dao<PlaceMap, Object> dao = dbHelper.getDao(PlaceMap.class);
            if (!removeBeforeStore || placeMap.getId() > 0)
                dao.deleteById(placeMap.getPid());

            dao.createOrUpdate(placeMap);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void storePlaceMap2(PlaceMap2 placeMap, boolean removeBeforeStore) {
        try {
            Dao<PlaceMap2, Object> dao = dbHelper.getDao(PlaceMap2.class);
            // Here the flag alone decides: the row keyed by getPid is deleted only when
            // removeBeforeStore is false.
            if (!removeBeforeStore) {
                dao.deleteById(placeMap.getPid());
            }
            dao.createOrUpdate(placeMap);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Entities with id 0 or less are skipped without touching the database, though the completion
     * message is still logged.
     */
    public static <T extends Storable> void removeEntity(T entity, Class<T> clazz) {
        try {
            Log.i(TAG, String.format("remove %s element", clazz.getSimpleName()));
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            if (entity.getId() > 0)
                dao.delete(entity);

            Log.i(TAG, String.format("element of %s is written", clazz.getSimpleName()));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Takes any class with a DAO, not only Storable, and empties its whole table.
     */
    public static <T> void clearEntity(Class<T> clazz) {
        try {
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            DeleteBuilder<T, Object> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.delete();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Deletes every row whose column key equals value; no rows are written afterwards.
     */
    public static <T extends Storable> void removeIf(String key, Object value, Class<T> clazz) {
        try {
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            DeleteBuilder<T, Object> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(key, value);
            deleteBuilder.delete();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public static <T extends Storable> T readEntity(int id, Class<T> clazz) {
        try {
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            return dao.queryForId(id);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Uses a String-keyed DAO for tables whose ids are text.
     */
    public static <T> T readEntity(String id, Class<T> clazz) {
        try {
            Dao<T, String> dao = dbHelper.getDao(clazz);
            return dao.queryForId(id);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Returns the first match in query order, or null when nothing matches or the query fails.
     */
    public static <T extends Storable> T readEntityForEq(String fieldName, Object objectId, Class<T> clazz) {
        try {
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            List<T> list = dao.queryForEq(fieldName, objectId);
            if(list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    public static <T extends Storable> List<T> readEntities(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            // The list is replaced before sorting, so if sort throws the caller still gets the
            // unsorted rows; only a failed query yields the empty list.
            list = dao.queryForAll();
            sort(clazz, list);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }

    /**
     * Returns rows in query order; the prepared empty list is returned only on failure.
     */
    public static <T extends Storable> List<T> readEntitiesUnsorted(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }

    public static <T extends Storable> List<T> readEntitiesForEq(String fieldName, Object objectId, Class<T> clazz) {
        try {
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            List<T> list = dao.queryForEq(fieldName, objectId);
            sort(clazz, list);
            return list;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Builds the same AND chain as the map form of storeEntitiesSmart, then sorts the result.
     */
    public static <T extends Storable> List<T> readEntitiesForEqs(Map<String, Object> params, Class<T> clazz) {
        try {
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            QueryBuilder<T, Object> queryBuilder = dao.queryBuilder();
            Where<T, Object> where = queryBuilder.where();
            int i = 0;
            for(String key : params.keySet()) {
                where.eq(key, params.get(key));
                i++;
                if(i < params.size()) {
                    where.and();
                }
            }
            List<T> list = queryBuilder.query();
            sort(clazz, list);
            return list;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return new ArrayList<>();
    }

    public static <T> List<T> search(String columnName, String search, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            Dao<T, Object> dao = dbHelper.getDao(clazz);
            // Wrapping in percent signs makes LIKE match any value containing the text, so "ab"
            // matches "cabin"; percent or underscore inside search also act as wildcards.
            String pattern = "%" + search + "%";
            QueryBuilder<T, Object> queryBuilder = dao.queryBuilder();
            queryBuilder.where().like(columnName, pattern);
            PreparedQuery<T> query = queryBuilder.prepare();
            list = dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }

    // Higher priority first; equal priority ordered by newest creation date
    private static <T extends Storable> void sort(Class<T> clazz, List<T> list) {
        // The double cast is needed because T is only known to be Storable; the isAssignableFrom
        // check guarantees every element is a SortedStorable.
        if (SortedStorable.class.isAssignableFrom(clazz))
            Collections.sort((List<SortedStorable>) (List<?>) list, new Comparator<SortedStorable>() {
                @Override
                public int compare(SortedStorable o1, SortedStorable o2) {
                    // The difference is clamped to -1..1, so priorities 5 and 2 give 2 - 5 = -3,
                    // which becomes -1 and puts the priority 5 item first.
                    int result = o2.getPriority() - o1.getPriority();

                    if (result > 1)
                        result = 1;

                    if (result < -1)
                        result = -1;

                    // When either date is null a tie returns 0, and because Collections.sort is
                    // stable those items keep their query order.
                    if (o1.getCreated() != null && o2.getCreated() != null && result == 0)
                        return o2.getCreated().compareTo(o1.getCreated());

                    return result;
                }
            });

    }
}
