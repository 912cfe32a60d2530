/*
 * Plain holder for one dropdown entry: the id is matched against the selection in
 * DropdownListView.bind, the text is shown, and the value is carried along.
 */
package com.sd.yule.common.widget.dropdownmenu;

/**
 * 下拉列表的一项
 */
public class DropdownItemObject {
    public int id;
    public String text;
    public String value;

    public DropdownItemObject(String text, int id, String value) {
        this.text = text;
        this.id = id;
        this.value = value;
    }
}
