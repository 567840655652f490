/*
 * Dagger component, scoped per fragment, that combines ApplicationComponent with GeneralInfoModule
 * to inject GeneralInfoFragment.
 */
package weldetro.netpoint.weldetro.ui.generalinfo;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {GeneralInfoModule.class})
public interface GeneralInfoComponent {
    void inject(GeneralInfoFragment fragment);
}
