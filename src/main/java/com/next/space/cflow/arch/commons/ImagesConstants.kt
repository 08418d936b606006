/*
 * Default 280 by 280 icon crop size, built on first access.
 */
package com.next.space.cflow.arch.commons

val DEFAULT_ICON_SIZE by lazy { CropConfig(280, 280) };
