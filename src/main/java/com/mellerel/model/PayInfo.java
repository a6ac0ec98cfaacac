/*
 * Holds one purchase order's server, role, item and amount details. money is a float that defaults
 * to 0, count an int that defaults to 1, and remark starts empty. The other strings start null.
 * Every accessor is private and does no checking, so a count of 0 or a negative amount is stored
 * as given.
 */
package com.mellerel.model;

public final class PayInfo {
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
	/** 支付时间 */
	private String payTime;
	/** 金额 */
	private float money = 0;
	/** 道具ID */
	private String goodId;
	/** 道具名称 */
	private String goodName;
	/** 道具数量 */
	private int count = 1;
	/** 描述 */
	private String remark = "";
	/** 游戏订单号 */
	private String gameOrderSn;

	private String getRoleLevel() {
		return roleLevel;
	}

	private void setRoleLevel(String role_level) {
		this.roleLevel = role_level;
	}

	private String getGoodId() {
		return goodId;
	}

	private void setGoodId(String good_id) {
		this.goodId = good_id;
	}

	private String getGoodName() {
		return goodName;
	}

	private void setGoodName(String good_name) {
		this.goodName = good_name;
	}

	private String getGameOrderSn() {
		// The order number is the one the game assigns, kept separate from any SDK-side
		// identifier.
		return gameOrderSn;
	}

	private void setGameOrderSn(String game_order_sn) {
		this.gameOrderSn = game_order_sn;
	}

	/**
	 * A float amount cannot hold some decimal values exactly, e.g. 0.1 is stored as a near value.
	 */
	private float getMoney() {
		return money;
	}

	private void setMoney(float money) {
		this.money = money;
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

	private void setPayTime(String pay_time) {
		this.payTime = pay_time;
	}

	private int getCount() {
		return count;
	}

	/**
	 * count defaults to 1, so an order whose count is never set stands for a single item.
	 */
	private void setCount(int count) {
		this.count = count;
	}

	private String getPayTime() {
		return payTime;
	}

	/**
	 * 备注
	 * 
	 * @param remark
	 */
	private void setRemark(String remark) {
		// The remark defaults to an empty string rather than null.
		this.remark = remark;
	}

	private String getRemark() {
		return remark;
	}

}
