package weldetro.netpoint.weldetro.activities.drawerActivity;

import android.content.Context;

import weldetro.netpoint.weldetro.R;

/**
 * A drawer entry: either a menu item built from a numeric id or a header row with a given title.
 */
public class TempDrawerItem {

	private final int id;
	private final String title;
	/**
	 * Not final because the header constructor never assigns it.
	 */
	private int icon;
	private final boolean isHeader;

	/**
	 * The id selects the title and icon. Ids without a case, such as 7 or 14 to 17, keep their id
	 * but show the error_item title. Ids 11 and 12 share a title and icon.
	 */
	public TempDrawerItem(Context context, int id) {
		switch (id) {
			case 0:
				this.id = id;
				this.title = context.getString(R.string.modify_appointments_title);
				this.icon = R.drawable.ic_lead_pencil_transparent_black_24dp;
				break;
			case 1:
				this.id = id;
				this.title = context.getString(R.string.news_title);
				this.icon = R.drawable.ic_newspaper_transparent_black_24dp;
				break;
			case 2:
				this.id = id;
				this.title = context.getString(R.string.general_title);
				this.icon = R.drawable.ic_home_transparent_black_24dp;
				break;
			case 3:
				this.id = id;
				this.title = context.getString(R.string.vision_title);
				this.icon = R.drawable.ic_compass_transparent_black_24dp;
				break;
			case 4:
				this.id = id;
				this.title = context.getString(R.string.view_appointments_title);
				this.icon = R.drawable.ic_calendar_transparent_black_24dp;
				break;
			case 5:
				this.id = id;
				this.title = context.getString(R.string.create_appointments_title);
				this.icon = R.drawable.ic_add_transparent_black_24dp;
				break;
			case 6:
				this.id = id;
				this.title = context.getString(R.string.photos_title);
				this.icon = R.drawable.ic_photo_transparent_black_24dp;
				break;
			case 8:
				this.id = id;
				this.title = context.getString(R.string.personal_details_title);
				this.icon = R.drawable.ic_person_transparent_black_24dp;
				break;
			case 9:
				this.id = id;
				this.title = context.getString(R.string.debtor_details_title);
				this.icon = R.drawable.ic_person_transparent_black_24dp;
				break;
			case 10:
				this.id = id;
				this.title = context.getString(R.string.beugel_passen_title);
				this.icon = R.drawable.ic_tag_faces_transparent_black_24dp;
				break;
			case 11:
			case 12:
				this.id = id;
				this.title = context.getString(R.string.anamnese_title);
				this.icon = R.drawable.ic_home_transparent_black_24dp;
				break;
			case 13:
				this.id = id;
				this.title = context.getString(R.string.behandelinfo_title);
				this.icon = R.drawable.ic_info_outline_transparent_black_24dp;
				break;
			case 18:
				this.id = id;
				this.title = context.getString(R.string.files_title);
				this.icon = R.drawable.ic_baseline_attach_file_24;
				break;
			case 200:
				this.id = id;
				this.title = context.getString(R.string.landing_page_title);
				this.icon = R.drawable.ic_flag_gray_24dp;
				break;
			case 201:
				this.id = id;
				this.title = context.getString(R.string.verzekering_page_title);
				this.icon = R.drawable.ic_compass_transparent_black_24dp;
				break;
			default:
				this.id = id;
				this.title = context.getString(R.string.error_item);
				this.icon = R.drawable.ic_home_transparent_black_24dp;
		}
		this.isHeader = false;
	}

	/**
	 * A header row has id -1. Its icon stays at the int default 0, so callers should check
	 * isHeader before using the icon.
	 */
	public TempDrawerItem(String title) {
		this.id = -1;
		this.title = title;
		this.isHeader = true;
	}

	public int getId() {
		return this.id;
	}

	public String getTitle() {
		return this.title;
	}

	public int getIcon() {
		return this.icon;
	}

	public boolean isHeader() {
		return this.isHeader;
	}
}
