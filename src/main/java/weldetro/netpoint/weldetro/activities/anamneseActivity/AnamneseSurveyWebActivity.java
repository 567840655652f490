package weldetro.netpoint.weldetro.activities.anamneseActivity;

import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import weldetro.netpoint.weldetro.BuildConfig;
import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.databinding.ActivityAnamneseSurveyWebBinding;
import weldetro.netpoint.weldetro.utility.ApiUtility;

/**
 * Shows the practice's health questionnaire for the active patient in a WebView. The form is
 * posted from the page itself.
 */
public class AnamneseSurveyWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAnamneseSurveyWebBinding binding = ActivityAnamneseSurveyWebBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.anamnese_title);

        Object praktijkId = getIntent().getExtras().get(getString(R.string.intentparam_praktijkId));
        long userCode = getIntent().getLongExtra(getString(R.string.intentparam_userCode), -1);

        // Without an active patient (-1) there is no questionnaire to show.
        if (userCode == -1) {
            Toast.makeText(this, R.string.anamnese_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        binding.webview.setWebViewClient(new WebViewClient());
        binding.webview.loadUrl(ApiUtility.GetApiEndpointURL() + BuildConfig.API_ENDPOINT_PATH + "/anamnese/" + praktijkId + "/" + userCode);
    }
}
