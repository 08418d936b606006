// Stand-in for ObjectBox's BoxStore: the native library is not served for Arm; in-memory store, kept per directory for the life of the process.
package io.objectbox;

import io.objectbox.exception.DbException;
import io.objectbox.exception.DbExceptionListener;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscription;
import io.objectbox.reactive.SubscriptionBuilder;
import io.objectbox.relation.RelationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

/**
 * The store: per entity class a table of rows (the stored values by property id, keyed by the
 * object id), kept in memory per directory for the life of the process, so a store opened again
 * under the same name finds what was put before. Writes and transactions run under one lock, on
 * copies of the tables they touch that take the tables' place when the outermost one ends (other
 * threads read the last ended state meanwhile); then the observers of the changed classes are told,
 * on the observer thread.
 */
public class BoxStore implements java.io.Closeable {
    private static final Map<String, Data> DATA = new HashMap<>();
    private static final ExecutorService OBSERVER_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ObjectBox-observer");
        t.setDaemon(true);
        return t;
    });

    /** What a directory holds. */
    static final class Data {
        final ReentrantLock lock = new ReentrantLock();
        final Map<Class<?>, Table> tables = new ConcurrentHashMap<>();
        /** the tables as the open transaction has them: other threads read the committed ones until it ends */
        final Map<Class<?>, Table> working = new HashMap<>();
        /** relation id -> source id -> target ids */
        final Map<Integer, Map<Long, List<Long>>> relations = new ConcurrentHashMap<>();
        final Map<Integer, Class<?>> relationSources = new ConcurrentHashMap<>();
        final Set<Class<?>> changed = new HashSet<>();
        final List<Observation<?>> observations = new CopyOnWriteArrayList<>();
    }

    static final class Table {
        final ConcurrentSkipListMap<Long, Map<Integer, Object>> rows;
        long lastId;

        Table() {
            this(new ConcurrentSkipListMap<>());
        }

        private Table(ConcurrentSkipListMap<Long, Map<Integer, Object>> rows) {
            this.rows = rows;
        }

        Table copy() {
            Table t = new Table(new ConcurrentSkipListMap<>(rows));
            t.lastId = lastId;
            return t;
        }
    }

    private final Data data;
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new LinkedHashMap<>();
    /** per entity class: property id -> REPLACE on conflict (true) or fail (false), for unique properties */
    private final Map<Class<?>, Map<Integer, Boolean>> uniques = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new ConcurrentHashMap<>();
    private volatile boolean closed;
    private volatile DbExceptionListener dbExceptionListener;

    BoxStore(BoxStoreBuilder builder) {
        String path = builder.path();
        synchronized (DATA) {
            data = DATA.computeIfAbsent(path, k -> new Data());
        }
        for (EntityInfo<?> info : builder.entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
            Map<String, Integer> flags = builder.propertyFlags.getOrDefault(info.getDbName(), Collections.emptyMap());
            Map<Integer, Boolean> unique = new HashMap<>();
            for (Property<?> property : info.getAllProperties()) {
                int f = flags.getOrDefault(property.dbName, 0);
                if (!property.isId && (f & 32) != 0) unique.put(property.id, (f & 32768) != 0);
            }
            uniques.put(info.getEntityClass(), unique);
            data.tables.computeIfAbsent(info.getEntityClass(), k -> new Table());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
        if (info == null) throw new IllegalArgumentException(entityClass + " is not a known entity");
        return (Box<T>) boxes.computeIfAbsent(entityClass, k -> new Box<>(this, info));
    }

    Table table(Class<?> entityClass) {
        if (!data.lock.isHeldByCurrentThread()) return data.tables.get(entityClass);
        return data.working.computeIfAbsent(entityClass, k -> data.tables.get(k).copy());
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    public void setDbExceptionListener(DbExceptionListener dbExceptionListener) {
        this.dbExceptionListener = dbExceptionListener;
    }

    /** Removes every object of every entity of the store. */
    public void removeAllObjects() {
        runInTx(() -> {
            for (Class<?> entityClass : entityInfos.keySet()) {
                Table table = table(entityClass);
                if (!table.rows.isEmpty()) data.changed.add(entityClass);
                table.rows.clear();
            }
            data.relations.clear();
        });
    }

    public void runInTx(Runnable body) {
        callInTxNoException(() -> {
            body.run();
            return null;
        });
    }

    public <R> R callInTx(Callable<R> body) throws Exception {
        data.lock.lock();
        try {
            return body.call();
        } finally {
            endTx();
        }
    }

    public <R> R callInTxNoException(Callable<R> body) {
        try {
            return callInTx(body);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Unlocks; at the end of the outermost transaction tells the observers of the changed classes. */
    private void endTx() {
        Set<Class<?>> changed = null;
        if (data.lock.getHoldCount() == 1) {
            data.tables.putAll(data.working);
            data.working.clear();
        }
        if (data.lock.getHoldCount() == 1 && !data.changed.isEmpty()) {
            changed = new HashSet<>(data.changed);
            data.changed.clear();
        }
        data.lock.unlock();
        if (changed != null) {
            for (Observation<?> observation : data.observations) {
                for (Class<?> entityClass : changed) observation.publish(entityClass);
            }
        }
    }

    /** Writes a row (called by the cursor's last collect call, in a transaction): gives the id. */
    long putRow(EntityInfo<?> info, long id, Map<Integer, Object> row) {
        Class<?> entityClass = info.getEntityClass();
        Table table = table(entityClass);
        if (id == 0) {
            id = ++table.lastId;
        } else if (id > table.lastId) {
            table.lastId = id;
        }
        for (Map.Entry<Integer, Boolean> unique : uniques.get(entityClass).entrySet()) {
            Object value = row.get(unique.getKey());
            if (value == null) continue;
            for (Map.Entry<Long, Map<Integer, Object>> other : table.rows.entrySet()) {
                if (other.getKey() != id && value.equals(other.getValue().get(unique.getKey()))) {
                    if (!unique.getValue()) {
                        DbException e = new DbException("Unique constraint for " + info.getEntityName() + " would be violated by putting object with ID " + id);
                        DbExceptionListener listener = dbExceptionListener;
                        if (listener != null) listener.onDbException(e);
                        throw e;
                    }
                    removeRow(entityClass, other.getKey());
                }
            }
        }
        table.rows.put(id, Collections.unmodifiableMap(new HashMap<>(row)));
        data.changed.add(entityClass);
        return id;
    }

    /** Removes a row and the relations from it (in a transaction). */
    boolean removeRow(Class<?> entityClass, long id) {
        boolean removed = table(entityClass).rows.remove(id) != null;
        if (removed) {
            data.changed.add(entityClass);
            for (Map.Entry<Integer, Class<?>> source : data.relationSources.entrySet()) {
                if (source.getValue() == entityClass) data.relations.get(source.getKey()).remove(id);
            }
        }
        return removed;
    }

    /** The target ids of a to-many relation of an object (see ToMany). */
    public List<Long> internalRelationTargetIds(RelationInfo<?, ?> relation, long sourceId) {
        Map<Long, List<Long>> bySource = data.relations.get(relation.relationId);
        List<Long> ids = bySource != null ? bySource.get(sourceId) : null;
        return ids != null ? ids : Collections.emptyList();
    }

    /** Sets the target ids of a to-many relation of an object (in a transaction; see ToMany). */
    public void internalSetRelationTargetIds(RelationInfo<?, ?> relation, long sourceId, List<Long> targetIds) {
        data.relationSources.put(relation.relationId, relation.sourceInfo.getEntityClass());
        data.relations.computeIfAbsent(relation.relationId, k -> new ConcurrentHashMap<>())
                .put(sourceId, Collections.unmodifiableList(new ArrayList<>(targetIds)));
        data.changed.add(relation.sourceInfo.getEntityClass());
    }

    /** Observes every change of the store: the class of each changed entity. */
    @SuppressWarnings("rawtypes")
    public SubscriptionBuilder<Class> subscribe() {
        return internalSubscribe(null, changed -> changed);
    }

    /** Observes the changes of one entity class. */
    public <T> SubscriptionBuilder<Class<T>> subscribe(Class<T> entityClass) {
        return internalSubscribe(entityClass, changed -> entityClass);
    }

    /** An observer of the changes of the class (null: every class), given data made from the changed class. */
    public <T> SubscriptionBuilder<T> internalSubscribe(Class<?> entityClass, Function<Class<?>, T> dataOf) {
        return new SubscriptionBuilder<>(new SubscriptionBuilder.Publisher() {
            @Override
            public <D> DataSubscription subscribe(Class<?> filter, Function<Class<?>, D> data, DataObserver<D> observer, boolean onlyChanges) {
                Observation<D> observation = new Observation<>(filter, data, observer);
                BoxStore.this.data.observations.add(observation);
                if (!onlyChanges) {
                    if (filter != null) {
                        observation.publish(filter);
                    } else {
                        for (Class<?> each : entityInfos.keySet()) observation.publish(each);
                    }
                }
                return observation;
            }
        }, entityClass, dataOf);
    }

    final class Observation<T> implements DataSubscription {
        final Class<?> filter;
        final Function<Class<?>, T> dataOf;
        final DataObserver<T> observer;
        volatile boolean canceled;

        Observation(Class<?> filter, Function<Class<?>, T> dataOf, DataObserver<T> observer) {
            this.filter = filter;
            this.dataOf = dataOf;
            this.observer = observer;
        }

        void publish(Class<?> changed) {
            if (canceled || (filter != null && filter != changed)) return;
            OBSERVER_THREAD.execute(() -> {
                if (!canceled) observer.onData(dataOf.apply(changed));
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            data.observations.remove(this);
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
