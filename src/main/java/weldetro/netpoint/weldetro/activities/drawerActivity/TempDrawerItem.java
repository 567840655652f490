/*
 * Describes one row of the navigation drawer: either a selectable entry whose title and icon are
 * looked up from a fragment index, or a section header that carries only a title given by the
 * caller. The first constructor maps each known index in FragmentIndices to a string resource and
 * a drawable resource. The second marks the item as a header. Callers read the fields through the
 * getters and use isHeader to tell the two kinds apart.
 */
package weldetro.netpoint.weldetro.activities.drawerActivity;

import android.content.Context;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity.FragmentIndices;

public class TempDrawerItem {

	/**
	 * For entries this is the fragment index passed in; headers use -1.
	 */
	private final int id;
	private final String title;
	/**
	 * Not final because the header constructor leaves it unset, so headers report 0 from getIcon.
	 */
	private int icon;
	private final boolean isHeader;

	public TempDrawerItem(Context context, int id) {
		// Each case stores the index unchanged and resolves the title through the given context;
		// for example, NEWS_FRAGMENT_ID yields the news_title string and the newspaper icon.
		switch (id) {
			case FragmentIndices.CHANGE_APPOINTMENT_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.modify_appointments_title);
				this.icon = R.drawable.ic_lead_pencil_transparent_black_24dp;
				break;
			case FragmentIndices.NEWS_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.news_title);
				this.icon = R.drawable.ic_newspaper_transparent_black_24dp;
				break;
			case FragmentIndices.GENERAL_INFORMATION_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.general_title);
				this.icon = R.drawable.ic_home_transparent_black_24dp;
				break;
			case FragmentIndices.VISION_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.vision_title);
				this.icon = R.drawable.ic_compass_transparent_black_24dp;
				break;
			case FragmentIndices.CHECK_APPOINTMENT_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.view_appointments_title);
				this.icon = R.drawable.ic_calendar_transparent_black_24dp;
				break;
			case FragmentIndices.CREATE_APPOINTMENT_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.create_appointments_title);
				this.icon = R.drawable.ic_add_transparent_black_24dp;
				break;
			case FragmentIndices.PHOTO_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.photos_title);
				this.icon = R.drawable.ic_photo_transparent_black_24dp;
				break;
			case FragmentIndices.PERSONAL_INFO_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.personal_details_title);
				this.icon = R.drawable.ic_person_transparent_black_24dp;
				break;
			case FragmentIndices.DEBTOR_INFO_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.debtor_details_title);
				this.icon = R.drawable.ic_person_transparent_black_24dp;
				break;
			case FragmentIndices.BEUGEL_PASSEN_FOTO_FRAGMENT:
				this.id = id;
				this.title = context.getString(R.string.beugel_passen_title);
				this.icon = R.drawable.ic_tag_faces_transparent_black_24dp;
				break;
			case FragmentIndices.GEZONDHEIDS_VRAGENLIJST_FRAGMENT_ID:
			// Both questionnaire indices share one title and icon but keep their own id, so
			// callers can still tell them apart.
			case FragmentIndices.GEZONDHEIDS_VRAGENLIJST_LEGACY_FRAGMENT:
				this.id = id;
				this.title = context.getString(R.string.anamnese_title);
				this.icon = R.drawable.ic_home_transparent_black_24dp;
				break;
			case FragmentIndices.PARENT_INFO_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.behandelinfo_title);
				this.icon = R.drawable.ic_info_outline_transparent_black_24dp;
				break;
			case FragmentIndices.FILES_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.files_title);
				this.icon = R.drawable.ic_baseline_attach_file_24;
				break;
			case FragmentIndices.LANDING_PAGE_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.landing_page_title);
				this.icon = R.drawable.ic_flag_gray_24dp;
				break;
			case FragmentIndices.VERZEKERING_PAGE_FRAGMENT_ID:
				this.id = id;
				this.title = context.getString(R.string.verzekering_page_title);
				this.icon = R.drawable.ic_compass_transparent_black_24dp;
				break;
			// An unknown index still gives a usable entry: it keeps the passed id but shows the
			// error_item title with the home icon.
			default:
				this.id = id;
				this.title = context.getString(R.string.error_item);
				this.icon = R.drawable.ic_home_transparent_black_24dp;
		}
		this.isHeader = false;
	}

	/**
	 * Headers take their title text directly rather than from resources and are tied to no
	 * fragment.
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

	/**
	 * Drawable resource id; 0 for headers.
	 */
	public int getIcon() {
		return this.icon;
	}

	public boolean isHeader() {
		return this.isHeader;
	}
}
