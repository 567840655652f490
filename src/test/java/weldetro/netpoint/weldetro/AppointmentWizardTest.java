/*
 * Drives the create and change appointment wizards of the drawer from the screen through to the
 * stored data. open() starts the app for a practice, logs a patient in, waits for an active
 * patient and selects a drawer item. It keeps the shown fragment in wizard, which page(), pager()
 * and list() read, so open() must run before them. Tests tap list rows and buttons on the pager's
 * child pages. They then check dialogs, toasts and the pager position, and the appointment JSON
 * that standIn().state keeps per patient id.
 */
package weldetro.netpoint.weldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static weldetro.netpoint.weldetro.AppRun.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.databinding.FragmentAppointmentCreatePreferencesBinding;
import weldetro.netpoint.weldetro.ui.appointments.edit.WizardViewPager;
import weldetro.netpoint.weldetro.ui.appointments.edit.appointmentpreference.AppointmentPreferenceFragment;
import weldetro.netpoint.weldetro.ui.appointments.edit.appointmentselect.AppointmentChooseFragment;
import weldetro.netpoint.weldetro.ui.appointments.edit.modify.appointmentmodifyable.AppointmentModifyFragment;
import weldetro.netpoint.weldetro.ui.appointments.view.AppointmentAdapter;

/** Making and changing an appointment through the wizards of the drawer, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentWizardTest {
    /**
     * Set by open(); tests later use it to switch drawer items away from and back to the wizard.
     */
    private DrawerActivity drawer;
    /**
     * The wizard fragment shown after open() selects its item; the third test reassigns it after
     * reopening so page() and pager() read the new view.
     */
    private Fragment wizard;

    private Fragment open(int item) {
        drawer = startAndChoose("Utrecht");
        logIn("Sanne", "ABC123", "3511AB", "01022010");
        // Waits for the session to report an active patient before selecting the item, so the
        // wizard opens for the logged-in patient.
        until(() -> component().patientSessionHandler().hasActivePatient());
        drawer.selectFragment(item);
        return wizard = shown(drawer);
    }

    /**
     * Waits until the given page is attached, has a view and its listview holds exactly count
     * rows, then returns that ListView.
     */
    private ListView list(Class<? extends Fragment> page, int count) {
        until(() -> page(page) != null && page(page).getView() != null
                && ((ListView) page(page).getView().findViewById(R.id.listview)).getCount() == count);
        return page(page).getView().findViewById(R.id.listview);
    }

    /**
     * Linear scan of the wizard's child fragments returning the first of the given type, or null
     * while none is attached; list() treats null as not ready yet.
     */
    private Fragment page(Class<? extends Fragment> type) {
        for (Fragment f : wizard.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    /**
     * Its current item is the page index the tests compare; in the create wizard 0 is the first
     * list, 1 the preferences and 2 the free slots.
     */
    private WizardViewPager pager() {
        return wizard.getView().findViewById(R.id.viewpager);
    }

    /**
     * The appointment objects stored under "appointments" for a patient id string such as "1001";
     * tests read its size and fields to see what the app saved.
     */
    private static JsonArray stored(String patient) {
        return standIn().state.getAsJsonObject("appointments").getAsJsonArray(patient);
    }

    /**
     * Counts every dialog of the type shown so far, not only those still open, so a before and
     * after difference tells how many one step opened.
     */
    private static int shownCount(Class<?> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) n++;
        return n;
    }

    /**
     * String.valueOf turns a missing message into "null", so the equals checks fail instead of
     * throwing.
     */
    private static String lastMessage() {
        return String.valueOf(Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
    }

    /**
     * Presses the positive button of the latest AlertDialog, as a user accepting the slot
     * confirmation.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Formats with the app's API date pattern so a Date from the adapter can be compared with the
     * stored string, e.g. "2030-03-05T13:45:00".
     */
    private static String fmt(java.util.Date d) {
        return new SimpleDateFormat(ApplicationModule.API_DATE_FORMAT).format(d);
    }

    @Test
    public void makeAppointmentWithDayAndDaypartPreferences() {
        open(DrawerActivity.FragmentIndices.CREATE_APPOINTMENT_FRAGMENT_ID);
        list(AppointmentModifyFragment.class, 2).performItemClick(null, 1, 1); // "Beugel bijstellen": Mon-Thu, all dayparts
        // The checked states read below exist only once the daypart list has an adapter, so this
        // waits for that first.
        until(() -> page(AppointmentPreferenceFragment.class).getView() != null
                && ((ListView) page(AppointmentPreferenceFragment.class).getView().findViewById(R.id.lv_dayparts)).getAdapter() != null);
        assertEquals(1, pager().getCurrentItem());
        FragmentAppointmentCreatePreferencesBinding prefs = FragmentAppointmentCreatePreferencesBinding.bind(page(AppointmentPreferenceFragment.class).getView());
        // For this kind, all of Monday to Thursday and all dayparts start checked; the test
        // samples day 0, day 3 and daypart 2.
        assertTrue(prefs.lvDays.isItemChecked(0) && prefs.lvDays.isItemChecked(3) && prefs.lvDayparts.isItemChecked(2));
        assertFalse(prefs.lvDays.isItemChecked(4) || prefs.lvDays.getAdapter().isEnabled(4)); // friday not allowed for this kind

        // Monday evening only: no free time fits; two quick taps on Next ask once, the user stays to widen the choice
        for (int i = 1; i <= 3; i++) prefs.lvDays.setItemChecked(i, false);
        // With days 1 to 3 and dayparts 0 and 1 unchecked, only day 0 and daypart 2 remain: Monday
        // evening.
        prefs.lvDayparts.setItemChecked(0, false);
        prefs.lvDayparts.setItemChecked(1, false);
        // A second of idle time before Next separates these clicks from the earlier ones, while
        // the two clicks that follow have no gap between them.
        idleFor(1000);
        // Remembers the progress dialog count so the check below can see that the double click
        // opened exactly one more.
        int progress = shownCount(ProgressDialog.class);
        prefs.btnNext.performClick();
        prefs.btnNext.performClick();
        until(() -> ShadowAlertDialog.getLatestDialog() != null && lastMessage().equals(app().getString(R.string.no_slots_for_preference)));
        // One progress dialog for two clicks: the second click starts no further lookup.
        assertEquals(progress + 1, shownCount(ProgressDialog.class));
        assertEquals(1, pager().getCurrentItem());

        // Monday and Wednesday evening: only the two Wednesday evening slots
        prefs.lvDays.setItemChecked(2, true);
        idleFor(1000);
        prefs.btnNext.performClick();
        // Checking Wednesday as well must give exactly two slot rows on the choose page.
        ListView slots = list(AppointmentChooseFragment.class, 2);
        until(() -> pager().getCurrentItem() == 2);
        for (int i = 0; i < 2; i++) {
            // Each row is a string holding the date, start time and practitioner.
            String row = (String) slots.getAdapter().getItem(i);
            assertTrue(row, row.contains("woensdag 6 maart 2030 17:") && row.contains("de Vries"));
        }

        // Previous goes back a page, Next comes back to the slots
        idleFor(1000);
        // Previous is pressed on the slots page itself; the pager must return to the preferences
        // page.
        page(AppointmentChooseFragment.class).getView().findViewById(R.id.btn_previous).performClick();
        until(() -> pager().getCurrentItem() == 1);
        idleFor(1000);
        prefs.btnNext.performClick();
        until(() -> pager().getCurrentItem() == 2);

        idleFor(1000);
        // Row 1 is the second Wednesday slot, which the confirmation message shows as 17:30.
        slots.performItemClick(null, 1, 1);
        assertTrue(lastMessage(), lastMessage().contains("woensdag 6 maart 2030 17:30"));
        confirm();
        // Two appointments are already stored, so the new one appears as the third, at index 2.
        until(() -> stored("1001").size() == 3);
        JsonObject made = stored("1001").get(2).getAsJsonObject();
        // The slot runs from 17:30 to 18:00, thirty minutes.
        assertEquals("2030-03-06T17:30:00", made.get("startDate").getAsString());
        assertEquals("2030-03-06T18:00:00", made.get("endDate").getAsString());
        assertEquals(2, made.get("kindId").getAsInt());
        assertEquals("Dr. de Vries", made.get("practitioner").getAsString());
        // After saving, the wizard returns to its first page and shows the created toast.
        until(() -> pager().getCurrentItem() == 0);
        assertEquals(app().getString(R.string.appointment_created), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeAppointmentToAnotherSlotShowsItInTheAppointments() {
        open(DrawerActivity.FragmentIndices.CHANGE_APPOINTMENT_FRAGMENT_ID);
        list(AppointmentModifyFragment.class, 1).performItemClick(null, 0, 0); // only the future one (101), not the past 102
        // 15 minutes on weekday mornings/afternoons: 9:00-9:45 Monday (its own time stays free), 13:30, 13:45 Tuesday (13:00 taken)
        ListView slots = list(AppointmentChooseFragment.class, 6);
        // The change wizard has no preferences page, so the slots are at page 1.
        assertEquals(1, pager().getCurrentItem());
        idleFor(1000);
        // Position 5 is the last of the six rows, the Tuesday 13:45 slot that the next wait
        // confirms.
        slots.performItemClick(null, 5, 5);
        confirm();
        // The changed appointment stays at index 0 and the size stays 2: it is changed in place,
        // not added.
        until(() -> stored("1001").get(0).getAsJsonObject().get("startDate").getAsString().equals("2030-03-05T13:45:00"));
        assertEquals(2, stored("1001").size());
        until(() -> pager().getCurrentItem() == 0);
        assertEquals(app().getString(R.string.appointment_changed), ShadowToast.getTextOfLatestToast());
        // The modify list reloads with its one future appointment, now showing the new time.
        ListView changeable = list(AppointmentModifyFragment.class, 1);
        until(() -> ((String) changeable.getAdapter().getItem(0)).contains("dinsdag 5 maart 2030 13:45"));

        drawer.selectFragment(DrawerActivity.FragmentIndices.CHECK_APPOINTMENT_FRAGMENT_ID);
        ExpandableListView view = shown(drawer).getView().findViewById(R.id.expandable_listview);
        // A one-element array, because the lambda cannot assign a local; it stays false until the
        // overview shows id 101 with the new start.
        boolean[] moved = {false};
        until(() -> {
            AppointmentAdapter a = (AppointmentAdapter) view.getExpandableListAdapter();
            // getGroupCount() is checked on each pass because the adapter may have no groups
            // before its data arrives; only group 0 is searched.
            for (int i = 0; a.getGroupCount() > 0 && i < a.getChildrenCount(0); i++) {
                Appointment ap = a.getNextDataItem(0, i);
                if (ap != null && ap.getId() == 101) moved[0] = fmt(ap.getStartDate()).equals("2030-03-05T13:45:00");
            }
            return moved[0];
        });
    }

    @Test
    public void changeWithoutFreeTimesOrFutureAppointmentsSaysSo() {
        // Replaces the free times under key "1" with an empty array while holding the state's
        // lock, so no slot exists for the change.
        synchronized (standIn().state) {
            standIn().state.getAsJsonObject("freeTimes").add("1", new JsonArray());
        }
        open(DrawerActivity.FragmentIndices.CHANGE_APPOINTMENT_FRAGMENT_ID);
        list(AppointmentModifyFragment.class, 1).performItemClick(null, 0, 0);
        until(() -> ShadowAlertDialog.getLatestDialog() != null && lastMessage().equals(app().getString(R.string.no_slots_for_preference)));
        // With no slots found, the no-slots alert shows and the wizard's empty view becomes
        // visible.
        View empty = wizard.getView().findViewById(R.id.view_no_appointments_to_modify);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // only a past appointment left: nothing to change, the empty view instead of the list
        synchronized (standIn().state) {
            JsonArray left = new JsonArray();
            // Keeps every appointment except id 101, so only the past one is left.
            for (JsonElement e : stored("1001")) if (e.getAsJsonObject().get("id").getAsInt() != 101) left.add(e);
            standIn().state.getAsJsonObject("appointments").add("1001", left);
        }
        // Switching to another item and back makes the change wizard be built anew and load the
        // reduced list.
        drawer.selectFragment(DrawerActivity.FragmentIndices.CHECK_APPOINTMENT_FRAGMENT_ID);
        drawer.selectFragment(DrawerActivity.FragmentIndices.CHANGE_APPOINTMENT_FRAGMENT_ID);
        wizard = shown(drawer);
        // The new wizard may not have its view yet, so the wait checks for it before reading the
        // empty view.
        until(() -> wizard.getView() != null && wizard.getView().findViewById(R.id.view_no_appointments_to_modify).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager().getVisibility());
    }
}
