/*
 * Provides the PraktijkAlgemeenData model and its presenter, one of each per fragment scope.
 * GeneralInfoModel is built from the API and shared preferences and bound as IModel, which is what
 * the presenter receives. The session handler goes only to the presenter.
 */
package weldetro.netpoint.weldetro.ui.generalinfo;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkAlgemeenData;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.mvpmodel.GeneralInfoModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.PerFragment;

@Module
public class GeneralInfoModule {

    @Provides
    @PerFragment
    IModel<PraktijkAlgemeenData> provideModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        return new GeneralInfoModel(api, sharedPreferences);
    }

    @Provides
    @PerFragment
    GeneralInfoPresenter providePresenter(PatientSessionHandler patientSessionHandler, IModel<PraktijkAlgemeenData> model) {
        return new GeneralInfoPresenter(patientSessionHandler, model);
    }
}
