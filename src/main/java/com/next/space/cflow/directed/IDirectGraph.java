/*
 * Declares a directed graph's operations: adding and removing vertices and edges, and looking them
 * up by index.
 */
package com.next.space.cflow.directed;

public interface IDirectGraph<V> {

    void addVertex(V vertex);

    boolean removeVertex(V vertex);

    void addEdge(Edge<V> edge);

    boolean removeEdge(Edge<V> edge);

    V getVertex(int index);

    Edge<V> getEdge(int fromIndex, int toIndex);

}
