/*
 * Declares the fragment-scoped Dagger component that VerzekeringPageFragment injects itself with;
 * it draws on ApplicationComponent and VerzekeringPageModule.
 */
package weldetro.netpoint.weldetro.ui.verzekeringpage;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {VerzekeringPageModule.class})
public interface VerzekeringPageComponent {
    void inject(VerzekeringPageFragment fragment);
}
