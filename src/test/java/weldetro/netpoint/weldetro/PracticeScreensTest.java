/*
 * Robolectric tests for the practice-wide drawer screens (news, general information, vision) and
 * the loading, content and error behaviour they share. Each test starts the app for a named
 * practice through AppRun and opens a fragment by its FragmentIndices constant. It then polls with
 * until while loads finish. The JSON state from standIn() is edited under its lock to add news,
 * empty a list or replace the first practice's access token, which makes later loads fail or
 * succeed. online sets the shadow network info for every type in Utility.MobileOrWifiNetworkTypes.
 */
package weldetro.netpoint.weldetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static weldetro.netpoint.weldetro.AppRun.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.ui.generalinfo.GeneralInfoFragment;
import weldetro.netpoint.weldetro.ui.news.NewsFragment;
import weldetro.netpoint.weldetro.ui.news.detail.NewsDetailFragment;
import weldetro.netpoint.weldetro.ui.vision.VisionFragment;
import weldetro.netpoint.weldetro.utility.Utility;
import weldetro.standin.ApiStandIn;

/** Practice screens from the drawer and the loading-content-error rules they share. */
@RunWith(RobolectricTestRunner.class)
public class PracticeScreensTest {
    DrawerActivity drawer;

    /**
     * Starts on the named practice, selects the drawer item and asserts the shown fragment's
     * class, so a wrong index fails here instead of in a later view lookup.
     */
    Fragment open(String practice, int item, Class<?> type) {
        drawer = startAndChoose(practice);
        drawer.selectFragment(item);
        Fragment f = shown(drawer);
        assertEquals(type, f.getClass());
        return f;
    }

    String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    int visibility(Fragment f, int id) {
        return f.requireView().findViewById(id).getVisibility();
    }

    /**
     * Empties the started-activity queue first, so the Intent returned belongs to this click; it
     * is null if the click starts nothing.
     */
    Intent click(Fragment f, int id) {
        while (shadowOf(drawer).getNextStartedActivity() != null) ;
        f.requireView().findViewById(id).performClick();
        return shadowOf(drawer).getNextStartedActivity();
    }

    /**
     * Returns the index-th object of the "practices" array in the shared state.
     */
    static JsonObject practice(int index) {
        return ApiStandIn.arr(standIn().state, "practices").get(index).getAsJsonObject();
    }

    /**
     * Replaces accessToken of the first practice. The tests set "ingetrokken" to make the Utrecht
     * loads fail and "practice-token-utrecht" to make them succeed again.
     */
    static void practiceToken(String token) {
        synchronized (standIn().state) {
            practice(0).addProperty("accessToken", token);
        }
    }

    static void pull(Fragment f) throws Exception {
        SwipeRefreshLayout srl = f.requireView().findViewById(R.id.swipe_to_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Sets the refreshing flag as a swipe would before calling the private listener. Waiting
        // until the flag drops means the fragment has finished, whether it succeeded or failed, so
        // the assertions after pull see the settled screen.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        until(() -> !srl.isRefreshing());
    }

    String snackbar() {
        // The snackbar text view exists only once the snackbar has been shown, so it is waited for
        // before being read.
        until(() -> drawer.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) drawer.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each mobile and Wi-Fi type gets a DISCONNECTED network info when offline rather than
        // none, unlike PatientScreensTest.online.
        for (int type : Utility.MobileOrWifiNetworkTypes) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    String title(RecyclerView rv, int position) {
        // Lays the list out at 1000x3000, so findViewByPosition has a view for the requested row.
        rv.measure(1000, 3000);
        rv.layout(0, 0, 1000, 3000);
        return ((TextView) rv.getLayoutManager().findViewByPosition(position).findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void newsListNewestFirstOpensAnItemWithATappableLink() {
        Fragment news = open("Utrecht", DrawerActivity.FragmentIndices.NEWS_FRAGMENT_ID, NewsFragment.class);
        RecyclerView rv = news.requireView().findViewById(R.id.recyclerview);
        // Three items are expected, newest first.
        until(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Vakantiesluiting", title(rv, 0));
        assertEquals("Nieuwe openingstijden", title(rv, 1));
        assertEquals("Welkom in onze app", title(rv, 2));
        // Row 1 opens its article in the detail fragment.
        rv.getLayoutManager().findViewByPosition(1).performClick();

        Fragment detail = shown(drawer);
        assertEquals(NewsDetailFragment.class, detail.getClass());
        assertEquals("Nieuwe openingstijden", text(detail, R.id.txtTitle));
        assertEquals("2 november 2026", text(detail, R.id.txtDateAuthor));
        TextView body = detail.requireView().findViewById(R.id.txtBody);
        assertTrue(body.getText().toString().startsWith("Vanaf januari zijn we ook op vrijdagmiddag open."));
        ImageView image = detail.requireView().findViewById(R.id.imgArticle);
        // Each poll advances the clock by 20 ms, so image loading can progress until the ImageView
        // holds a bitmap.
        until(() -> {
            idleFor(20);
            return image.getDrawable() instanceof BitmapDrawable;
        });

        Spanned spanned = (Spanned) body.getText();
        // The body must hold exactly one clickable span, covering the URL text. Clicking it must
        // start ACTION_VIEW on that URL.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://www.example.org/openingstijden",
                spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(body);
        Intent browser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/openingstijden", browser.getDataString());

        // Back from the detail returns to the list and does not finish the activity.
        drawer.onBackPressed();
        assertEquals(NewsFragment.class, shown(drawer).getClass());
        assertFalse(drawer.isFinishing());

        // another module opened from an article: Back from it shows the list alone
        RecyclerView list = shown(drawer).requireView().findViewById(R.id.recyclerview);
        until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Vakantiesluiting", title(list, 0));
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(NewsDetailFragment.class, shown(drawer).getClass());
        // Switching to another module from an open article, then pressing Back, must return to the
        // news list. The container must then hold a single fragment, not the list plus the old
        // detail.
        drawer.selectFragment(DrawerActivity.FragmentIndices.GENERAL_INFORMATION_FRAGMENT_ID);
        assertEquals(GeneralInfoFragment.class, shown(drawer).getClass());
        drawer.onBackPressed();
        assertEquals(NewsFragment.class, shown(drawer).getClass());
        assertEquals(1, drawer.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.container).count());
    }

    @Test
    public void generalInfoShowsThePracticeAndItsButtonsStartTheApps() {
        Fragment info = open("Utrecht", DrawerActivity.FragmentIndices.GENERAL_INFORMATION_FRAGMENT_ID, GeneralInfoFragment.class);
        until(() -> !text(info, R.id.txt_address).isEmpty());
        assertEquals("Tandweg 12, 1234 AB Utrecht", text(info, R.id.txt_address));
        assertEquals("030-1234567", text(info, R.id.txt_phone));
        assertEquals("info@praktijk-een.example", text(info, R.id.txt_email));
        assertEquals("https://www.praktijk-een.example", text(info, R.id.txt_website));
        assertEquals("Ma t/m do 8:00 - 17:00\nVr 8:00 - 12:00", text(info, R.id.txt_opening_hours));
        MapView map = info.requireView().findViewById(R.id.img_gmaps_map);
        // Advancing by a second gives the map time to appear and hide its loading indicator before
        // its centre is checked.
        idleFor(1000);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(View.GONE, visibility(info, R.id.img_map_loading_indicator));
        assertEquals(52.0907, map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(5.1214, map.getMapCenter().getLongitude(), 1e-4);

        Intent dial = click(info, R.id.btn_contact_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:030-1234567", dial.getDataString());
        // The mail button starts a wrapper Intent, and the SENDTO Intent is read from its
        // EXTRA_INTENT extra.
        Intent mail = click(info, R.id.btn_contact_mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Decoded before comparing; the body parameter is a single space.
        assertEquals("mailto:info@praktijk-een.example?subject=Vraag via de app&body= ", Uri.decode(mail.getDataString()));
        Intent route = click(info, R.id.btn_gmaps_route);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("google.navigation:q=Tandweg 12, 1234 AB Utrecht", route.getDataString());
        Intent maps = click(info, R.id.btn_gmaps);
        // Coordinates are formatted with six decimals, so 52.0907 becomes 52.090700.
        assertEquals("geo:52.090700,5.121400", maps.getDataString());
        Intent share = click(info, R.id.btn_share_other);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Bekijk de WeldeTro app van weldeTro.netpoint!", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void visionTextsTrimmedAndTheThumbnailOpensTheVideo() {
        Fragment vision = open("Utrecht", DrawerActivity.FragmentIndices.VISION_FRAGMENT_ID, VisionFragment.class);
        until(() -> !text(vision, R.id.txt_vision).isEmpty());
        assertEquals("Wij geloven in een mooie glimlach voor iedereen.", text(vision, R.id.txt_vision));
        assertEquals("Persoonlijke zorg, met uitleg bij elke stap.", text(vision, R.id.txt_approach));
        assertEquals(View.VISIBLE, visibility(vision, R.id.video_card));
        assertEquals(View.VISIBLE, visibility(vision, R.id.image_videoview));
        Intent video = click(vision, R.id.image_videoview);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", video.getDataString());
    }

    @Test
    public void visionWithoutVideoHidesTheCard() {
        // The Gent practice has no video, so the video card is hidden.
        Fragment vision = open("Gent", DrawerActivity.FragmentIndices.VISION_FRAGMENT_ID, VisionFragment.class);
        until(() -> !text(vision, R.id.txt_vision).isEmpty());
        assertEquals("Rechte tanden, gezonde mond.", text(vision, R.id.txt_vision));
        assertEquals(View.GONE, visibility(vision, R.id.video_card));
    }

    @Test
    public void pullToRefreshReloadsAFailedRefreshKeepsTheContentAndAFailedFullReloadShowsTheErrorView() throws Exception {
        Fragment news = open("Utrecht", DrawerActivity.FragmentIndices.NEWS_FRAGMENT_ID, NewsFragment.class);
        RecyclerView rv = news.requireView().findViewById(R.id.recyclerview);
        until(() -> rv.getAdapter().getItemCount() == 3);
        // Adds a news item under "1" dated 2026-12-15. After the pull it must be first of four,
        // since the list is ordered newest first.
        synchronized (standIn().state) {
            JsonObject item = new JsonObject();
            item.addProperty("id", 14);
            item.addProperty("title", "Nieuwe beugels");
            item.addProperty("message", "Nu ook doorzichtig.");
            item.addProperty("date", "2026-12-15T10:00:00");
            ApiStandIn.arr(ApiStandIn.obj(standIn().state, "news"), "1").add(item);
        }
        pull(news);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Nieuwe beugels", title(rv, 0));

        // With the token replaced the refresh fails. Only a "Vernieuwen mislukt" snackbar appears,
        // while the list and its four items stay.
        practiceToken("ingetrokken");
        pull(news);
        assertEquals("Vernieuwen mislukt", snackbar());
        assertEquals(View.VISIBLE, visibility(news, R.id.swipe_to_refresh));
        assertNotEquals(View.VISIBLE, visibility(news, R.id.layout_message));
        assertEquals(4, rv.getAdapter().getItemCount());

        practiceToken("practice-token-utrecht");
        synchronized (standIn().state) {
            // An empty news list on a successful pull shows the message layout.
            ApiStandIn.obj(standIn().state, "news").add("1", new JsonArray());
        }
        pull(news);
        assertEquals(View.VISIBLE, visibility(news, R.id.layout_message));
        // A retry from the message layout with the failing token keeps the message layout, now
        // with the load-failed text and no progress view.
        practiceToken("ingetrokken");
        news.requireView().findViewById(R.id.button_message).performClick();
        until(() -> visibility(news, R.id.layout_message) == View.VISIBLE);
        assertEquals("Het laden van de gegevens is mislukt. Probeer het opnieuw.", text(news, R.id.text_message));
        assertNotEquals(View.VISIBLE, visibility(news, R.id.progress));
    }

    @Test
    public void failedFirstLoadShowsTheErrorViewAndRetryLoads() {
        drawer = startAndChoose("Utrecht");
        // The token is replaced before the fragment opens, so the first load fails. The error view
        // with its retry button replaces the content.
        practiceToken("ingetrokken");
        drawer.selectFragment(DrawerActivity.FragmentIndices.GENERAL_INFORMATION_FRAGMENT_ID);
        Fragment info = shown(drawer);
        until(() -> visibility(info, R.id.layout_message) == View.VISIBLE);
        assertEquals("Het laden van de gegevens is mislukt. Probeer het opnieuw.", text(info, R.id.text_message));
        assertNotEquals(View.VISIBLE, visibility(info, R.id.swipe_to_refresh));
        assertEquals(View.VISIBLE, visibility(info, R.id.button_message));

        practiceToken("practice-token-utrecht");
        info.requireView().findViewById(R.id.button_message).performClick();
        until(() -> visibility(info, R.id.swipe_to_refresh) == View.VISIBLE);
        assertEquals("Tandweg 12, 1234 AB Utrecht", text(info, R.id.txt_address));
        assertNotEquals(View.VISIBLE, visibility(info, R.id.layout_message));
    }

    @Test
    public void noNetworkGivesTheNetworkMessage() throws Exception {
        drawer = startAndChoose("Utrecht");
        String network = app().getString(R.string.network_error);
        // Offline, the first load shows network_error in the message layout. Later, an offline
        // pull over loaded content shows the same text as a snackbar and keeps the content
        // visible.
        online(false);
        drawer.selectFragment(DrawerActivity.FragmentIndices.VISION_FRAGMENT_ID);
        Fragment vision = shown(drawer);
        until(() -> visibility(vision, R.id.layout_message) == View.VISIBLE);
        assertEquals(network, text(vision, R.id.text_message));

        online(true);
        vision.requireView().findViewById(R.id.button_message).performClick();
        until(() -> !text(vision, R.id.txt_vision).isEmpty());
        online(false);
        pull(vision);
        assertEquals(network, snackbar());
        assertEquals(View.VISIBLE, visibility(vision, R.id.swipe_to_refresh));
    }
}
