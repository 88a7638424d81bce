package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.Environment;

/**
 * Core component configuration.
 * Value type whose equality and hash depend only on the environment. A null environment makes
 * hashCode throw NullPointerException.
 */
public final class CoreConfiguration {
  public final Environment environment;

  public CoreConfiguration(Environment environment) {
    this.environment = environment;
  }

  @Override
  public final String toString() {
    return "CoreConfiguration(environment=" + environment + ")";
  }

  @Override
  public final int hashCode() {
    // Hash and equality depend only on environment, so the two stay consistent.
    return environment.hashCode();
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof CoreConfiguration)) {
      return false;
    }
    CoreConfiguration configuration = (CoreConfiguration) other;
    // Enum constants are compared by identity.
    // Environment values are enum constants, so comparing by reference is exact.
    if (environment != configuration.environment) {
      return false;
    }
    return true;
  }
}
