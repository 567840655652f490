/*
 * Holds a screen the user cannot leave until the device sees the active practice's beacon, then
 * registers the patient's arrival through the API and finishes with a result code. onCreate binds
 * the beacon manager and arms a timeout. onBeaconServiceConnect starts ranging, and the first
 * non-empty range report calls checkIn, whose callback ends the screen. The _checkingIn flag, once
 * set, stops the timeout and later scan reports from ending the screen or sending a second
 * request.
 */
package weldetro.netpoint.weldetro.activities.beaconLoginActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import androidx.appcompat.app.AppCompatActivity;

import weldetro.netpoint.weldetro.WeldeTroApplication;
import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.ActivePraktijk;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkBeaconData;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PatientAanmeldenResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;

import java.util.ArrayList;

import javax.inject.Inject;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class BeaconLoginActivity extends AppCompatActivity implements BeaconConsumer {

	/**
	 * Milliseconds handed to postDelayed; if no check-in has started by then, the screen finishes
	 * with -3.
	 */
	private static final int BEACON_TIMEOUT = 15000; // 15 seconden

	@Inject
	WeldeTroV4Api weldeTroApi;

	@Inject
	OrthoSessionHandler mOrthoSessionHandler;

	@Inject
	PatientSessionHandler mPatientSessionHandler;

	BeaconManager _beaconManager;
	/**
	 * Set once by checkIn and never cleared, so at most one check-in request is sent and the
	 * timeout stops acting once a beacon was seen.
	 */
	private boolean _checkingIn = false;
	private final Callback<PatientAanmeldenResponse> _checkInCallback = new Callback<PatientAanmeldenResponse>() {
		@Override
		public void onResponse(Call<PatientAanmeldenResponse> call, Response<PatientAanmeldenResponse> response) {
			// A successful HTTP answer passes the status code from the body on as the activity
			// result; an HTTP error gives -2, the same as a network failure.
			endActivity(response.isSuccessful() ? response.body().getStatusCode() : -2);
		}

		@Override
		public void onFailure(Call<PatientAanmeldenResponse> call, Throwable t) {
			endActivity(-2);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beacon_login);

		WeldeTroApplication app = (WeldeTroApplication) this.getApplication();
		app.getApplicationComponent().inject(this);

		_beaconManager = BeaconManager.getInstanceForApplication(this);
		// bind makes the manager call onBeaconServiceConnect once its service is ready, and
		// ranging can only start there.
		_beaconManager.bind(this);

		Handler handler = new Handler();
		handler.postDelayed(() -> {
			// Skipped when a check-in is already running, since its callback ends the screen, or
			// when the screen is already gone.
			if (!_checkingIn && !isDestroyed()) {
				endActivity(-3);
			}
		}, BEACON_TIMEOUT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_beaconManager.removeAllRangeNotifiers();
		// Loops over a copy of the ranged regions, so stopping each region does not change the
		// collection being walked.
		for (Region region : new ArrayList<>(_beaconManager.getRangedRegions())) {
			try {
				_beaconManager.stopRangingBeaconsInRegion(region);
			} catch (RemoteException e) {
				Timber.d(e);
			}
		}
		_beaconManager.unbind(this);
	}

	@Override
	public void onBackPressed() {
		// Back press disabled
	}

	@Override
	public void onBeaconServiceConnect() {
		// Clearing first keeps a repeated service connection from adding a second notifier that
		// would also call checkIn.
		_beaconManager.removeAllRangeNotifiers();
		// A scan cycle that saw no beacon of the region reports an empty collection.
		_beaconManager.addRangeNotifier((collection, region) -> {
			if (!_checkingIn && !isDestroyed() && !collection.isEmpty()) {
				checkIn();
			}
		});
		try {
			ActivePraktijk activePraktijk = mOrthoSessionHandler.getActivePraktijk();
			PraktijkBeaconData praktijkBeaconData = activePraktijk.getPraktijkBeaconData();
			// Without beacon data nothing is ranged, so only the timeout can end the screen, with
			// -3.
			if (praktijkBeaconData == null) {
				return;
			}
			// The practice id is the region's unique id, and the beacon id, major and minor are
			// its three identifiers, so only that exact beacon matches.
			_beaconManager.startRangingBeaconsInRegion(new Region(
					String.valueOf(activePraktijk.getPraktijkData().getId()),
					Identifier.parse(praktijkBeaconData.getBeaconId()),
					Identifier.fromInt(praktijkBeaconData.getMajor()),
					Identifier.fromInt(praktijkBeaconData.getMinor())
			));

		} catch (RemoteException e) {
			Timber.d(e);
		}
	}

	private void checkIn() {
		// Set before the request goes out, so range reports that arrive meanwhile and the timeout
		// both leave the screen alone.
		_checkingIn = true;

		try {
			ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, weldeTroApi.getPatientAanmelden(),
					_checkInCallback);
		} catch (Exception e) {
			Timber.d(e);
			endActivity(-2);
		}
	}

	private void endActivity(int resultCode) {
		// The timeout and the callbacks may fire after finish; returning here keeps them from
		// setting a result on a destroyed activity.
		if (isDestroyed()) {
			return;
		}
		setResult(resultCode);
		finish();
	}
}
