/*
 * Shows strings as tickable rows and takes each row's enabled state from a parallel Boolean list,
 * so states must hold an entry for every position.
 */
package weldetro.netpoint.weldetro.ui.appointments.edit.appointmentpreference;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import weldetro.netpoint.weldetro.R;

import java.util.List;

/**
 * A tickable row per item; an item whose state is false is not allowed and cannot be ticked.
 */
public class ListItemMultipleChoiceAdapter extends ArrayAdapter<String> {
    private final List<Boolean> mStates;

    public ListItemMultipleChoiceAdapter(Context context, List<String> items, List<Boolean> states) {
        super(context, R.layout.list_item_multiple_choice, items);
        mStates = states;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false once any state is false makes the list ask isEnabled for each row.
        return !mStates.contains(false);
    }

    @Override
    public boolean isEnabled(int position) {
        return mStates.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Disabling the view as well lets the row's look match its state.
        view.setEnabled(isEnabled(position));
        return view;
    }
}
