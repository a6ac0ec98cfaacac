package com.mellerel.presenter;

import com.caldavel.gmsupersdk.base.GMHelper;

/**
 * What the game tells the SDK about itself: the current role, as the JSON remark
 * (game_id, super_user_id, server_id, server_name, super_role_id, cp_role_id, role_name, role_level).
 */
public class GameHandle {
	/**
	 * volatile so a remark set on one thread is seen by readers on any other.
	 */
	private volatile String remark;

	public String getRemark() {
		return remark;
	}

	/** Also tells the SDK, which shows the level tips of a role handed in after its start. */
	public void setRemark(String remark) {
		// Stored before roleHandedIn so anything that call starts already sees the new remark.
		this.remark = remark;
		GMHelper.geApi().roleHandedIn();
	}
}
