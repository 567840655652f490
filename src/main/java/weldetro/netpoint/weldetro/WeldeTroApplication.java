/*
 * Builds the dependency graph when the app starts and injects this object's fields. It then sets
 * up the API helper, installs a Picasso instance that downloads through the injected OkHttp
 * client, and starts a patient update.
 */
package weldetro.netpoint.weldetro;

import android.app.Application;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import weldetro.netpoint.weldetro.api.IBearerTokenRequestInterceptor;
import weldetro.netpoint.weldetro.utility.ApiUtility;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public class WeldeTroApplication extends Application
{
    @Inject
    IBearerTokenRequestInterceptor tokenInterceptor;
    @Inject
    OkHttpClient httpClient;

    /**
     * Returns null until onCreate has built the component.
     */
    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();

        // Must come before the Picasso setup, which reads the injected httpClient.
        applicationComponent.inject(this);

        // A failure in API setup, Picasso installation or the patient update is only logged, so
        // startup still completes.
        try {
            new ApiUtility(applicationComponent);

            // PICASSO IMAGE LOADING
            Picasso picasso = new Picasso.Builder(this)
                    .downloader(new OkHttp3Downloader(httpClient))
                    .build();

            Picasso.setSingletonInstance(picasso);

            //Update the patients.
            ApiUtility.getInstance().UpdatePatients();
        }
        catch (Exception e)
        {
            Timber.e(e, "Failed to initialize API.");
        }
    }
}
