package com.zenrorel.view.model;

/**
 * An item that can be selected in a list.
 */
public interface SelectableEntity {

    boolean isItemSelected();

    void setItemSelect(boolean selected);

    void toggleItemSelect();
}
