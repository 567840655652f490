/*
 * Hosts the app's main screen: a side drawer whose entries come from the active practice's module
 * list, and an account header listing the stored patients plus account actions. A drawer click
 * passes the item's identifier to selectFragment, which maps it to a fragment through
 * getFragmentForIndex, swaps it into the container and pushes the id on openFragmentIdStack so the
 * back button can walk that history. Header clicks switch the active patient, open account or
 * pincode screens, log out or switch practice; before logging out, push notifications may first be
 * turned off through the API. Patient profile identifiers are numbered the same way in
 * setPatientDrawerItems and onProfileChanged, counting up from the landing page id in the order of
 * getAvailablePatients, so both must keep that order. The toolbar QR option starts a beacon
 * check-in or shows a QR code dialog.
 */
package weldetro.netpoint.weldetro.activities.drawerActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import weldetro.netpoint.weldetro.WeldeTroApplication;
import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.BuildConfig;
import weldetro.netpoint.weldetro.activities.accountSetup.SetupAccountActivity;
import weldetro.netpoint.weldetro.activities.anamneseActivity.AnamneseSurveyWebActivity;
import weldetro.netpoint.weldetro.activities.beaconLoginActivity.BeaconLoginActivity;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;
import weldetro.netpoint.weldetro.api.Data.Request.Patient.ToggleNotificationsRequest;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PushSMSToggleResponse;
import weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkenResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.beugelpassen.BeugelPassenPhotoFragment;
import weldetro.netpoint.weldetro.beugelpassen.OnActivityResultListenerCustom;
import weldetro.netpoint.weldetro.notification.RegistrationIntentService;
import weldetro.netpoint.weldetro.sessions.MiscSettingsHandler;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.QRCodeDialog;
import weldetro.netpoint.weldetro.ui.appointments.edit.create.CreateAppointmentFragment;
import weldetro.netpoint.weldetro.ui.appointments.edit.modify.ChangeAppointmentFragment;
import weldetro.netpoint.weldetro.ui.appointments.view.AppointmentFragment;
import weldetro.netpoint.weldetro.ui.behandelvoortgang.BehandelvoortgangInfoFragment;
import weldetro.netpoint.weldetro.ui.debtorinfo.DebtorInfoFragment;
import weldetro.netpoint.weldetro.ui.files.FilesFragment;
import weldetro.netpoint.weldetro.ui.generalinfo.GeneralInfoFragment;
import weldetro.netpoint.weldetro.ui.landingpage.LandingPageFragment;
import weldetro.netpoint.weldetro.ui.news.NewsFragment;
import weldetro.netpoint.weldetro.ui.personalinfo.PersonalInfoFragment;
import weldetro.netpoint.weldetro.ui.photos.PhotoFragment;
import weldetro.netpoint.weldetro.ui.pincode.PincodeActivity;
import weldetro.netpoint.weldetro.ui.privacypolicy.PrivacyPolicyActivity;
import weldetro.netpoint.weldetro.ui.verzekeringpage.VerzekeringPageFragment;
import weldetro.netpoint.weldetro.ui.vision.VisionFragment;
import weldetro.netpoint.weldetro.utility.ActivityMonitor;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;
import weldetro.netpoint.weldetro.utility.DialogUtility;
import weldetro.netpoint.weldetro.utility.NotificationHandler;
import weldetro.netpoint.weldetro.utility.Optional;
import weldetro.netpoint.weldetro.utility.PermissionsHelper;
import weldetro.netpoint.weldetro.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The activity is its own click handler for both the drawer list and the account header, so
 * identifiers from both lists arrive in onItemClick and onProfileChanged.
 */
public class DrawerActivity extends AppCompatActivity implements Drawer.OnDrawerItemClickListener, AccountHeader.OnAccountHeaderListener {
	private static final String TAG = "DrawerActivity";
	/**
	 * Identifiers for the header's account actions and for the privacy policy drawer entry;
	 * onProfileChanged and onItemClick compare a clicked item's identifier against them.
	 */
	private static final int GO_BACK = 100;
	private static final int PRIVACY_POLICY = 110;
	private static final int SETTINGS_ID = 50;
	private static final int LOGIN_ID = 60;
	private static final int LOGOUT_ID = 70;
	private static final int LOGOUT_ALL_ID = 80;
	private static final int PINCODE_ID = 90;
	/**
	 * The landing page is opened by default; GetDefaultFragment falls back to news when the
	 * practice's modules have no landing page entry.
	 */
	private static final int DEFAULT_FRAGMENT_FALLBACK = FragmentIndices.NEWS_FRAGMENT_ID;
	private static final int DEFAULT_FRAGMENT = FragmentIndices.LANDING_PAGE_FRAGMENT_ID;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Time in milliseconds within which a second back press closes the app.
	 */
	private static final int MAXIMUM_BACK_INTERVAL = 2000;
	/**
	 * Rebuilt by setPatientDrawerItems; each entry keeps the profile identifier, display name and
	 * whether that patient is the active one, which resetProfileItems uses to mark the active
	 * header profile.
	 */
	private final ArrayList<PatientDrawerItem> patientDrawerItems = new ArrayList<>();
	/**
	 * History of opened fragment ids, with the one on screen on top; selectFragment pushes and
	 * onBackPressed pops.
	 */
	private final Stack<Integer> openFragmentIdStack = new Stack<>();
	@Inject
	NotificationHandler notificationHandler;
	@Inject
	WeldeTroV4Api weldeTroApi;
	@Inject
	OrthoSessionHandler orthoSessionHandler;
	@Inject
	PatientSessionHandler patientSessionHandler;
	@Inject
	MiscSettingsHandler miscSettingsHandler;
	private Drawer mDrawer;
	private AccountHeader mAccountHeader;
	/**
	 * Counts back presses inside the current interval; a delayed task in handleBackDoublePressExit
	 * sets it back to zero.
	 */
	private int backPressCount = 0;
	private Toolbar mToolbar;
	/**
	 * Receives every onActivityResult call; only the listener set most recently gets results.
	 */
	private OnActivityResultListenerCustom eventListener;

    /**
     * Registered as a field initializer because the AndroidX result API must be registered before
     * the activity is started. Result codes below -1 are errors and go to
     * handleBeaconCheckInError; every other code, including RESULT_OK (-1) and RESULT_CANCELED
     * (0), is shown as a dialog whose text comes from getCheckInResultString, so -1 and 0 both
     * show the unknown error text.
     */
    private final ActivityResultLauncher<Intent> beaconCheckInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			result -> {
				int resultCode = result.getResultCode();
				if(resultCode < -1){
					handleBeaconCheckInError(resultCode);
				}
				else{
					AlertDialog.Builder builder = new AlertDialog.Builder(DrawerActivity.this);
					builder.setTitle(R.string.sign_in);
					//Set the checkin message.
					builder.setMessage(getCheckInResultString(resultCode));

					builder.setPositiveButton(R.string.Ok,(dialog,which)->{
						dialog.dismiss();
					});
					AlertDialog d = builder.create();
					d.show();
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection must happen before the session handlers are read just below. Without an active
		// practice the activity closes at once and builds no drawer.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer);

		((WeldeTroApplication) getApplication()).getApplicationComponent().inject(this);

		if (!orthoSessionHandler.hasActivePraktijk()) {
			finish();
			return;
		}

		// Only start the registration service when play services are available.
		if (checkPlayServices()) {
			Timber.d("Found play services");
			try {
				Intent intent = new Intent(this, RegistrationIntentService.class);
				startService(intent);
			} catch (Exception e) {
				Timber.d("Failed to start play services intent.");
			}
		} else {
			Timber.d("No play services");
		}

		// Location permission is requested only when the helper reports that this build uses it.
		if (PermissionsHelper.LocationPermissionUsed()) {
			PermissionsHelper.RequestLocationPermission(this);
		}

		mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// getSupportActionBar is non-null here because the toolbar was installed on the line
		// above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The drawer and header have to exist before refreshDrawer, which selects an item and sets
		// the active profile on them; setPatientDrawerItems runs here too, so the list is filled
		// even when getProfileItems skipped it because no patient was active.
		setUpDrawer(savedInstanceState);
		setPatientDrawerItems();
		refreshDrawer();
	}

	/**
	 * Returns the landing page id when the drawer has an item with that identifier, and the news
	 * id otherwise; for example, a practice without a module with id 200 gets 1.
	 */
	private int GetDefaultFragment() {
		if (mDrawer.getDrawerItem(DEFAULT_FRAGMENT) != null) {
			return DEFAULT_FRAGMENT;
		} else {
			return DEFAULT_FRAGMENT_FALLBACK;
		}
	}

	/**
	 * Selecting by identifier without a false flag also fires the drawer click listener, so this
	 * opens the default fragment through onItemClick before the header is rebuilt.
	 */
	private void refreshDrawer() {
		mDrawer.setSelection(GetDefaultFragment());
		mDrawer.closeDrawer();
		resetProfileItems();
	}

	/**
	 * Numbers the patients from DEFAULT_FRAGMENT + 1 upward in the order getAvailablePatients
	 * returns them; three patients get 201, 202 and 203. An entry is marked selected when its
	 * online code equals the active patient's code.
	 */
	private void setPatientDrawerItems() {
		patientDrawerItems.clear();
		final String activePatientOnlineCode = patientSessionHandler.getActivePatientOnlineCode();
		long identifier = DEFAULT_FRAGMENT + 1;
		for (Patient patient : patientSessionHandler.getAvailablePatients()) {
			final boolean selected = patient.getOnlineCode().equals(activePatientOnlineCode);
			patientDrawerItems.add(new PatientDrawerItem(identifier, patient.getUserName(), selected));
			identifier++;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState = mDrawer.saveInstanceState(outState);
		outState = mAccountHeader.saveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				Dialog errorDialog = apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
				errorDialog.show();
			} else {
				Timber.tag(TAG).i("This device does not have Google Play Services installed.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * The header has to be built first because the drawer builder takes it. Without an active
	 * patient, the header's selection lines show the not-logged-in texts. handlePostLogout calls
	 * this again with a null bundle so no earlier state is restored into the rebuilt drawer.
	 */
	private void setUpDrawer(Bundle savedInstanceState) {
		final List<IProfile> profileList = getProfileItems();
		final IProfile[] profiles = profileList.toArray(new IProfile[profileList.size()]);

		final AccountHeaderBuilder accountHeaderBuilder = new AccountHeaderBuilder()
				.withActivity(this)
				.withHeaderBackground(R.drawable.header)
				.withProfileImagesVisible(false)
				.addProfiles(profiles)
				.withOnAccountHeaderListener(this)
				.withSavedInstance(savedInstanceState);
		if (!patientSessionHandler.hasActivePatient()) {
			accountHeaderBuilder.withSelectionFirstLine(getString(R.string.not_logged_in))
					.withSelectionSecondLine(getString(R.string.not_logged_in_description));
		}
		mAccountHeader = accountHeaderBuilder.build();
		final List<IDrawerItem> drawerItems = getItemsFromNewList();
		final IDrawerItem[] items = drawerItems.toArray(new IDrawerItem[drawerItems.size()]);
		final DrawerBuilder builder = new DrawerBuilder()
				.withActivity(this)
				.withToolbar(mToolbar)
				.withAccountHeader(mAccountHeader)
				.withActionBarDrawerToggle(true)
				.addDrawerItems(items)
				.withOnDrawerItemClickListener(this)
				.withSavedInstance(savedInstanceState);

		mDrawer = builder.build();
	}

	/**
	 * With an active patient, the list holds one profile per patient followed by edit, add
	 * account, log out, log out all and pincode actions. Without one, it holds only the log in
	 * action. The practice reset action is appended in both cases when Utility.CanChooseOrtho
	 * allows it. As a side effect, patientDrawerItems is refreshed, which resetProfileItems relies
	 * on right after this call.
	 */
	private List<IProfile> getProfileItems() {
		final List<IProfile> profileList = new ArrayList<>();

		// Add the profiles to the account header depending on the user login status.
		if (patientSessionHandler.hasActivePatient()) {
			setPatientDrawerItems();
			final Drawable pIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.image_profile, getTheme());
			for (final PatientDrawerItem item : patientDrawerItems) {
				profileList.add(new ProfileDrawerItem().withName(item.name).withIcon(pIcon).withIdentifier(item.identifier));
			}

			profileList.add(new ProfileSettingDrawerItem()
					.withName(R.string.edit_current_patient)
					.withDescription(R.string.edit_preferences)
					.withIcon(ContextCompat.getDrawable(this, R.drawable.ic_lead_pencil_transparent_black_24dp))
					.withIdentifier(SETTINGS_ID));
			profileList.add(new ProfileSettingDrawerItem()
					.withName(R.string.add_account)
					.withDescription(R.string.add_account_description)
					.withIcon(ContextCompat.getDrawable(this, R.drawable.ic_add_transparent_black_24dp))
					.withIdentifier(LOGIN_ID));
			profileList.add(new ProfileSettingDrawerItem()
					.withName(R.string.log_out)
					.withDescription(getString(R.string.log_out_description, getString(R.string.app_name)))
					.withIcon(GoogleMaterial.Icon.gmd_remove_circle)
					.withIdentifier(LOGOUT_ID));
			profileList.add(new ProfileSettingDrawerItem()
					.withName(R.string.log_all_out)
					.withDescription(getString(R.string.log_out_description, getString(R.string.app_name)))
					.withIcon(GoogleMaterial.Icon.gmd_remove_circle)
					.withIdentifier(LOGOUT_ALL_ID));
			// An empty stored pincode offers to enable one; any other value offers to disable it.
			final String pinText;
			if (patientSessionHandler.getPincode().isEmpty()) {
				pinText = getString(R.string.enable_pincode);
			}
			else {
				pinText = getString(R.string.disable_pincode);
			}

			profileList.add(new ProfileSettingDrawerItem()
					.withName(pinText)
					.withDescription(R.string.toggle_authenticator)
					.withIcon(ContextCompat.getDrawable(this, R.drawable.ic_settings_transparent_black_24dp))
					.withIdentifier(PINCODE_ID));

		} else {
			profileList.add(new ProfileSettingDrawerItem()
					.withName(R.string.log_in)
					.withDescription(R.string.log_in_description)
					.withIcon(ContextCompat.getDrawable(this, R.drawable.ic_add_transparent_black_24dp))
					.withIdentifier(LOGIN_ID));
		}
		if (Utility.CanChooseOrtho()) {
			profileList.add(new ProfileSettingDrawerItem()
					.withName(R.string.reset_praktijk)
					.withDescription(R.string.reset_praktijk_description)
					.withIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_transparent_black_24dp))
					.withIdentifier(GO_BACK));
		}

		return profileList;
	}

	/**
	 * Returns an empty list without an active practice. The first header in the module list,
	 * wherever it sits, is dropped, and later headers get a divider. For example, [header A, news,
	 * header B, photos] gives news, section B with a divider, photos; [news, header A, photos]
	 * gives news, photos.
	 */
	private List<IDrawerItem> getItemsFromNewList() {
		final List<IDrawerItem> drawerItems = new ArrayList<>();

		if (!orthoSessionHandler.hasActivePraktijk()) {
			return drawerItems; // return empty list if there is no active practice.
		}

		boolean isFirst = true;
		for (final TempDrawerItem drawerItem : orthoSessionHandler.getNewModuleList(this)) {
			if (drawerItem.isHeader() && isFirst) {
				isFirst = false;
				continue;
			}
			drawerItems.add(createDrawerItemSimple(drawerItem, !isFirst));
		}
		if (BuildConfig.ENABLE_PRIVACY_POLICY_OPTION)
			drawerItems.add(new PrimaryDrawerItem().withName(R.string.privacy_policy).withIdentifier(PRIVACY_POLICY).withSelectable(false));
		return drawerItems;
	}

	/**
	 * Headers become section items and carry no identifier; other entries become primary items
	 * whose identifier is the module id, which onItemClick later passes to selectFragment.
	 */
	private IDrawerItem createDrawerItemSimple(TempDrawerItem item, boolean drawDivider) {
		if (item.isHeader()) {
			return new SectionDrawerItem().withDivider(drawDivider).withName(item.getTitle());
		}
		return new PrimaryDrawerItem().withName(item.getTitle()).withIcon(item.getIcon()).withIdentifier(item.getId()).withEnabled(true);
	}

	/**
	 * Replaces all header profiles with a fresh list, so texts such as the pincode toggle follow
	 * the current session. Then it marks the selected patient's profile as active; when no entry
	 * is selected, the active profile is not set here.
	 */
	private void resetProfileItems() {
		final List<IProfile> profiles = getProfileItems();
		mAccountHeader.setProfiles(profiles);
		for (final PatientDrawerItem patientDrawerItem : patientDrawerItems) {
			if (patientDrawerItem.selected) {
				mAccountHeader.setActiveProfile(patientDrawerItem.identifier);
			}
		}
	}

	@Override
	public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
		if (drawerItem == null) {
			return false;
		}

		int fragmentId = (int) drawerItem.getIdentifier();
		if (fragmentId == PRIVACY_POLICY) {
			startActivity(new Intent(this, PrivacyPolicyActivity.class));

		}
		else {
			selectFragment(fragmentId);
		}
		return false;
	}

	/**
	 * When the requested id is already on top, nothing changes except closing the drawer.
	 * Otherwise, if a fragment exists for the id, the id is pushed, any back stack entries (such
	 * as an opened article) are cleared, and the container is replaced. If no fragment exists, the
	 * highlight is moved back to the id on top without firing a click. For example, with [200] on
	 * the stack, choosing id 11 starts the questionnaire activity and the highlight returns to
	 * 200.
	 */
	public void selectFragment(int fragmentIndex) {
		Optional<Integer> oldIndex = new Optional<>(openFragmentIdStack.isEmpty() ? null : openFragmentIdStack.peek());

		if (!oldIndex.hasValue() || oldIndex.getValue() != fragmentIndex) {
			final FragmentManager fragmentManager = getSupportFragmentManager();

			Optional<Fragment> fragmentToOpen = getFragmentForIndex(fragmentIndex);

			if (fragmentToOpen.hasValue()) {
				final int currentOpenFragment = oldIndex.hasValue() ? oldIndex.getValue() : -1;
				if (currentOpenFragment != fragmentIndex) {
					openFragmentIdStack.push(fragmentIndex);
				}
				// An article left open on the back stack is dropped with the module it belongs to.
				if (fragmentManager.getBackStackEntryCount() > 0) {
					fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				// commitAllowingStateLoss keeps the switch from throwing an IllegalStateException
				// when it runs after the activity state was saved, such as from an asynchronous
				// callback.
				fragmentManager.beginTransaction()
						.replace(R.id.container, fragmentToOpen.getValue())
						.commitAllowingStateLoss();

			}
			else {
				if (!openFragmentIdStack.isEmpty()) {
					mDrawer.setSelection(openFragmentIdStack.get(openFragmentIdStack.size() - 1), false);
				}
			}
		}
		mDrawer.closeDrawer();
	}

	/**
	 * Each call builds a new fragment instance. An empty Optional is returned for ids without a
	 * screen, such as 7 or 14 to 17, and for the questionnaire ids, which start an activity as a
	 * side effect, so callers treat them as not switchable.
	 */
	private Optional<Fragment> getFragmentForIndex(int fragmentIndex) {
		switch (fragmentIndex) {
			case FragmentIndices.CHANGE_APPOINTMENT_FRAGMENT_ID:
				return new Optional<>(ChangeAppointmentFragment.newInstance());
			case FragmentIndices.NEWS_FRAGMENT_ID:
				return new Optional<>(new NewsFragment());
			case FragmentIndices.GENERAL_INFORMATION_FRAGMENT_ID:
				return new Optional<>(GeneralInfoFragment.newInstance());
			case FragmentIndices.VISION_FRAGMENT_ID:
				return new Optional<>(VisionFragment.newInstance());
			case FragmentIndices.CHECK_APPOINTMENT_FRAGMENT_ID:
				return new Optional<>(AppointmentFragment.newInstance());
			case FragmentIndices.CREATE_APPOINTMENT_FRAGMENT_ID:
				return new Optional<>(CreateAppointmentFragment.newInstance());
			case FragmentIndices.PHOTO_FRAGMENT_ID:
				return new Optional<>(new PhotoFragment());
			case FragmentIndices.PERSONAL_INFO_FRAGMENT_ID:
				return new Optional<>(PersonalInfoFragment.newInstance());
			case FragmentIndices.DEBTOR_INFO_FRAGMENT_ID:
				return new Optional<>(DebtorInfoFragment.newInstance());
			case FragmentIndices.BEUGEL_PASSEN_FOTO_FRAGMENT:
				return new Optional<>(BeugelPassenPhotoFragment.newInstance());
			case FragmentIndices.GEZONDHEIDS_VRAGENLIJST_LEGACY_FRAGMENT:
			case FragmentIndices.GEZONDHEIDS_VRAGENLIJST_FRAGMENT_ID:
				// The questionnaire is shown in its own activity, not as a fragment.
				Intent anamneseActivityIntent = new Intent(this, AnamneseSurveyWebActivity.class);
				// Needs an active practice and an active user code; the practice id and user code
				// are read at the moment of the click.
				anamneseActivityIntent.putExtra(getString(R.string.intentparam_praktijkId), orthoSessionHandler.getActivePraktijk().getPraktijkData().getId());
				anamneseActivityIntent.putExtra(getString(R.string.intentparam_userCode), patientSessionHandler.getActiveUserCode());
				startActivity(anamneseActivityIntent);
				return new Optional<>();
			case FragmentIndices.PARENT_INFO_FRAGMENT_ID:
				return new Optional<>(BehandelvoortgangInfoFragment.newInstance());
			case FragmentIndices.LANDING_PAGE_FRAGMENT_ID:
				return new Optional<>(LandingPageFragment.newInstance());
			case FragmentIndices.FILES_FRAGMENT_ID:
				return new Optional<>(new FilesFragment());
			case FragmentIndices.VERZEKERING_PAGE_FRAGMENT_ID:
				return new Optional<>(VerzekeringPageFragment.newInstance());
			default:
				return new Optional<>();
		}
	}

	@Override
	public boolean onProfileChanged(View view, IProfile iProfile, boolean currentProfile) {
		if (iProfile instanceof ProfileDrawerItem) {
			if (iProfile.getIdentifier() <= DEFAULT_FRAGMENT) {
				return true;
			}
			int identifier = DEFAULT_FRAGMENT;
			for (final Patient patient : patientSessionHandler.getAvailablePatients()) {
				identifier++;
				if (identifier == iProfile.getIdentifier()) {
					switchUser(patient);
					return true;
				}
			}


			Timber.e("Failed to switch to non-existant account identifier '%d'", iProfile.getIdentifier());
			return false;
		}

		// do something when clicking profilesettings item
		final Intent intent;
		// Both actions open account setup; the extra is true only for editing the current patient
		// and false when adding or logging in.
		if (iProfile.getIdentifier() == SETTINGS_ID || iProfile.getIdentifier() == LOGIN_ID) {
			intent = new Intent(this, SetupAccountActivity.class);
			intent.putExtra("isForEditing", iProfile.getIdentifier() == SETTINGS_ID);
			startActivity(intent);
		}
		else if (iProfile.getIdentifier() == LOGOUT_ID || iProfile.getIdentifier() == LOGOUT_ALL_ID) {
			final boolean logOutAll = iProfile.getIdentifier() == LOGOUT_ALL_ID;
			doLogOut(logOutAll, true);
		}
		else if (iProfile.getIdentifier() == PINCODE_ID) {
			final String pincode = patientSessionHandler.getPincode();
			Intent i = new Intent(this, PincodeActivity.class);
			Bundle b = new Bundle();

			// 1 sets up a new pincode, 2 disables the current one.
			b.putInt(PincodeActivity.PIN_CONFIGURATION_KEY, pincode.length() == 0 ? PincodeActivity.SETUP_PIN : PincodeActivity.TURN_OFF_PIN);

			i.putExtras(b);

			startActivity(i);
		}
		else if (iProfile.getIdentifier() == GO_BACK) {
			// The loading dialog is dismissed in both callbacks. Only a successful HTTP response
			// whose body also reports success logs everyone out without dialogs, clears the
			// practice and its cache, and closes this activity; any other outcome shows an error
			// and keeps the current state.
			final ProgressDialog loadingDialog = DialogUtility.ShowFetchDataDialog(DrawerActivity.this);
			Utility.switchOrthodontist(this, weldeTroApi, new Callback<PraktijkenResponse>() {
				@Override
				public void onResponse(Call<PraktijkenResponse> call, Response<PraktijkenResponse> response) {
					loadingDialog.dismiss();
					if (response.isSuccessful() && response.body() != null && response.body().IsSuccessful()) {
						doLogOut(true, false);
						orthoSessionHandler.clearActivePraktijk();
						orthoSessionHandler.clearCache();
						finish();
					}
					else {
						DialogUtility.showInfoAlert(DrawerActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_fetching_praktijken));
					}
				}

				@Override
				public void onFailure(Call<PraktijkenResponse> call, Throwable t) {
					loadingDialog.dismiss();
					DialogUtility.showInfoAlert(DrawerActivity.this, getString(R.string.error), getString(R.string.something_went_wrong_fetching_praktijken));
				}
			}, true);
		}
		return true;
	}


	/**
	 * Clearing the cache and refreshing reselects the default fragment and rebuilds the header, so
	 * the new patient's profile shows as active.
	 */
	private void switchUser(Patient patient) {
		patientSessionHandler.setActivePatient(patient);
		patientSessionHandler.clearCache();
		refreshDrawer();
	}

	/**
	 * When the active patient receives notifications, they are turned off first, because that
	 * request is authorised with the active user's token and must run before the session is
	 * removed. handleLogout then runs only after a successful response. On a failure or a rejected
	 * response, no logout happens, except for the practice switch (no dialogs), which logs
	 * everyone out all the same.
	 */
	private void doLogOut(boolean logOutAll, boolean showDialogs) {
		// The default fragment is selected before the sessions change.
		mDrawer.setSelection(GetDefaultFragment());
		// The notification request is authorised with the active user's token, so it is only
		// attempted while an active patient exists.
		boolean isOneAccountLeft = patientSessionHandler.getActivePatient() != null;
		if(patientSessionHandler.userReceivesNotifications() && isOneAccountLeft){
			// Created in both modes so the callbacks can always dismiss it, but shown only when
			// dialogs are allowed.
			ProgressDialog d = DialogUtility.createProgressDialog(this, "", getString(R.string.logging_out), false);
			if(showDialogs){
				d.show();
			}
			this.togglePushNotifications(new Callback<PushSMSToggleResponse>() {
				@Override
				public void onResponse(@NonNull Call<PushSMSToggleResponse> call, @NonNull Response<PushSMSToggleResponse> response) {
					d.dismiss();
					handleLogout(logOutAll, showDialogs);
				}

				@Override
				public void onFailure(@NonNull Call<PushSMSToggleResponse> call, @NonNull Throwable t) {
					d.dismiss();
					if (!showDialogs) {
						handleLogout(logOutAll, false);
					}
				}
			});
		}
		else {
			handleLogout(logOutAll, showDialogs);
		}
	}

	/**
	 * Sends the device's FCM registration token with a false flag, authorised with the active
	 * user's bearer token. Any HTTP error or body reporting failure is shown in an error alert
	 * here and passed to the caller's onFailure; only a fully successful response reaches the
	 * caller's onResponse.
	 */
	private void togglePushNotifications(Callback<PushSMSToggleResponse> additionalResponseHandler) {
		String token = this.notificationHandler.getFcmRegistrationToken();
		ApiUtility apiUtil = ApiUtility.getInstance();
		Call<PushSMSToggleResponse> call = this.weldeTroApi.postPatientToggleNotifications(new ToggleNotificationsRequest(token, false));
		apiUtil.CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, call, new Callback<PushSMSToggleResponse>() {
			@Override
			public void onResponse(@NonNull Call<PushSMSToggleResponse> call, @NonNull Response<PushSMSToggleResponse> response) {
				if (!response.isSuccessful() || !response.body().IsSuccessful()) {
					DialogUtility.showInfoAlert(DrawerActivity.this, getString(R.string.Fout), getString(R.string.something_went_wrong_disabling_notifications));
					additionalResponseHandler.onFailure(call, new Exception(response.toString()));
				}
				else {
					additionalResponseHandler.onResponse(call, response);
				}
			}

			@Override
			public void onFailure(@NonNull Call<PushSMSToggleResponse> call, @NonNull Throwable t) {
				DialogUtility.showInfoAlert(DrawerActivity.this, getString(R.string.Fout), getString(R.string.something_went_wrong_disabling_notifications));
				additionalResponseHandler.onFailure(call, t);
			}
		});
	}

	/**
	 * The practice session is told about the logout before patient data is removed; logOutAll then
	 * chooses between removing every patient and ending only the active session.
	 */
	private void handleLogout(boolean logOutAll, boolean showDialogs){
		orthoSessionHandler.onLoggingOut();
		if (logOutAll) {
			logAllOut(showDialogs);
		}
		else {
			endUserSession(showDialogs);
		}
	}

	/**
	 * Ends only the active patient's session; the drawer is rebuilt only when dialogs are allowed,
	 * which the practice switch skips because it closes the activity anyway.
	 */
	private void endUserSession(boolean showDialogs) {
		patientSessionHandler.logPatientOut();
		if (showDialogs) {
			handlePostLogout();
		}
	}

	/**
	 * Removes every stored patient; as with endUserSession, the drawer is rebuilt only when
	 * dialogs are allowed.
	 */
	private void logAllOut(boolean showDialogs){
		patientSessionHandler.removeAllPatients();
		if (showDialogs) {
			handlePostLogout();
		}
	}

	private void handlePostLogout(){
		// The old drawer content is reset before setUpDrawer builds a new header and item list
		// over it.
		mDrawer.resetDrawerContent();
		setUpDrawer(null); // Reconstruct the drawer for the logged-out state.
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options menu
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// change how the menu looks depending if there is a user is logged in.
		resetProfileItems();
		menu.findItem(R.id.action_qrcode).setVisible(patientSessionHandler.hasActivePatient());
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The QR option is always reported as handled; every other item goes to the default
		// handling.
		if (item.getItemId() == R.id.action_qrcode) {
			return onQROptionSelected();
		}
		else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if( eventListener != null) {
			Timber.tag(TAG).d("Alerting listener");
			eventListener.onActivityResultEvent(requestCode,resultCode,data);
		}
	}

	@Override
	public void onBackPressed() {
		if (mDrawer != null && mDrawer.isDrawerOpen()) {
			mDrawer.closeDrawer();
		}
		else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// A news article opened from the list goes back to that list first.
			getSupportFragmentManager().popBackStack();
		}
		else {
			if (openFragmentIdStack.size() > 1) {
				openFragmentIdStack.pop();
				final int selectedItemIndex = openFragmentIdStack.peek();
				Optional<Fragment> fragmentToOpen = getFragmentForIndex(selectedItemIndex);
				if (fragmentToOpen.hasValue()) {
					final FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.container, fragmentToOpen.getValue())
							.commitAllowingStateLoss();
					mDrawer.setSelection(selectedItemIndex, false);
				}
			}
			else {
				handleBackDoublePressExit();
			}
		}
	}
	/**
	 * Replaces any earlier listener; there is no call here to remove it.
	 */
	public void setOnActivityResultListenerCustom(OnActivityResultListenerCustom listener) {
		eventListener = listener;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The pincode counts as unlocked only when ActivityMonitor reports a return from another
		// activity of the app; the flag is reset right after so it applies to this resume only.
		// The header is then rebuilt to reflect changes made in other screens.
		super.onResume();
		patientSessionHandler.setPincodeUnlocked(ActivityMonitor.getInstance().isFromActivity());
		ActivityMonitor.getInstance().setFromActivity(false);
		resetProfileItems();
	}

	/**
	 * The dialog gets the session handler so it can read the active patient's data itself.
	 */
	private void showQRDialog(){
		QRCodeDialog qrCodeDialog = new QRCodeDialog(this, patientSessionHandler);
		qrCodeDialog.show();
	}

	/**
	 * Maps the positive result codes sent back by the beacon check-in to a message; any code not
	 * listed, including -1 and 0, shows the unknown error text.
	 */
	private String getCheckInResultString(int resultCode){
		switch (resultCode) {
			case 1:
				return getString(R.string.checkin_successful);
			case 2:
				return getString(R.string.already_checked_in);
			case 3:
				return  getString(R.string.melden_bij_balie);
			case 4:
				return getString(R.string.checkin_failed_too_late);
			case 5:
				return getString(R.string.checkin_success_multiple_appointments);
			case 9:
				return getString(R.string.no_appointments_found);
			default:
				return getString(R.string.unknown_error);
		}
	}



	/**
	 * Only codes -2 and -3 fall back to a toast and the QR dialog; other codes below -1 end the
	 * check-in with no message.
	 */
	private void handleBeaconCheckInError(int errorCode){
		// Bluetooth check-in failed; fall back to the QR code.
		if(errorCode == -3 || errorCode == -2){
			Toast.makeText(this, getString(R.string.bluetooth_checkin_failed), Toast.LENGTH_LONG).show();
			this.showQRDialog();
		}
	}

	/**
	 * BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth, so this only
	 * checks for hardware, not whether Bluetooth is switched on.
	 */
	private boolean checkBluetoothSupported(){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return bluetoothAdapter != null;
	}

	/**
	 * The beacon route is used only when the active practice has a beacon and the device has a
	 * Bluetooth adapter; otherwise the QR code is shown directly. The option is always reported as
	 * handled.
	 */
	private boolean onQROptionSelected(){
		boolean hasBeacon = orthoSessionHandler.getActivePraktijk().hasBeacon();
		if(hasBeacon && checkBluetoothSupported()){
			this.beaconCheckInLauncher.launch(new Intent(this, BeaconLoginActivity.class));
		}
		else{
			showQRDialog();
		}
		return true;
	}

	/**
	 * The first press shows a toast and starts a 2000 ms window, after which a delayed task on
	 * this thread's looper sets the counter back to zero; a second press inside the window closes
	 * the task. Presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the toast
	 * twice.
	 */
	private void handleBackDoublePressExit(){
		if (backPressCount > 0) {
			// The splash screen below still waits for the introduction's result: leave the whole task.
			finishAffinity();
		}
		else {
			Toast.makeText(this, getString(R.string.tap_back_again_to_exit), Toast.LENGTH_SHORT).show();
		}
		backPressCount++;
		new Handler().postDelayed(() -> backPressCount = 0, MAXIMUM_BACK_INTERVAL);
	}

	/**
	 * Module ids from the practice's module list are used directly as drawer identifiers and as
	 * cases in getFragmentForIndex; ids with no case there, such as 7 or 14 to 17, never open a
	 * fragment.
	 */
	public static class FragmentIndices {
		public static final int CHANGE_APPOINTMENT_FRAGMENT_ID = 0;
		public static final int NEWS_FRAGMENT_ID = 1;
		public static final int GENERAL_INFORMATION_FRAGMENT_ID = 2;
		public static final int VISION_FRAGMENT_ID = 3;
		public static final int CHECK_APPOINTMENT_FRAGMENT_ID = 4;
		public static final int CREATE_APPOINTMENT_FRAGMENT_ID = 5;
		public static final int PHOTO_FRAGMENT_ID = 6;
		public static final int PERSONAL_INFO_FRAGMENT_ID = 8;
		public static final int DEBTOR_INFO_FRAGMENT_ID = 9;
		public static final int BEUGEL_PASSEN_FOTO_FRAGMENT = 10;
		public static final int GEZONDHEIDS_VRAGENLIJST_FRAGMENT_ID = 11;
		public static final int GEZONDHEIDS_VRAGENLIJST_LEGACY_FRAGMENT = 12;
		public static final int PARENT_INFO_FRAGMENT_ID = 13; // behandelvoortgang
		public static final int FILES_FRAGMENT_ID = 18;
		public static final int LANDING_PAGE_FRAGMENT_ID = 200;
		public static final int VERZEKERING_PAGE_FRAGMENT_ID = 201;


	}
}
