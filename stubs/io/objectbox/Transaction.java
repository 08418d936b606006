// Stand-in for ObjectBox's Transaction: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox;

/** The transaction a cursor belongs to; here one per box, as the store's writes run under its lock. */
public class Transaction {
    private final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }

    public BoxStore getStore() {
        return store;
    }
}
