/*
 * Provides the vision screen's model and presenter, one each per component; the presenter receives
 * that same model, and the API, preferences and session handler come from ApplicationComponent.
 */
package weldetro.netpoint.weldetro.ui.vision;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkVisieData;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.mvpmodel.VisionModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.PerFragment;

@Module
public class VisionModule {

    @Provides
    @PerFragment
    IModel<PraktijkVisieData> provideModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        return new VisionModel(api, sharedPreferences);
    }

    @Provides
    @PerFragment
    VisionPresenter providePresenter(PatientSessionHandler patientSessionHandler, IModel<PraktijkVisieData> model) {
        return new VisionPresenter(patientSessionHandler, model);
    }
}
