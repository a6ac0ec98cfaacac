package com.caldavel.gmsupersdk.bean;

import org.json.JSONObject;

/**
 * The game's current role, read from the remark the game hands in through its game handle.
 */
public class GameInfoBean {
    /**
     * Every getter uses optString, so a missing key gives "", never null. A number comes back as
     * its text, so role_level 30 reads "30".
     */
    private final JSONObject remark;

    public GameInfoBean(JSONObject remark) {
        this.remark = remark;
    }

    public String getGame_id() {
        return remark.optString("game_id");
    }

    public String getSuper_user_id() {
        return remark.optString("super_user_id");
    }

    public String getServer_id() {
        return remark.optString("server_id");
    }

    public String getServer_name() {
        return remark.optString("server_name");
    }

    /** The platform's id of the role. */
    public String getRole_id() {
        return remark.optString("super_role_id");
    }

    public String getRole_name() {
        return remark.optString("role_name");
    }

    /** The game's own id of the role. */
    public String getCp_role_id() {
        return remark.optString("cp_role_id");
    }

    public String getRole_level() {
        return remark.optString("role_level");
    }
}
