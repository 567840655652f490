/*
 * Robolectric tests that drive the patient-only drawer modules. Each test starts the app on a
 * practice, logs patients in through AppRun and opens a module by index. It then polls with
 * AppRun.until until the module's asynchronous loads reach the views. Test data sits in the shared
 * JSON object from AppRun.standIn(). The helpers state and stored read or change that object only
 * while holding its lock. The view helpers turn a screen into one string, so a single assertion
 * can compare a whole list, and online switches the shadow ConnectivityManager between offline and
 * Wi-Fi.
 */
package weldetro.netpoint.weldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import weldetro.netpoint.weldetro.activities.accountSetup.SetupAccountActivity;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.debtorinfo.edit.DebtorInfoEditActivity;
import weldetro.netpoint.weldetro.ui.personalinfo.edit.PersonalInfoEditActivity;
import weldetro.netpoint.weldetro.ui.photos.detailed.FullscreenViewActivity;

/** The patient's own screens, opened from the drawer against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PatientScreensTest {
    /**
     * Drawer indices of the patient modules. The tests below open 4 as appointments, 6 as photos,
     * 8 as personal details, 9 as debtor details, 13 as treatment progress and 18 as files.
     */
    private static final int[] MODULES = {4, 6, 8, 9, 13, 18};
    /**
     * Set by start or directly by a test. open and the activity checks use it, so a test must
     * assign it before opening any module.
     */
    private DrawerActivity drawer;

    private PatientSessionHandler session() {
        return AppRun.component().patientSessionHandler();
    }

    /**
     * Starts on the Utrecht practice and logs Sanne in. With withDaan set, Daan logs in as well,
     * so the session then lists two patients in that order.
     */
    private void start(boolean withDaan) {
        drawer = AppRun.startAndChoose("Utrecht");
        logIn();
        if (withDaan) {
            AppRun.logIn("Daan", "DEF456", "3512CD", "15062012");
            // Login finishes asynchronously. Waiting for the patient count keeps a module from
            // being opened while it still shows the not-logged-in view.
            AppRun.until(() -> session().getAvailablePatients().size() == 2);
        }
    }

    private void logIn() {
        AppRun.logIn("Sanne", "ABC123", "3511AB", "01022010");
        AppRun.until(() -> session().getAvailablePatients().size() == 1);
    }

    /**
     * Selects the module in the drawer and returns the root view of the fragment now shown, for id
     * lookups.
     */
    private View open(int module) {
        drawer.selectFragment(module);
        return AppRun.shown(drawer).getView();
    }

    /**
     * Runs the change while holding the state object's monitor, the same lock that stored and
     * PracticeScreensTest take.
     */
    private static void state(Consumer<JsonObject> change) {
        JsonObject s = AppRun.standIn().state;
        synchronized (s) {
            change.accept(s);
        }
    }

    private static JsonObject stored(String key) {
        JsonObject s = AppRun.standIn().state;
        synchronized (s) {
            // Reads the entry under "1001" of the given section. deepCopy takes a snapshot inside
            // the lock, so later assertions never see a change made after it is released.
            return s.getAsJsonObject(key).getAsJsonObject("1001").deepCopy();
        }
    }

    private static void pull(View screen) {
        // Calls the private mListener field directly, which starts the same refresh as a swipe
        // without a touch gesture. Unlike PracticeScreensTest.pull, it neither sets the refreshing
        // flag nor waits.
        SwipeRefreshLayout s = screen.findViewById(R.id.swipe_to_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(s, "mListener")).onRefresh();
    }

    private static boolean shows(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View v, String s) {
        // Only a TextView that is actually shown and holds exactly this text counts, so a hidden
        // message left in the layout does not match. ViewGroups are searched depth first.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s) && v.isShown()) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the empty string when no dialog exists or the latest one is closed, so until can
        // compare it without a null check.
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is always cleared, so Wi-Fi alone decides connectivity; a null network info means
        // no network of that type.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void layOut(View v) {
        // Measures at exactly 1080x1920 and lays the view out, so RecyclerView and ViewPager
        // create child views for getChildAt and fake drags to act on.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Each group becomes "header:" followed by one bracketed entry per child and a newline. An
     * appointment row has txt_date and gives "date title"; a row without it, such as the
     * no-appointments message, gives its text_header. Example: "Sanne: [maandag 4 maart 2030 09:00
     * - 09:15 Controle]\n".
     */
    private static String groups(ExpandableListView lv) {
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            sb.append(text(a.getGroupView(g, true, null, lv), R.id.text_header)).append(':');
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = a.getChildView(g, c, false, null, lv);
                sb.append(" [").append(row.findViewById(R.id.txt_date) != null
                        ? text(row, R.id.txt_date) + " " + text(row, R.id.txt_title) : text(row, R.id.text_header)).append(']');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Gives "primary (secondary)|" for each child row, for example "Nederland (Land)|".
     */
    private static String rows(LinearLayout container) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++)
            sb.append(text(container.getChildAt(i), R.id.txt_primary)).append(" (").append(text(container.getChildAt(i), R.id.txt_secondary)).append(")|");
        return sb.toString();
    }

    /** Each module shows the not-logged-in view without a patient, the PIN view while locked, and its content once the PIN is entered. */
    @Test
    public void everyPatientScreenIsBehindTheLoginAndPinCheck() {
        // No patient is logged in yet, so every module must show the login view and hide its
        // content.
        drawer = AppRun.startAndChoose("Utrecht");
        View screen = null;
        for (int module : MODULES) {
            screen = open(module);
            assertTrue("login view of " + module, shows(screen, R.id.view_need_login));
            assertFalse(shows(screen, R.id.swipe_to_refresh));
        }
        // screen is the last module opened (18). Its login button must start SetupAccountActivity.
        screen.findViewById(R.id.button).performClick();
        AppRun.started(drawer, SetupAccountActivity.class);

        logIn();
        // Setting a PIN and locking it puts every module behind the PIN view instead of the login
        // view.
        session().setPincode("1234");
        session().setPincodeUnlocked(false);
        for (int module : MODULES) {
            screen = open(module);
            assertTrue("pin view of " + module, shows(screen, R.id.view_need_auth));
            assertFalse(shows(screen, R.id.view_need_login) || shows(screen, R.id.swipe_to_refresh));
        }
        ((EditText) screen.findViewById(R.id.codeInputField)).setText("1234");
        // Only the four-digit PIN is typed, with no submit click. The files list must then appear
        // with its two entries, which shows that entering the code alone unlocks.
        RecyclerView files = screen.findViewById(R.id.recyclerview);
        // The copy is needed because the lambda needs an effectively final variable and screen is
        // reassigned in the loops.
        View s = screen;
        AppRun.until(() -> shows(s, R.id.swipe_to_refresh) && files.getAdapter().getItemCount() == 2);
        assertFalse(shows(screen, R.id.view_need_auth));
        assertTrue(session().isPincodeUnlocked());
    }

    /** One group per logged-in patient by name, each fetched with its own token; pull to refresh; no appointments gives the message row. */
    @Test
    public void appointmentsOfEveryPatientInGroupsByName() {
        start(true);
        // Clears the description of one of Sanne's appointments (entry 1 under "1001"). The
        // expected output shows it as "-".
        state(s -> s.getAsJsonObject("appointments").getAsJsonArray("1001").get(1).getAsJsonObject().addProperty("description", ""));
        View screen = open(4);
        ExpandableListView lv = screen.findViewById(R.id.expandable_listview);
        AppRun.until(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
        // Groups are ordered by name, so Daan comes first although he logged in second. Within a
        // group the appointments run by date, 2025 before 2030.
        assertEquals("Daan: [dinsdag 5 maart 2030 13:00 - 13:30 Beugel bijstellen]\n"
                + "Sanne: [maandag 2 juni 2025 10:00 - 10:30 -] [maandag 4 maart 2030 09:00 - 09:15 Controle]\n", groups(lv));
        assertTrue(lv.isGroupExpanded(0) && lv.isGroupExpanded(1));

        // An empty list under "1002" turns Daan's group into the single message row, while Sanne's
        // group stays the same.
        state(s -> s.getAsJsonObject("appointments").add("1002", new JsonArray()));
        pull(screen);
        AppRun.until(() -> groups(lv).startsWith("Daan: [Geen afspraken"));
        assertEquals("Daan: [Geen afspraken gevonden voor patient.]\n"
                + "Sanne: [maandag 2 juni 2025 10:00 - 10:30 -] [maandag 4 maart 2030 09:00 - 09:15 Controle]\n", groups(lv));

        // a patient stored without a user name still gets its group
        Patient daan = session().getAvailablePatients().get(1);
        // With no user name the group header is empty, so the group is expected first, as ": [Geen
        // afspraken".
        daan.setUserName(null);
        session().updatePatient(daan);
        pull(screen);
        AppRun.until(() -> groups(lv).startsWith(": [Geen afspraken"));
        assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
    }

    /** Categories with photos (empty ones left out); a photo opens its category full screen at that photo, swipes on, closes. */
    @Test
    public void photosInCategoriesOpenFullScreen() {
        start(false);
        View screen = open(6);
        RecyclerView rv = screen.findViewById(R.id.recyclerview);
        // Six adapter items: a category header at 0, three photos at 1 to 3, a header at 4 and one
        // photo at 5.
        AppRun.until(() -> rv.getAdapter().getItemCount() == 6);
        layOut(rv);
        assertEquals("Begin behandeling", text(rv.getChildAt(0), R.id.text_header));
        assertEquals("Na 6 maanden", text(rv.getChildAt(4), R.id.text_header));
        // Child 2 is the second photo of the first category. The pager therefore holds that
        // category's 3 photos and opens at item 1.
        rv.getChildAt(2).performClick();

        FullscreenViewActivity full = AppRun.next(drawer, FullscreenViewActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        layOut(pager);
        pager.beginFakeDrag();
        // Dragging 700 of the 1080 px to the left crosses the page threshold, so the pager settles
        // on item 2.
        pager.fakeDragBy(-700);
        pager.endFakeDrag();
        AppRun.until(() -> pager.getCurrentItem() == 2);
        // Waits until three pages are attached and every ImageView holds a loaded bitmap.
        AppRun.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++)
                if (!(((ImageView) pager.getChildAt(i).findViewById(R.id.imgDisplay)).getDrawable() instanceof BitmapDrawable)) return false;
            return pager.getChildCount() == 3;
        });
        full.findViewById(R.id.btnClose).performClick();
        assertTrue(full.isFinishing());
    }

    /** Shown as stored; a refused save keeps the input with the message; a save is stored and the screen reloads with it. */
    private void editAndSave(int module, Class<? extends Activity> editor, String key, int field, String json, String was, String now,
                             String before, String after) {
        // The module's rows must first match before. The edit button opens the editor class, where
        // field must hold was. The JSON property json under the key section is then checked before
        // and after saving.
        start(false);
        View screen = open(module);
        LinearLayout container = screen.findViewById(R.id.container);
        AppRun.until(() -> container.getChildCount() > 0);
        assertEquals(before, rows(container));

        screen.findViewById(R.id.btn_edit).performClick();
        Activity edit = AppRun.next(drawer, editor);
        EditText input = edit.findViewById(field);
        EditText city = edit.findViewById(R.id.txt_city);
        assertEquals(was, input.getText().toString());
        city.setText("Zeist");
        // A blank value (one space) with a new city is saved. The editor must show "Data weergeven
        // mislukt", keep both inputs, stay open and store nothing, so stored still holds was.
        input.setText(" ");
        edit.findViewById(R.id.save_button).performClick();
        AppRun.until(() -> hasText(edit.getWindow().getDecorView(), "Data weergeven mislukt"));
        assertEquals(" ", input.getText().toString());
        assertEquals("Zeist", city.getText().toString());
        assertFalse(edit.isFinishing());
        assertEquals(was, stored(key).get(json).getAsString());

        input.setText(now);
        edit.findViewById(R.id.save_button).performClick();
        // A valid save closes the editor. The edited property and the city are both written to the
        // stored record.
        AppRun.until(edit::isFinishing);
        assertEquals(now, stored(key).get(json).getAsString());
        assertEquals("Zeist", stored(key).get("city").getAsString());

        Fragment shown = AppRun.shown(drawer);
        // Lowering the fragment to STARTED and raising it back to RESUMED replays onResume, as
        // returning from the editor would. The test expects this to reload the rows with after.
        drawer.getSupportFragmentManager().beginTransaction().setMaxLifecycle(shown, Lifecycle.State.STARTED).commitNow();
        drawer.getSupportFragmentManager().beginTransaction().setMaxLifecycle(shown, Lifecycle.State.RESUMED).commitNow();
        AppRun.until(() -> rows(container).equals(after));
    }

    @Test
    public void personalDetailsEditAndSave() {
        // The street changes from Oudegracht to Nieuwegracht, and the city Zeist moves into the
        // address row; the other rows keep their values.
        editAndSave(8, PersonalInfoEditActivity.class, "personal", R.id.txt_street, "address", "Oudegracht", "Nieuwegracht",
                "Oudegracht 12 a\nUtrecht\n3511AB (Adres)|030-1234567 (Telefoonnummer 1)|06-12345678 (Mobiel)|ouders.sanne@example.nl (E-mailadres)|Nederland (Land)|",
                "Nieuwegracht 12 a\nZeist\n3511AB (Adres)|030-1234567 (Telefoonnummer 1)|06-12345678 (Mobiel)|ouders.sanne@example.nl (E-mailadres)|Nederland (Land)|");
    }

    @Test
    public void debtorDetailsEditAndSave() {
        // The name changes to J. de Boer, and Zeist replaces Utrecht in the address row.
        editAndSave(9, DebtorInfoEditActivity.class, "debtor", R.id.txt_name, "name", "P. de Boer", "J. de Boer",
                "P. de Boer (Naam)|Oudegracht 12 a\n3511AB Utrecht (Adres)|030-1234567 (Telefoonnummer)|p.deboer@example.nl (E-mailadres)|",
                "J. de Boer (Naam)|Oudegracht 12 a\n3511AB Zeist (Adres)|030-1234567 (Telefoonnummer)|p.deboer@example.nl (E-mailadres)|");
    }

    /** With the LCE views: offline first load shows the network error, retry shows the entries newest first, pulling with none left shows empty. */
    @Test
    public void treatmentProgressNewestFirst() {
        start(false);
        // Going offline before the module opens makes the first load fail, so the message layout
        // shows network_error instead of content.
        online(false);
        View screen = open(13);
        AppRun.until(() -> shows(screen, R.id.layout_message));
        assertEquals(AppRun.app().getString(R.string.network_error), text(screen, R.id.text_message));
        assertFalse(shows(screen, R.id.swipe_to_refresh));

        online(true);
        // The retry button of the message layout reloads once Wi-Fi is back.
        screen.findViewById(R.id.button_message).performClick();
        AppRun.until(() -> shows(screen, R.id.swipe_to_refresh) && text(screen, R.id.txt_information_for_parents).length() > 0);
        // Entries are expected newest first (02-06-2025, 14-03-2025, 10-01-2025), each as
        // "date:\ntext" and separated by a blank line.
        assertEquals("02-06-2025:\nBeugel bijgesteld, het gaat goed.\n\n14-03-2025:\nEén controle per maand: tanden poetsen kan beter.\n\n"
                + "10-01-2025:\nBeugel geplaatst in de bovenkaak.", text(screen, R.id.txt_information_for_parents));
        assertFalse(shows(screen, R.id.layout_message));

        // Emptying the list and pulling switches to the message layout with nothing_to_show.
        state(s -> s.getAsJsonObject("treatmentProgress").add("1001", new JsonArray()));
        pull(screen);
        AppRun.until(() -> shows(screen, R.id.layout_message));
        assertEquals(AppRun.app().getString(R.string.nothing_to_show), text(screen, R.id.text_message));
    }

    /** The file list; a tap downloads into Downloads/weldetro and opens it through the FileProvider; offline the download shows the network error. */
    @Test
    public void filesDownloadAndOpen() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Points the shadow external storage root at the Downloads folder's parent, so the public
        // Downloads path resolves inside the test's file system.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        start(false);
        View screen = open(18);
        RecyclerView rv = screen.findViewById(R.id.recyclerview);
        AppRun.until(() -> rv.getAdapter().getItemCount() == 2);
        layOut(rv);
        assertEquals("Behandelplan.pdf", text(rv.getChildAt(0), R.id.txt_title));
        assertEquals("Kostenbegroting.pdf", text(rv.getChildAt(1), R.id.txt_title));

        rv.getChildAt(0).performClick();
        Intent[] view = {null};
        AppRun.until(() -> {
            // Drains every started intent and keeps the last ACTION_VIEW, skipping any others,
            // until one arrives.
            for (Intent i; (i = shadowOf(drawer).getNextStartedActivity()) != null; )
                if (Intent.ACTION_VIEW.equals(i.getAction())) view[0] = i;
            return view[0] != null;
        });
        File file = new File(downloads, "weldetro/Behandelplan.pdf");
        assertEquals("%PDF-1.4\n% Behandelplan Sanne\n%%EOF\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The file is expected under the weldetro subfolder and opened through a content URI with
        // read permission granted, not as a file path.
        assertEquals("content://weldeTro.netpoint.provider/downloads/Behandelplan.pdf", view[0].getData().toString());
        assertTrue((view[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Offline, tapping the second file must show network_error in a dialog, write no file and
        // start no activity.
        online(false);
        rv.getChildAt(1).performClick();
        String error = AppRun.app().getString(R.string.network_error);
        AppRun.until(() -> dialogMessage().equals(error));
        assertFalse(new File(downloads, "weldetro/Kostenbegroting.pdf").exists());
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }
}
