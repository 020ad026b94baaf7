package g3.example.obj;

/**
 * One app of the "more apps" list (JSON): its package, names in English and Vietnamese, icon URL
 * and the analytics event sent when it is opened.
 */
public class MoreApp {
    private String package_name;
    private String name_en;
    private String name_vi;
    private String url_icon;
    private String key_send_event_firebase;

    public String getPackage_name() {
        return package_name;
    }

    public String getName_en() {
        return name_en;
    }

    public String getName_vi() {
        return name_vi;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public String getKey_send_event_firebase() {
        return key_send_event_firebase;
    }
}
