package com.caldavel.gmsupersdk.bean;

/**
 * One prize of a lottery wheel, filled from the wheel's JSON. "mid" is kept as read (a number or a
 * string), "is_super" marks the featured prize of the welfare wheel and "nums" is the draw count
 * at which a guaranteed prize of the super wheel is reached.
 */
public class WelfareItemBean {
    /**
     * Callers must check the runtime type before use: a number and a string with the same digits
     * are never equal.
     */
    private Object mid;
    private int bind;
    private int amount;
    private String name;
    private String icon;
    private String is_super;
    /**
     * Kept as text, so it has to be parsed before it is compared with a draw count.
     */
    private String nums;

    public Object getMid() {
        return mid;
    }

    public void setMid(Object mid) {
        this.mid = mid;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIs_super() {
        return is_super;
    }

    public void setIs_super(String is_super) {
        this.is_super = is_super;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }
}
