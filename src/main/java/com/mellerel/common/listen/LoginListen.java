/*
 * Callbacks for login, together with broadcast action names for success, failure and no network;
 * interface fields are constants usable without an instance.
 */
package com.mellerel.common.listen;

public interface LoginListen {
	String ACTION_SUCCESS = "com.mellerel.action.LOGIN_SUCCESS";
	String ACTION_DEFEAT = "com.mellerel.action.LOGIN_DEFEAT";
	String ACTION_NOT_NETWORK = "com.mellerel.action.LOGIN_NOT_NETWORK";

	void login_success(String json);

	void login_defeat(String json);

	void defeat(String json);
}
