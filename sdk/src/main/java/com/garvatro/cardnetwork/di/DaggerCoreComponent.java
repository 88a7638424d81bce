package com.garvatro.cardnetwork.di;

import com.garvatro.cardnetwork.internal.BaseModule;
import com.garvatro.cardnetwork.internal.CoreComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Entry point for the core component. The private constructor means it is only reached through
 * builder(), and each build() call makes a new, independent component.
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

  /**
   * Returns a new builder
   */
  public static DaggerCoreComponent.Builder builder() {
    return new DaggerCoreComponent.Builder();
  }

  public static final class Builder {
    private BaseModule baseModule;

    private Builder() {
    }

    /**
     * Constructs a new {@link CoreComponent} from the {@link BaseModule} that was set; fails if none was set.
     */
    public CoreComponent build() {
      // Throws IllegalStateException if baseModule(...) was never called, so the module must be
      // set before building.
      // Throws if baseModule was never set; the builder never creates a default module.
      Preconditions.checkBuilderRequirement(baseModule, BaseModule.class);
      return new CoreComponentImpl(baseModule);
    }

    /**
     * Sets the value for {@code baseModule}.
     *
     * @param baseModule an instance of the {@code baseModule}
     * @return the {@link DaggerCoreComponent.Builder} instance
     */
    public DaggerCoreComponent.Builder baseModule(BaseModule baseModule) {
      // A null module fails here with NullPointerException rather than later inside build().
      // Null is rejected when set, so build() only has to check that the setter was called.
      this.baseModule = Preconditions.checkNotNull(baseModule);
      return this;
    }
  }
}
