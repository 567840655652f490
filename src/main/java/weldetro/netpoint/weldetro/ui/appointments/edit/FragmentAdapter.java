package weldetro.netpoint.weldetro.ui.appointments.edit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a wizard in the order they were added; callers add to selectViews and then call
 * notifyDataSetChanged.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    public final List<Fragment> selectViews = new ArrayList<>();

    public FragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return selectViews.get(position);
    }

    @Override
    public int getCount() {
        return selectViews.size();
    }
}
