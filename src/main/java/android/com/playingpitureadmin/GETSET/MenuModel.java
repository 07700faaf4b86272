package android.com.playingpitureadmin.GETSET;

/**
 * One entry of the drawer menu, a header or a child: its title and its icon's drawable id.
 */
public class MenuModel {

    public String menuName;
    public int icon;

    public MenuModel(String menuName, int icon) {
        this.menuName = menuName;
        this.icon = icon;
    }
}
