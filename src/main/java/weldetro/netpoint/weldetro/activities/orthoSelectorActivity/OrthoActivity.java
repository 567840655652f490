/*
 * Hosts OrthoFragment in the default container and passes the toolbar's search action on to the
 * fragment's toggleSearchField. On a fresh start onCreate adds the fragment; otherwise it looks up
 * the one the FragmentManager restored, so the field refers to the fragment on screen.
 */
package weldetro.netpoint.weldetro.activities.orthoSelectorActivity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import weldetro.netpoint.weldetro.R;

/**
 * Lets the user choose a practice. The practice list comes in the intent, see
 * Utility.switchOrthodontist; the search action shows or hides the search bar.
 */
public class OrthoActivity extends AppCompatActivity {

	private OrthoFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// A fresh start adds a new fragment; after recreation, adding again would stack a second
		// fragment over the restored one.
		if (savedInstanceState == null) {
			fragment = new OrthoFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		} else {
			fragment = (OrthoFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ortho_selector_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search) {
			fragment.toggleSearchField();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
