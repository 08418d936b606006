package com.example.pdflibrary.edit.dealinterface;

/**
 * The color picker view the app supplies (BusinessInterface.getSelectColorWidget).
 */
public interface SelectColorInterfaceWidget {
    void setSelectColorInterface(SelectColorInterface selectColorInterface);
}
