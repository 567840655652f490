/*
 * A category name with its modules, both set once in the constructor and only read afterwards. The
 * list is stored as passed, without a copy.
 */
package weldetro.netpoint.weldetro.api.Data.Praktijk;

import java.util.List;

public class ModuleCategory {
    private String categoryName;
    private List<Module> modules;

    public ModuleCategory(String categoryName, List<Module> modules) {
        this.categoryName = categoryName;
        this.modules = modules;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<Module> getModules() {
        return modules;
    }
}
