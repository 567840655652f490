/*
 * Dagger component, scoped per fragment, that combines ApplicationComponent with
 * BehandelvoortgangModule and injects BehandelvoortgangInfoFragment.
 */
package weldetro.netpoint.weldetro.ui.behandelvoortgang;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {BehandelvoortgangModule.class})
public interface BehandelvoortgangComponent {
    void inject(BehandelvoortgangInfoFragment fragment);
}
