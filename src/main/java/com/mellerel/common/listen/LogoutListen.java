/*
 * Callbacks for logout, together with broadcast action names for success, failure and no network;
 * interface fields are constants usable without an instance.
 */
package com.mellerel.common.listen;

public interface LogoutListen {
	String ACTION_SUCCESS = "com.mellerel.action.LOGOUT_SUCCESS";
	String ACTION_DEFEAT = "com.mellerel.action.LOGOUT_DEFEAT";
	String ACTION_NOT_NETWORK = "com.mellerel.action.LOGOUT_NOT_NETWORK";

	void logout_success(String json);

	void logout_defeat(String json);

	void defeat(String json);
}
