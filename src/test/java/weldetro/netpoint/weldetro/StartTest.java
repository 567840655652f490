package weldetro.netpoint.weldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldetro.netpoint.weldetro.activities.SplashActivity;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.activities.orthoSelectorActivity.OrthoActivity;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;
import weldetro.netpoint.weldetro.ui.introduction.IntroductionActivity;

/** The README's start: the app from its launcher on a fresh install, through the practice choice, to the drawer (J1). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallReachesTheDrawerOfTheChosenPractice() {
        DrawerActivity drawer = AppRun.startAndChoose("Utrecht");
        System.out.println("Reached " + drawer.getClass().getSimpleName() + " showing " + AppRun.shown(drawer).getClass().getSimpleName()
                + " of " + AppRun.component().orthoSessionHandler().getActivePraktijk().getPraktijkData().getPraktijkNaam());
        assertEquals("practice-token-utrecht", AppRun.component().orthoSessionHandler().getActivePraktijkToken());
    }
}
