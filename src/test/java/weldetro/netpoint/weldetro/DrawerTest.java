/*
 * Exercises DrawerActivity over app starts, logins, logouts, practice switches and push messages.
 * Helpers read standIn().state, and reach the drawer's private header and drawer fields by
 * reflection. logIn goes from the header's login item through SetupAccountActivity to a fresh
 * DrawerActivity, which callers must use from then on. profile() fires header items by identifier,
 * register() runs the notification service the app started, and nextStart() goes through
 * SplashActivity. Config swaps in shadows for Play services availability and Firebase messaging,
 * so registration yields ShadowFirebaseMessaging.TOKEN.
 */
package weldetro.netpoint.weldetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weldetro.netpoint.weldetro.AppRun.*;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.ShadowFirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import weldetro.netpoint.weldetro.activities.SplashActivity;
import weldetro.netpoint.weldetro.activities.accountSetup.SetupAccountActivity;
import weldetro.netpoint.weldetro.activities.anamneseActivity.AnamneseSurveyWebActivity;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.activities.orthoSelectorActivity.OrthoActivity;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;
import weldetro.netpoint.weldetro.notification.RegistrationIntentService;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.introduction.IntroductionActivity;
import weldetro.netpoint.weldetro.ui.landingpage.LandingPageFragment;
import weldetro.netpoint.weldetro.ui.news.NewsFragment;
import weldetro.standin.ApiStandIn;
import weldetro.standin.PlayServicesStandIn;

/** The drawer from the app's start: next start, modules and Back, patients, practice switch, push. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesStandIn.ShadowGoogleApiAvailability.class, ShadowFirebaseMessaging.class})
public class DrawerTest {
    static PatientSessionHandler patients() {
        return component().patientSessionHandler();
    }

    // Finds the patient object with this patientId in the state's patients array; an
    // AssertionError fails the test at once when none matches.
    static JsonObject patient(int id) {
        for (JsonElement e : ApiStandIn.arr(standIn().state, "patients"))
            if (e.getAsJsonObject().get("patientId").getAsInt() == id) return e.getAsJsonObject();
        throw new AssertionError();
    }

    // The modules array of the practice at this position in the state's practices array.
    static JsonArray modules(int index) {
        return ApiStandIn.arr(standIn().state, "practices").get(index).getAsJsonObject().getAsJsonArray("modules");
    }

    // Returns null for a missing key or a JSON null, so assertNull can check an unset fcmToken; it
    // reads under the same lock the tests take while changing the state.
    static String str(JsonObject o, String key) {
        synchronized (standIn().state) {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
        }
    }

    static AccountHeader header(DrawerActivity d) {
        return ReflectionHelpers.getField(d, "mAccountHeader");
    }

    // Only identifiers above 200 are patient profiles; header items such as 60, 70, 80 and 100 are
    // left out. The active one gets a "*", giving for example "[Sanne, Daan*]".
    static List<String> profiles(DrawerActivity d) {
        List<String> names = new ArrayList<>();
        for (IProfile p : header(d).getProfiles())
            if (p.getIdentifier() > 200) names.add(p.getName().getText() + (p == header(d).getActiveProfile() ? "*" : ""));
        return names;
    }

    // Calls onProfileChanged directly with the matching profile, as a header click would; in these
    // tests 60 opens login, 70 logs out the active patient, 80 logs out everyone and 100 switches
    // practice.
    static void profile(DrawerActivity d, long id) {
        for (IProfile p : header(d).getProfiles())
            if (p.getIdentifier() == id) {
                d.onProfileChanged(null, p, false);
                return;
            }
        fail("no profile " + id);
    }

    /** The drawer's "log in" item and the login screen it opens, which then starts the drawer anew (CLEAR_TOP). */
    static DrawerActivity logIn(DrawerActivity d, String name, String code, String zip, String birth, boolean notify) {
        profile(d, 60);
        SetupAccountActivity s = next(d, SetupAccountActivity.class);
        ((EditText) s.findViewById(R.id.name)).setText(name);
        ((EditText) s.findViewById(R.id.online_code)).setText(code);
        ((EditText) s.findViewById(R.id.zipcode)).setText(zip);
        ((EditText) s.findViewById(R.id.date_of_birth)).setText(birth);
        CompoundButton box = s.findViewById(R.id.receive_notifications);
        // Clicks only when the box differs from the wanted value, since performClick toggles it.
        if (box.isChecked() != notify) box.performClick();
        s.findViewById(R.id.login).performClick();
        // Login starts a fresh drawer; the old drawer and the login screen are finished so that
        // later lookups only find the new one.
        DrawerActivity drawer = next(s, DrawerActivity.class);
        d.finish();
        s.finish();
        return drawer;
    }

    /** Runs the RegistrationIntentService the drawer started, as the device would. */
    static void register() {
        Intent service = null;
        // Drains the queue of started services and keeps the last one; the loop ends once the
        // queue is empty.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) service = i;
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Creates the service and delivers one start command (flags 0, startId 1) on the test
        // thread.
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        until(() -> ShadowFirebaseMessaging.TOKEN.equals(component().notificationHandler().getFcmRegistrationToken()));
    }

    static void noDialog() {
        // Every dialog shown so far must be closed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    static boolean qr(DrawerActivity d) {
        return ((Toolbar) d.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_qrcode).isVisible();
    }

    // Builds SplashActivity as a cold start with the saved sessions and returns the DrawerActivity
    // it starts.
    static DrawerActivity nextStart() {
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), DrawerActivity.class);
    }

    @Test
    public void nextStartReloadsModulesReauthenticatesOpensWithTheServerDownAndWipesAnOldVersionsData() {
        logIn(startAndChoose("Utrecht"), "Sanne", "ABC123", "3511AB", "01022010", false);
        Patient sanne = patients().getActivePatient();
        sanne.setBearerToken(null);
        patients().updatePatient(sanne);
        synchronized (standIn().state) {
            // Adds module 200 to the first practice so the next start can be seen to reload the
            // modules.
            modules(0).add(200);
        }
        DrawerActivity drawer = nextStart();
        assertEquals(LandingPageFragment.class, shown(drawer).getClass());
        assertTrue(StartTest.items(drawer).contains(200L));
        until(() -> patients().getActivePatient().getBearerToken() != null);
        assertEquals(str(patient(1001), "token"), patients().getActivePatient().getBearerToken());

        // With the server stopped, the next start still opens the landing page and keeps module
        // 200 from the earlier load.
        standIn().stop();
        drawer = nextStart();
        assertEquals(LandingPageFragment.class, shown(drawer).getClass());
        assertTrue(StartTest.items(drawer).contains(200L));

        // Setting last_startup_version to 46 makes Splash start IntroductionActivity and clear the
        // practice and every patient.
        component().sharedPreferences().edit().putInt("last_startup_version", 46).commit();
        started(Robolectric.buildActivity(SplashActivity.class).setup().get(), IntroductionActivity.class);
        assertFalse(component().orthoSessionHandler().hasActivePraktijk());
        assertTrue(patients().getAvailablePatients().isEmpty());
    }

    @Test
    public void eachModuleOpensItsScreenBackWalksThemBackTwiceExitsQrOnlyWithAPatient() {
        DrawerActivity drawer = startAndChoose("Utrecht");
        assertFalse(qr(drawer));
        drawer = logIn(drawer, "Sanne", "ABC123", "3511AB", "01022010", false);
        assertTrue(qr(drawer));

        // Indexed by drawer identifier; empty entries belong to ids the loop never checks.
        String[] screens = {"ChangeAppointmentFragment", "NewsFragment", "GeneralInfoFragment", "VisionFragment", "AppointmentFragment",
                "CreateAppointmentFragment", "PhotoFragment", "", "PersonalInfoFragment", "DebtorInfoFragment", "BeugelPassenPhotoFragment", "",
                "", "BehandelvoortgangInfoFragment", "", "", "", "", "FilesFragment"};
        Drawer d = ReflectionHelpers.getField(drawer, "mDrawer");
        List<Integer> opened = new ArrayList<>();
        // Id 1 is the start item, so it sits at the bottom of the Back history and the loop skips
        // it.
        opened.add(1);
        for (IDrawerItem item : d.getDrawerItems()) {
            int id = (int) item.getIdentifier();
            if (id < 0 || id == 1) continue;
            drawer.onItemClick(null, 0, item);
            // Id 11 starts the questionnaire activity instead of a fragment, so it is not added to
            // the history.
            if (id == 11) {
                assertNotNull(started(drawer, AnamneseSurveyWebActivity.class));
                continue;
            }
            assertEquals(screens[id], shown(drawer).getClass().getSimpleName());
            opened.add(id);
        }
        // Twelve entries: the start item plus eleven screens.
        assertEquals(12, opened.size());
        // Walks back from the second-last entry to index 0; each Back must show the earlier screen
        // and select its drawer item again.
        for (int i = opened.size() - 2; i >= 0; i--) {
            drawer.onBackPressed();
            assertEquals(screens[opened.get(i)], shown(drawer).getClass().getSimpleName());
            assertEquals(opened.get(i).longValue(), d.getCurrentSelection());
        }
        // On the first screen Back alone does not exit; after 2.5 s idle the next Back still does
        // not, and only a second Back right after it finishes the activity.
        drawer.onBackPressed();
        idleFor(2500);
        drawer.onBackPressed();
        assertFalse(drawer.isFinishing());
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void twoPatientsInTheHeaderSwitchLogOutOneAfterTheServerStoppedTheirNotificationsThenAll() {
        DrawerActivity drawer = startAndChoose("Utrecht");
        // Registers first, so a token exists when the patients log in with notifications on.
        register();
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        drawer = logIn(drawer, "Sanne", "ABC123", "3511AB", "01022010", true);
        drawer = logIn(drawer, "Daan", "DEF456", "3512CD", "15062012", true);
        assertEquals("[Sanne, Daan*]", profiles(drawer).toString());
        // Identifier 201 is Sanne, the first patient logged in.
        profile(drawer, 201);
        assertEquals("ABC123", patients().getActivePatientOnlineCode());
        assertEquals("[Sanne*, Daan]", profiles(drawer).toString());

        String token = str(patient(1001), "token");
        synchronized (standIn().state) {
            // With a changed token the logout of Sanne fails: an alert shows and both patients
            // stay.
            patient(1001).addProperty("token", "revoked");
        }
        profile(drawer, 70);
        until(() -> ShadowDialog.getLatestDialog().getClass() == android.app.AlertDialog.class);
        assertEquals(2, patients().getAvailablePatients().size());
        ShadowDialog.getLatestDialog().dismiss();
        noDialog();
        synchronized (standIn().state) {
            patient(1001).addProperty("token", token);
        }
        // With the token restored, logout succeeds: the state marks 1001's notifications "false"
        // and Daan becomes active.
        profile(drawer, 70);
        until(() -> patients().getAvailablePatients().size() == 1);
        assertEquals("false", str(patient(1001), "notifications"));
        assertEquals("DEF456", patients().getActivePatientOnlineCode());
        assertEquals("[Daan*]", profiles(drawer).toString());
        noDialog();

        // Identifier 80 logs out the remaining patient too, and the state marks 1002's
        // notifications "false".
        profile(drawer, 80);
        until(() -> !patients().hasActivePatient());
        assertEquals("false", str(patient(1002), "notifications"));
        assertTrue(patients().getAvailablePatients().isEmpty());
        assertEquals("[]", profiles(drawer).toString());
    }

    @Test
    public void switchPracticeLogsEveryoneOutClearsThePracticeAndShowsTheOtherPracticesModulesAndData() {
        DrawerActivity drawer = startAndChoose("Utrecht");
        drawer = logIn(drawer, "Sanne", "ABC123", "3511AB", "01022010", false);
        JsonArray keys;
        synchronized (standIn().state) {
            // Without apiKeys in the state the switch fails with an alert, and the drawer,
            // practice and patient all stay.
            keys = standIn().state.remove("apiKeys").getAsJsonArray();
        }
        profile(drawer, 100);
        until(() -> ShadowDialog.getLatestDialog().getClass() == android.app.AlertDialog.class);
        assertFalse(drawer.isFinishing());
        assertTrue(component().orthoSessionHandler().hasActivePraktijk() && patients().hasActivePatient());
        ShadowDialog.getLatestDialog().dismiss();

        synchronized (standIn().state) {
            standIn().state.add("apiKeys", keys);
        }
        // With the keys back, the switch opens OrthoActivity, finishes the drawer and clears
        // practice and patients.
        profile(drawer, 100);
        OrthoActivity ortho = next(drawer, OrthoActivity.class);
        until(drawer::isFinishing);
        assertFalse(component().orthoSessionHandler().hasActivePraktijk());
        assertTrue(patients().getAvailablePatients().isEmpty());
        ListView list = ortho.findViewById(R.id.listview);
        assertEquals("[Beugelcentrum Gent, Orthodontie Groningen, Orthodontiepraktijk Utrecht]", StartTest.names(list).toString());
        // Position 0 is Beugelcentrum Gent, the first name in the list.
        shadowOf(list).performItemClick(0);
        DrawerActivity gent = next(ortho, DrawerActivity.class);
        assertEquals("[1, 2, 3, Afspraken, 4, Mijn gegevens, 6, Extra, 11]", StartTest.items(gent).toString());
        RecyclerView news = ((NewsFragment) shown(gent)).requireView().findViewById(R.id.recyclerview);
        // News loads after the screen shows, so this waits for the first item and then expects
        // exactly one.
        until(() -> news.getAdapter() != null && news.getAdapter().getItemCount() > 0);
        assertEquals(1, news.getAdapter().getItemCount());
        assertEquals("practice-token-gent", component().orthoSessionHandler().getActivePraktijkToken());
    }

    @Test
    public void optedInPatientsDeviceTokenReachesTheServerOnStartAndAMessageOpensTheDrawer() {
        DrawerActivity drawer = startAndChoose("Utrecht");
        register();
        // Before any patient opts in, the state has no fcmToken for 1001.
        assertNull(str(patient(1001), "fcmToken"));
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        drawer = logIn(drawer, "Sanne", "ABC123", "3511AB", "01022010", true);
        synchronized (standIn().state) {
            // Removing the token from the state shows that the next start sends it again.
            patient(1001).remove("fcmToken");
        }
        nextStart();
        register();
        until(() -> ShadowFirebaseMessaging.TOKEN.equals(str(patient(1001), "fcmToken")));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // With POST_NOTIFICATIONS denied a delivered message posts nothing; once granted, the same
        // message posts exactly one notification.
        shadowOf(app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PlayServicesStandIn.deliver("Praktijk", "Uw afspraak is morgen");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PlayServicesStandIn.deliver("Praktijk", "Uw afspraak is morgen");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The notification's tap intent targets DrawerActivity, and building that activity from it
        // gives a layout with its container.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(DrawerActivity.class.getName(), tap.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(DrawerActivity.class, tap).setup().get().findViewById(R.id.container));
    }
}
