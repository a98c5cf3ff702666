/*
 * Data for one tile: all three values are fixed in the constructor and only read back through the
 * getters.
 */
package com.proj.eventmanager.model;

/**
 * One dashboard tile: its id, its label and its icon's drawable resource.
 */
public class DashboardMenu {
    int menuId;
    String menuName;
    int drawable;

    public DashboardMenu(int menuId, String menuName, int drawable) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.drawable = drawable;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getDrawable() {
        return drawable;
    }
}
