package g3.example.obj;

/**
 * The remote configuration (JSON) the menu reads: which ad network fills the menu's native ad.
 */
public class DataRemoteConfig {
    private String type_ads_native_menu;

    public String getType_ads_native_menu() {
        return type_ads_native_menu;
    }
}
