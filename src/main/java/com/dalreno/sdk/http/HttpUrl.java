/*
 * Sends requests to the SDK server. Request packs key-value pairs into a JSON object,
 * Base64-encodes it through Encrypt and hands it to Post. Post runs the POST on a new thread and
 * posts the outcome to the main thread, where Request decodes the answer and passes on its data
 * field or its msg. Each call therefore ends in exactly one onSuccess or onFailure, always on the
 * main thread.
 */
package com.dalreno.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.caldavel.gmsupersdk.http.StreamManage;
import com.dalreno.sdk.utils.Encrypt;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrl {
	private static final String HOST = "http://v3.sdkhost.example/";
	/** 用户信息（余额、限额） */
	public static final String USER_INFO = HOST + "user/info";
	/** 优惠券（未使用、待领取） */
	public static final String COUPON_LIST = HOST + "coupon/list";
	public static final String COUPON_RECEIVE = HOST + "coupon/receive";
	/** 下单 */
	public static final String PAY_ORDER = HOST + "pay/order";
	/** 平台币支付 */
	public static final String PAY_COIN = HOST + "pay/coin";
	/** 订单状态 */
	public static final String PAY_QUERY = HOST + "pay/query";
	/** 今日剩余额度和单次限额 */
	public static final String PAY_LIMIT = HOST + "pay/limit";

	/**
	 * Bound to the main looper, so every callback runs on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 在子线程 POST body，结果回到主线程
	 */
	public static void Post(final String url, final HttpCallBackInterface callBack, final byte[] body) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Ten-second limits; a timeout reaches onFailure as the exception's text.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream os = conn.getOutputStream();
					os.write(body);
					os.close();
					// Only status 200 counts as success; any other status is passed on as its
					// number in text, e.g. "500".
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						result = StreamManage.inputStream2String(conn.getInputStream(), "UTF-8");
					} else {
						error = "" + conn.getResponseCode();
					}
					conn.disconnect();
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final String r = result;
				final String err = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// result stays null after an exception or a non-200 status, which selects
						// onFailure.
						if (r != null) {
							callBack.onSuccess(r);
						} else {
							callBack.onFailure(err);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 参数（键、值依次）编码后发出；回答解码后 error 为 "0" 时把 data 交给 onSuccess，否则把 msg 交给 onFailure
	 */
	public static void Request(String url, final HttpCallBackInterface callBack, String... params) {
		JSONObject json = new JSONObject();
		try {
			// Reads params in pairs, so a trailing key without a value is dropped; a null value
			// leaves its key out, since JSONObject.put removes the mapping for null.
			for (int i = 0; i + 1 < params.length; i += 2) {
				json.put(params[i], params[i + 1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Post(url, new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				JSONObject answer;
				try {
					answer = new JSONObject(Encrypt.decode(result));
				} catch (Exception e) {
					callBack.onFailure(String.valueOf(e));
					return;
				}
				// The decoded answer is expected as JSON with error, data and msg; data is passed
				// on as text, so a nested object arrives as its JSON string and an absent field as
				// an empty string.
				if ("0".equals(answer.optString("error"))) {
					callBack.onSuccess(answer.optString("data"));
				} else {
					callBack.onFailure(answer.optString("msg"));
				}
			}

			@Override
			public void onFailure(String errorID) {
				callBack.onFailure(errorID);
			}
		}, Encrypt.bytesWithABC(json.toString()));
	}
}
