/*
 * Vertical list of dropdown options inside a ScrollView. bind picks the current item by id, and
 * flush rebuilds one row per item, marking the current one. A row click makes its item current,
 * redraws, notifies the Container and asks it to hide.
 */
package com.sd.yule.common.widget.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.utils.DensityUtils;

import java.util.List;

/**
 * 下拉筛选列表：每项一行，选中项用主题色并带 ✓；点击一项即选中它，通知 Container 并收起。
 */
public class DropdownListView extends ScrollView {

    /**
     * 当前选中项
     */
    public DropdownItemObject current;

    private LinearLayout itemsLayout;
    private List<DropdownItemObject> items;
    private Container container;

    public DropdownListView(Context context) {
        this(context, null);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param selectedId 选中项的 id；列表里没有时选中第一项
     */
    public void bind(List<DropdownItemObject> list, Container container, int selectedId) {
        // Keeps the caller's list itself and reads it again on every flush.
        this.items = list;
        this.container = container;
        current = null;
        // The first item with a matching id wins when ids repeat.
        for (DropdownItemObject item : list) {
            if (item.id == selectedId) {
                current = item;
                break;
            }
        }
        // An empty list leaves current null, and flush then draws no rows.
        if (current == null && !list.isEmpty()) {
            current = list.get(0);
        }
        flush();
    }

    /**
     * Rows are rebuilt from scratch on every call, so bind must have set items first.
     */
    private void flush() {
        itemsLayout.removeAllViews();
        int padding = DensityUtils.dp2px(getContext(), 15);
        int height = DensityUtils.dp2px(getContext(), 45);
        int themeColor = getResources().getColor(R.color.cur_theme_color);
        for (final DropdownItemObject item : items) {
            // Items are compared by identity, so an equal but different object is not marked as
            // selected.
            boolean checked = item == current;
            TextView row = new TextView(getContext());
            row.setText(checked ? item.text + "  ✓" : item.text);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(checked ? themeColor : 0xFF333333);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // current is updated and the rows redrawn before the container is told, so
                    // onSelectionChanged already sees the new selection.
                    current = item;
                    flush();
                    if (container != null) {
                        container.onSelectionChanged(DropdownListView.this);
                        container.hide();
                    }
                }
            });
            itemsLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    /**
     * Callbacks for the widget that hosts the list; this class calls onSelectionChanged and hide,
     * and never calls show.
     */
    public interface Container {
        void show(DropdownListView listView);

        void hide();

        void onSelectionChanged(DropdownListView listView);
    }
}
