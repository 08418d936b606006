// Stand-in for ObjectBox's native query conditions: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.query;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder.StringOrder;

import java.util.Locale;
import java.util.Map;

/**
 * A condition evaluated over a stored row (the values by property id; the id property is the row's
 * id). A row without the value matches only isNull, notEqual and not-in.
 */
public abstract class Condition<T> implements PropertyQueryCondition<T> {
    public enum Op { EQ, NE, GT, GE, LT, LE, CONTAINS, STARTS_WITH, ENDS_WITH, IN, NOT_IN, IS_NULL, NOT_NULL }

    abstract boolean matches(long id, Map<Integer, Object> row);

    @Override
    public QueryCondition<T> and(QueryCondition<T> other) {
        Condition<T> a = this;
        Condition<T> b = (Condition<T>) other;
        return new Condition<T>() {
            @Override
            boolean matches(long id, Map<Integer, Object> row) {
                return a.matches(id, row) && b.matches(id, row);
            }
        };
    }

    @Override
    public QueryCondition<T> or(QueryCondition<T> other) {
        Condition<T> a = this;
        Condition<T> b = (Condition<T>) other;
        return new Condition<T>() {
            @Override
            boolean matches(long id, Map<Integer, Object> row) {
                return a.matches(id, row) || b.matches(id, row);
            }
        };
    }

    public static Object[] boxed(long[] values) {
        Object[] out = new Object[values.length];
        for (int i = 0; i < values.length; i++) out[i] = values[i];
        return out;
    }

    public static Object[] boxed(int[] values) {
        Object[] out = new Object[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (long) values[i];
        return out;
    }

    /** The value of the property in the row (the id for the id property). */
    static Object valueOf(Property<?> property, long id, Map<Integer, Object> row) {
        return property.isId ? (Object) id : row.get(property.id);
    }

    public static <T> Condition<T> of(Property<T> property, Op op, Object value, StringOrder order) {
        boolean caseSensitive = order != StringOrder.CASE_INSENSITIVE;
        return new Condition<T>() {
            @Override
            boolean matches(long id, Map<Integer, Object> row) {
                Object v = valueOf(property, id, row);
                switch (op) {
                    case IS_NULL:
                        return v == null;
                    case NOT_NULL:
                        return v != null;
                    case NE:
                        return v == null || compare(v, value, caseSensitive) != 0;
                    case NOT_IN:
                        return v == null || !in(v, (Object[]) value, caseSensitive);
                    default:
                        break;
                }
                if (v == null) return false;
                switch (op) {
                    case EQ:
                        return compare(v, value, caseSensitive) == 0;
                    case GT:
                        return compare(v, value, caseSensitive) > 0;
                    case GE:
                        return compare(v, value, caseSensitive) >= 0;
                    case LT:
                        return compare(v, value, caseSensitive) < 0;
                    case LE:
                        return compare(v, value, caseSensitive) <= 0;
                    case IN:
                        return in(v, (Object[]) value, caseSensitive);
                    case CONTAINS:
                        return text(v, caseSensitive).contains(text(value, caseSensitive));
                    case STARTS_WITH:
                        return text(v, caseSensitive).startsWith(text(value, caseSensitive));
                    case ENDS_WITH:
                        return text(v, caseSensitive).endsWith(text(value, caseSensitive));
                    default:
                        return false;
                }
            }
        };
    }

    private static boolean in(Object v, Object[] values, boolean caseSensitive) {
        for (Object each : values) {
            if (each != null && compare(v, each, caseSensitive) == 0) return true;
        }
        return false;
    }

    private static String text(Object v, boolean caseSensitive) {
        String s = String.valueOf(v);
        return caseSensitive ? s : s.toLowerCase(Locale.ROOT);
    }

    /** Orders two stored values: numbers by value, anything else by its text. */
    static int compare(Object a, Object b, boolean caseSensitive) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return text(a, caseSensitive).compareTo(text(b, caseSensitive));
    }
}
