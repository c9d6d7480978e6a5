/*
 * Holder pairing a drawable resource id with its display name.
 */
package nws.android.thailottery.model;

public class MenuDrawerItem {
    public int icon;
    public String name;

    public MenuDrawerItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
