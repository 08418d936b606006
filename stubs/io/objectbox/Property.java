// Stand-in for ObjectBox's Property: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.Condition;
import io.objectbox.query.PropertyQueryCondition;
import io.objectbox.query.QueryBuilder.StringOrder;

/**
 * A property of an entity: its id in the stored row, its field name, its stored type and, where it
 * has one, the converter between the field and the stored value. Its conditions build queries.
 */
public class Property<ENTITY> implements java.io.Serializable {
    public final EntityInfo<ENTITY> entity;
    public final int ordinal;
    public final int id;
    public final Class<?> type;
    public final String name;
    public final boolean isId;
    public final String dbName;
    public final Class<? extends PropertyConverter> converterClass;
    public final Class<?> customType;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this(entity, ordinal, id, type, name, isId, dbName, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName, Class<? extends PropertyConverter> converterClass, Class<?> customType) {
        this.entity = entity;
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.dbName = dbName != null ? dbName : name;
        this.converterClass = converterClass;
        this.customType = customType;
    }

    public PropertyQueryCondition<ENTITY> isNull() {
        return Condition.of(this, Condition.Op.IS_NULL, null, null);
    }

    public PropertyQueryCondition<ENTITY> notNull() {
        return Condition.of(this, Condition.Op.NOT_NULL, null, null);
    }

    public PropertyQueryCondition<ENTITY> equal(boolean value) {
        return Condition.of(this, Condition.Op.EQ, value ? 1L : 0L, null);
    }

    public PropertyQueryCondition<ENTITY> notEqual(boolean value) {
        return Condition.of(this, Condition.Op.NE, value ? 1L : 0L, null);
    }

    public PropertyQueryCondition<ENTITY> equal(int value) {
        return equal((long) value);
    }

    public PropertyQueryCondition<ENTITY> notEqual(int value) {
        return notEqual((long) value);
    }

    public PropertyQueryCondition<ENTITY> equal(long value) {
        return Condition.of(this, Condition.Op.EQ, value, null);
    }

    public PropertyQueryCondition<ENTITY> notEqual(long value) {
        return Condition.of(this, Condition.Op.NE, value, null);
    }

    public PropertyQueryCondition<ENTITY> greater(long value) {
        return Condition.of(this, Condition.Op.GT, value, null);
    }

    public PropertyQueryCondition<ENTITY> greaterOrEqual(long value) {
        return Condition.of(this, Condition.Op.GE, value, null);
    }

    public PropertyQueryCondition<ENTITY> less(long value) {
        return Condition.of(this, Condition.Op.LT, value, null);
    }

    public PropertyQueryCondition<ENTITY> lessOrEqual(long value) {
        return Condition.of(this, Condition.Op.LE, value, null);
    }

    public PropertyQueryCondition<ENTITY> oneOf(int[] values) {
        return Condition.of(this, Condition.Op.IN, Condition.boxed(values), null);
    }

    public PropertyQueryCondition<ENTITY> oneOf(long[] values) {
        return Condition.of(this, Condition.Op.IN, Condition.boxed(values), null);
    }

    public PropertyQueryCondition<ENTITY> notOneOf(long[] values) {
        return Condition.of(this, Condition.Op.NOT_IN, Condition.boxed(values), null);
    }

    public PropertyQueryCondition<ENTITY> equal(String value) {
        return equal(value, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> equal(String value, StringOrder order) {
        return Condition.of(this, Condition.Op.EQ, value, order);
    }

    public PropertyQueryCondition<ENTITY> notEqual(String value) {
        return notEqual(value, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> notEqual(String value, StringOrder order) {
        return Condition.of(this, Condition.Op.NE, value, order);
    }

    public PropertyQueryCondition<ENTITY> contains(String value) {
        return contains(value, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> contains(String value, StringOrder order) {
        return Condition.of(this, Condition.Op.CONTAINS, value, order);
    }

    public PropertyQueryCondition<ENTITY> startsWith(String value) {
        return startsWith(value, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> startsWith(String value, StringOrder order) {
        return Condition.of(this, Condition.Op.STARTS_WITH, value, order);
    }

    public PropertyQueryCondition<ENTITY> endsWith(String value, StringOrder order) {
        return Condition.of(this, Condition.Op.ENDS_WITH, value, order);
    }

    public PropertyQueryCondition<ENTITY> oneOf(String[] values) {
        return oneOf(values, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> oneOf(String[] values, StringOrder order) {
        return Condition.of(this, Condition.Op.IN, values, order);
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Property \"" + name + "\" (ID: " + id + ")";
    }
}
