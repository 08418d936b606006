// Stand-in for ObjectBox's Query: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.reactive.SubscriptionBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A built query: the rows of the box (in id order) that match its condition, ordered by its orders,
 * made into objects.
 */
public class Query<T> implements java.io.Closeable {
    static final class Order {
        final Property<?> property;
        final int flags;

        Order(Property<?> property, int flags) {
            this.property = property;
            this.flags = flags;
        }
    }

    private final Box<T> box;
    private final Condition<T> condition;
    private final List<Order> orders;
    private final QueryFilter<T> filter;
    private final Comparator<T> comparator;

    Query(Box<T> box, Condition<T> condition, List<Order> orders, QueryFilter<T> filter, Comparator<T> comparator) {
        this.box = box;
        this.condition = condition;
        this.orders = orders;
        this.filter = filter;
        this.comparator = comparator;
    }

    /** The matching rows, ordered. */
    private List<Map.Entry<Long, Map<Integer, Object>>> rows() {
        List<Map.Entry<Long, Map<Integer, Object>>> found = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : box.internalRows()) {
            if (condition == null || condition.matches(row.getKey(), row.getValue())) found.add(row);
        }
        if (!orders.isEmpty()) found.sort(this::compareRows);
        return found;
    }

    private int compareRows(Map.Entry<Long, Map<Integer, Object>> a, Map.Entry<Long, Map<Integer, Object>> b) {
        for (Order order : orders) {
            Object va = Condition.valueOf(order.property, a.getKey(), a.getValue());
            Object vb = Condition.valueOf(order.property, b.getKey(), b.getValue());
            // a missing value comes first (last when descending); strings compare ignoring case
            int c = va == null || vb == null ? Boolean.compare(va != null, vb != null) : Condition.compare(va, vb, false);
            if (c != 0) return (order.flags & QueryBuilder.DESCENDING) != 0 ? -c : c;
        }
        return 0;
    }

    private List<T> objects(List<Map.Entry<Long, Map<Integer, Object>>> rows) {
        List<T> out = new ArrayList<>(rows.size());
        for (Map.Entry<Long, Map<Integer, Object>> row : rows) {
            T entity = box.internalRead(row.getKey(), row.getValue());
            if (filter == null || filter.keep(entity)) out.add(entity);
        }
        if (comparator != null) out.sort(comparator);
        return out;
    }

    public List<T> find() {
        return objects(rows());
    }

    public List<T> find(long offset, long limit) {
        return objects(page(rows(), offset, limit));
    }

    /** limit 0: all from the offset */
    private static <R> List<R> page(List<R> rows, long offset, long limit) {
        int from = (int) Math.min(offset, rows.size());
        int to = limit <= 0 ? rows.size() : (int) Math.min(rows.size(), from + limit);
        return new ArrayList<>(rows.subList(from, to));
    }

    /** Hands each found object to the consumer. */
    public void forEach(QueryConsumer<T> consumer) {
        for (T entity : find()) consumer.accept(entity);
    }

    public T findFirst() {
        List<Map.Entry<Long, Map<Integer, Object>>> rows = rows();
        if (rows.isEmpty()) return null;
        if (comparator != null || filter != null) {
            List<T> all = find();
            return all.isEmpty() ? null : all.get(0);
        }
        return box.internalRead(rows.get(0).getKey(), rows.get(0).getValue());
    }

    public long[] findIds() {
        return findIds(0, 0);
    }

    public long[] findIds(long offset, long limit) {
        List<Map.Entry<Long, Map<Integer, Object>>> rows = page(rows(), offset, limit);
        long[] ids = new long[rows.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = rows.get(i).getKey();
        return ids;
    }

    /** Removes the matching objects; gives how many. */
    public long remove() {
        return box.getStore().callInTxNoException(() -> {
            long[] ids = findIds();
            box.remove(ids);
            return (long) ids.length;
        });
    }

    /**
     * Observes the results: now (unless onlyChanges) and after each transaction that changed the box;
     * read in a transaction, so that an observer sees no other one half done.
     */
    public SubscriptionBuilder<List<T>> subscribe() {
        return box.getStore().internalSubscribe(box.getEntityClass(), changed -> box.getStore().callInTxNoException(this::find));
    }

    @Override
    public void close() {
    }
}
