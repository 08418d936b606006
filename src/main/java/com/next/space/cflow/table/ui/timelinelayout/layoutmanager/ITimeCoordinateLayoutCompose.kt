/*
 * Merges the time-coordinate layout manager contract and its configuration setters into one type.
 */
package com.next.space.cflow.table.ui.timelinelayout.layoutmanager

interface ITimeCoordinateLayoutCompose : ITimeCoordinateLayoutManager, ITimeCoordinateLayoutConfig
