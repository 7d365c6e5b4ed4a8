/*
 * Callback receiving a clicked menu item view together with its index.
 */
package com.lenovo.browser.menu;

public interface MenuItemClickListener {
    public void onMenuItemClick(MenuItemView view, int index);
}
