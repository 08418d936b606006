/*
 * Tree-walk callback over node ids; next returns a boolean, finish defaults empty.
 */
package android.project.com.editor_provider.tree;

import java.io.Serializable;

/**
 * 树的遍历回调
 */
public interface ITraversalNodeId<T> extends Serializable {
    boolean next(T nodeId);

    default void finish(){}
}
