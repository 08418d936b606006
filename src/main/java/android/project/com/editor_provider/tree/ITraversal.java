/*
 * Tree-walk callback: next gets each node; finish does nothing by default.
 */
package android.project.com.editor_provider.tree;

import java.io.Serializable;

/**
 * 树的遍历回调
 */
public interface ITraversal<T> extends Serializable {
    void next(T node);
    default void finish(){}
}
