/*
 * Provides the news screen's model, presenter and adapter, each once per component instance; the
 * API, preferences, session handler and image loader they need must be exposed by
 * ApplicationComponent.
 */
package weldetro.netpoint.weldetro.ui.news;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkNewsData;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.mvpmodel.NewsModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.ImageLoader;
import weldetro.netpoint.weldetro.utility.PerFragment;

import java.util.List;

@Module
public class NewsModule {

    /**
     * Bound to IModel so the presenter depends only on the interface; NewsModel gets the API and
     * the shared preferences.
     */
    @Provides
    @PerFragment
    IModel<List<PraktijkNewsData>> provideModel(WeldeTroV4Api api, SharedPreferences sharedPreferences) {
        return new NewsModel(api, sharedPreferences);
    }

    @Provides
    @PerFragment
    NewsPresenter providePresenter(PatientSessionHandler patientSessionHandler, IModel<List<PraktijkNewsData>> model) {
        return new NewsPresenter(patientSessionHandler, model);
    }

    @Provides
    @PerFragment
    NewsAdapter provideAdapter(ImageLoader imageLoader) {
        return new NewsAdapter(imageLoader);
    }
}
