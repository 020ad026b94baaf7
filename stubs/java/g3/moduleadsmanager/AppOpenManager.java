// Stand-in for the maker's app-open ad manager: no ad network is reachable here, so no app-open
// ad is ever available; asked to show one, it reports "dismissed" at once.
package g3.moduleadsmanager;

import android.app.Application;

public class AppOpenManager {
    public static AppOpenManager instance;

    public AppOpenManager(Application application, boolean isRelease) {
        instance = this;
    }

    public static AppOpenManager getInstance() {
        return instance;
    }

    public boolean isAdAvailable() {
        return false;
    }

    public int getTypeEcpmOpenAds() {
        return 0;
    }

    public void showAdIfAvailable(Runnable onDismiss) {
        onDismiss.run();
    }
}
