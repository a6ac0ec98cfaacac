/*
 * Keeps one process-wide manager holding a settable PayListener, through which payment results
 * reach the integrating app, and the codes of two payment channels.
 */
package com.dalreno.sdk;

/**
 * 支付页与接入方之间的管理：支付结果经这里的监听回到接入方。
 */
public class VqsManager {
	/** 支付宝渠道 */
	public static final String PAY_STYLE_ZFB = "12";
	/** 微信渠道 */
	public static final String PAY_STYLE_WX = "13";

	private static VqsManager vqsManager;
	/**
	 * Null until setPayListener is called; each call replaces the previous listener.
	 */
	private PayListener payListener;

	public static synchronized VqsManager getInstance() {
		if (vqsManager == null)
			vqsManager = new VqsManager();
		return vqsManager;
	}

	public PayListener getPayListener() {
		return payListener;
	}

	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}

	/** 支付结果 */
	public interface PayListener {
		void PaySuccess(String msg);

		void PayCancel(String msg);

		void PayFailure(String msg);
	}
}
