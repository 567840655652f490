/*
 * Robolectric tests that drive the account flows as a user would. AppRun helpers open the app from
 * the launcher, pick the Utrecht practice and fill the login screen, and assertions check both the
 * PatientSessionHandler and the JSON state that ApiStandIn keeps, which patient() reads. Most
 * tests build on start() or sanne(), which must run first because the login sends the FCM token
 * that the registration service stored. Waits go through until() or idleFor(), so HTTP answers and
 * posted delays reach the main looper before an assertion. The Config shadows replace Play
 * services availability and Firebase messaging.
 */
package weldetro.netpoint.weldetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weldetro.netpoint.weldetro.AppRun.*;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.ShadowFirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import weldetro.netpoint.weldetro.activities.accountSetup.SetupAccountActivity;
import weldetro.netpoint.weldetro.activities.beaconLoginActivity.BeaconLoginActivity;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;
import weldetro.netpoint.weldetro.notification.RegistrationIntentService;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.QRCodeDialog;
import weldetro.netpoint.weldetro.ui.pincode.PincodeActivity;
import weldetro.standin.ApiStandIn;
import weldetro.standin.PlayServicesStandIn;

/** Accounts: log in, pincode, desk check-in, test patients. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesStandIn.ShadowGoogleApiAvailability.class, ShadowFirebaseMessaging.class})
public class AccountsTest {
    // Identifiers of drawer account-header profiles passed to item(). LOGIN opens
    // SetupAccountActivity for a new patient, EDIT opens it for the active one, and PIN opens
    // PincodeActivity.
    private static final int LOGIN = 60, EDIT = 50, PIN = 90;

    private static PatientSessionHandler patients() {
        return component().patientSessionHandler();
    }

    // Linear search of ApiStandIn's patients array by patientId. An unknown id throws an
    // AssertionError carrying the id, so a wrong fixture fails the test instead of yielding null.
    private static JsonObject patient(int id) {
        for (var p : ApiStandIn.arr(standIn().state, "patients"))
            if (p.getAsJsonObject().get("patientId").getAsInt() == id) return p.getAsJsonObject();
        throw new AssertionError(id);
    }

    private static String s(int id) {
        return app().getString(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Running the looper for zero ms executes what the screen posted in reaction to the new
        // text, as the PIN and date checks rely on, before the caller asserts.
        idleFor(0);
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Empty string when no alert has been shown yet, so polling with until() before the dialog
        // appears does not throw.
        return d == null ? "" : shadowOf(d).getMessage().toString();
    }

    /** Clicks the account header item of the drawer with this identifier. */
    private static void item(DrawerActivity d, long id) throws Exception {
        // Reads the drawer's private mAccountHeader by reflection, so renaming that field breaks
        // these tests. The matching profile is handed straight to onProfileChanged, with a null
        // view and current false, in place of a tap.
        Field f = DrawerActivity.class.getDeclaredField("mAccountHeader");
        f.setAccessible(true);
        for (IProfile p : ((AccountHeader) f.get(d)).getProfiles())
            if (p.getIdentifier() == id) {
                d.onProfileChanged(null, p, false);
                return;
            }
        fail("no drawer item " + id);
    }

    private static SetupAccountActivity setup(DrawerActivity d, int item) throws Exception {
        item(d, item);
        // next() waits up to ten seconds for the drawer to start SetupAccountActivity, then
        // creates and resumes it from that intent.
        return next(d, SetupAccountActivity.class);
    }

    /** Start with the device token (the drawer's registration service) and the notification permission. */
    private static DrawerActivity start() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DrawerActivity d = startAndChoose("Utrecht");
        // Robolectric records started services without running them, so the service is built from
        // the drawer's recorded intent and given one start command. until() then waits for the
        // token it stores, which a later login sends as fcmToken.
        Robolectric.buildService(RegistrationIntentService.class, shadowOf(d).getNextStartedService()).create().startCommand(0, 1);
        until(() -> component().notificationHandler().hasFcmRegistrationToken());
        return d;
    }

    /** Sanne logged in; the main screen the login starts. */
    private static ActivityController<DrawerActivity> sanne() {
        start();
        // The date is typed already formatted. logIn returns the login screen right after the
        // click, before any answer.
        SetupAccountActivity s = logIn("Sanne", "ABC123", "3511AB", "01-02-2010");
        until(() -> patients().hasActivePatient());
        // started() waits for the login to open the drawer, and a new DrawerActivity is built from
        // that intent. Later steps act on this second drawer, not the one from start().
        return Robolectric.buildActivity(DrawerActivity.class, started(s, DrawerActivity.class)).setup();
    }

    @Test
    public void logInFromTheDrawerStoresTheActivePatient() throws Exception {
        DrawerActivity d = start();
        SetupAccountActivity s = setup(d, LOGIN);
        type(s, R.id.name, "Sanne");
        type(s, R.id.online_code, "ABC123");
        // A lower-case zipcode and an undashed date: the checks below show the date formatted on
        // screen to 01-02-2010 and the zipcode stored as 3511AB.
        type(s, R.id.zipcode, "3511ab");
        type(s, R.id.date_of_birth, "01022010");
        // Ticks notifications on, which the asserts check three ways: in the session, in
        // ApiStandIn's patient record, and as the Firebase token sent with it.
        s.findViewById(R.id.receive_notifications).performClick();
        s.findViewById(R.id.login).performClick();
        until(() -> patients().hasActivePatient());
        assertEquals("01-02-2010", text(s, R.id.date_of_birth));
        Patient p = patients().getActivePatient();
        assertEquals(1001, p.getPatientId());
        assertEquals("3511AB", p.getZipcode());
        assertEquals("Sanne", p.getUserName());
        // The bearer token must equal the one ApiStandIn holds for patient 1001.
        assertEquals(patient(1001).get("token").getAsString(), p.getBearerToken());
        assertTrue(patients().userReceivesNotifications());
        assertTrue(patient(1001).get("notifications").getAsBoolean());
        assertEquals(ShadowFirebaseMessaging.TOKEN, patient(1001).get("fcmToken").getAsString());
        assertNotNull(started(s, DrawerActivity.class));
    }

    @Test
    public void wrongDataBadDateAndKnownPatientGiveTheirMessageAndStoreNothing() {
        sanne();
        // The online code XXX999 matches no patient; the alert only has to contain the
        // account_not_found text.
        SetupAccountActivity s = logIn("Daan", "XXX999", "3512CD", "15062012");
        until(() -> alert().contains(s(R.string.account_not_found)));
        // Seven digits cannot make a full date, which gives invalid_date_format.
        type(s, R.id.date_of_birth, "1506201");
        s.findViewById(R.id.login).performClick();
        until(() -> alert().equals(s(R.string.invalid_date_format)));
        type(s, R.id.date_of_birth, "31022012");
        // Cleared so that the wait below cannot pass on the earlier alert with the same message.
        ShadowAlertDialog.reset();
        s.findViewById(R.id.login).performClick();
        // 31022012 is formatted to 31-02-2012, but 31 February does not exist, so the format check
        // still fails.
        assertEquals("31-02-2012", text(s, R.id.date_of_birth));
        until(() -> alert().equals(s(R.string.invalid_date_format)));
        // The same code, zipcode and birth date as Sanne under another name. The alert is asserted
        // right after the click, with no wait.
        SetupAccountActivity again = logIn("Sanne 2", "ABC123", "3511AB", "01-02-2010");
        assertEquals(s(R.string.user_already_signed_in), alert());
        // None of the failures stored anything: there is one patient, 1001 is still active, and no
        // drawer was started.
        assertEquals(1, patients().getAvailablePatients().size());
        assertEquals(1001, patients().getActivePatient().getPatientId());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void onlineCodeRequestCopiesItsValuesBackOnlyOnSuccess() throws Exception {
        SetupAccountActivity s = setup(startAndChoose("Utrecht"), LOGIN);
        s.findViewById(R.id.button_request_online_code).performClick();
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) a.findViewById(R.id.txt_zipcode)).setText("9999ZZ");
        ((EditText) a.findViewById(R.id.date_of_birth)).setText("15-06-2012");
        // 9999ZZ with this birth date matches no patient, so the request fails with a toast.
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> s(R.string.online_code_request_failed).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the dialog stays open and the login form keeps its empty zipcode.
        assertTrue(a.isShowing());
        assertEquals("", text(s, R.id.zipcode));
        ((EditText) a.findViewById(R.id.txt_zipcode)).setText("3512CD");
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !a.isShowing());
        assertEquals(s(R.string.online_code_sent), ShadowToast.getTextOfLatestToast());
        // The dialog's zipcode and birth date are copied into the login form only after success.
        assertEquals("3512CD", text(s, R.id.zipcode));
        assertEquals("15-06-2012", text(s, R.id.date_of_birth));
        assertEquals(1, patient(1002).get("onlineCodeRequests").getAsInt());
    }

    @Test
    public void editingTheCurrentPatientChangesNameAndNotifications() throws Exception {
        DrawerActivity d = sanne().get();
        SetupAccountActivity e = setup(d, EDIT);
        assertEquals("Sanne", text(e, R.id.name));
        // Edit mode keeps the zipcode read-only.
        assertFalse(e.findViewById(R.id.zipcode).isEnabled());
        type(e, R.id.name, "");
        // An empty name is not sent: after the click the latest dialog is not showing.
        e.findViewById(R.id.login).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(e, R.id.name, "Sanne B");
        // logIn() left notifications off, so this click turns them on. The notifications_enabled
        // toast and the stored flags confirm it.
        e.findViewById(R.id.receive_notifications).performClick();
        e.findViewById(R.id.login).performClick();
        until(() -> s(R.string.notifications_enabled).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sanne B", patients().getActivePatient().getUserName());
        // The edit changes the existing patient in place; no second patient is added.
        assertEquals(1, patients().getAvailablePatients().size());
        assertTrue(patients().userReceivesNotifications());
        assertTrue(patient(1001).get("notifications").getAsBoolean());
        assertNotNull(started(e, DrawerActivity.class));
    }

    private static PincodeActivity pinScreen(DrawerActivity d, int key) throws Exception {
        item(d, PIN);
        PincodeActivity p = next(d, PincodeActivity.class);
        // This is the mode the drawer put in PIN_CONFIGURATION_KEY, or 0 when absent. The tests
        // use SETUP_PIN while no PIN exists and TURN_OFF_PIN once one is set.
        assertEquals(key, p.getIntent().getIntExtra(PincodeActivity.PIN_CONFIGURATION_KEY, 0));
        return p;
    }

    /** A personal screen after the user came back to the main screen: locked. */
    private static DrawerActivity personal(ActivityController<DrawerActivity> c) {
        // Pausing and resuming the drawer acts as leaving and returning. idleFor(0) below lets the
        // fragment switch complete.
        c.pause().resume();
        c.get().selectFragment(DrawerActivity.FragmentIndices.PERSONAL_INFO_FRAGMENT_ID);
        idleFor(0);
        return c.get();
    }

    @Test
    public void pinSetUpLocksPersonalScreensAndTurnsOffWithTheRightPin() throws Exception {
        ActivityController<DrawerActivity> c = sanne();
        PincodeActivity p = pinScreen(c.get(), PincodeActivity.SETUP_PIN);
        // Typing four digits submits without a button click. The first entry only switches the
        // header to re_enter_pincode.
        type(p, R.id.codeInputField, "1234");
        assertEquals(s(R.string.re_enter_pincode), text(p, R.id.txt_header));
        type(p, R.id.codeInputField, "1234");
        assertTrue(p.isFinishing());
        assertEquals("1234", patients().getPincode());
        DrawerActivity d = personal(c);
        assertEquals(View.VISIBLE, d.findViewById(R.id.view_need_auth).getVisibility());
        View content = d.findViewById(R.id.swipe_to_refresh);
        // The content is INVISIBLE, not GONE, while the need-auth overlay covers it.
        assertEquals(View.INVISIBLE, content.getVisibility());
        // The drawer's own PIN field unlocks the screen: the overlay goes at once, but the content
        // shows only after the looper has run more work.
        type(d, R.id.codeInputField, "1234");
        assertEquals(View.GONE, d.findViewById(R.id.view_need_auth).getVisibility());
        until(() -> content.getVisibility() == View.VISIBLE);
        assertTrue(patients().isPincodeUnlocked());
        // With a PIN set, the same drawer item opens TURN_OFF_PIN. The right PIN ends with
        // RESULT_OK and an empty stored PIN.
        PincodeActivity off = pinScreen(d, PincodeActivity.TURN_OFF_PIN);
        type(off, R.id.codeInputField, "1234");
        assertTrue(off.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(off).getResultCode());
        assertEquals("", patients().getPincode());
    }

    @Test
    public void pinMismatchAsksAgainAndThreeWrongEntriesEndTheScreen() throws Exception {
        ActivityController<DrawerActivity> c = sanne();
        PincodeActivity p = pinScreen(c.get(), PincodeActivity.SETUP_PIN);
        type(p, R.id.codeInputField, "1234");
        // A mismatched confirmation shows a retry toast and stores nothing.
        type(p, R.id.codeInputField, "4321");
        assertEquals(s(R.string.pincodes_dont_match_retry), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertEquals("", patients().getPincode());
        // One more entry of 1234 is stored, so the screen kept the first entry and asked only for
        // the confirmation again.
        type(p, R.id.codeInputField, "1234");
        assertEquals("1234", patients().getPincode());
        DrawerActivity d = personal(c);
        // There are three wrong entries. 0000 gives incorrect_pin and 1111 the last-chance
        // warning. 2222 ends the drawer with auth_was_not_ok as result data, and the screen stays
        // locked.
        type(d, R.id.codeInputField, "0000");
        assertEquals(s(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
        type(d, R.id.codeInputField, "1111");
        assertEquals(s(R.string.incorrect_pin_last_chance), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        type(d, R.id.codeInputField, "2222");
        assertEquals(s(R.string.max_pin_attempts_exceeded), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        assertEquals("auth_was_not_ok", shadowOf(d).getResultIntent().getDataString());
        assertFalse(patients().isPincodeUnlocked());

        // the lockout and a right PIN start the count again
        DrawerActivity again = personal(Robolectric.buildActivity(DrawerActivity.class).setup());
        // In a fresh drawer, two misses give the last-chance warning again, so the count restarted
        // at zero after the lockout.
        type(again, R.id.codeInputField, "0000");
        type(again, R.id.codeInputField, "1111");
        assertEquals(s(R.string.incorrect_pin_last_chance), ShadowToast.getTextOfLatestToast());
        type(again, R.id.codeInputField, "1234");
        assertTrue(patients().isPincodeUnlocked());
        patients().setPincodeUnlocked(false);
        // If the right PIN had not reset the count, the two misses before it plus these two would
        // go past three and finish this drawer.
        DrawerActivity third = personal(Robolectric.buildActivity(DrawerActivity.class).setup());
        type(third, R.id.codeInputField, "0000");
        type(third, R.id.codeInputField, "1111");
        assertFalse(third.isFinishing());
    }

    @Test
    public void leavingALockedScreenBeforeTheBiometricPromptStarts() {
        ActivityController<DrawerActivity> c = sanne();
        // The PIN is set and locked directly through the session handler instead of through
        // PincodeActivity.
        patients().setPincode("1234");
        patients().setPincodeUnlocked(false);
        // The shadow BiometricManager reports strong biometrics as available, and the locked
        // screen then offers the fingerprint button.
        ShadowBiometricManager biometrics = Shadow.extract(app().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        DrawerActivity d = personal(c);
        assertEquals(View.VISIBLE, d.findViewById(R.id.use_fingerprint_button).getVisibility());
        // Leaves the locked fragment, then runs 600 ms of posted delays; the drawer must still be
        // open afterwards.
        d.selectFragment(DrawerActivity.FragmentIndices.NEWS_FRAGMENT_ID);
        idleFor(600);
        assertFalse(d.isFinishing());
    }

    private static BeaconLoginActivity checkInScreen(DrawerActivity d) {
        shadowOf(d).clickMenuItem(R.id.action_qrcode);
        // peek leaves the for-result intent queued, so the test can take it later with
        // getNextStartedActivityForResult to deliver the result.
        Intent i = shadowOf(d).peekNextStartedActivityForResult().intent;
        assertEquals(BeaconLoginActivity.class.getName(), i.getComponent().getClassName());
        // BLE is reported as present before the check-in screen is created.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return Robolectric.buildActivity(BeaconLoginActivity.class, i).setup().get();
    }

    @Test
    public void beaconInRangeChecksInAndTheMainScreenShowsTheResult() {
        DrawerActivity d = sanne().get();
        // An ISO local date-time without nanoseconds, used as both start and end, so the
        // appointment falls on the current moment.
        String now = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        // Locked on the shared state object, which request threads may read while the test writes
        // to it.
        synchronized (standIn().state) {
            JsonObject a = new JsonObject();
            a.addProperty("id", 900);
            a.addProperty("startDate", now);
            a.addProperty("endDate", now);
            // Appended to patient 1001's appointment list, where the final assertion finds it
            // checked in at index 2.
            ApiStandIn.arr(ApiStandIn.obj(standIn().state, "appointments"), "1001").add(a);
        }
        BeaconLoginActivity b = checkInScreen(d);
        BeaconManager m = BeaconManager.getInstanceForApplication(b);
        Region r = m.getRangedRegions().iterator().next();
        // The id values must match the region the screen ranges, which the next line asserts.
        Beacon beacon = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("1").setId3("7").setRssi(-60).build();
        assertTrue(r.matchesBeacon(beacon));
        // Robolectric does no Bluetooth scanning, so each ranging notifier is called directly with
        // the beacon.
        for (RangeNotifier n : m.getRangingNotifiers()) n.didRangeBeaconsInRegion(Collections.singletonList(beacon), r);
        until(b::isFinishing);
        // Result code 1 is success; handing it to the drawer shows the checkin_successful alert.
        assertEquals(1, shadowOf(b).getResultCode());
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, 1, null);
        assertEquals(s(R.string.checkin_successful), alert());
        assertTrue(ApiStandIn.obj(standIn().state, "appointments").getAsJsonArray("1001").get(2).getAsJsonObject().get("checkedIn").getAsBoolean());
    }

    @Test
    public void noBeaconEndsWithMinus3AndShowsThePatientsQrCode() throws Exception {
        DrawerActivity d = sanne().get();
        BeaconLoginActivity b = checkInScreen(d);
        BeaconManager m = BeaconManager.getInstanceForApplication(b);
        Region r = m.getRangedRegions().iterator().next();
        // An empty ranging result followed by 15 s of looper time lets the screen give up with
        // result -3.
        for (RangeNotifier n : m.getRangingNotifiers()) n.didRangeBeaconsInRegion(Collections.emptyList(), r);
        idleFor(15000);
        assertTrue(b.isFinishing());
        assertEquals(-3, shadowOf(b).getResultCode());
        // On -3 the drawer shows a toast and falls back to the patient's QR code dialog.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, -3, null);
        assertEquals(s(R.string.bluetooth_checkin_failed), ShadowToast.getTextOfLatestToast());
        QRCodeDialog q = (QRCodeDialog) ShadowDialog.getLatestDialog();
        ImageView img = q.findViewById(R.id.imageview);
        // The QR image is set after the dialog appears, so the test waits for it.
        until(() -> img.getDrawable() != null);
        assertEquals("Sanne", ((TextView) q.findViewById(R.id.textview)).getText().toString());
        // The bitmap's pixels are decoded with ZXing's QRCodeReader, and the code must hold the
        // patient id 1001.
        Bitmap bm = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        assertEquals("1001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
    }

    @Test
    public void testPatientNameFillsTheFormAndLogsInWithTheTestToken() throws Exception {
        DrawerActivity d = start();
        SetupAccountActivity s = setup(d, LOGIN);
        // Typing the name Testpatient alone fills the zipcode, birth date and online code.
        type(s, R.id.name, "Testpatient");
        assertEquals("1234AB", text(s, R.id.zipcode));
        assertEquals("05-05-2005", text(s, R.id.date_of_birth));
        assertEquals("TEST01", text(s, R.id.online_code));
        s.findViewById(R.id.login).performClick();
        until(() -> patients().hasActivePatient());
        // The test login gives patient 9001 and the Utrecht practice token.
        assertEquals(9001, patients().getActivePatient().getPatientId());
        assertEquals("practice-token-utrecht", component().orthoSessionHandler().getActivePraktijkToken());
        // Logging Sanne in afterwards adds a second patient and makes her active, while the
        // practice token stays the same.
        logIn("Sanne", "ABC123", "3511AB", "01-02-2010");
        until(() -> patients().getAvailablePatients().size() == 2);
        assertEquals(patient(1001).get("token").getAsString(), patients().getActivePatient().getBearerToken());
        assertEquals("practice-token-utrecht", component().orthoSessionHandler().getActivePraktijkToken());
    }
}
