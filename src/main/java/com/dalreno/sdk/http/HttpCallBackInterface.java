/*
 * Receives a request's outcome: onSuccess with the answer text, or onFailure with an error text.
 */
package com.dalreno.sdk.http;

/** 请求结果，都在主线程回调 */
public interface HttpCallBackInterface {
	void onSuccess(String result);

	void onFailure(String errorID);
}
