package g3.module.backgroundchanger.model;

/**
 * What was applied when the user sends the result to the editor: the BGChangeType ordinal and
 * the item's key (emoji icon, blur strength, background thumbnail or filter name).
 */
public class DataEditModel {
    private int type = -1;
    private String value = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
