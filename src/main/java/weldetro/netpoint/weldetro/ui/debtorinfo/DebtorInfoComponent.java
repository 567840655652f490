/*
 * Dagger component, scoped per fragment, that serves both the debtor details screen and its edit
 * screen from DebtorInfoModule. It builds on ApplicationComponent.
 */
package weldetro.netpoint.weldetro.ui.debtorinfo;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.ui.debtorinfo.edit.DebtorInfoEditFragment;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {DebtorInfoModule.class})
public interface DebtorInfoComponent {
    void inject(DebtorInfoFragment fragment);

    void inject(DebtorInfoEditFragment fragment);
}
