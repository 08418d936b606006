package com.next.space.cflow.directed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Directed graph kept as a list of nodes, each holding its outgoing edges; vertices are indexed in
 * the order they were added.
 */
public class ListDirectGraph<V> implements IDirectGraph<V> {

    private final List<GraphNode<V>> nodeList = new ArrayList<>();

    private GraphNode<V> findNode(V vertex) {
        for (GraphNode<V> node : nodeList) {
            if (node.getVertex().equals(vertex)) {
                return node;
            }
        }
        return null;
    }

    private int indexOf(V vertex) {
        for (int i = 0; i < nodeList.size(); i++) {
            if (nodeList.get(i).getVertex().equals(vertex)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adding a vertex that is already in the graph changes nothing.
     */
    @Override
    public void addVertex(V vertex) {
        if (findNode(vertex) == null) {
            nodeList.add(new GraphNode<>(vertex));
        }
    }

    /**
     * Removes the vertex and every edge that points to it.
     */
    @Override
    public boolean removeVertex(V vertex) {
        int index = indexOf(vertex);
        if (index < 0) {
            return false;
        }
        nodeList.remove(index);
        for (GraphNode<V> node : nodeList) {
            node.remove(vertex);
        }
        return true;
    }

    /**
     * Adds the edge, and either of its ends that is not in the graph yet.
     */
    @Override
    public void addEdge(Edge<V> edge) {
        addVertex(edge.getFrom());
        addVertex(edge.getTo());
        findNode(edge.getFrom()).add(edge);
    }

    @Override
    public boolean removeEdge(Edge<V> edge) {
        GraphNode<V> node = findNode(edge.getFrom());
        return node != null && node.remove(edge.getTo()) != null;
    }

    @Override
    public V getVertex(int index) {
        return nodeList.get(index).getVertex();
    }

    @Override
    public Edge<V> getEdge(int fromIndex, int toIndex) {
        return nodeList.get(fromIndex).get(nodeList.get(toIndex).getVertex());
    }

    /**
     * Depth-first walk from {@code start}, listing each reachable vertex after every vertex it
     * points to, so a vertex comes after all it depends on. Each vertex is listed once, which
     * also ends the walk on a cycle. An unknown start gives an empty list.
     */
    public List<V> dfs(V start) {
        Set<V> result = new LinkedHashSet<>();
        if (findNode(start) != null) {
            visit(start, new HashSet<>(), result);
        }
        return new ArrayList<>(result);
    }

    private void visit(V vertex, Set<V> visiting, Set<V> result) {
        if (result.contains(vertex) || !visiting.add(vertex)) {
            return;
        }
        GraphNode<V> node = findNode(vertex);
        if (node != null) {
            for (Edge<V> edge : node.getEdgeSet()) {
                visit(edge.getTo(), visiting, result);
            }
        }
        result.add(vertex);
    }
}
