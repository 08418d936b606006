/*
 * Holds one vertex of a directed graph with a hash set of edges, which are found or removed by a
 * linear scan that compares each edge's target vertex using equals.
 */
package com.next.space.cflow.directed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GraphNode<V> {

    private V vertex;
    private Set<Edge<V>> edgeSet;

    public GraphNode(V vertex) {
        this.vertex = vertex;
        this.edgeSet = new HashSet<>();
    }

    public void add(Edge<V> edge) {
        edgeSet.add(edge);
    }

    /**
     * Returns the first match in the set's iteration order, or null when no edge targets the
     * vertex.
     */
    public Edge<V> get(V to) {
        for (var edge : edgeSet) {
            if (edge.getTo().equals(to)) {
                return edge;
            }
        }
        return null;
    }

    public Edge<V> remove(V to) {
        Iterator<Edge<V>> iterator = edgeSet.iterator();
        while (iterator.hasNext()) {
            var edge = iterator.next();
            if (to.equals(edge.getTo())) {
                // Removing through the iterator avoids a ConcurrentModificationException, and only
                // the first matching edge is taken out.
                iterator.remove();
                return edge;
            }
        }
        return null;
    }

    public V getVertex() {
        return vertex;
    }


    /**
     * Returns the live set, so changes made by callers alter this node's edges.
     */
    public Set<Edge<V>> getEdgeSet() {
        return edgeSet;
    }

    @Override
    public String toString() {
        return "GraphNode{" +
                "vertex=" + vertex +
                ", edgeSet=" + edgeSet +
                '}';
    }
}
