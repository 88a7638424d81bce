package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.Environment;

/**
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
    if (environment != configuration.environment) {
      return false;
    }
    return true;
  }
}
