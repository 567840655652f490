/*
 * Dagger module that supplies app-wide singletons from one Application: preferences, session and
 * settings handlers, an HTTP stack with the API proxy, an image loader and a notification handler.
 * The network objects build on each other: OkHttpClient, the bearer-token interceptor and Gson
 * feed Retrofit, and Retrofit creates WeldeTroV4Api. The token interceptor serves twice, as an
 * OkHttp interceptor and to bind the token chosen before a call to that call's request, including
 * for Observables subscribed later.
 */
package weldetro.netpoint.weldetro;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import weldetro.netpoint.weldetro.api.BearerTokenRequestInterceptor;
import weldetro.netpoint.weldetro.api.IBearerTokenRequestInterceptor;
import weldetro.netpoint.weldetro.api.NoConnectivityException;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.sessions.AcceptatieOrthoSessionHandler;
import weldetro.netpoint.weldetro.sessions.MiscSettingsHandler;
import weldetro.netpoint.weldetro.sessions.MiscSettingsHandlerImpl;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandlerImpl;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.ImageLoader;
import weldetro.netpoint.weldetro.utility.ImageLoaderPicasso;
import weldetro.netpoint.weldetro.utility.NotificationHandler;
import weldetro.netpoint.weldetro.utility.Utility;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

import rx.Observable;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class ApplicationModule {
    /**
     * Format of every date the API sends and receives in JSON bodies.
     */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * provideContext returns this, so every Context injected from this module is the application,
     * not an activity.
     */
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return application;
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Context context) {
        // The context's default preferences file; the session, settings and notification handlers
        // all receive this one instance.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    @Singleton
    PatientSessionHandler providePatientSessionHandler(Context context, SharedPreferences sharedPreferences) {
        return new PatientSessionHandlerImpl(context, sharedPreferences);
    }

    @Provides
    @Singleton
    MiscSettingsHandler provideMiscSettingsHandler(Context context, SharedPreferences sharedPreferences) {
        return new MiscSettingsHandlerImpl(context, sharedPreferences);
    }

    /**
     * One shared instance: it keeps the login state of a test patient between the calls.
     */
    @Provides
    @Singleton
    OrthoSessionHandler provideOrthoSessionHandler(SharedPreferences sharedPreferences, PatientSessionHandler patientSessionHandler) {
        return new AcceptatieOrthoSessionHandler(sharedPreferences, patientSessionHandler);
    }

    @Provides
    @Singleton
    IBearerTokenRequestInterceptor provideBearerTokenRequestInterceptor() {
        return new BearerTokenRequestInterceptor();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Context context, IBearerTokenRequestInterceptor tokenInterceptor) {
        // Interceptors run in the order added: with no network of Utility.MobileOrWifiNetworkTypes
        // online, the call fails with NoConnectivityException before the token interceptor or the
        // network is reached.
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    if (!Utility.isAnyNetworkOnline(context, Utility.MobileOrWifiNetworkTypes))
                        throw new NoConnectivityException();

                    return chain.proceed(chain.request());
                })
                .addInterceptor(tokenInterceptor)
                .build();
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new GsonBuilder()
                .setDateFormat(API_DATE_FORMAT)
                .create();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient httpClient, IBearerTokenRequestInterceptor tokenInterceptor, Gson gson) {
        // The base URL joins the endpoint from ApiUtility and BuildConfig.API_ENDPOINT_PATH and
        // ends in "/", since Retrofit rejects a base URL without a trailing slash.
        return new Retrofit.Builder()
                .baseUrl(ApiUtility.GetApiEndpointURL() + BuildConfig.API_ENDPOINT_PATH + "/")
                // Callbacks run on the main thread, as the screens expect.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                // The token is bound to the request when the call is enqueued or executed, so a
                // token set for a later call cannot reach it.
                .callFactory(request -> httpClient.newCall(tokenInterceptor.bindToken(request)))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(tokenBindingRxCallAdapterFactory(tokenInterceptor))
                .build();
    }

    /**
     * RxJava 1 Observables whose request carries the token that was set when the API method was
     * called (ApiUtility.UsingTokenType), even when they are subscribed later on another thread.
     */
    private static CallAdapter.Factory tokenBindingRxCallAdapterFactory(IBearerTokenRequestInterceptor tokenInterceptor) {
        CallAdapter.Factory rxFactory = RxJavaCallAdapterFactory.create();
        return new CallAdapter.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                // The stock RxJava adapter does the adapting; when it returns null or the return
                // type is not Observable, its result is passed on without token binding.
                CallAdapter<Object, Object> delegate = (CallAdapter<Object, Object>) rxFactory.get(returnType, annotations, retrofit);
                if (delegate == null || getRawType(returnType) != Observable.class)
                    return delegate;

                return new CallAdapter<Object, Object>() {
                    @Override
                    public Type responseType() {
                        // The body type stays the delegate's, so the Gson converter sees the same
                        // type as without the wrapper.
                        return delegate.responseType();
                    }

                    @Override
                    public Object adapt(Call<Object> call) {
                        // Read when the API method is called, since Retrofit calls adapt at that
                        // moment; every later subscription to the returned Observable, a retry
                        // included, uses this same token.
                        String token = tokenInterceptor.getBearerTokenForNextCall();
                        // runWithToken wraps the whole subscribe call, so the request the delegate
                        // builds during it carries the captured token; unsafeSubscribe hands the
                        // subscriber through unwrapped.
                        Observable<Object> observable = (Observable<Object>) delegate.adapt(call);
                        // The Retrofit adapter creates the request while it is subscribed.
                        return Observable.unsafeCreate(subscriber -> tokenInterceptor.runWithToken(token, () -> observable.unsafeSubscribe(subscriber)));
                    }
                };
            }
        };
    }

    @Provides
    @Singleton
    WeldeTroV4Api provideWeldeTroV4Api(Retrofit retrofit) {
        // Retrofit's proxy of the API interface, created once because this provider is a
        // singleton.
        return retrofit.create(WeldeTroV4Api.class);
    }

    @Provides
    @Singleton
    ImageLoader provideImageLoader(Context context) {
        // Picasso-backed loader tied to the application context.
        return new ImageLoaderPicasso(context);
    }

    @Provides
    @Singleton
    NotificationHandler provideNotificationHandler(SharedPreferences sharedPreferences) {
        return new NotificationHandler(sharedPreferences);
    }
}
