/*
 * Holds one filter label; its id, item count and name are set once in the constructor and read
 * only through the getters.
 */
package com.sd.yule.common.widget.dropdownmenu;

/**
 * 筛选标签：id、该标签下的条目数、名称
 */
public class TopicLabelObject {
    private int id;
    private int count;
    private String name;

    public TopicLabelObject(int id, int count, String name) {
        this.id = id;
        this.count = count;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
