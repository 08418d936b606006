/*
 * Holds one tree node: its id, its parent id, a payload value and the ordered ids of its direct
 * children, so nodes link to each other by id rather than by object reference. Display state such
 * as floor, deep, the counts, expand, layout type, list formats, theme color and node index sits
 * in plain fields that callers set. Equality and hashing use nodeId alone.
 */
package android.project.com.editor_provider.tree;

import com.next.space.block.model.ListFormat;
import com.next.space.block.model.OrderListFormat;

import java.util.ArrayList;

/**
 * 树的节点数据结构
 */
public class NodeModel<T> {

    public String nodeId; //  本节点Id
    private String parentNodeId; //  本节点父节点

    public T value; // 节点业务数据

    /**
     * getChildNodeIds returns this same list, so a caller that edits it changes this node's
     * children.
     */
    private final ArrayList<String> childNodeIds; // 节点孩子们 nodeId，不包含孩子节点的孩子节点

    public int floor;

    public int deep = 0;

    /**
     * Neither leafCount nor childCount is updated here when children are added or removed;
     * getChildNodesSize reads the list itself.
     */
    public int leafCount = 0;
    /** 子节点个数 */
    public int childCount = 0;

    /** 节点是否展开 */
    public boolean expand = false;

    private int layoutType = 1;
    private long valueType = 0;
    private int nodeIndex = 1;

    private ListFormat bulletFormat;
    private OrderListFormat orderListFormat;
    private int themeColor;


    /**
     * parentNodeId stays null until setParentNodeId is called, and the child list always starts
     * empty.
     */
    public NodeModel(String nodeId, T value, long valueType) {
        this.value = value;
        this.childNodeIds = new ArrayList<>();
        this.nodeId = nodeId;
        this.valueType = valueType;
    }


    /**
     * A negative index appends: -1 with children [a, b] gives [a, b, c]. An index above the
     * current size throws IndexOutOfBoundsException. Duplicate ids are not rejected.
     */
    public void addChildNodeId(int whichIndex, String nodeId) {
        if (whichIndex >= 0) {
            childNodeIds.add(whichIndex, nodeId);
        } else {
            childNodeIds.add(nodeId);
        }
    }

    public void setNodeIndex(int nodeIndex){
        this.nodeIndex = nodeIndex;
    }

    public int getNodeIndex(){
        return nodeIndex;
    }

    public long getValueType(){
        return valueType;
    }

    public ListFormat getBulletFormat() {
        return bulletFormat;
    }

    public void setBulletFormat(ListFormat bulletFormat) {
        this.bulletFormat = bulletFormat;
    }

    public OrderListFormat getOrderListFormat() {
        return orderListFormat;
    }

    public void setOrderListFormat(OrderListFormat orderListFormat) {
        this.orderListFormat = orderListFormat;
    }

    /**
     * Removes only the first matching id, and does nothing if the id is absent.
     */
    public void removeChildNode(String nodeId) {
        childNodeIds.remove(nodeId);
    }

    /**
     * Returns -1 when the id is not a direct child.
     */
    public int indexOfNodeId(String nodeId) {
        return childNodeIds.indexOf(nodeId);
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to size minus 1.
     */
    public String getIndexNodeId(int whichIndex) {
        return childNodeIds.get(whichIndex);
    }

    public boolean containsNodeId(String nodeId) {
        return childNodeIds.contains(nodeId);
    }

    public ArrayList<String> getChildNodeIds() {
        return this.childNodeIds;
    }

    public void setParentNodeId(String superParentId) {
        this.parentNodeId = superParentId;
    }

    public String getParentNodeId() {
        return this.parentNodeId;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public int getChildNodesSize() {
        return childNodeIds.size();
    }

    public boolean childNodesEmpty() {
        return childNodeIds.size() == 0;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public int hashCode() {
        // Hashing nodeId alone matches equals. A null nodeId throws NullPointerException here.
        return nodeId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two nodes are equal when their ids match, even if their values or children differ.
        if (obj instanceof NodeModel) {
            String id = ((NodeModel) obj).nodeId;
            if (id != null && nodeId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // nodeId and the child list are not printed.
        return "NodeModel{" +
                "value=" + value +
                ", floor=" + floor +
                ", deep=" + deep +
                ", leafCount=" + leafCount +
                ", expand=" + expand +
                ", parent=" + parentNodeId +
                '}';
    }
}
