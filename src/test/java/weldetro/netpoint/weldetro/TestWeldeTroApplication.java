package weldetro.netpoint.weldetro;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import weldetro.netpoint.weldetro.ui.base.LoginCheckFragment;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.standin.ApiStandIn;

/**
 * Test host: each test is a fresh process of the app. A new API stand-in on a free port, the app pointed
 * at it through the weldetro.api.url setting, the per-process singletons cleared, then the real start.
 * Requests to any host but this machine (map tiles, video thumbnails) go to a closed local port.
 */
public class TestWeldeTroApplication extends WeldeTroApplication {
    public static ApiStandIn standIn;

    @Override
    public void onCreate() {
        try {
            if (standIn != null) standIn.stop();
            standIn = ApiStandIn.start(0);
            System.setProperty("weldetro.api.url", standIn.url());
            clear(ApiUtility.class, "_instance", null);
            clear(Picasso.class, "singleton", null);
            clear(LoginCheckFragment.class, "tries", 0);
            ProxySelector.setDefault(LOCAL_ONLY);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }

    private static final ProxySelector LOCAL_ONLY = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            boolean local = "127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost());
            return Collections.singletonList(local ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
