/*
 * Drives the app's screens in Robolectric from the launcher to the drawer, against the per-test
 * API server. The first test fixes a GPS position and goes splash, introduction, practice list
 * with search, then drawer. The others cover a practice choice the server refuses, also across
 * activity recreation, and pressing back while the practice fetch is pending. Two helpers read the
 * practice list adapter and the drawer's items for the assertions.
 */
package weldetro.netpoint.weldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static weldetro.netpoint.weldetro.AppRun.*;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import weldetro.netpoint.weldetro.activities.SplashActivity;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.activities.orthoSelectorActivity.OrthoActivity;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;
import weldetro.netpoint.weldetro.ui.introduction.IntroductionActivity;
import weldetro.netpoint.weldetro.ui.news.NewsFragment;
import weldetro.standin.ApiStandIn;

/** The README's start: the app from its launcher on a fresh install, through the practice choice, to the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallListsPracticesNearTheDeviceSearchesAndReachesTheDrawerOfTheChosenOne() {
        // The expected practice list below depends on this fixed GPS fix at 52.55, 5.9, together
        // with the enabled provider and the granted fine-location permission.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.55);
        here.setLongitude(5.9);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        IntroductionActivity intro = next(splash, IntroductionActivity.class);
        intro.findViewById(R.id.btn_next).performClick();
        // idleFor(0) runs the work the click queued, which shows a dialog. Dismissing that dialog
        // lets the introduction continue, and idleFor(2500) gives its delayed steps time before
        // OrthoActivity is expected.
        idleFor(0);
        ShadowDialog.getLatestDialog().dismiss();
        idleFor(2500);
        OrthoActivity ortho = next(intro, OrthoActivity.class);
        ListView list = ortho.findViewById(R.id.listview);
        // Exactly these two practices are listed, in this order; the seed's Gent entry is not
        // shown.
        assertEquals("[Orthodontiepraktijk Utrecht, Orthodontie Groningen]", names(list).toString());

        // The search bar only becomes visible through the menu action, and typing "gron" must
        // narrow the list to one entry.
        shadowOf(ortho).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, ortho.findViewById(R.id.search_bar_container).getVisibility());
        ((EditText) ortho.findViewById(R.id.search_bar)).setText("gron");
        // Filtering the adapter is not immediate, so the test waits for the count to reach one
        // rather than checking at once.
        until(() -> list.getAdapter().getCount() == 1);
        // Item 0 is now Groningen, the only entry left after the filter.
        shadowOf(list).performItemClick(0);
        DrawerActivity drawer = next(ortho, DrawerActivity.class);

        System.out.println("Reached " + drawer.getClass().getSimpleName() + " showing " + shown(drawer).getClass().getSimpleName()
                + " of " + component().orthoSessionHandler().getActivePraktijk().getPraktijkData().getPraktijkNaam());
        // The drawer of Groningen: module ids and section headers in display order, read through
        // items().
        assertEquals("[1, 2, Afspraken, 4, 5, 0, Mijn gegevens, 8, 9, 18]", items(drawer).toString());
        assertEquals(NewsFragment.class, shown(drawer).getClass());
        // The saved token is the one the server seed gives Groningen, so the choice went through
        // to the session.
        assertEquals("practice-token-groningen", component().orthoSessionHandler().getActivePraktijkToken());
    }

    /** A practice whose choice the server refuses is reported and not saved, also when the list was recreated (rotation) before the answer. */
    @Test
    public void refusedPracticeChoiceIsReportedAlsoAfterTheListWasRecreated() {
        ActivityController<OrthoActivity> c = Robolectric.buildActivity(OrthoActivity.class, practiceList()).setup();
        // Every practice gets a token that the app never received, so any selection answers 401.
        // The lock keeps the edit from racing a request.
        synchronized (standIn().state) {
            for (JsonElement p : ApiStandIn.arr(standIn().state, "practices"))
                p.getAsJsonObject().addProperty("accessToken", "ingetrokken");
        }
        choose(c.get(), "Utrecht");
        // The progress dialog is captured right after the choice so the test can wait for it to
        // close, which marks the end of the attempt.
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        TextView snackbar = c.get().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app().getString(R.string.praktijk_selection_failed), snackbar.getText().toString());

        choose(c.get(), "Groningen");
        Dialog again = ShadowDialog.getLatestDialog();
        // The activity is recreated while the answer is still pending. The dialog must still close
        // and no practice may be saved.
        c.recreate();
        until(() -> !again.isShowing());
        assertFalse(component().orthoSessionHandler().hasActivePraktijk());
    }

    /** Back on the introduction before the practice fetch starts, or while it runs: the screen just closes. */
    @Test
    public void backOnTheIntroductionBeforeOrDuringThePracticeFetchJustCloses() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // The intent the splash screen used is kept so each round can build a fresh introduction
        // from it.
        Intent start = started(Robolectric.buildActivity(SplashActivity.class).setup().get(), IntroductionActivity.class);
        // With 0 ms, back is pressed before the practice fetch starts; with 2000 ms, it is pressed
        // while the fetch runs.
        for (long wait : new long[] {0, 2000}) {
            ActivityController<IntroductionActivity> intro = Robolectric.buildActivity(IntroductionActivity.class, start).setup();
            intro.get().findViewById(R.id.btn_next).performClick();
            idleFor(0);
            ShadowDialog.getLatestDialog().dismiss();
            idleFor(0);
            // Holding the state lock blocks the server's handlers, which synchronize on it, so the
            // fetch cannot be answered until the introduction has been destroyed.
            synchronized (standIn().state) {
                idleFor(wait);
                intro.get().onBackPressed();
                intro.pause().stop().destroy();
            }
            // After the lock is released, the held answer needs time to arrive, and idleFor(2000)
            // then delivers it to the destroyed screen.
            Thread.sleep(500);
            idleFor(2000);
            // No activity may follow; a late answer reaching the closed introduction must not
            // start the practice list.
            assertNull(shadowOf(intro.get()).getNextStartedActivity());
        }
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((PraktijkData) list.getAdapter().getItem(i)).getPraktijkNaam());
        return names;
    }

    /** The drawer's items: module ids, and section headers by name. */
    static List<Object> items(DrawerActivity drawer) {
        List<Object> items = new ArrayList<>();
        // Reads the private field mDrawer by reflection, so renaming it in DrawerActivity breaks
        // this helper. Headers give their text, and other items give their long identifier.
        for (IDrawerItem it : ((Drawer) ReflectionHelpers.getField(drawer, "mDrawer")).getDrawerItems())
            items.add(it instanceof SectionDrawerItem ? ((SectionDrawerItem) it).getName().getText() : it.getIdentifier());
        return items;
    }
}
