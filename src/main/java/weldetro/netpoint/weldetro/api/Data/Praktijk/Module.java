package weldetro.netpoint.weldetro.api.Data.Praktijk;

import java.io.Serializable;

/**
 * A module of a practice; the id selects the drawer item (TempDrawerItem).
 */
public class Module implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
}
