/*
 * Dagger component that injects the news list and detail fragments from NewsModule, taking
 * app-wide objects from ApplicationComponent; every build gets its own fragment-scoped instances.
 */
package weldetro.netpoint.weldetro.ui.news;

import dagger.Component;

import weldetro.netpoint.weldetro.ApplicationComponent;
import weldetro.netpoint.weldetro.ui.news.detail.NewsDetailFragment;
import weldetro.netpoint.weldetro.utility.PerFragment;

@PerFragment
@Component(dependencies = {ApplicationComponent.class}, modules = {NewsModule.class})
public interface NewsComponent {
    void inject(NewsFragment fragment);

    void inject(NewsDetailFragment fragment);
}
