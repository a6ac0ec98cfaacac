/*
 * Builds one level pack from a JSON object with opt getters, so missing keys leave "" for strings
 * and 0 for numbers. The "items" array becomes a list of ItemsBean, each read the same way. Only
 * is_buy can change after construction.
 */
package com.caldavel.gmsupersdk.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One pack of the level tab: its price in yuan, the time it expires (unix seconds) and its props.
 */
public class LevelItemBean {
    private String good_id;
    private String good_name;
    private String money;
    private long lost_time;
    private int is_buy;
    /**
     * Never null: stays empty when "items" is missing.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public LevelItemBean(JSONObject object) {
        good_id = object.optString("good_id");
        good_name = object.optString("good_name");
        money = object.optString("money");
        lost_time = object.optLong("lost_time");
        is_buy = object.optInt("is_buy");
        JSONArray array = object.optJSONArray("items");
        // The null check sits in the loop condition, so a missing or non-array "items" means zero
        // passes.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new ItemsBean(array.optJSONObject(i)));
        }
    }

    public String getGood_id() {
        return good_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public String getMoney() {
        return money;
    }

    public long getLost_time() {
        return lost_time;
    }

    public int getIs_buy() {
        return is_buy;
    }

    /**
     * The one field that can change after construction.
     */
    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int amount;
        private String name;
        private String icon;

        public ItemsBean(JSONObject object) {
            // amount falls back to 0, and name and icon to "".
            amount = object.optInt("amount");
            name = object.optString("name");
            icon = object.optString("icon");
        }

        public int getAmount() {
            return amount;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
