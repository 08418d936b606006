/*
 * Declares an empty class with no fields or methods.
 */
package com.next.space.cflow.arch.font.entity

class FontDownloadComplete
