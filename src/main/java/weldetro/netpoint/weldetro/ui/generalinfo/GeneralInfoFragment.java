/*
 * Shows a practice's general information: website, email, phone, opening hours, address and a
 * small OpenStreetMap map with a marker. The presenter's result reaches showData, which passes it
 * to setInfo. setInfo keeps it in generalInfo, fills the text views and sets up the map. The five
 * buttons read that stored generalInfo to build intents for a route, a map, the dialer and mail,
 * or to share a message about the app. The map stays hidden behind a loading indicator until a
 * fixed delay after setup.
 */
package weldetro.netpoint.weldetro.ui.generalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import weldetro.netpoint.weldetro.BuildConfig;
import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkAlgemeenData;
import weldetro.netpoint.weldetro.databinding.FragmentGeneralInfoBinding;
import weldetro.netpoint.weldetro.ui.base.personal.lce.StrLcePersonalFragment;
import weldetro.netpoint.weldetro.utility.IntentUtility;

import javax.inject.Inject;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

public class GeneralInfoFragment extends StrLcePersonalFragment<PraktijkAlgemeenData, GeneralInfoView, GeneralInfoPresenter, FragmentGeneralInfoBinding> implements GeneralInfoView {
    @Inject
    GeneralInfoPresenter generalInfoPresenter;
    /**
     * Holds the last data given to setInfo, null included; the button handlers read their address,
     * coordinates, phone and email from it.
     */
    private PraktijkAlgemeenData generalInfo;

    /**
     * Time in milliseconds between map setup and showing the map in place of its loading
     * indicator.
     */
    private static final int MAP_SHOW_DELAY_MS = 1000;
    /**
     * Zoom level given to the map controller when centring on the practice.
     */
    private static final double MAP_ZOOM_LEVEL = 17.0;
    private static final double BOUNDING_BOX_COORDINATE_ZOOM = 0.02;

    public static GeneralInfoFragment newInstance() {
        return new GeneralInfoFragment();
    }

    @Override
    protected boolean needAuthentication() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.general_title);
        setUpViews();
    }

    private void setUpViews() {
        // Each button is bound to one of the handler methods below through a method reference.
        binding.btnGmapsRoute.setOnClickListener(this::routeOrtho);

        binding.btnGmaps.setOnClickListener(this::orthoMaps);

        binding.btnContactCall.setOnClickListener(this::callOrtho);

        binding.btnContactMail.setOnClickListener(this::openLinkMail);

        binding.btnShareOther.setOnClickListener(this::openLinkAdditional);
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Only a load that is not a pull-to-refresh calls showLoading(false) before the presenter
        // starts.
        if (!pullToRefresh) {
            showLoading(false);
        }
        presenter.loadData(pullToRefresh);
    }

    @Override
    public GeneralInfoPresenter getPresenter() {
        return generalInfoPresenter;
    }

    @Override
    protected void injectDependencies() {
        DaggerGeneralInfoComponent.builder().applicationComponent(getApplicationComponent()).build().inject(this);
    }

    @Override
    protected FragmentGeneralInfoBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return FragmentGeneralInfoBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void showData(PraktijkAlgemeenData data) {
        super.showData(data);
        setInfo(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setInfo(PraktijkAlgemeenData info) {
        generalInfo = info;

        // With null data the field is cleared, but the views keep whatever they showed before.
        if (info == null) {
            return;
        }

        binding.txtWebsite.setText(info.getWebsite());
        binding.txtEmail.setText(info.getEmailAddress());
        binding.txtPhone.setText(info.getTelephone());
        binding.txtOpeningHours.setText(info.getOpeningHours());
        binding.txtAddress.setText(info.getAddress());

        // The same point is used for the marker, the expected centre and the controller centre.
        GeoPoint latlong = new GeoPoint(info.getLatitude(), info.getLongitude());
        Marker marker = new Marker(binding.imgGmapsMap);
        marker.setPosition(latlong);

        // The osmdroid user agent is set before a tile source is chosen, because OpenStreetMap
        // tile servers expect requests to identify the app.
        Configuration.getInstance().setUserAgentValue("weldetro_app");
        binding.imgGmapsMap.setTileSource(TileSourceFactory.MAPNIK);
        // The expected centre is used while the map has not yet been laid out, and the controller
        // call centres it directly.
        binding.imgGmapsMap.setExpectedCenter(latlong);
        binding.imgGmapsMap.getController().setZoom(MAP_ZOOM_LEVEL);
        binding.imgGmapsMap.getController().setCenter(latlong);

        //prevent the map from being scrolled
        binding.imgGmapsMap.setOnTouchListener((v, event) -> true);

        // The marker is added after the map is centred on the same point, so it shows at the
        // middle of the view. It replaces the marker of an earlier load.
        binding.imgGmapsMap.getOverlays().clear();
        binding.imgGmapsMap.getOverlays().add(marker);

        // show the map and hide the loading indicator after a short delay
        new Handler().postDelayed(() -> {
            binding.imgGmapsMap.setVisibility(View.VISIBLE);
            binding.imgMapLoadingIndicator.setVisibility(View.GONE);
        }, MAP_SHOW_DELAY_MS);
    }

    public void routeOrtho(View v) {
        // The route is built from the address text, not from the coordinates.
        startActivity(IntentUtility.createRouteIntent(generalInfo.getAddress()));
    }

    public void orthoMaps(View v) {
        // Opens a map at the stored latitude and longitude.
        startActivity(IntentUtility.createMapsIntent(generalInfo.getLatitude(), generalInfo.getLongitude()));
    }

    public void callOrtho(View v) {
        // Opens the dialer with the stored number; no call is placed without the user.
        startActivity(IntentUtility.createDialerIntent(generalInfo.getTelephone()));
    }

    public void openLinkMail(View v) {
        // The mail gets the default subject and a body of a single space.
        startActivity(
                IntentUtility.createMailIntent(
                        getActivity(),
                        generalInfo.getEmailAddress(),
                        getString(R.string.mail_subject_default),
                        " "
                )
        );
    }

    /**
     * The share text is built from a string resource with the app name and application id, parsed
     * as HTML and sent as text/html to any app the user picks.
     */
    public void openLinkAdditional(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.message_share_other, getString(R.string.app_name), BuildConfig.APPLICATION_ID)));
        sendIntent.setType("text/html");
        startActivity(sendIntent);
    }
}
