// Stand-in for ObjectBox's SubscriptionBuilder: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.reactive;

import java.util.function.Function;

/**
 * Builds an observer of a store's changes: of the entity class (null for every class), handed the
 * data made from the changed class, first once at once unless onlyChanges().
 */
public class SubscriptionBuilder<T> {
    /** Where a built observer goes: the store keeps it and publishes to it. */
    public interface Publisher {
        <T> DataSubscription subscribe(Class<?> entityClass, Function<Class<?>, T> data, DataObserver<T> observer,
                                       boolean onlyChanges);
    }

    private final Publisher publisher;
    private final Class<?> entityClass;
    private final Function<Class<?>, T> data;
    private boolean onlyChanges;

    public SubscriptionBuilder(Publisher publisher, Class<?> entityClass, Function<Class<?>, T> data) {
        this.publisher = publisher;
        this.entityClass = entityClass;
        this.data = data;
    }

    public SubscriptionBuilder<T> onlyChanges() {
        onlyChanges = true;
        return this;
    }

    public DataSubscription observer(DataObserver<T> observer) {
        return publisher.subscribe(entityClass, data, observer, onlyChanges);
    }
}
