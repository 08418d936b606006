package com.zenrorel.view.model;

/**
 * An entry of a menu or action sheet: the value it stands for, its title and icon (a drawable
 * resource id or a drawable), and whether it is selected or disabled.
 *
 * @param <T> the value type
 */
public interface ItemMenu<T> extends SelectableEntity {

    T getItem();

    CharSequence getItemTitle();

    Object getItemIcon();

    boolean isItemDisable();

    void setItemDisable(boolean disable);

    default void setItemSelected(boolean selected) {
        setItemSelect(selected);
    }
}
