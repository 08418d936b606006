/*
 * Marker annotation, kept only in source, for classes, properties, functions, expressions and
 * local variables.
 */
package com.next.space.cflow.arch.skin

@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.EXPRESSION,
    AnnotationTarget.LOCAL_VARIABLE
)
@Retention(AnnotationRetention.SOURCE)
annotation class IgnoreInSkin
