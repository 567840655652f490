/*
 * Builds the rows of an expandable list of appointments, with one group per patient user name.
 * setData sorts the appointments by user name. It adds an empty group for each session patient who
 * has none, and stores the groups under consecutive integer positions. The adapter callbacks read
 * those positions back through getGroup and getChild. Each child is either an appointment row or
 * the shared "no appointments" message row. getChildType tells them apart by class, and
 * getChildView, getChildId and isChildSelectable all branch on it.
 */
package weldetro.netpoint.weldetro.ui.appointments.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.api.Data.Patient.Appointment;
import weldetro.netpoint.weldetro.api.Data.Patient.Patient;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.DateUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Shows all the appointments grouped per patient; a patient without appointments gets a message item instead
 */
public class AppointmentAdapter extends BaseExpandableListAdapter {

    /**
     * Empty marker base for child rows; getChildType identifies the concrete row kind with
     * instanceof.
     */
    private static class Item {}

    private static class AppointmentItem extends Item {
        private Appointment appointment;

        AppointmentItem(Appointment appointment)
        {
            this.appointment = appointment;
        }
    }

    private static class MessageItem extends Item {
        private String text;

        MessageItem(String text) {
            this.text = text;
        }
    }

    /**
     * 0 and 1 are the values getChildType returns for real rows and must stay within 0 to
     * getChildTypeCount() - 1; -1 appears only when no child exists at the position.
     */
    private static final int ITEM_TYPE_INVALID = -1;
    private static final int ITEM_TYPE_APPOINTMENT = 0;
    private static final int ITEM_TYPE_MESSAGE = 1;

    private PatientSessionHandler patientSessionHandler;

    public AppointmentAdapter(PatientSessionHandler patientSessionHandler)
    {
        this.patientSessionHandler = patientSessionHandler;
    }

    /**
     * Returns null for a message row or a missing child, so callers must check the result before
     * using it.
     */
    public Appointment getNextDataItem(int groupPosition, int childPosition) {
        if (getChildType(groupPosition, childPosition) != ITEM_TYPE_APPOINTMENT) {
            return null;
        }
        AppointmentAdapter.AppointmentItem item = (AppointmentAdapter.AppointmentItem) getChild(groupPosition, childPosition);
        return item.appointment;
    }

    /**
     * One expandable group: the header text plus its child rows, which setData never leaves empty.
     */
    private static class GroupItem {
        String patientName;
        List<AppointmentAdapter.Item> items;

        GroupItem(String patientName, List<AppointmentAdapter.Item> items) {
            this.patientName = patientName;
            this.items = items;
        }
    }

    /**
     * A single shared instance, placed in every group that has no appointments.
     */
    private static final AppointmentAdapter.MessageItem NoAppointmentsMessage = new AppointmentAdapter.MessageItem("Geen afspraken gevonden voor patient.");

    /**
     * Keys run 0 to n - 1 in user-name order, so a list position can be looked up directly as a
     * key.
     */
    private final SortedMap<Integer, GroupItem> itemsMap = new TreeMap<>();

    /**
     * Rebuilds every group from scratch. Example: appointments for "b", "a", "b" and session
     * patients "a" and "c" give position 0 = "a" with one appointment, 1 = "b" with two and 2 =
     * "c" with only the message row.
     */
    public void setData(List<Appointment> appointments) {
        // The comparator accepts null keys, which TreeMap's natural ordering would reject; a null
        // name can still arrive from the session patient list.
        SortedMap<String, List<Appointment>> appointmentPerUserName = new TreeMap<>(this::compareUserName);

        for (Appointment appointment : appointments) {
            String userName = appointment.getUserName();
            // Appointments without a user name are skipped and never shown.
            if(userName == null)
                continue;
            if (!appointmentPerUserName.containsKey(userName)) {
                appointmentPerUserName.put(userName, new ArrayList<>());
            }
            appointmentPerUserName.get(userName).add(appointment);
        }

        // Session patients whose name matches no key get an empty list; two such patients with the
        // same name end up in one group because map keys are unique.
        List<String> patientNamesWithoutAppointments = getPatientNamesWithoutAppointments(appointmentPerUserName.keySet());
        for(String patientName : patientNamesWithoutAppointments) {
            appointmentPerUserName.put(patientName, new ArrayList<>());
        }

        // Cleared before refilling so that a shorter data set leaves no stale groups at higher
        // positions.
        itemsMap.clear();
        int count = 0;
        for (String userName : appointmentPerUserName.keySet()) {
            List<AppointmentAdapter.Item> items = new ArrayList<>();

            for (Appointment appointment : appointmentPerUserName.get(userName)) {
                items.add(new AppointmentAdapter.AppointmentItem(appointment));
            }

            // Every group ends up with at least one child, so an expanded group is never blank.
            if (items.isEmpty()) {
                items.add(NoAppointmentsMessage);
            }

            itemsMap.put(count, new GroupItem(userName, items));
            count++;
        }
    }

    /**
     * Two nulls are equal; otherwise a null first argument sorts before everything and a null
     * second argument sorts after.
     */
    private int compareUserName(String a, String b) {
        if(a == null) {
            return b == null ? 0 : -1;
        }
        else if(b == null) {
            return 1;
        }
        else {
            return a.compareTo(b);
        }
    }

    /**
     * A linear scan; Objects.equals lets a null patient name match a null key.
     */
    private boolean doesPatientHaveAppointments(Patient patient, Iterable<String> userNames){
        for(String userName : userNames){
            if(Objects.equals(patient.getUserName(), userName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the order of getAvailablePatients and may contain null names.
     */
    private List<String> getPatientNamesWithoutAppointments(Iterable<String> userNames)
    {
        List<String> patientNames = new ArrayList<>();
        for(Patient patient : patientSessionHandler.getAvailablePatients()){
            if(!doesPatientHaveAppointments(patient, userNames)){
                patientNames.add(patient.getUserName());
            }
        }
        return patientNames;
    }

    /**
     * View holder stored as the row's tag.
     */
    private static class ItemView {
        TextView date;
        TextView description;

        ItemView(TextView date, TextView description) {
            this.date = date;
            this.description = description;
        }
    }

    private static class HeaderView {
        TextView header;

        HeaderView(View convertView) {
            this.header = convertView.findViewById(R.id.text_header);
        }
    }

    /**
     * Stores the holder as the view's tag and returns the tagged object.
     */
    private ItemView setupItemView(View convertView)
    {
        ItemView itemView = new ItemView(
                convertView.findViewById(R.id.txt_date),
                convertView.findViewById(R.id.txt_title)
        );
        convertView.setTag(itemView);
        return (ItemView) convertView.getTag();
    }

    private HeaderView setupHeaderView(View convertView)
    {
        convertView.setTag(new HeaderView(convertView));
        return (HeaderView) convertView.getTag();
    }

    /**
     * attachToRoot is false, so the list attaches the returned view itself.
     */
    private View createItemView(int layoutId, ViewGroup parent) {
        return LayoutInflater
                .from(parent.getContext())
                .inflate(layoutId, parent, false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final int viewType = getChildType(groupPosition, childPosition);
        final Object item = getChild(groupPosition, childPosition);

        switch(viewType)
        {
            case ITEM_TYPE_MESSAGE:
            {
                AppointmentAdapter.MessageItem messageItem = (AppointmentAdapter.MessageItem)item;
                // The message layout is read through HeaderView, so list_item_message must contain
                // text_header.
                convertView = createItemView(R.layout.list_item_message, parent);
                setupHeaderView(convertView).header.setText(messageItem.text);
            }
            break;
            case ITEM_TYPE_APPOINTMENT:
            {
                Appointment appointment = ((AppointmentItem)item).appointment;

                convertView = createItemView(R.layout.list_item_appointment, parent);
                ItemView itemView = setupItemView(convertView);

                // show the date range of the appointment
                itemView.date.setText(DateUtility.appointmentFormat(appointment.getStartDate(), appointment.getEndDate()));

                // and the description of the appointment, or a dash when there is none
                String description = appointment.getDescription();

                // An empty description is treated the same as null.
                if(description != null && !description.equals("")) {
                    itemView.description.setText(description);
                } else {
                    itemView.description.setText("-");
                }
            }
            break;
        }

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupItem item = (GroupItem) getGroup(groupPosition);
        convertView = createItemView(R.layout.list_item_header, parent);

        HeaderView headerView = setupHeaderView(convertView);
        headerView.header.setText(item.patientName);

        return convertView;
    }

    @Override
    public int getGroupCount() {
        // Equals the number of patient groups built by the last setData call, or 0 before the
        // first call.
        return itemsMap.keySet().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position with no group makes getGroup return null, and this line then throws a
        // NullPointerException.
        GroupItem group = (GroupItem) getGroup(groupPosition);
        return group.items.size();
    }

    @Override
    public int getChildTypeCount() {
        // Matches the two row types: appointment (0) and message (1).
        return 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemsMap.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group shares id 0, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when no group exists at the position; a child position out of range throws
        // from List.get.
        Object group = getGroup(groupPosition);
        if(!(group instanceof GroupItem)) {
            return null;
        }

        GroupItem groupItem = (GroupItem)group;
        return groupItem.items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the appointment's own id; message rows and missing children get 0.
        Object child = getChild(groupPosition, childPosition);
        if(!(child instanceof AppointmentItem)) {
            return 0;
        }
        return ((AppointmentItem) child).appointment.getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only appointment rows respond to selection; the message row does not.
        return getChildType(groupPosition, childPosition) == ITEM_TYPE_APPOINTMENT;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition)
    {
        // Maps the row's class to its type constant, with null falling through to
        // ITEM_TYPE_INVALID.
        Object object = getChild(groupPosition, childPosition);
        if(object instanceof MessageItem) {
            return ITEM_TYPE_MESSAGE;
        }
        else if(object instanceof AppointmentItem) {
            return ITEM_TYPE_APPOINTMENT;
        }

        return ITEM_TYPE_INVALID;
    }

    @Override
    public int getGroupType(int groupPosition)
    {
        // Groups keep the default single type from the base adapter.
        return super.getGroupType(groupPosition);
    }
}
