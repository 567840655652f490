/*
 * Dagger component, scoped per fragment, that builds AppointmentModule's bindings on top of
 * ApplicationComponent and injects them into AppointmentFragment.
 */
package weldetro.netpoint.weldetro.ui.appointments.view;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {AppointmentModule.class})
public interface AppointmentComponent {
    void inject(AppointmentFragment fragment);
}
