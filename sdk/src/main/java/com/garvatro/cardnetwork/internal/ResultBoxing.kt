@file:JvmName("ResultBoxing")

package com.garvatro.cardnetwork.internal

/**
 * Boxes the raw value of a Result (the value itself, or its failure) for Java code, which cannot
 * call Result's own boxing. ContinuationResumer resumes Result-typed coroutines with it.
 */
internal fun box(value: Any?): Any = Result.success(value)
