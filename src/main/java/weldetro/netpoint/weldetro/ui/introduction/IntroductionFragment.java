/*
 * Runs the first-start introduction inside IntroductionActivity. Once the view is laid out, the
 * welcome card swings in from the right. The Next button may first ask for location access, with
 * an explanation alert and then the system request. Either answer leads to HandleNext, which swaps
 * the welcome card for the loading card. Two seconds later finishIntroduction fetches practice
 * data through Utility.switchOrthodontist; on success the host activity gets RESULT_OK and
 * finishes, and on error an alert is shown and the screen stays. The delayed step and the stored
 * call are shared with onDestroyView, which drops or cancels them.
 */
package weldetro.netpoint.weldetro.ui.introduction;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;
import weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkDataResponse;
import weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkenResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.databinding.FragmentIntroductionBinding;
import weldetro.netpoint.weldetro.sessions.MiscSettingsHandler;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.BaseFragment;
import weldetro.netpoint.weldetro.utility.DialogUtility;
import weldetro.netpoint.weldetro.utility.PermissionsHelper;
import weldetro.netpoint.weldetro.utility.Utility;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Shows a welcome card; after the user continues, a loading card is shown while the
 * practice data gets fetched. After this, the activity finishes.
 */
public class IntroductionFragment extends BaseFragment<FragmentIntroductionBinding> {
    private static final String TAG = "IntroductionFragment";

    /**
     * Length in milliseconds of every card animation, in and out.
     */
    private static final int DURATION = 1000;
    /**
     * Tilt in degrees of a card while it is off screen: positive on the right, negative on the
     * left.
     */
    private static final int ROTATION = 90;
    /**
     * Start delay in milliseconds for the swap from the welcome card to the loading card.
     */
    private static final int ANIMATION_DELAY = 100;

    /**
     * Width of this fragment's root view in pixels, taken in the layout listener; it is the
     * distance that pushes a card fully off screen.
     */
    private int mScreenWidth;

    /**
     * Cast from the host in onViewCreated; doFinish sets the result and finishes through it, so
     * the host must be an IntroductionActivity.
     */
    IntroductionActivity _activity;

    @Inject
    PatientSessionHandler patientSessionHandler;

    @Inject
    OrthoSessionHandler orthoSessionHandler;

    @Inject
    WeldeTroV4Api weldeTroApi;

    @Inject
    MiscSettingsHandler miscSettingsHandler;

    // Handles the user's response to the location permission dialog; continues either way.
    private ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> HandleNext());

    /**
     * Stays null until finishIntroduction runs; kept so onDestroyView can cancel the request.
     */
    private Call<PraktijkenResponse> switchPraktijkCall;

    /**
     * Created with the fragment on the UI thread; it carries the delayed call to
     * finishIntroduction.
     */
    private final Handler handler = new Handler();

    public IntroductionFragment() {
    }

    @Override
    protected void injectDependencies() {
        getApplicationComponent().inject(this);
    }

    @Override
    protected FragmentIntroductionBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentIntroductionBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.app_name);
        _activity = (IntroductionActivity) getActivity();

        binding.welkomMessage.setText(getString(R.string.introduction_message_welcome, getString(R.string.app_name)));

        // The loading card's text depends on whether a practice can be chosen.
        if (Utility.CanChooseOrtho()) {
            binding.tvDownloadingPraktijkenList.setText(R.string.introduction_downloading_possibilities);
        } else {
            binding.tvDownloadingPraktijkenList.setText(R.string.introduction_downloading_praktijk_info);
        }

        // The listener is never removed, so each later layout pass puts both cards off screen
        // again and replays the welcome animation; the first pass starts it.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            //get the view width in pixels
            mScreenWidth = v.getWidth();
            hideViews();

            // The welcome card starts moving 250 ms after layout and settles after another 1000
            // ms.
            animateIn(binding.cvWelcome, 250);
        });

        binding.btnNext.setOnClickListener(this::clickedNext);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // When the view goes away, a fetch not yet started is dropped and one in flight is
        // cancelled; the cancelled one still reports a failure, which onFailure ignores.
        handler.removeCallbacksAndMessages(null);
        if (switchPraktijkCall != null) {
            if (switchPraktijkCall.isExecuted()) {
                switchPraktijkCall.cancel();
            }
        }
    }

    private void animateIn(View v, long delay) {
        // Brings a card back to its resting place with no tilt; the interpolator first pulls back,
        // then overshoots before settling.
        v.animate()
                .translationX(0)
                .rotation(0)
                .setDuration(DURATION)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .setStartDelay(delay)
                .start();
    }

    private void hideViews() {
        //initially move off screen to the right
        binding.cvWelcome.setTranslationX(mScreenWidth);
        binding.cvLoading.setTranslationX(mScreenWidth);
        //rotate 90 degrees
        binding.cvWelcome.setRotation(ROTATION);
        binding.cvLoading.setRotation(ROTATION);
    }

    public void clickedNext(View v) {
        // When location is used, the system request is launched as the explanation alert is
        // dismissed, however it is closed.
        boolean needLocationPermission = PermissionsHelper.LocationPermissionUsed();
        if (needLocationPermission) {
            DialogUtility.showInfoAlert(_activity,
                    getString(R.string.location_access),
                    getString(R.string.location_access_message)).setOnDismissListener(dialogInterface -> requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION));
        } else {
            HandleNext();
        }
    }

    private void HandleNext() {
        animateOut(binding.cvWelcome, ANIMATION_DELAY);
        animateIn(binding.cvLoading, ANIMATION_DELAY);

        // The 2000 ms wait is longer than the 100 ms delay plus 1000 ms animation, so the loading
        // card is in place before the fetch starts.
        handler.postDelayed(this::finishIntroduction, 2000);
    }

    private void animateOut(View v, long delay) {
        // Sends a card off the left edge with the opposite tilt, so cards enter from the right and
        // leave to the left.
        v.animate()
                .translationX(-mScreenWidth)
                .rotation(-ROTATION)
                .setDuration(DURATION)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .setStartDelay(delay)
                .start();
    }

    private void finishIntroduction() {
        // The returned call is kept so that onDestroyView can cancel it.
        switchPraktijkCall = Utility.switchOrthodontist(getActivity(), weldeTroApi, new Callback<PraktijkenResponse>() {
            @Override
            public void onResponse(Call<PraktijkenResponse> call, Response<PraktijkenResponse> response) {
                // A non-successful response shows an alert and leaves the activity open on the
                // loading card.
                if (!response.isSuccessful()) {
                    DialogUtility.showInfoAlert(getActivity(), getString(R.string.error), getString(R.string.fetching_praktijken_failed));
                    return;
                }

                doFinish(Activity.RESULT_OK);
            }

            @Override
            public void onFailure(Call<PraktijkenResponse> call, Throwable t) {
                // A fetch cancelled with the view has no screen left to tell.
                if (call.isCanceled()) {
                    return;
                }
                DialogUtility.showInfoAlert(getActivity(), getString(R.string.error), getString(R.string.fetching_praktijken_failed));
                // Logs the failure after the alert is shown.
                Timber.e(t);
            }
        }, true);
    }

    /**
     * Searches for the practice with id -1 in the downloaded
     * list, then calls another API request to 'choose' this practice
     */
    private void selectOrthoByCode() {
        // Fetches the practice list; the loop below only acts on entries whose id is -1.
        Call<PraktijkenResponse> call = Utility.callGetOrthodontistLocation(getContext(), weldeTroApi);

        call.enqueue(new Callback<PraktijkenResponse>() {
            @Override
            public void onResponse(Call<PraktijkenResponse> call, Response<PraktijkenResponse> response) {
                if (!response.isSuccessful()) {
                    Timber.e("Failed to get praktijken.");
                    return;
                }

                for (PraktijkData praktijk : response.body().getPraktijken()) {
                    // There is no break, so each entry with id -1 starts its own selection
                    // request.
                    if (praktijk.getId() == -1) {

                        Utility.selectOrthodontist(orthoSessionHandler.getDefaultSaver(), praktijk, new Callback<PraktijkDataResponse>() {

                            @Override
                            public void onResponse(Call<PraktijkDataResponse> call, Response<PraktijkDataResponse> response) {
                                // Only a successful selection finishes the activity; an
                                // unsuccessful one shows nothing.
                                if (response.isSuccessful()) {
                                    doFinish(Activity.RESULT_OK);
                                }
                            }

                            @Override
                            public void onFailure(Call<PraktijkDataResponse> call, Throwable t) {
                                HandleRequestFailure();
                            }

                        }, true, weldeTroApi);
                    }
                }
            }

            @Override
            public void onFailure(Call<PraktijkenResponse> call, Throwable t) {
                HandleRequestFailure();
            }
        });
    }

    private void doFinish(int result) {
        // The result is set before finish so that the caller of the introduction receives it.
        _activity.setResult(result);
        _activity.finish();
    }

    private void HandleRequestFailure() {
        // Every request failure here is reported as a network error, with nothing logged.
        DialogUtility.showInfoAlert(getActivity(),
                getString(R.string.error),
                getString(R.string.network_error));
    }
}
