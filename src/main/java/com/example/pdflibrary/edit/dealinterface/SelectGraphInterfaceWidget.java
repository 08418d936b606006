package com.example.pdflibrary.edit.dealinterface;

/**
 * The shape picker view the app supplies (BusinessInterface.getSelectGraphWidget).
 */
public interface SelectGraphInterfaceWidget {
    void setSelectGraphInterface(SelectGraphInterface selectGraphInterface);
}
