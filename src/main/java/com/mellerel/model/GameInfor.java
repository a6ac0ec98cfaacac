/*
 * Holds a role's server, identity, level, economy and type values for role reporting, all as
 * strings. money, experience, vip and powerValue default to "0", "1", "1" and "0". describe,
 * partyName and roleType start empty, while ids, names, roleLevel and roleTime start null. The
 * three static strings are the role-type values that CheckMasterBean's report names. Every
 * accessor is private, and toString prints every instance field.
 */
package com.mellerel.model;

public final class GameInfor {
	/** 创建角色 */
	private static String ROLE_TYPE_CREATE_ROLE = "createrole";
	/** 角色升级 */
	private static String ROLE_TYPE_LEVEL_UP = "levelup";
	/** 进入游服 */
	private static String ROLE_TYPE_ENTER_SERVER = "enterserver";
	/** 游服ID */
	private String serviceId;
	/** 游服名称 */
	private String serviceName;
	/** 角色ID */
	private String roleId;
	/** 角色名称 */
	private String roleName;
	/** 角色等级 */
	private String roleLevel;
	/** 描述 */
	private String describe = "";
	/** 金币数量 */
	private String money = "0";
	/** 经验值 */
	private String experience = "1";
	/** 进入游戏时间 */
	private String roleTime;
	/** VIP等级 */
	private String vip = "1";
	/** 党派名称 */
	private String partyName = "";
    /** 战斗力 */
    private String powerValue = "0";
    /** 角色类型 */
    private String roleType = "";
    /**
     * 获取战斗力
     * @return
     */
    private String getPowerValue() {
        // Combat power is kept as text, with "0" until it is set.
        return powerValue;
    }
    /**
     * 设置战斗力
     * @param power_value
     */
    private void setPowerValue(String power_value) {
        this.powerValue = power_value;
    }
    /**
     * 角色类型
     * @return createrole(创建角色)
     *         levelup(升级)
     *         enterserver(进入游戏)
     */
    private String getRoleType() {
        // Expected to be one of the three ROLE_TYPE values; it stays empty until set.
        return roleType;
    }

    @Override
    public final String toString() {
        // The labels use snake_case names that differ from the field names, e.g. serviceId is
        // printed as service_id.
        return "GameInfor [service_id=" + serviceId + ", service_name="
                + serviceName + ", role_id=" + roleId + ", role_name=" + roleName
                + ", role_level=" + roleLevel + ", describe=" + describe
                + ", money=" + money + ", experience=" + experience
                + ", role_time=" + roleTime + ", vip=" + vip + ", partyName="
                + partyName + ", power_value=" + powerValue + ", role_type="
                + roleType + "]";
    }
    /**
     * 角色类型
     * @param role_type createrole(创建角色)
     *                  levelup(升级)
     *                  enterserver(进入游戏)
     */
    private void setRoleType(String role_type) {
        // Any string is accepted here; it is not checked against the ROLE_TYPE values.
        this.roleType = role_type;
    }

    private String getServiceId() {
        return serviceId;
    }

    private void setServiceId(String service_id) {
        this.serviceId = service_id;
    }

    private String getServiceName() {
        return serviceName;
    }

    private void setServiceName(String service_name) {
        this.serviceName = service_name;
    }

    private String getRoleId() {
        return roleId;
    }

    private void setRoleId(String role_id) {
        this.roleId = role_id;
    }

    private String getRoleName() {
        return roleName;
    }

    private void setRoleName(String role_name) {
        this.roleName = role_name;
    }

    private String getRoleLevel() {
        return roleLevel;
    }

    private void setRoleLevel(String role_level) {
        // The level is stored as text, so no numeric range is enforced.
        this.roleLevel = role_level;
    }

    private String getDescribe() {
        return describe;
    }

    private void setDescribe(String describe) {
        this.describe = describe;
    }

    private String getMoney() {
        return money;
    }

    private void setMoney(String money) {
        // Money is stored as text with "0" by default; no number format is checked.
        this.money = money;
    }

    private String getExperience() {
        return experience;
    }

    private void setExperience(String experience) {
        this.experience = experience;
    }

    private String getRoleTime() {
        return roleTime;
    }

    private void setRoleTime(String role_time) {
        // Sets roleTime, the time the role entered the game.
        roleTime = role_time;
    }

    private String getVip() {
        return vip;
    }

    private void setVip(String vip) {
        // The VIP level defaults to "1" rather than "0".
        this.vip = vip;
    }

    private String getPartyName() {
        return partyName;
    }

    private void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
