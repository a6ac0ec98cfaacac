/*
 * Declares the callback through which a payment reports its outcome, plus three action name
 * constants.
 */
package com.mellerel.common.listen;

public interface PayListen {
	String ACTION_SUCCESS = "com.mellerel.action.PAY_SUCCESS";
	String ACTION_DEFEAT = "com.mellerel.action.PAY_DEFEAT";
	String ACTION_NOT_NETWORK = "com.mellerel.action.PAY_NOT_NETWORK";

	void pay_success(String json);

	void pay_defeat(String json);

	void defeat(String json);
}
