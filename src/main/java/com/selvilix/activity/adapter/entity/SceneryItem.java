/*
 * Holds four int values for one item, each with a getter and setter over the public field; nothing
 * is checked, so an unset value reads as 0.
 */
package com.selvilix.activity.adapter.entity;

/**
 * 单个item具体情况的实体类
 */

public class SceneryItem {

    /**
     * The fields are public, so code may bypass the setters and write them directly.
     */
    public int nameOfItem;
    public int itemDescribe;
    public int itemImgId;
    public int titleOfDescribe;

    public int getItemDescribe() {
        return itemDescribe;
    }

    public int getItemImgId() {
        return itemImgId;
    }

    public int getNameOfItem() {
        return nameOfItem;
    }

    public int getTitleOfDescribe() {
        return titleOfDescribe;
    }

    public void setItemDescribe(int itemDescribe) {
        this.itemDescribe = itemDescribe;
    }

    public void setItemImgId(int itemImgId) {
        this.itemImgId = itemImgId;
    }

    public void setNameOfItem(int nameOfItem) {
        this.nameOfItem = nameOfItem;
    }

    public void setTitleOfDescribe(int titleOfDescribe) {
        this.titleOfDescribe = titleOfDescribe;
    }
}
