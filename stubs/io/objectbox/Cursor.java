// Stand-in for ObjectBox's Cursor: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox;

import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The generated cursors put an object by a sequence of collect calls (the first with
 * PUT_FLAG_FIRST, the last with PUT_FLAG_COMPLETE and the object's id): each hands pairs of a
 * property id and its value (id 0: no value); the last writes the row and gives its id.
 */
public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 1 << 1;

    /** the cursors by their handle, for the static collect calls */
    private static final Map<Long, Cursor<?>> CURSORS = new ConcurrentHashMap<>();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    /** the row being collected (the store's lock is held while an object is put) */
    private final Map<Integer, Object> pending = new HashMap<>();

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
        CURSORS.put(cursor, this);
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    private static long collect(long cursor, long id, int flags, Object... idValuePairs) {
        Cursor<?> c = CURSORS.get(cursor);
        if ((flags & PUT_FLAG_FIRST) != 0) c.pending.clear();
        for (int i = 0; i < idValuePairs.length; i += 2) {
            int propertyId = (Integer) idValuePairs[i];
            if (propertyId != 0) c.pending.put(propertyId, idValuePairs[i + 1]);
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) return 0;
        long assigned = c.boxStoreForEntities.putRow(c.entityInfo, id, c.pending);
        c.pending.clear();
        return assigned;
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idBA1, valueBA1 != null ? valueBA1.clone() : null, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3,
                idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    protected static long collect430000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4,
                                        int idBA1, byte[] valueBA1, int idBA2, byte[] valueBA2,
                                        int idBA3, byte[] valueBA3) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idStr4, valueStr4, idBA1, valueBA1 != null ? valueBA1.clone() : null,
                idBA2, valueBA2 != null ? valueBA2.clone() : null, idBA3, valueBA3 != null ? valueBA3.clone() : null);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idStr4, valueStr4);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idLong4, valueLong4);
    }

    protected static long collectStringList(long cursor, long keyIfComplete, int flags, int id, List<String> list) {
        return collect(cursor, keyIfComplete, flags, id, list != null ? new ArrayList<>(list) : null);
    }

    /**
     * After the object's row is written: a to-many list that was changed puts its new targets and
     * stores which targets the object now has.
     */
    protected <TARGET> void checkApplyToManyToDb(List<TARGET> orderedTargets, Class<TARGET> targetClass) {
        if (orderedTargets instanceof ToMany) {
            ((ToMany<TARGET>) orderedTargets).internalApplyToDb(boxStoreForEntities, targetClass);
        }
    }

    public Transaction getTx() {
        return tx;
    }
}
