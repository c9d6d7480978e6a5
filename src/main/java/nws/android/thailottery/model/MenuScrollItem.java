package nws.android.thailottery.model;

/**
 * One main menu entry (MenuData): id 1 to 8 in display order, label and icon resource id.
 */
public class MenuScrollItem {
    private int id;
    private String name;
    private int icon;

    public MenuScrollItem(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
