package com.next.space.cflow.directed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

// The graph TableBlockCalculateFactory builds: an edge points from a property to one it depends on,
// and dfs(source) is the order the properties are calculated in.
class DependencyGraphTest {

    private fun graph(vararg edges: Pair<String, String>) =
        ListDirectGraph<String>().apply { edges.forEach { addEdge(Edge(it.first, it.second)) } }

    @Test
    fun dependenciesComeFirstAndOnce() {
        val order = graph("a" to "b", "a" to "c", "b" to "d", "c" to "d").dfs("a")
        assertEquals(setOf("a", "b", "c", "d"), order.toSet())
        assertEquals(4, order.size)
        assertTrue(order.indexOf("d") < order.indexOf("b") && order.indexOf("d") < order.indexOf("c"))
        assertEquals("a", order.last())
    }

    @Test
    fun cycleEndsAndUnknownStartIsEmpty() {
        val g = graph("a" to "b", "b" to "c", "c" to "a")
        assertEquals(listOf("c", "b", "a"), g.dfs("a"))
        assertTrue(g.dfs("x").isEmpty())
    }

    @Test
    fun removingAVertexDropsEdgesToIt() {
        val g = graph("a" to "b", "b" to "c")
        assertTrue(g.removeVertex("b"))
        assertEquals(listOf("a"), g.dfs("a"))
        assertTrue(!g.removeEdge(Edge("a", "b")))
        g.addEdge(Edge("a", "c"))
        assertTrue(g.removeEdge(Edge("a", "c")))
        assertEquals(listOf("a"), g.dfs("a"))
    }
}
