/*
 * Dagger component for the personal-info screen and its edit fragment; both inject from
 * PersonalInfoModule, with app-wide objects coming from ApplicationComponent.
 */
package weldetro.netpoint.weldetro.ui.personalinfo;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.ui.personalinfo.edit.PersonalInfoEditFragment;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {PersonalInfoModule.class})
public interface PersonalInfoComponent {
    void inject(PersonalInfoFragment fragment);

    void inject(PersonalInfoEditFragment fragment);
}
