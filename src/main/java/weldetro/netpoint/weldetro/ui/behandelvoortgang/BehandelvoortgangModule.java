/*
 * Provides the model and presenter for the BehandelvoortgangInfo list, one of each per fragment
 * scope. The model takes only the API and shared preferences, and the session handler goes to the
 * presenter alone. The presenter receives the scoped model through its IModel binding.
 */
package weldetro.netpoint.weldetro.ui.behandelvoortgang;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import weldetro.netpoint.weldetro.api.Data.Patient.BehandelvoortgangInfo;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.mvpmodel.BehandelvoortgangModel;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.PerFragment;

import java.util.List;

@Module
public class BehandelvoortgangModule {

    @Provides
    @PerFragment
    IModel<List<BehandelvoortgangInfo>> provideModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        return new BehandelvoortgangModel(api, sharedPreferences);
    }

    @Provides
    @PerFragment
    BehandelvoortgangPresenter providePresenter(PatientSessionHandler patientSessionHandler, IModel<List<BehandelvoortgangInfo>> model) {
        return new BehandelvoortgangPresenter(patientSessionHandler, model);
    }
}
