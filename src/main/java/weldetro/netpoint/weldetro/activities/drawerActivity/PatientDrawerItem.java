package weldetro.netpoint.weldetro.activities.drawerActivity;

/**
 * A logged-in patient as shown in the account header: its profile identifier, its user name and
 * whether it is the active patient.
 */
public class PatientDrawerItem {

	public final long identifier;
	public final String name;
	public final boolean selected;

	public PatientDrawerItem(long identifier, String name, boolean selected) {
		this.identifier = identifier;
		this.name = name;
		this.selected = selected;
	}
}
