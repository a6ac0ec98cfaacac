/*
 * Receives SDK result broadcasts and forwards the "json" extra to the registered listener that
 * matches the intent action. Only intents whose "CHANNEL_ID" extra equals Constant.CHANNEL_ID are
 * handled, and all others are ignored. Each of the four listener types has a success, a failure
 * and a no-network action. An unset listener makes its actions no-ops; only logout success logs
 * that case. Listeners are set through the public setters and read through private getters, and
 * any exception from a callback is caught and printed.
 */
package com.mellerel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellerel.common.listen.GameInforListen;
import com.mellerel.common.listen.LoginListen;
import com.mellerel.common.listen.LogoutListen;
import com.mellerel.common.listen.PayListen;
import com.mellerel.superutil.Constant;
import com.mellerel.superutil.XHLog;

public class SDKBroadcast extends BroadcastReceiver {
	private final static String TAG = SDKBroadcast.class.getSimpleName();

	private GameInforListen gameInforListen;
	private LoginListen loginListen;
	private LogoutListen logoutListen;
	private PayListen payListen;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String json = intent.getStringExtra("json");
		
		// Action and payload are printed to stdout for every broadcast, before the channel check.
		System.out.println(action + "  " + json);
		try {
			// The comparison starts from the constant, so a missing CHANNEL_ID extra gives false
			// instead of throwing.
			if (Constant.CHANNEL_ID.equals(intent
					.getStringExtra("CHANNEL_ID"))) {
					// The chain stops at the first match, so if two listener types shared an
					// action string only the earlier branch would run.
					if(GameInforListen.ACTION_SUCCESS.equals(action)){
						if (getGameInforListen() != null)
							getGameInforListen().game_info_success(json);
					}else if(GameInforListen.ACTION_DEFEAT.equals(action)){
						if (getGameInforListen() != null)
							getGameInforListen().game_info_defeat(json);
					}else if(GameInforListen.ACTION_NOT_NETWORK.equals(action)){
						// The no-network action goes to the listener's generic defeat callback,
						// not to game_info_defeat.
						if (getGameInforListen() != null)
							getGameInforListen().defeat(json);
					}
					
					// 登录监听
					else if (LoginListen.ACTION_SUCCESS.equals(action)) {
						if (getLoginListen() != null)
							getLoginListen().login_success(json);
					} else if (LoginListen.ACTION_DEFEAT.equals(action)) {
						if (getLoginListen() != null)
							getLoginListen().login_defeat(json);
					} else if (LoginListen.ACTION_NOT_NETWORK.equals(action)) {
						if (getLoginListen() != null)
							getLoginListen().defeat(json);
					} 
					// 注销
					else if (LogoutListen.ACTION_SUCCESS.equals(action)) {
						if (getLogoutListen() != null){
							XHLog.e(TAG, getLogoutListen().toString()+"_"+LogoutListen.ACTION_SUCCESS);
							getLogoutListen().logout_success(json);
						}else{
							// The getter returned null here, so the logged text reads "null_is
							// null".
							XHLog.e(TAG, getLogoutListen()+"_is null");
						}
					} else if (LogoutListen.ACTION_DEFEAT.equals(action)) {
						if (getLogoutListen() != null)
							getLogoutListen().logout_defeat(json);
					} else if (LogoutListen.ACTION_NOT_NETWORK.equals(action)) {
						if (getLogoutListen() != null)
							getLogoutListen().defeat(json);
					}
					// 支付监听
					else if (PayListen.ACTION_SUCCESS.equals(action)) {
						if (getPayListen() != null)
							getPayListen().pay_success(json);
					} else if (PayListen.ACTION_DEFEAT.equals(action)) {
						if (getPayListen() != null)
							getPayListen().pay_defeat(json);
					} else if (PayListen.ACTION_NOT_NETWORK.equals(action)) {
						if (getPayListen() != null)
							getPayListen().defeat(json);
					} 
				}
		} catch (Exception e) {
			// An exception from any listener callback ends up here and is only printed, so
			// onReceive itself does not throw.
			e.printStackTrace();
		}
	}

	// ----------------------------get/set-------------------------------------------------------

	private GameInforListen getGameInforListen() {
		return gameInforListen;
	}

	/**
	 * The setter replaces any earlier listener, and setting null stops forwarding for these
	 * actions.
	 */
	public void setGameInforListen(GameInforListen gameInforListen) {
		this.gameInforListen = gameInforListen;
	}

	private LoginListen getLoginListen() {
		return loginListen;
	}

	public void setLoginListen(LoginListen loginListen) {
		this.loginListen = loginListen;
	}

	private LogoutListen getLogoutListen() {
		return logoutListen;
	}

	public void setLogoutListen(LogoutListen logoutListen) {
		this.logoutListen = logoutListen;
	}

	private PayListen getPayListen() {
		return payListen;
	}

	public void setPayListen(PayListen payListen) {
		this.payListen = payListen;
	}
}
