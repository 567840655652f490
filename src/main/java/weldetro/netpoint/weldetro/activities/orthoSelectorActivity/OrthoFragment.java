/*
 * Shows the list of practices handed over by its activity, lets the user narrow it with a search
 * bar, and on a tap selects that practice before opening the drawer screen. onCreateView injects
 * dependencies, wires the adapter, click listener and text watcher, then loads the list from the
 * activity's intent. A tap shows a progress dialog and calls selectPraktijk. Its callback either
 * opens DrawerActivity and closes the host activity, or dismisses the dialog and shows a snackbar.
 * toggleSearchField opens or closes the search bar and resets its text.
 */
package weldetro.netpoint.weldetro.activities.orthoSelectorActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import weldetro.netpoint.weldetro.BuildConfig;
import weldetro.netpoint.weldetro.WeldeTroApplication;
import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;
import weldetro.netpoint.weldetro.api.Data.Response.Praktijk.PraktijkDataResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.databinding.FragmentListBinding;
import weldetro.netpoint.weldetro.databinding.FragmentOrthoBinding;
import weldetro.netpoint.weldetro.sessions.MiscSettingsHandler;
import weldetro.netpoint.weldetro.sessions.OrthoSessionHandler;
import weldetro.netpoint.weldetro.utility.DialogUtility;
import weldetro.netpoint.weldetro.utility.ImageLoader;
import weldetro.netpoint.weldetro.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrthoFragment extends Fragment {

	@Inject
	OrthoSessionHandler orthoSessionHandler;

	@Inject
	MiscSettingsHandler miscSettingsHandler;

	@Inject
	ImageLoader imageLoader;

	@Inject
	WeldeTroV4Api weldeTroApi;

	private OrthodontistAdapter mOrthodontistAdapter;
	private ProgressDialog progressDialog;
	FragmentListBinding listBinding;
	FragmentOrthoBinding binding;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentOrthoBinding.inflate(inflater, container, false);
		View view = binding.getRoot();
		// The list layout sits inside the fragment layout, so it is bound separately from the view
		// found by its id.
		listBinding = FragmentListBinding.bind(view.findViewById(R.id.listview));

		// Get application for injection
		WeldeTroApplication application = (WeldeTroApplication) getActivity().getApplication();
		// Injection has to come before the adapter is created below, since the adapter takes the
		// injected imageLoader.
		application.getApplicationComponent().inject(OrthoFragment.this);

		// Starts empty; the real data arrives through swapData at the end of this method.
		mOrthodontistAdapter = new OrthodontistAdapter(getActivity(), imageLoader, new ArrayList<>());

		listBinding.listview.setAdapter(mOrthodontistAdapter);

		listBinding.listview.setOnItemClickListener((parent, itemView, position, id) -> {
			// Kept in a field so the selection callbacks can dismiss it later through
			// hideProgressDialog.
			progressDialog = DialogUtility.createProgressDialog(getActivity(), "", getString(R.string.selecting_praktijk), false);
			progressDialog.show();

			// position indexes the adapter's current, possibly filtered, data, so the item is
			// taken from the adapter and not from praktijkList.
			selectPraktijk((PraktijkData) mOrthodontistAdapter.getItem(position));
		});

		binding.searchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every keystroke with the full current text.
				mOrthodontistAdapter.getFilter().filter(s);

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The list comes from the activity's intent, stored as a Serializable with the
		// ortho_session_prefix string as its key.
		List<PraktijkData> praktijkList = (List<PraktijkData>) this.getActivity().getIntent().getSerializableExtra(this.getString(R.string.ortho_session_prefix));

		List<PraktijkData> filteredPraktijken = new ArrayList<>();
		// Only practices whose lowercased name contains BuildConfig.ORTHOS_FILTER are offered; the
		// filter itself is not lowercased, so it is compared as written.
		for (PraktijkData item : praktijkList) {
			if (item.getPraktijkNaam().toLowerCase().contains(BuildConfig.ORTHOS_FILTER))
				filteredPraktijken.add(item);
		}

		mOrthodontistAdapter.swapData(filteredPraktijken);

		return view;
	}

	public void selectPraktijk(PraktijkData orthodontist) {
		// Delegates to Utility.selectOrthodontist with the default saver and the API; a successful
		// answer opens the drawer, while an HTTP error or a network failure both go to
		// selectionFailed.
		Utility.selectOrthodontist(orthoSessionHandler.getDefaultSaver(), orthodontist, new Callback<PraktijkDataResponse>() {
			@Override
			public void onResponse(@NonNull Call<PraktijkDataResponse> call, @NonNull retrofit2.Response<PraktijkDataResponse> response) {
				if (response.isSuccessful()) {
					OrthoFragment.this.startDrawerActivity();
				} else {
					OrthoFragment.this.selectionFailed();
				}
			}

			@Override
			public void onFailure(@NonNull Call<PraktijkDataResponse> call, @NonNull Throwable t) {
				OrthoFragment.this.selectionFailed();
			}
		}, true, weldeTroApi);
	}

	public void toggleSearchField() {
		FragmentActivity activity = getActivity();
		// The bar counts as opening when it is currently hidden, so each call flips its state.
		boolean isSearching = binding.searchBarContainer.getVisibility() != View.VISIBLE;
		if (!isSearching) {
			Utility.hideKeyboard(activity);
		}

		toggleSearchBarVisibility(isSearching);

		// Runs in both directions; the text watcher then filters the adapter with empty text.
		binding.searchBar.setText("");

		if (isSearching) {
			binding.searchBarContainer.requestFocus();
			// The keyboard is shown only after the container holds focus.
			Utility.showKeyboard(activity);
		}
	}

	public void startDrawerActivity() {

		Intent drawerIntent = new Intent(getActivity(), DrawerActivity.class);
		this.startActivity(drawerIntent);
		this.hideProgressDialog();
		// Finishing the host activity keeps the selector from coming back on back navigation from
		// the drawer.
		getActivity().finish();
	}

	private void toggleSearchBarVisibility(boolean expanded) {

		binding.searchBarContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	private void selectionFailed() {
		// Dismissed before the guard, so the dialog closes even when no snackbar can be shown.
		this.hideProgressDialog();
		// The answer can come after the fragment left its activity (rotation).
		if (!isAdded() || getView() == null) {
			return;
		}
		Snackbar.make(this.getView(), this.getString(R.string.praktijk_selection_failed), Snackbar.LENGTH_LONG).show();
	}

	private void hideProgressDialog() {
		// The dialog exists only after the first list tap, so it may still be null.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
