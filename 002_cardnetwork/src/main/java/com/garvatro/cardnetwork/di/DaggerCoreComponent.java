package com.garvatro.cardnetwork.di;

import com.garvatro.cardnetwork.internal.CoreComponent;
import com.garvatro.cardnetwork.internal.CoreModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Implements the builder pattern on the CoreComponentImpl.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DaggerCoreComponent {
  private DaggerCoreComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private CoreModule baseModule;

    private Builder() {
    }

    public Builder baseModule(CoreModule baseModule) {
      // Null is rejected when set, so build() only has to check that the setter was called.
      this.baseModule = Preconditions.checkNotNull(baseModule);
      return this;
    }

    public CoreComponent build() {
      // Throws if baseModule was never set; the builder never creates a default module.
      Preconditions.checkBuilderRequirement(baseModule, CoreModule.class);
      return new com.garvatro.cardnetwork.di.CoreComponentImpl(baseModule);
    }
  }
}
