/*
 * Holds one resource entry as plain state: string fields for identifiers, text, prices and counts,
 * and int flags. Each field has a matching getter and setter that store or return the value with
 * no validation or conversion. No field is computed from another, so callers decide what the
 * values mean.
 */
package com.caldavel.gmsupersdk.bean;

public class ResourcesItemBean {
    private String id;
    private String title;
    private String content;
    /**
     * Money, coin and count values are kept as strings, so callers must parse them before doing
     * arithmetic or numeric comparison.
     */
    private String money;
    private String prop_img;
    private String game_coin;
    private String welfare_nums;
    private String super_welfare_nums;
    /**
     * The int flags start at 0 on a new instance, while every String field starts as null until
     * its setter runs.
     */
    private int is_buy;
    private int is_welfare;
    private int is_superwelfare;
    private int is_coin;

    public int getIs_welfare() {
        return is_welfare;
    }

    public void setIs_welfare(int is_welfare) {
        this.is_welfare = is_welfare;
    }

    public int getIs_superwelfare() {
        return is_superwelfare;
    }

    public void setIs_superwelfare(int is_superwelfare) {
        this.is_superwelfare = is_superwelfare;
    }

    public int getIs_coin() {
        return is_coin;
    }

    public void setIs_coin(int is_coin) {
        this.is_coin = is_coin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProp_img() {
        return prop_img;
    }

    public void setProp_img(String prop_img) {
        this.prop_img = prop_img;
    }

    public String getGame_coin() {
        return game_coin;
    }

    public void setGame_coin(String game_coin) {
        this.game_coin = game_coin;
    }

    public String getWelfare_nums() {
        return welfare_nums;
    }

    public void setWelfare_nums(String welfare_nums) {
        this.welfare_nums = welfare_nums;
    }

    public String getSuper_welfare_nums() {
        return super_welfare_nums;
    }

    public void setSuper_welfare_nums(String super_welfare_nums) {
        this.super_welfare_nums = super_welfare_nums;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }
}
