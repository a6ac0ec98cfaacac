/*
 * Callbacks for the game-info request, together with broadcast action names for success, failure
 * and no network; interface fields are constants usable without an instance.
 */
package com.mellerel.common.listen;

public interface GameInforListen {
	String ACTION_SUCCESS = "com.mellerel.action.GAME_INFO_SUCCESS";
	String ACTION_DEFEAT = "com.mellerel.action.GAME_INFO_DEFEAT";
	String ACTION_NOT_NETWORK = "com.mellerel.action.GAME_INFO_NOT_NETWORK";

	void game_info_success(String json);

	void game_info_defeat(String json);

	void defeat(String json);
}
