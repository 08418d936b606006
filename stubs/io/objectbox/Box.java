// Stand-in for ObjectBox's Box: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The objects of one entity class in a store. put hands the object to its generated cursor, which
 * collects its values into a row; reads make a new object (its no-argument constructor, else an
 * unconstructed instance as the native library does) and set each property's field by its name
 * from the row, through the property's converter where it declares one.
 */
public class Box<T> {
    private static final AtomicLong CURSOR_HANDLES = new AtomicLong();

    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Cursor<T> cursor;
    private final Field[] fields;
    private final PropertyConverter<Object, Object>[] converters;
    private final Field boxStoreField;

    @SuppressWarnings("unchecked")
    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        this.cursor = info.getCursorFactory().createCursor(new Transaction(store), CURSOR_HANDLES.incrementAndGet(), store);
        Property<T>[] properties = info.getAllProperties();
        fields = new Field[properties.length];
        converters = new PropertyConverter[properties.length];
        for (int i = 0; i < properties.length; i++) {
            fields[i] = field(info.getEntityClass(), properties[i].name);
            if (fields[i] == null) throw new DbException("No field " + properties[i].name + " in " + info.getEntityClass());
            if (properties[i].converterClass != null) {
                try {
                    Constructor<?> c = properties[i].converterClass.getDeclaredConstructor();
                    c.setAccessible(true);
                    converters[i] = (PropertyConverter<Object, Object>) c.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new DbException("Cannot create converter " + properties[i].converterClass, e);
                }
            }
        }
        boxStoreField = field(info.getEntityClass(), "__boxStore");
    }

    private static Field field(Class<?> c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public BoxStore getStore() {
        return store;
    }

    public Class<T> getEntityClass() {
        return info.getEntityClass();
    }

    public EntityInfo<T> getEntityInfo() {
        return info;
    }

    public long getId(T entity) {
        return info.getIdGetter().getId(entity);
    }

    /** The rows in id order (for Query). */
    public Collection<Map.Entry<Long, Map<Integer, Object>>> internalRows() {
        return store.table(info.getEntityClass()).rows.entrySet();
    }

    /** A new object made from a row (for Query). */
    @SuppressWarnings("unchecked")
    public T internalRead(long id, Map<Integer, Object> row) {
        try {
            T entity = (T) newInstance(info.getEntityClass());
            Property<T>[] properties = info.getAllProperties();
            for (int i = 0; i < properties.length; i++) {
                Property<T> p = properties[i];
                Object value = p.isId ? (Object) id : row.get(p.id);
                if (converters[i] != null) {
                    value = converters[i].convertToEntityProperty(coerce(value, p.type));
                } else {
                    value = coerce(value, fields[i].getType());
                }
                if (value == null && fields[i].getType().isPrimitive()) continue;
                fields[i].set(entity, value);
            }
            if (boxStoreField != null) boxStoreField.set(entity, store);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException("Cannot read " + info.getEntityName() + " " + id, e);
        }
    }

    private static Object newInstance(Class<?> c) throws ReflectiveOperationException {
        Constructor<?> constructor;
        try {
            constructor = c.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            Object u = unsafe.get(null);
            return u.getClass().getMethod("allocateInstance", Class.class).invoke(u, c);
        }
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** A stored value as the given type. */
    private static Object coerce(Object v, Class<?> type) {
        if (v == null) return null;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == boolean.class || type == Boolean.class) return n.longValue() != 0;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
            if (type == char.class || type == Character.class) return (char) n.intValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == Date.class) return new Date(n.longValue());
            return v;
        }
        if (v instanceof List) return new ArrayList<>((List<?>) v);
        if (v instanceof byte[]) return ((byte[]) v).clone();
        return v;
    }

    public T get(long id) {
        Map<Integer, Object> row = store.table(info.getEntityClass()).rows.get(id);
        return row != null ? internalRead(id, row) : null;
    }

    /** The objects of the ids that exist, in the order of the ids. */
    public List<T> get(Iterable<Long> ids) {
        List<T> out = new ArrayList<>();
        for (Long id : ids) {
            T entity = id != null ? get(id) : null;
            if (entity != null) out.add(entity);
        }
        return out;
    }

    public List<T> get(long[] ids) {
        List<T> out = new ArrayList<>();
        for (long id : ids) {
            T entity = get(id);
            if (entity != null) out.add(entity);
        }
        return out;
    }

    public List<T> getAll() {
        List<T> out = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : internalRows()) out.add(internalRead(row.getKey(), row.getValue()));
        return out;
    }

    public long count() {
        return store.table(info.getEntityClass()).rows.size();
    }

    public boolean isEmpty() {
        return count() == 0;
    }

    public boolean contains(long id) {
        return store.table(info.getEntityClass()).rows.containsKey(id);
    }

    /** Puts the object (id 0: a new one, given the next id) and gives its id. */
    public long put(T entity) {
        return store.callInTxNoException(() -> cursor.put(entity));
    }

    @SafeVarargs
    public final void put(T... entities) {
        if (entities == null) return;
        put(java.util.Arrays.asList(entities));
    }

    public void put(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) return;
        store.runInTx(() -> {
            for (T entity : entities) cursor.put(entity);
        });
    }

    /** Puts the objects in transactions of batchSize objects each. */
    public void putBatched(Collection<T> entities, int batchSize) {
        List<T> batch = new ArrayList<>(batchSize);
        for (T entity : entities) {
            batch.add(entity);
            if (batch.size() >= batchSize) {
                put(batch);
                batch = new ArrayList<>(batchSize);
            }
        }
        put(batch);
    }

    public boolean remove(long id) {
        return store.callInTxNoException(() -> store.removeRow(info.getEntityClass(), id));
    }

    public void remove(long... ids) {
        if (ids == null) return;
        store.runInTx(() -> {
            for (long id : ids) store.removeRow(info.getEntityClass(), id);
        });
    }

    public void removeByIds(Collection<Long> ids) {
        if (ids == null) return;
        store.runInTx(() -> {
            for (Long id : ids) store.removeRow(info.getEntityClass(), id);
        });
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    @SafeVarargs
    public final void remove(T... entities) {
        if (entities == null) return;
        remove(java.util.Arrays.asList(entities));
    }

    public void remove(Collection<T> entities) {
        if (entities == null) return;
        store.runInTx(() -> {
            for (T entity : entities) store.removeRow(info.getEntityClass(), getId(entity));
        });
    }

    public void removeAll() {
        store.runInTx(() -> {
            for (Long id : new ArrayList<>(store.table(info.getEntityClass()).rows.keySet())) {
                store.removeRow(info.getEntityClass(), id);
            }
        });
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public QueryBuilder<T> query(QueryCondition<T> condition) {
        return new QueryBuilder<>(this).apply(condition);
    }

    /** Gives the object its store, so that its to-many relations can reach it. */
    public void attach(T entity) {
        if (boxStoreField == null) throw new DbException(info.getEntityClass() + " has no __boxStore field");
        try {
            boxStoreField.set(entity, store);
        } catch (IllegalAccessException e) {
            throw new DbException("Cannot attach " + info.getEntityName(), e);
        }
    }
}
