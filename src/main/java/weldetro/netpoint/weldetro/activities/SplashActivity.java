/*
 * Acts as the startup screen: it injects its dependencies, clears stored preferences left by too
 * old a version, refreshes patients and then branches on whether an active praktijk exists.
 * Without one it launches the introduction and handles its result in the launcher callback. With
 * one, or after a successful introduction, it fetches praktijk data using the active-praktijk
 * bearer token and copies the returned modules into the stored praktijk. It opens DrawerActivity
 * and finishes itself whether that request succeeds or fails.
 */
package weldetro.netpoint.weldetro.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import weldetro.netpoint.weldetro.BuildConfig;
import weldetro.netpoint.weldetro.WeldeTroApplication;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.api.Data.ActivePraktijk;
import weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkDataResponse;
import weldetro.netpoint.weldetro.api.IBearerTokenRequestInterceptor;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.sessions.MiscSettingsHandler;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.introduction.IntroductionActivity;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Start-up activity.<br>
 * Without an active praktijk the introduction is shown first,
 *  otherwise the available modules are reloaded and the main activity is opened.
 */
public class SplashActivity extends AppCompatActivity
{
    @Inject
    MiscSettingsHandler miscSettingsHandler;
    @Inject
    SharedPreferences sharedPreferences;
    @Inject
    IBearerTokenRequestInterceptor requestInterceptor;
    @Inject
    WeldeTroV4Api weldeTroApi;
    @Inject
    OrthoSessionHandler orthoSessionHandler;
    @Inject
    PatientSessionHandler patientSessionHandler;

    /**
     * Registered as a field initializer because androidx requires result launchers to be
     * registered before the activity is started.
     */
    private final ActivityResultLauncher<Intent> introductionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                final Runnable processResult = this::ReloadAvailableModulesAndStart;

                int resultCode = result.getResultCode();

                // A cancelled introduction closes the splash screen without opening the main
                // screen.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                else if (!orthoSessionHandler.hasActivePraktijk() || resultCode != RESULT_OK) {
                    // Without an active praktijk or a successful result, start over.
                    new Handler().postAtFrontOfQueue(this::startApplication);
                }
                else
                    new Handler().postAtFrontOfQueue(processResult);
            });


    /**
     * Synchronized on the activity instance.
     */
    @Override
    synchronized protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ((WeldeTroApplication) getApplication()).getApplicationComponent().inject(this);

        // For example, a previous startup version of 40 is below 47, so every key in this
        // preferences file is removed. This runs first so that values written by the following
        // calls are not erased.
        if(miscSettingsHandler.getPreviousStartupVersion() < BuildConfig.MIN_STORAGE_VERSION_CODE)
            sharedPreferences.edit().clear().apply();

        miscSettingsHandler.updateFirstRunAfterUpgradeOrInstall();

        ApiUtility.getInstance().UpdatePatients();

        startApplication();
    }

    /**
     * Finishing after the start removes the splash screen from the back stack.
     */
    private void startApplicationActivity() {
        startActivity(new Intent(SplashActivity.this, DrawerActivity.class));

        finish();
    }


    private void startApplication()
    {
        if (!orthoSessionHandler.hasActivePraktijk())
        {
            // Show user introduction
            introductionLauncher.launch(new Intent(SplashActivity.this, IntroductionActivity.class));
        }
        else
        {
            ReloadAvailableModulesAndStart();
        }
    }



    /**
     * Only the module list of the stored praktijk is replaced, and the main screen opens on every
     * outcome.
     */
    private void ReloadAvailableModulesAndStart()
    {
        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_PRAKTIJK, weldeTroApi.getPraktijk(),
                new Callback<PraktijkDataResponse>() {
                    @Override
                    public void onResponse(Call<PraktijkDataResponse> call, Response<PraktijkDataResponse> response) {
                        try {
                            // Throwing sends every failure to the catch below, which only logs it,
                            // so control always reaches startApplicationActivity.
                            if (!response.isSuccessful()) {
                                Timber.e("Failed to reload available modules. %1$s", response.toString());
                                throw new Exception();
                            }

                            PraktijkDataResponse praktijkDataResponse = response.body();

                            if (praktijkDataResponse == null)
                                throw new Exception("Praktijk response is null!");

                            ActivePraktijk activePraktijk = orthoSessionHandler.getActivePraktijk();

                            if (activePraktijk == null)
                                throw new Exception("Active praktijk is null!");

                            // The praktijk's other data is kept. Storing the object again saves
                            // the new modules.
                            activePraktijk.getPraktijkData().setModules(praktijkDataResponse.getData().getModules());
                            orthoSessionHandler.setActivePraktijk(activePraktijk);
                        } catch (Exception ex) {
                            Timber.w(ex);
                        }

                        startApplicationActivity();
                    }

                    @Override
                    public void onFailure(Call<PraktijkDataResponse> call, Throwable t) {
                        // A network failure still opens the main screen, with whatever modules
                        // were already stored.
                        Timber.e(t, "Failed to reload available modules.");
                        startApplicationActivity();
                    }
                });
    }
}
