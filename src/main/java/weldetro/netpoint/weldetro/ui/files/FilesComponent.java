/*
 * Dagger component, scoped per fragment, that injects FilesFragment from FilesModule on top of
 * ApplicationComponent.
 */
package weldetro.netpoint.weldetro.ui.files;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {FilesModule.class})
public interface FilesComponent {
    void inject(FilesFragment fragment);
}
