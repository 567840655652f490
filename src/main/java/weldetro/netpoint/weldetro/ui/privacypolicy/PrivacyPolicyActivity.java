/*
 * Static screen: shows the activity_privacy_policy layout under the privacy-policy title, with no
 * data loading or other logic.
 */
package weldetro.netpoint.weldetro.ui.privacypolicy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import weldetro.netpoint.weldetro.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setTitle(R.string.privacy_policy);
    }
}
