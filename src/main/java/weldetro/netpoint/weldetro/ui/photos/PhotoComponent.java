/*
 * Dagger component that injects the photo grid and the full-screen viewer from PhotoModule, with
 * app-wide objects supplied by ApplicationComponent.
 */
package weldetro.netpoint.weldetro.ui.photos;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.ui.photos.detailed.FullscreenViewFragment;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {PhotoModule.class})
public interface PhotoComponent {
    void inject(PhotoFragment fragment);

    void inject(FullscreenViewFragment fragment);
}
