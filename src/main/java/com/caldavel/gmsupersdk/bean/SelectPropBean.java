package com.caldavel.gmsupersdk.bean;

import org.json.JSONObject;

/**
 * One prop of a limited-time gift, fixed or optional. The id is "mid&n", unique within the gift;
 * the part before '&' is the prop's mid that the order remark carries.
 */
public class SelectPropBean {
    private String id;
    private String mid;
    private String name;
    public String icon;
    private String amount;
    /** Already chosen in one of the gift's slots. */
    private boolean select;

    /**
     * Missing fields read as "". amount stays text, as the server sent it.
     */
    public SelectPropBean(JSONObject object) {
        id = object.optString("id");
        mid = object.optString("mid");
        name = object.optString("name");
        icon = object.optString("icon");
        amount = object.optString("amount");
    }

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
