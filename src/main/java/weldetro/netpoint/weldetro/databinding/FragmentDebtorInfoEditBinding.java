/*
 * Binds the fragment_debtor_info_edit layout: a scroll view, a progress bar, eight edit fields for
 * name, address, phone and email, and a save button. bind casts the root, and the private
 * constructor resolves every field through find. Construction either yields all eleven views or
 * throws on the first missing ID. inflate is the usual route and ends in bind.
 */
package weldetro.netpoint.weldetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import weldetro.netpoint.weldetro.R;

public final class FragmentDebtorInfoEditBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ScrollView scrollView;
    public final ProgressBar progress;
    public final EditText txtName;
    public final EditText txtStreet;
    public final EditText txtHouseNumber;
    public final EditText txtHouseNumberSuffix;
    public final EditText txtZipcode;
    public final EditText txtCity;
    public final EditText txtPhone;
    public final EditText txtEmail;
    public final Button saveButton;

    /**
     * The fields are assigned in declaration order, so the error message names the first missing
     * ID in this sequence. Every final field must be assigned here, as Java requires for final
     * fields.
     */
    private FragmentDebtorInfoEditBinding(FrameLayout rootView) {
        this.rootView = rootView;
        scrollView = find(rootView, R.id.scrollView);
        progress = find(rootView, R.id.progress);
        txtName = find(rootView, R.id.txt_name);
        txtStreet = find(rootView, R.id.txt_street);
        txtHouseNumber = find(rootView, R.id.txt_house_number);
        txtHouseNumberSuffix = find(rootView, R.id.txt_house_number_suffix);
        txtZipcode = find(rootView, R.id.txt_zipcode);
        txtCity = find(rootView, R.id.txt_city);
        txtPhone = find(rootView, R.id.txt_phone);
        txtEmail = find(rootView, R.id.txt_email);
        saveButton = find(rootView, R.id.save_button);
    }

    /**
     * The type parameter V is inferred from the field being assigned, so a view of the wrong class
     * surfaces as a ClassCastException at that assignment, not inside this method.
     */
    private static <V extends View> V find(View rootView, int id) {
        V view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentDebtorInfoEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_debtor_info_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentDebtorInfoEditBinding bind(View rootView) {
        return new FragmentDebtorInfoEditBinding((FrameLayout) rootView);
    }
}
