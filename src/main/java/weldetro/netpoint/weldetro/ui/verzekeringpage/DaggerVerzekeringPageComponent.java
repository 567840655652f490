/*
 * Builds VerzekeringPageComponent instances through a builder that requires an
 * ApplicationComponent. The module setter only checks its argument for null and keeps nothing, and
 * the component's inject leaves the fragment unchanged, so building the component only validates
 * its input.
 */
package weldetro.netpoint.weldetro.ui.verzekeringpage;

import dagger.internal.Preconditions;

import weldetro.netpoint.weldetro.ApplicationComponent;

public final class DaggerVerzekeringPageComponent {
  private DaggerVerzekeringPageComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder verzekeringPageModule(VerzekeringPageModule verzekeringPageModule) {
      // A null module still throws here, even though the module is not kept.
      Preconditions.checkNotNull(verzekeringPageModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public VerzekeringPageComponent build() {
      // Throws if applicationComponent(...) was never called, so that call must come before
      // build().
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new VerzekeringPageComponentImpl(applicationComponent);
    }
  }

  private static final class VerzekeringPageComponentImpl implements VerzekeringPageComponent {
    private final VerzekeringPageComponentImpl verzekeringPageComponentImpl = this;

    /**
     * The ApplicationComponent is accepted but not stored.
     */
    private VerzekeringPageComponentImpl(ApplicationComponent applicationComponent) {


    }

    @Override
    public void inject(VerzekeringPageFragment verzekeringPageFragment) {
    }
  }
}
