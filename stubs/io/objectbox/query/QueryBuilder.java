// Stand-in for ObjectBox's QueryBuilder: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Collects conditions (joined by AND, or by OR where or() stands between two) and orders, and
 * builds the Query that evaluates them over the box's rows.
 */
public class QueryBuilder<T> {
    public enum StringOrder { CASE_INSENSITIVE, CASE_SENSITIVE }

    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;
    public static final int NULLS_LAST = 8;
    public static final int NULLS_ZERO = 16;

    private final Box<T> box;
    private final List<Condition<T>> conditions = new ArrayList<>();
    private final List<Query.Order> orders = new ArrayList<>();
    private Comparator<T> comparator;
    private QueryFilter<T> filter;
    /** 0: none pending, 1: and(), 2: or() */
    private int combine;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public Query<T> build() {
        if (combine != 0) throw new IllegalStateException("Incomplete logic condition. Use or()/and() between two conditions only.");
        Condition<T> all = null;
        for (Condition<T> c : conditions) all = all == null ? c : (Condition<T>) all.and(c);
        return new Query<>(box, all, new ArrayList<>(orders), filter, comparator);
    }

    public QueryBuilder<T> apply(QueryCondition<T> condition) {
        return add((Condition<T>) condition);
    }

    private QueryBuilder<T> add(Condition<T> condition) {
        if (combine != 0) {
            Condition<T> last = conditions.remove(conditions.size() - 1);
            conditions.add((Condition<T>) (combine == 2 ? last.or(condition) : last.and(condition)));
            combine = 0;
        } else {
            conditions.add(condition);
        }
        return this;
    }

    private QueryBuilder<T> combine(int how) {
        if (conditions.isEmpty()) throw new IllegalStateException("No previous condition. Use operators like and() and or() only between two conditions.");
        if (combine != 0) throw new IllegalStateException("Another operator is pending. Use operators like and() and or() only between two conditions.");
        combine = how;
        return this;
    }

    public QueryBuilder<T> and() {
        return combine(1);
    }

    public QueryBuilder<T> or() {
        return combine(2);
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    public QueryBuilder<T> order(Property<T> property, int flags) {
        orders.add(new Query.Order(property, flags));
        return this;
    }

    public QueryBuilder<T> sort(Comparator<T> comparator) {
        this.comparator = comparator;
        return this;
    }

    /** Keeps only the found objects that pass the filter (applied to the objects, after the conditions). */
    public QueryBuilder<T> filter(QueryFilter<T> filter) {
        this.filter = filter;
        return this;
    }

    public QueryBuilder<T> isNull(Property<T> property) {
        return add(Condition.of(property, Condition.Op.IS_NULL, null, null));
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        return add(Condition.of(property, Condition.Op.NOT_NULL, null, null));
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return add(Condition.of(property, Condition.Op.EQ, value, null));
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        return add(Condition.of(property, Condition.Op.NE, value, null));
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return add(Condition.of(property, Condition.Op.LT, value, null));
    }

    public QueryBuilder<T> lessOrEqual(Property<T> property, long value) {
        return add(Condition.of(property, Condition.Op.LE, value, null));
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        return add(Condition.of(property, Condition.Op.GT, value, null));
    }

    public QueryBuilder<T> greaterOrEqual(Property<T> property, long value) {
        return add(Condition.of(property, Condition.Op.GE, value, null));
    }

    public QueryBuilder<T> in(Property<T> property, long[] values) {
        return add(Condition.of(property, Condition.Op.IN, Condition.boxed(values), null));
    }

    public QueryBuilder<T> notIn(Property<T> property, long[] values) {
        return add(Condition.of(property, Condition.Op.NOT_IN, Condition.boxed(values), null));
    }

    public QueryBuilder<T> in(Property<T> property, int[] values) {
        return add(Condition.of(property, Condition.Op.IN, Condition.boxed(values), null));
    }

    public QueryBuilder<T> notIn(Property<T> property, int[] values) {
        return add(Condition.of(property, Condition.Op.NOT_IN, Condition.boxed(values), null));
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return add(Condition.of(property, Condition.Op.EQ, value ? 1L : 0L, null));
    }

    public QueryBuilder<T> notEqual(Property<T> property, boolean value) {
        return add(Condition.of(property, Condition.Op.NE, value ? 1L : 0L, null));
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        return add(Condition.of(property, Condition.Op.EQ, value, order));
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value, StringOrder order) {
        return add(Condition.of(property, Condition.Op.NE, value, order));
    }

    public QueryBuilder<T> contains(Property<T> property, String value, StringOrder order) {
        return add(Condition.of(property, Condition.Op.CONTAINS, value, order));
    }

    public QueryBuilder<T> startsWith(Property<T> property, String value, StringOrder order) {
        return add(Condition.of(property, Condition.Op.STARTS_WITH, value, order));
    }

    public QueryBuilder<T> endsWith(Property<T> property, String value, StringOrder order) {
        return add(Condition.of(property, Condition.Op.ENDS_WITH, value, order));
    }

    public QueryBuilder<T> in(Property<T> property, String[] values, StringOrder order) {
        return add(Condition.of(property, Condition.Op.IN, values, order));
    }
}
