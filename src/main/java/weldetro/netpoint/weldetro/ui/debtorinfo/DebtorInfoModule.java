/*
 * Provides, per fragment scope, one PatientDebtorModel that the debtor presenter and the edit
 * presenter share within the same component. The module binds the concrete model type.
 * DebtorInfoPresenter accepts it as IModel, so PatientDebtorModel must implement
 * IModel<PatientDebtorData>.
 */
package weldetro.netpoint.weldetro.ui.debtorinfo;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.mvpmodel.PatientDebtorModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.debtorinfo.edit.DebtorInfoEditPresenter;
import weldetro.netpoint.weldetro.utility.PerFragment;

@Module
public class DebtorInfoModule {

    @Provides
    @PerFragment
    PatientDebtorModel provideModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        return new PatientDebtorModel(api, sharedPreferences);
    }

    @Provides
    @PerFragment
    DebtorInfoPresenter providePresenter(PatientSessionHandler patientSessionHandler, PatientDebtorModel model) {
        return new DebtorInfoPresenter(patientSessionHandler, model);
    }

    @Provides
    @PerFragment
    DebtorInfoEditPresenter provideEditPresenter(PatientSessionHandler patientSessionHandler, PatientDebtorModel model) {
        return new DebtorInfoEditPresenter(patientSessionHandler, model);
    }
}
