/*
 * Stores the active practice as Gson JSON under one SharedPreferences key and builds the
 * navigation drawer entries from its modules. Each getActivePraktijk call parses a fresh object,
 * so changes to it only last after setActivePraktijk. getNewModuleList first recomputes the module
 * categories from the practice's raw module list and saves them. It then emits a header per
 * category followed by that category's modules, skipping ids already shown and adding companion
 * items after some modules.
 */
package weldetro.netpoint.weldetro.sessions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.activities.drawerActivity.TempDrawerItem;
import weldetro.netpoint.weldetro.api.Data.ActivePraktijk;
import weldetro.netpoint.weldetro.api.Data.Praktijk.Module;
import weldetro.netpoint.weldetro.api.Data.Praktijk.ModuleCategory;
import weldetro.netpoint.weldetro.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrthoSessionHandlerImpl implements OrthoSessionHandler {

    private static final String ACTIVE_PRAKTIJK_KEY = "active_praktijk";
    private static final String TAG = OrthoSessionHandlerImpl.class.toString();

    private final SharedPreferences sharedPreferences;
    /**
     * The method reference dispatches virtually, so a subclass override of setActivePraktijk also
     * applies to selections saved through this saver. An example is the token swap in the
     * acceptance handler.
     */
    private final Utility.PraktijkSelectionSaver defaultPraktijkSelectionSaver = this::setActivePraktijk;
    private final Gson gson = new Gson();

    public OrthoSessionHandlerImpl(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Only content caches are dropped; the active practice stays stored.
     */
    public void clearCache() {
        sharedPreferences.edit()
                .remove("appointment_cache")
                .remove("general_info_cache")
                .remove("news_cache")
                .remove("vision_cache")
                .apply();
    }

    public ActivePraktijk getActivePraktijk() {
        // With nothing stored, Gson parses the empty string to null, which is how "no active
        // practice" is represented.
        return gson.fromJson(sharedPreferences.getString(ACTIVE_PRAKTIJK_KEY, ""), ActivePraktijk.class);
    }

    public boolean hasActivePraktijk() {
        // Calls the possibly overridden getActivePraktijk, so its side effects, such as refreshing
        // a remembered token, happen here too.
        return getActivePraktijk() != null;
    }

    public void setActivePraktijk(ActivePraktijk activePraktijk) {
        sharedPreferences.edit()
                .putString(ACTIVE_PRAKTIJK_KEY, gson.toJson(activePraktijk))
                .apply();
    }

    public void clearActivePraktijk() {
        sharedPreferences.edit()
                .remove(ACTIVE_PRAKTIJK_KEY)
                .apply();
    }

    @Override
    public String getActivePraktijkToken() {
        // The stored JSON is parsed twice here: once for the check and once for the token.
        if (hasActivePraktijk()) {
            return getActivePraktijk().getAccessToken();
        }

        // No Active token so fall back to the test token.
        return "YOUR_DEFAULT_PRACTICE_TOKEN";
    }

    public List<TempDrawerItem> getNewModuleList(Context context) {
        // Returns null rather than an empty list when no practice is active.
        if (!hasActivePraktijk())
            return null;

        // The recomputed categories are saved first so that the read below sees them.
        updateActivePraktijkModuleCategories(context);

        // Construct the data source
        List<TempDrawerItem> drawerItems = new ArrayList<>();

        List<ModuleCategory> categorizedModules = getActivePraktijk().getModuleCategories();
        if (categorizedModules != null && !categorizedModules.isEmpty()) {
            for (int categoryIndex = 0; categoryIndex < categorizedModules.size(); categoryIndex++) {
                ModuleCategory curCategory = categorizedModules.get(categoryIndex);

                if (curCategory != null) {
                    List<Module> moduleList = curCategory.getModules();
                    if (!moduleList.isEmpty()) {
                        drawerItems.add(new TempDrawerItem(curCategory.getCategoryName()));

                        for (Module curMod : moduleList) {
                            int moduleId = curMod.getId();

                            // Module 12 shares the drawer item of module 11
                            if (moduleId == DrawerActivity.FragmentIndices.GEZONDHEIDS_VRAGENLIJST_LEGACY_FRAGMENT)
                                moduleId = DrawerActivity.FragmentIndices.GEZONDHEIDS_VRAGENLIJST_FRAGMENT_ID;

                            // A module listed in two categories appears only under the first. For
                            // example, with ids 11 and 12 both present, 12 maps to 11 and is
                            // skipped.
                            if (!ContainsModule(moduleId, drawerItems)) {
                                drawerItems.add(new TempDrawerItem(context, moduleId));

                                // Some modules get an extra drawer item right after them
                                if (moduleId == DrawerActivity.FragmentIndices.CREATE_APPOINTMENT_FRAGMENT_ID) {
                                    drawerItems.add(new TempDrawerItem(context, DrawerActivity.FragmentIndices.CHANGE_APPOINTMENT_FRAGMENT_ID));
                                }

                                if (moduleId == DrawerActivity.FragmentIndices.PERSONAL_INFO_FRAGMENT_ID) {
                                    drawerItems.add(new TempDrawerItem(context, DrawerActivity.FragmentIndices.DEBTOR_INFO_FRAGMENT_ID));
                                }
                            }
                        }
                    }
                }
            }
        }

        return drawerItems;
    }

    @Override
    public Utility.PraktijkSelectionSaver getDefaultSaver() {
        return defaultPraktijkSelectionSaver;
    }

    private void updateActivePraktijkModuleCategories(Context context) {
        if (!hasActivePraktijk())
            return;

        ActivePraktijk activePraktijk = getActivePraktijk();
        // Rebuilding from the raw module list on every call means changes to the id arrays in
        // resources take effect on the next call.
        List<ModuleCategory> categorizedModules = categorizeModules(activePraktijk.getPraktijkData().getModules(), context);
        activePraktijk.setModuleCategories(categorizedModules);
        setActivePraktijk(activePraktijk);
    }

    private boolean ContainsModule(Module checkMod, List<TempDrawerItem> drawerItems) {
        return ContainsModule(checkMod.getId(), drawerItems);
    }

    private boolean ContainsModule(int checkModId, List<TempDrawerItem> drawerItems) {
        for (TempDrawerItem curItem : drawerItems) {
            int curId = curItem.getId();

            if (checkModId == curId)
                return true;
        }

        return false;
    }

    private List<ModuleCategory> categorizeModules(List<Module> modules, Context context) {
        Resources res = context.getResources();

        // Index j of category_names pairs with index j of categoryIds below. The name array must
        // therefore list the four categories in that order and have at least four entries.
        String[] categoryNames = res.getStringArray(R.array.category_names);
        List<ModuleCategory> categorized = new ArrayList<>();
        for (String categoryName : categoryNames) {
            categorized.add(new ModuleCategory(categoryName, new ArrayList<>()));
        }

        List<int[]> categoryIds = Arrays.asList(res.getIntArray(R.array.practice_ids), res.getIntArray(R.array.appointment_ids), res.getIntArray(R.array.patient_ids), res.getIntArray(R.array.extra_ids));

        int[] UnsupportedIds = res.getIntArray(R.array.unsupported_ids);

        for (Module curModule : modules) {
            int curId = curModule.getId();

            for (int j = 0; j < categoryIds.size(); j++) {
                // Unsupported ids are never placed in any category, whatever other arrays they
                // also appear in.
                if (!Utility.ArrayContains(UnsupportedIds, curId)) {
                    int[] catArray = categoryIds.get(j);
                    // binarySearch assumes each id array is sorted ascending. A module whose id
                    // appears in several arrays is added to each of those categories. For example,
                    // an id found only in appointment_ids lands in category 1.
                    if (Arrays.binarySearch(catArray, curId) >= 0) {
                        categorized.get(j).getModules().add(curModule);
                    }
                }
            }
        }

        List<ModuleCategory> finalCategories = new ArrayList<>();
        for (ModuleCategory category : categorized) {
            // Empty categories are dropped, so positions in the result no longer match
            // category_names.
            if (!category.getModules().isEmpty()) {
                finalCategories.add(category);
            }
        }

        return finalCategories;
    }
}
