/*
 * Covers the braces fitting, health questionnaire, landing, insurance and privacy screens, with
 * native graphics so drawn pixels can be read back. The braces test plays the camera by writing a
 * rotated JPEG to the uri the app passes in EXTRA_OUTPUT. It then drives DrawingViewActivity with
 * touch events through zoom, mouth outline, upper and lower brackets, and checks grey bracket
 * pixels in rendered frames and in the saved PNG. The other tests check that the questionnaire
 * needs a logged-in patient and loads a url for that patient. They also check that the landing,
 * insurance and privacy screens show their content.
 */
package weldetro.netpoint.weldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import weldetro.netpoint.weldetro.activities.anamneseActivity.AnamneseSurveyWebActivity;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.beugelpassen.DrawingViewActivity;
import weldetro.netpoint.weldetro.beugelpassen.SharePhotoActivity;
import weldetro.netpoint.weldetro.ui.landingpage.LandingPageFragment;
import weldetro.netpoint.weldetro.ui.news.NewsFragment;
import weldetro.netpoint.weldetro.ui.privacypolicy.PrivacyPolicyActivity;
import weldetro.netpoint.weldetro.ui.verzekeringpage.VerzekeringPageFragment;

/** Braces fitting, health questionnaire, landing/insurance pages and privacy policy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtraModulesTest {
    /** One frame on the screen (DrawingView measures the view and photo while drawing). */
    private static Bitmap frame(View v) {
        // Sized to the laid-out view; a view without width or height would make createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, with metaState 0, so each event is one
        // single-pointer touch sent through the view's normal handling.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Down then up at one point with no move.
     */
    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * A three-point stroke across the middle: down at 30%/45%, move to 70%/50%, up at 50%/55% of
     * the view; the flow accepts it as the mouth outline.
     */
    private static void outline(View v) {
        int w = v.getWidth(), h = v.getHeight();
        touch(v, MotionEvent.ACTION_DOWN, w * .3f, h * .45f);
        touch(v, MotionEvent.ACTION_MOVE, w * .7f, h * .5f);
        touch(v, MotionEvent.ACTION_UP, w * .5f, h * .55f);
    }

    private static boolean bracket(int pixel) {
        // Red and blue must each be within 11 of 0x9e (158) and green is not checked; the photo's
        // colour (20, 40, 200) fails on red.
        return Math.abs(Color.red(pixel) - 0x9e) < 12 && Math.abs(Color.blue(pixel) - 0x9e) < 12;
    }

    @Test
    public void bracesFittingTurnsACameraPhotoIntoASharedPictureWithBrackets() throws Exception {
        // as on a device: the public Pictures folder lies in external storage (FileProvider's external-path root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DrawerActivity drawer = AppRun.startAndChoose("Utrecht");
        drawer.selectFragment(DrawerActivity.FragmentIndices.BEUGEL_PASSEN_FOTO_FRAGMENT);
        View button = AppRun.shown(drawer).getView().findViewById(R.id.button);
        button.performClick();
        // The first capture is cancelled; any activity still queued must be a capture intent, so
        // cancelling opened nothing else.
        shadowOf(drawer).receiveResult(shadowOf(drawer).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        for (Intent i; (i = shadowOf(drawer).getNextStartedActivity()) != null; )
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
        button.performClick();
        // The second capture's intent carries the EXTRA_OUTPUT uri the app wants the photo written
        // to.
        Intent camera = shadowOf(drawer).getNextStartedActivityForResult().intent;
        // the camera app: an upright 400x300 picture stored as 300x400 with EXIF "rotate 90"
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // A solid colour whose red lies far from 0x9e, so no photo pixel counts as a bracket.
        shot.eraseColor(Color.rgb(20, 40, 200));
        File tmp = new File(drawer.getCacheDir(), "camera.jpg");
        try (OutputStream out = new FileOutputStream(tmp)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(tmp.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Writes the JPEG bytes into the app's output uri, as the camera would.
        try (OutputStream out = drawer.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(tmp.toPath()));
        }
        shadowOf(drawer).receiveResult(camera, Activity.RESULT_OK, null);
        DrawingViewActivity d = AppRun.next(drawer, DrawingViewActivity.class);
        View v = d.binding.drawingview, next = d.binding.next;
        TextView hint = d.binding.txtBeugelInstruction;
        int w = v.getWidth(), h = v.getHeight();
        // Renders once before any touch.
        frame(v);
        assertEquals(d.getString(R.string.explanation_step_2), hint.getText().toString());
        // Next before zooming only shows a toast; a tap then zooms and asks for the mouth outline.
        next.performClick();
        assertEquals("Je hebt nog niet ingezoomd om brackets te plaatsen", ShadowToast.getTextOfLatestToast());
        tap(v, w * .5f, h * .5f);
        assertEquals("Teken een cirkel om je mond", ShadowToast.getTextOfLatestToast());
        outline(v);
        assertEquals(d.getString(R.string.explanation_step_3), hint.getText().toString());
        // Undo removes the outline and returns the hint to step 2, so the outline is drawn again.
        d.binding.undo.performClick();
        assertEquals(d.getString(R.string.explanation_step_2), hint.getText().toString());
        outline(v);
        next.performClick();
        assertEquals("Je hebt nog geen brackets geplaatst", ShadowToast.getTextOfLatestToast());
        // Two taps place two upper brackets; the pixel at the second tap must be grey in the next
        // frame.
        tap(v, w * .6f, h * .4f);
        tap(v, w * .3f, h * .4f);
        assertTrue(bracket(frame(v).getPixel((int) (w * .3f), (int) (h * .4f))));
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(d.getString(R.string.explanation_step_4), hint.getText().toString());
        tap(v, w * .3f, h * .6f);
        tap(v, w * .5f, h * .6f);
        tap(v, w * .8f, h * .6f);
        assertTrue(bracket(frame(v).getPixel((int) (w * .8f), (int) (h * .6f))));
        // Undo removes only the last lower bracket, at 80%, and keeps the one at 50%.
        d.binding.undo.performClick();
        Bitmap f = frame(v);
        assertFalse(bracket(f.getPixel((int) (w * .8f), (int) (h * .6f))));
        assertTrue(bracket(f.getPixel((int) (w * .5f), (int) (h * .6f))));
        next.performClick();
        assertEquals(d.getString(R.string.explanation_step_5), hint.getText().toString());
        next.performClick();
        Intent shared = AppRun.started(d, SharePhotoActivity.class);
        File png = new File(shared.getStringExtra(DrawingViewActivity.PHOTO_PATH));
        // Saved under Pictures/BeugelPassen in the public directory set at the start of the test.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BeugelPassen"), png.getParentFile());
        byte[] bytes = Files.readAllBytes(png.toPath());
        // Bytes 1 to 3 of a PNG signature spell "PNG".
        assertEquals("PNG", new String(bytes, 1, 3, StandardCharsets.US_ASCII));
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(400, saved.getWidth());
        int grey = 0;
        // Counts bracket-grey pixels over the whole 400x300 picture.
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) if (bracket(saved.getPixel(x, y))) grey++;
        assertEquals(4 * 64, grey); // 2 + 2 brackets of 8x8 px (3% of the photo's height)
        SharePhotoActivity share = Robolectric.buildActivity(SharePhotoActivity.class, shared).setup().get();
        // The share item starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the PNG as
        // its stream.
        assertTrue(shadowOf(share).clickMenuItem(R.id.action_share));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        try (InputStream in = share.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // Same byte length as the file read above.
            assertEquals(bytes.length, in.readAllBytes().length);
        }
    }

    @Test
    public void questionnaireNeedsAPatientThenShowsTheStandInFormForThePracticeAndPatient() throws Exception {
        DrawerActivity drawer = AppRun.startAndChoose("Utrecht");
        drawer.selectFragment(DrawerActivity.FragmentIndices.GEZONDHEIDS_VRAGENLIJST_FRAGMENT_ID);
        // Without a patient the questionnaire activity starts, finishes at once and shows
        // anamnese_error.
        AnamneseSurveyWebActivity none = AppRun.next(drawer, AnamneseSurveyWebActivity.class);
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.anamnese_error), ShadowToast.getTextOfLatestToast());
        AppRun.logIn("Sanne", "ABC123", "3511AB", "01022010");
        AppRun.until(() -> AppRun.component().patientSessionHandler().hasActivePatient());
        drawer.selectFragment(DrawerActivity.FragmentIndices.GEZONDHEIDS_VRAGENLIJST_FRAGMENT_ID);
        // The questionnaire opens as an activity, so the drawer keeps showing NewsFragment.
        assertTrue(AppRun.shown(drawer) instanceof NewsFragment);
        AnamneseSurveyWebActivity survey = AppRun.next(drawer, AnamneseSurveyWebActivity.class);
        String url = shadowOf((WebView) survey.findViewById(R.id.webview)).getLastLoadedUrl();
        // The url ends with 1001, the logged-in patient's id.
        assertEquals(AppRun.standIn().url() + "/api/anamnese/1/1001", url);
        // Fetches the url directly and checks that the form contains the medication question and
        // an allergieen field.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Gebruik je medicijnen?") && page.contains("name=\"allergieen\""));
        }
    }

    @Test
    public void landingAndInsurancePagesOpenThroughSelectFragmentAndPrivacyPolicyShowsItsText() throws Exception {
        DrawerActivity drawer = AppRun.startAndChoose("Utrecht");
        drawer.selectFragment(DrawerActivity.FragmentIndices.LANDING_PAGE_FRAGMENT_ID);
        LandingPageFragment landing = (LandingPageFragment) AppRun.shown(drawer);
        String welcome = ((TextView) landing.getView().findViewById(R.id.welkom_message)).getText().toString();
        // The welcome text must begin with "Welkom bij " and contain the chosen practice.
        assertTrue(welcome, welcome.startsWith("Welkom bij ") && welcome.contains("Utrecht"));
        drawer.selectFragment(DrawerActivity.FragmentIndices.VERZEKERING_PAGE_FRAGMENT_ID);
        VerzekeringPageFragment insurance = (VerzekeringPageFragment) AppRun.shown(drawer);
        String page = shadowOf((WebView) insurance.getView().findViewById(R.id.wvVerzekerde)).getLastLoadedUrl();
        assertEquals("file:///android_asset/verzekering.html", page);
        // Reads the same asset the WebView loaded and checks it mentions zorgverzekering.
        try (InputStream in = drawer.getAssets().open("verzekering.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("zorgverzekering"));
        }
        // Identifier 110 keeps the insurance page on screen and starts PrivacyPolicyActivity
        // instead.
        drawer.onItemClick(null, 0, new PrimaryDrawerItem().withIdentifier(110));
        assertTrue(AppRun.shown(drawer) instanceof VerzekeringPageFragment);
        PrivacyPolicyActivity privacy = AppRun.next(drawer, PrivacyPolicyActivity.class);
        // The policy text is the first child of the first child of the content view.
        View text = ((ViewGroup) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(privacy.getString(R.string.privacy_policy_full), ((TextView) text).getText().toString());
    }
}
