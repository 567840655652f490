/*
 * Checks the app's core rules against the in-process API server started for each test. The helpers
 * edit that server's JSON state (standIn().state) under its lock, pick a practice through
 * Utility.selectOrthodontist on the paused main looper, and turn async answers into status codes.
 * Tests then compare drawer lists, stored patients, token behaviour and saved practices with fixed
 * expected values. Practice ids 1, 2 and 3 are Utrecht, Gent and Groningen in the seed, as the
 * assertions below rely on.
 */
package weldetro.netpoint.weldetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weldetro.netpoint.weldetro.AppRun.*;
import static weldetro.netpoint.weldetro.utility.BearerTokenType.*;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.activities.drawerActivity.TempDrawerItem;
import weldetro.netpoint.weldetro.api.Data.ActivePraktijk;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.Utility;
import weldetro.standin.ApiStandIn;

/** The rules the app rests on: module categories, the patient store, the bearer token per type, the practice selection. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static OrthoSessionHandler osh() { return component().orthoSessionHandler(); }

    private static WeldeTroV4Api api() { return component().weldeTroApi(); }

    /**
     * Linear search of the server's "practices" array by numeric id, throwing AssertionError when
     * no entry matches. ApiStandIn.arr creates an empty array if the key is missing, which also
     * ends in the AssertionError. Callers hold the state lock because they go on to edit the
     * returned object.
     */
    private static JsonObject practice(int id) {
        for (JsonElement p : ApiStandIn.arr(standIn().state, "practices"))
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        throw new AssertionError();
    }

    private static void modules(int id, int... ids) {
        // ApiStandIn.serve runs every handler inside synchronized(state), so taking the same lock
        // keeps this edit from interleaving with a request being answered.
        synchronized (standIn().state) {
            // Replaces the practice's whole "modules" array with the ids in the order given, so
            // input order can be tested apart from display order.
            JsonArray a = new JsonArray();
            for (int i : ids) a.add(i);
            practice(id).add("modules", a);
        }
    }

    private static void revoke(int id) {
        // Overwrites the server-side token with "ingetrokken-<id>", e.g. "ingetrokken-3" for id 3.
        // A token the app already holds then matches no practice, so practice calls answer 401
        // while API-key calls such as find() keep working.
        synchronized (standIn().state) { practice(id).addProperty("accessToken", "ingetrokken-" + id); }
    }

    private static String list(List<TempDrawerItem> items) {
        // Headers give their title and other items their id, e.g. "Praktijk,1,3,Afspraken,5".
        return items.stream().map(i -> i.isHeader() ? i.getTitle() : "" + i.getId()).collect(Collectors.joining(","));
    }

    /**
     * Stores the HTTP code in out[i], or -1 on failure. 0 is kept to mean "no answer yet", and the
     * waits below rely on that; Response.code() is never 0.
     */
    private static <T> Callback<T> cb(int[] out, int i) {
        return new Callback<T>() {
            public void onResponse(Call<T> c, Response<T> r) { out[i] = r.code(); }
            public void onFailure(Call<T> c, Throwable t) { out[i] = -1; }
        };
    }

    private static PraktijkData find(String name) throws IOException {
        // Synchronous call with the API key; returns the first practice whose name contains the
        // fragment, so "Utrecht" matches "Orthodontiepraktijk Utrecht".
        for (PraktijkData d : ApiUtility.getInstance().UsingTokenType(API_KEY, api()::getPraktijken).execute().body().getPraktijken())
            if (d.getPraktijkNaam().contains(name)) return d;
        throw new AssertionError(name);
    }

    /** Selects as OrthoFragment does, running `between` once the practice answered; waits for the report. */
    private static int select(PraktijkData p, Runnable between) {
        ShadowPausedLooper l = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // Draining queued main-looper work first means nothing left over from earlier steps is
        // mistaken for this selection's answer.
        l.idle();
        int[] r = {0};
        Utility.selectOrthodontist(osh().getDefaultSaver(), p, cb(r, 0), true, api());
        if (between != null) {
            // Blocks up to 10 s until a message reaches the main looper, which is the first answer
            // of the selection. Running `between` at that point changes the server between the two
            // calls, and idle() then lets the selection go on against the changed state.
            l.poll(10000);
            between.run();
            l.idle();
        }
        // The code is either the final HTTP status or -1 from onFailure; the wait ends only once
        // the callback has run.
        until(() -> r[0] != 0);
        return r[0];
    }

    private static Patient patient(String code, String zip, int y, int m, int d) {
        Patient p = new Patient();
        p.setOnlineCode(code);
        p.setZipcode(zip);
        p.setDateOfBirth(new GregorianCalendar(y, m - 1, d).getTime());
        return p;
    }

    private static String codes(PatientSessionHandler s) {
        return s.getAvailablePatients().stream().map(Patient::getOnlineCode).collect(Collectors.joining(","));
    }

    @Test
    public void modulesAreCategorisedByTheIdArrays() throws Exception {
        // The ids are sent out of order and include 7, 12 and 99, which appear in no category.
        modules(1, 18, 5, 7, 8, 12, 11, 1, 99, 3);
        DrawerActivity drawer = startAndChoose("Utrecht");
        // Output follows category order, not the order sent. Ids 0 and 9 appear although the array
        // does not contain them, and only four headers result.
        assertEquals("Praktijk,1,3,Afspraken,5,0,Mijn gegevens,18,8,9,Extra,11", list(osh().getNewModuleList(drawer)));
        assertEquals(4, osh().getActivePraktijk().getModuleCategories().size());
        // The server change is not visible until the practice is selected again, because the
        // drawer list is built from the saved practice.
        modules(1, 13, 7);
        assertEquals(200, select(find("Utrecht"), null));
        // Categories with no remaining module vanish, and so do 0 and 9; only "Mijn gegevens" with
        // 13 is left.
        assertEquals("Mijn gegevens,13", list(osh().getNewModuleList(drawer)));
        osh().clearActivePraktijk();
        // Without an active practice the method returns null, not an empty list.
        assertNull(osh().getNewModuleList(drawer));
    }

    @Test
    public void patientStoreAddsSwitchesAndLogsOut() {
        PatientSessionHandler s = component().patientSessionHandler();
        SharedPreferences prefs = component().sharedPreferences();
        Patient a = patient("AAA111", "1000AA", 2010, 1, 1), b = patient("BBB222", "2000BB", 2011, 2, 2), c = patient("CCC333", "3000CC", 2012, 3, 3);
        s.addPatient(a);
        s.addPatient(b);
        s.addPatient(c);
        // Adding patients never makes one active; the active user code is then -1.
        assertFalse(s.hasActivePatient());
        assertEquals(-1, s.getActiveUserCode());
        s.setActivePatient(b);
        assertEquals("BBB222", s.getActivePatient().getOnlineCode());
        // Logging out a patient who is not active removes only that patient, and b stays active.
        s.logPatientOut(a);
        assertEquals("BBB222,CCC333", codes(s));
        assertEquals("BBB222", s.getActivePatientOnlineCode());
        // A marker value in photos_cache shows whether logging out the active patient clears that
        // cache.
        prefs.edit().putString("photos_cache", "x").apply();
        s.setPincode("1234");
        s.setUserReceivesNotifications(true);
        // The argument-less form logs out the active patient (b), makes the next remaining one (c)
        // active and drops photos_cache. Pincode and notification settings survive while a patient
        // remains.
        s.logPatientOut();
        assertEquals("CCC333", codes(s));
        assertEquals("CCC333", s.getActivePatient().getOnlineCode());
        assertFalse(prefs.contains("photos_cache"));
        assertTrue(s.hasPincode() && s.userReceivesNotifications());
        // Logging out the last patient also clears the pincode and the notification flag.
        s.logPatientOut();
        assertFalse(s.hasActivePatient());
        assertEquals("", codes(s));
        assertFalse(s.hasPincode() || s.userReceivesNotifications());

        s.addPatient(a);
        s.addPatient(b);
        s.logPatientOut(a);
        assertEquals("BBB222", codes(s));
        s.setActivePatient(a);
        // removeAllPatients also clears the active patient, even one set after it was logged out.
        s.removeAllPatients();
        assertFalse(s.hasActivePatient());
        assertEquals("", codes(s));

        s.addPatient(a);
        // A blank online code and, below, a null date of birth are both refused. Their shared zip
        // 9999ZZ lets the raw "active_patients" preference be checked for either entry.
        s.addPatient(patient(" ", "9999ZZ", 2010, 1, 1));
        Patient noDate = patient("DDD444", "9999ZZ", 2010, 1, 1);
        noDate.setDateOfBirth(null);
        s.addPatient(noDate);
        assertEquals("AAA111", codes(s));
        assertFalse(prefs.getString("active_patients", "").contains("9999ZZ"));

        s.setActivePatient(a);
        // Invalid JSON in the store makes the next read give an empty list, delete the key, drop
        // the active patient and show the patients_store_corrupted toast.
        prefs.edit().putString("active_patients", "{kapot").apply();
        assertEquals("", codes(s));
        assertFalse(prefs.contains("active_patients"));
        assertFalse(s.hasActivePatient());
        assertEquals(app().getString(R.string.patients_store_corrupted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTokenTypeSendsItsToken() throws Exception {
        // A saved practice is needed first so that ACTIVE_PRAKTIJK has a token to send.
        assertEquals(200, select(find("Utrecht"), null));
        PatientSessionHandler s = component().patientSessionHandler();
        Patient sanne = patient("ABC123", "3511AB", 2010, 2, 1), daan = patient("DEF456", "3512CD", 2012, 6, 15);
        s.addPatient(sanne);
        s.addPatient(daan);
        s.setActivePatient(sanne);
        ApiUtility u = ApiUtility.getInstance();
        u.UpdatePatients();
        // UpdatePatients fills each patient's id asynchronously; ACTIVE_USER calls are only made
        // once every id is nonzero.
        until(() -> s.getAvailablePatients().stream().allMatch(p -> p.getPatientId() != 0));
        WeldeTroV4Api api = api();
        assertEquals(200, u.UsingTokenType(API_KEY, api::getPraktijken).execute().code());
        assertEquals(401, u.UsingTokenType(NONE, api::getPraktijken).execute().code());
        // The practice endpoint refuses the API key; only the practice token (ACTIVE_PRAKTIJK)
        // gets Utrecht, id 1.
        assertEquals(401, u.UsingTokenType(API_KEY, api::getPraktijk).execute().code());
        assertEquals(1, u.UsingTokenType(ACTIVE_PRAKTIJK, api::getPraktijk).execute().body().getData().getId());
        // ACTIVE_USER sends the active patient's token: sanne gets "1001", and after switching,
        // daan gets "1002".
        assertEquals("1001", u.UsingTokenType(ACTIVE_USER, api::getPatientID).execute().body().getPatientId());
        s.setActivePatient(daan);
        assertEquals("1002", u.UsingTokenType(ACTIVE_USER, api::getPatientID).execute().body().getPatientId());
        assertEquals(401, u.UsingTokenType(ACTIVE_PRAKTIJK, api::getPatientID).execute().code());

        int[] got = new int[2];
        // Both calls run at once with different types. The 200/401 pair shows each call keeps the
        // type it was started with.
        u.CallAPIEndpointWithToken(ACTIVE_PRAKTIJK, api.getPraktijk(), cb(got, 0));
        u.CallAPIEndpointWithToken(NONE, api.getPraktijk(), cb(got, 1));
        until(() -> got[0] != 0 && got[1] != 0);
        assertArrayEquals(new int[]{200, 401}, got);
        // A URL that only mentions the endpoint in its query does not set the type for the next
        // plain call (401). A URL under the photo-assets path does (200).
        u.SetTokenForUrl("http://localhost/logo?van=" + ApiUtility.GetApiEndpointURL(), ACTIVE_PRAKTIJK);
        assertEquals(401, api.getPraktijk().execute().code());
        u.SetTokenForUrl(ApiUtility.GetPhotoAssetsURL() + "/logo.png", ACTIVE_PRAKTIJK);
        assertEquals(200, api.getPraktijk().execute().code());
        rx.Observable<?> news = u.UsingTokenType(ACTIVE_PRAKTIJK, api::getPraktijkNews);
        // The type is changed to NONE after the observable is built but before it is subscribed,
        // and the request still succeeds.
        u.SetTokenType(NONE);
        assertNotNull(news.toBlocking().first());
    }

    @Test
    public void practiceIsSavedOnlyWhenBothCallsSucceed() throws Exception {
        PraktijkData groningen = find("Groningen");
        // find() runs before the revoke because it uses the API key, but the selection itself
        // needs Groningen's token.
        revoke(3);
        assertEquals(401, select(groningen, null));
        assertFalse(osh().hasActivePraktijk());
        // The first call of the selection succeeds, then Gent's token is revoked before the second
        // call. The failure is reported through onFailure (-1), and nothing is saved.
        assertEquals(-1, select(find("Gent"), () -> revoke(2)));
        assertFalse(osh().hasActivePraktijk());

        assertEquals(200, select(find("Utrecht"), null));
        ActivePraktijk saved = osh().getActivePraktijk();
        assertEquals("practice-token-utrecht", saved.getAccessToken());
        assertEquals("Orthodontiepraktijk Utrecht", saved.getPraktijkData().getPraktijkNaam());
        // The beacon data, minor 7, comes from the seed for Utrecht and is kept with the saved
        // practice.
        assertTrue(saved.hasBeacon());
        assertEquals(7, saved.getPraktijkBeaconData().getMinor());

        osh().clearActivePraktijk();
        // Stopping the server between the two calls also ends in -1 with nothing saved. The server
        // is stopped for the rest of this test only, since TestWeldeTroApplication starts a new
        // one per test.
        assertEquals(-1, select(find("Groningen"), () -> standIn().stop()));
        assertFalse(osh().hasActivePraktijk());
    }
}
