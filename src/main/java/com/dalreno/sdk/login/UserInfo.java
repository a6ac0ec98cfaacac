/*
 * Snapshot of one user built from the server's user-info answer: the id passed in, the platform
 * coin balance and the nested limit settings.
 */
package com.dalreno.sdk.login;

import org.json.JSONObject;

/** 当前用户：平台币余额和限额 */
public class UserInfo {
	private String userid;
	private int usercoin;
	private Limit limit;

	public UserInfo(String userid, JSONObject json) {
		this.userid = userid;
		usercoin = json.optInt("usercoin");
		// optJSONObject gives null when limit is absent, and Limit then leaves both fields at 0,
		// meaning not limited.
		limit = new Limit(json.optJSONObject("limit"));
	}

	public String getUserid() {
		return userid;
	}

	public int getUsercoin() {
		return usercoin;
	}

	public Limit getLimit() {
		return limit;
	}

	/** 限额：limit_status 为 1 时受限，limit_type 为限制的种类 */
	public static class Limit {
		private int limit_status;
		private int limit_type;

		Limit(JSONObject json) {
			if (json != null) {
				limit_status = json.optInt("limit_status");
				limit_type = json.optInt("limit_type");
			}
		}

		public int getLimit_status() {
			return limit_status;
		}

		public int getLimit_type() {
			return limit_type;
		}
	}
}
