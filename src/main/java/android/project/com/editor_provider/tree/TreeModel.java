package android.project.com.editor_provider.tree;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树的数据结构：一个根节点，节点按 nodeId 索引，子节点以 id 挂在父节点上（NodeModel.childNodeIds）。
 * <p>
 * A node's floor is its depth below the root (the root is floor 0) and its childCount the number
 * of all nodes below it; both are kept up to date as nodes are added. Traversals visit nodes
 * depth-first in display order.
 */
public class TreeModel implements Serializable {

    private final NodeModel<?> rootNode;

    private final Map<String, NodeModel<?>> nodes = new HashMap<>();

    public TreeModel(NodeModel<?> rootNode) {
        this.rootNode = rootNode;
        rootNode.setFloor(0);
        rootNode.setParentNodeId(null);
        nodes.put(rootNode.nodeId, rootNode);
    }

    public NodeModel<?> getRootNode() {
        return rootNode;
    }

    public NodeModel<?> getRoot() {
        return rootNode;
    }

    /**
     * The node with this id, or null when the tree has none (a null id gives null too).
     */
    public NodeModel<?> getNode(String nodeId) {
        if (nodeId == null) {
            return null;
        }
        return nodes.get(nodeId);
    }

    /**
     * Adds the nodes, in order, as the last children of the root.
     */
    public void addRootChildNodes(List<? extends NodeModel<?>> childNodes) {
        addNode(rootNode.nodeId, childNodes);
    }

    /**
     * Adds the nodes, in order, as the last children of the node with id parentId. Nothing is added
     * when there is no such node.
     */
    public void addNode(String parentId, List<? extends NodeModel<?>> childNodes) {
        NodeModel<?> parent = getNode(parentId);
        if (parent == null || childNodes == null || childNodes.isEmpty()) {
            return;
        }
        int added = 0;
        for (NodeModel<?> child : childNodes) {
            if (child == null || child.nodeId == null || nodes.containsKey(child.nodeId)) {
                continue;
            }
            child.setParentNodeId(parent.nodeId);
            child.setFloor(parent.getFloor() + 1);
            parent.addChildNodeId(-1, child.nodeId);
            nodes.put(child.nodeId, child);
            added += 1 + child.childCount;
        }
        // Every ancestor now has these nodes (and whatever they already carry) below it.
        NodeModel<?> ancestor = parent;
        while (ancestor != null) {
            ancestor.childCount += added;
            ancestor = getNode(ancestor.getParentNodeId());
        }
    }

    /**
     * Opens or closes a node.
     */
    public void setExpand(NodeModel<?> node, boolean expand) {
        if (node != null) {
            node.expand = expand;
        }
    }

    /**
     * Visits the node and, depth-first, every node below it that can be seen: the children of a
     * closed node are skipped. finish() is called at the end.
     */
    public void traverseExpandNode(NodeModel<?> from, ITraversal<NodeModel<?>> traversal) {
        if (from == null || traversal == null) {
            return;
        }
        Deque<NodeModel<?>> stack = new ArrayDeque<>();
        stack.push(from);
        while (!stack.isEmpty()) {
            NodeModel<?> node = stack.pop();
            traversal.next(node);
            if (node.expand) {
                pushChildren(stack, node);
            }
        }
        traversal.finish();
    }

    /**
     * Visits, depth-first, the node with id nodeId and every node below it, open or not, until
     * traversal.next returns false. finish() is called at the end either way.
     */
    public void traverseChildNodeValue(String nodeId, ITraversalNodeId<NodeModel<?>> traversal) {
        NodeModel<?> from = getNode(nodeId);
        if (from != null && traversal != null) {
            Deque<NodeModel<?>> stack = new ArrayDeque<>();
            stack.push(from);
            while (!stack.isEmpty()) {
                NodeModel<?> node = stack.pop();
                if (!traversal.next(node)) {
                    break;
                }
                pushChildren(stack, node);
            }
        }
        if (traversal != null) {
            traversal.finish();
        }
    }

    /**
     * Visits every node of the tree, the root first, depth-first in display order.
     */
    public void doTraversalAllNodes(ITraversal<NodeModel<?>> traversal) {
        if (traversal == null) {
            return;
        }
        Deque<NodeModel<?>> stack = new ArrayDeque<>();
        stack.push(rootNode);
        while (!stack.isEmpty()) {
            NodeModel<?> node = stack.pop();
            traversal.next(node);
            pushChildren(stack, node);
        }
        traversal.finish();
    }

    /**
     * Folds the tree at the given depth: every node on that floor is closed and every node above
     * it is opened, so at most that many levels show. Nodes below the floor keep their state.
     */
    public void foldFloorNodeModel(int floor) {
        Deque<NodeModel<?>> stack = new ArrayDeque<>();
        stack.push(rootNode);
        while (!stack.isEmpty()) {
            NodeModel<?> node = stack.pop();
            if (node.floor < floor) {
                node.expand = true;
            } else if (node.floor == floor) {
                node.expand = false;
            }
            pushChildren(stack, node);
        }
    }

    private void pushChildren(Deque<NodeModel<?>> stack, NodeModel<?> node) {
        ArrayList<String> ids = node.getChildNodeIds();
        // Pushed last to first so the first child is popped first.
        for (int i = ids.size() - 1; i >= 0; i--) {
            NodeModel<?> child = nodes.get(ids.get(i));
            if (child != null) {
                stack.push(child);
            }
        }
    }
}
