/*
 * Dagger component injecting the vision screen from VisionModule, using ApplicationComponent for
 * app-wide objects.
 */
package weldetro.netpoint.weldetro.ui.vision;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {VisionModule.class})
public interface VisionComponent {
    void inject(VisionFragment fragment);
}
