package weldetro.netpoint.weldetro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import weldetro.netpoint.weldetro.activities.SplashActivity;
import weldetro.netpoint.weldetro.activities.accountSetup.SetupAccountActivity;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.activities.orthoSelectorActivity.OrthoActivity;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;
import weldetro.netpoint.weldetro.ui.introduction.IntroductionActivity;
import weldetro.standin.ApiStandIn;

/** Drives the app as a user would, from its launcher, against the stand-in of TestWeldeTroApplication. */
public final class AppRun {
    private AppRun() {}

    public static WeldeTroApplication app() {
        return (WeldeTroApplication) RuntimeEnvironment.getApplication();
    }

    public static ApplicationComponent component() {
        return app().getApplicationComponent();
    }

    public static ApiStandIn standIn() {
        return TestWeldeTroApplication.standIn;
    }

    /** Runs the main looper, letting the HTTP and Rx threads answer, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper's clock run on, for posted delays. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The intent of the next activity of that class that `from` started. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] found = {null};
        until(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The next activity of that class that `from` started, created and resumed. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    public static Fragment shown(DrawerActivity drawer) {
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A fresh install from the launcher through the introduction: the intent that opens the practice list. */
    public static Intent practiceList() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        IntroductionActivity intro = next(splash, IntroductionActivity.class);
        intro.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
        idleFor(2500);
        return started(intro, OrthoActivity.class);
    }

    /** Taps the first practice in the list whose name holds `name`. */
    public static void choose(OrthoActivity ortho, String name) {
        ListView list = ortho.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PraktijkData) list.getAdapter().getItem(i)).getPraktijkNaam().contains(name)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no practice " + name);
    }

    /** A fresh install from the launcher: introduction, the practice list, the first practice whose name holds `name`. */
    public static DrawerActivity startAndChoose(String name) {
        OrthoActivity ortho = Robolectric.buildActivity(OrthoActivity.class, practiceList()).setup().get();
        choose(ortho, name);
        return next(ortho, DrawerActivity.class);
    }

    /** Logs a patient in through the login screen, as the drawer's log-in item opens it; returns that screen. */
    public static SetupAccountActivity logIn(String name, String onlineCode, String zipcode, String birthDate) {
        SetupAccountActivity setup = Robolectric.buildActivity(SetupAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) setup.findViewById(R.id.name)).setText(name);
        ((EditText) setup.findViewById(R.id.online_code)).setText(onlineCode);
        ((EditText) setup.findViewById(R.id.zipcode)).setText(zipcode);
        ((EditText) setup.findViewById(R.id.date_of_birth)).setText(birthDate);
        assertNotNull(setup.findViewById(R.id.login));
        setup.findViewById(R.id.login).performClick();
        return setup;
    }
}
