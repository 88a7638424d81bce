/*
 * Supplies a ClipboardHandler to the dependency graph by creating a ClipboardHelper on each get()
 * call.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory to create ClipboardHandler instances.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class ClipboardHandlerFactory implements Factory<ClipboardHandler> {
  public final CoreModule module;

  public ClipboardHandlerFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public ClipboardHandler get() {
    // Every call returns a new ClipboardHelper, so handlers share no state; a null result would be
    // rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(new ClipboardHelper());
  }
}
