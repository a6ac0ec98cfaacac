/*
 * Holds the single LoginManager and its current UserInfo, which the coupon and pay code read for
 * the user id. requestUserInfo fetches balance and limits and replaces userInfo only when the
 * answer parses.
 */
package com.dalreno.sdk.login;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;

import org.json.JSONObject;

public class LoginManager {
	private static LoginManager loginManager;
	/**
	 * Null until requestUserInfo succeeds, so the user id must not be read before then.
	 */
	private UserInfo userInfo;

	public static synchronized LoginManager getInstance() {
		if (loginManager == null)
			loginManager = new LoginManager();
		return loginManager;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 从服务器取用户的余额和限额
	 */
	public void requestUserInfo(final String userid, final HttpCallBackInterface callBack) {
		HttpUrl.Request(HttpUrl.USER_INFO, new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					userInfo = new UserInfo(userid, new JSONObject(result));
				} catch (Exception e) {
					callBack.onFailure(String.valueOf(e));
					return;
				}
				callBack.onSuccess(result);
			}

			@Override
			public void onFailure(String errorID) {
				callBack.onFailure(errorID);
			}
		}, "user_id", userid);
	}
}
