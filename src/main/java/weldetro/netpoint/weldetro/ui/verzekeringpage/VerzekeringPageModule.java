/*
 * An empty Dagger module listed by VerzekeringPageComponent; it provides no bindings.
 */
package weldetro.netpoint.weldetro.ui.verzekeringpage;

import dagger.Module;

@Module
public class VerzekeringPageModule {
}
