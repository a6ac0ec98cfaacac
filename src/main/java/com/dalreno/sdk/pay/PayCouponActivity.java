/*
 * Runs a checkout screen that takes an order amount in fen from the launching intent, picks a
 * coupon, and lets the user pay by one of three modes. The shared fields money, payMoney, mode and
 * choosedCoupon tie the flow together. onResume recomputes the coupon and payMoney and then calls
 * setText. setMode and the coupon dialog update the same fields and refresh the text. Pay applies
 * an optional per-user spending limit loaded by XE, then hands payMoney and the chosen coupon to
 * PayFunc.goToPay. The payment callback reports success, cancel or failure to the listener held by
 * VqsManager.
 */
package com.dalreno.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.coupon.ChooseCouponAdapter;
import com.dalreno.sdk.coupon.CouponActivity;
import com.dalreno.sdk.coupon.CouponItem;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.ChannelUtil;
import com.dalreno.sdk.utils.DialogUtils;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.OtherUtils;
import com.dalreno.sdk.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class PayCouponActivity extends Activity implements OnClickListener,ReceivePayResult{

	private ImageView xe_icon;//限额图标
	private TextView coupon_describe_left;//优惠卷左边描述
	private TextView coupon_describe_right;//优惠卷右边描述
	private RelativeLayout coupon_select_rl;//优惠卷选择
	private ImageView coupon_select_iv;//优惠卷选择图标
	private TextView vqs_vqspay_activity_back_tv;//返回
	private TextView per_price;//单价
	private TextView to_pay;//支付
	private TextView need_price;//应付金额
	private TextView final_price;//实付金额
	private TextView final_price_dw;//币或者元
	
	private RelativeLayout vqs_coin_rl;//Vqs支付
	private RelativeLayout vqs_vqspay_ali_rl;//支付宝
	private RelativeLayout vqs_vqspay_wx_rl;//微信
	private ImageView vqs_vqspay_456_iv;
	private ImageView vqs_vqspay_ali_iv;
	private ImageView vqs_vqspay_wechat_iv;
	
	private TextView vqs_vqspay_coin_tv;//余额
	
	private TextView vqs_pay_activity_service_tv;
	
	private Dialog xeDialog;
	private Dialog chooseCouponDialog;
	
	private String paygameorder;//cp订单号
	private String mhtOrderAmt;//价格（单位：分）
	private String mhtOrderName = "vqs游戏"; //商品名称
	private String customparameter;//自定义
	
	/**
	 * Holds the selected payment mode. 12 maps to PAY_STYLE_ZFB, 13 to PAY_STYLE_WX, and 666 is
	 * the coin mode chosen through vqs_coin_rl, which shows amounts in 币.
	 */
	private int mode = 0;
	private String money;//原价（元）
	private String payMoney;//实付金额（元）
	
	/**
	 * today_remain and danci_limit are filled asynchronously by XE and stay 0 until that response
	 * is parsed.
	 */
	private int today_remain = 0;
	private int danci_limit = 0;
	/**
	 * Set only by XE, and only when the user's limit status and type call for a check; Pay reads
	 * it before paying.
	 */
	private boolean isXiane = false;
	
	/**
	 * The coupon applied to payMoney. It is null when no usable coupon exists, and it is also
	 * passed to PayFunc.goToPay.
	 */
	private CouponItem choosedCoupon = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getLayout(this, "vqs_coupon_pay_activity"));
		initView();
		Intent intent = getIntent();
		paygameorder = intent.getStringExtra("paygameorder");
		mhtOrderAmt = intent.getStringExtra("money");
		try {
			// The intent amount is in fen, so "1000" becomes "10.0" yuan. If parsing fails, a
			// toast is shown and money stays null.
			money = "" + Float.valueOf(mhtOrderAmt)/100;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "支付金额异常", Toast.LENGTH_SHORT).show();
		}
		customparameter = intent.getStringExtra("customparameter");
		initData();
		getQQ();
		// Defaults to mode 12. payMoney is only set later, by setCoupon in onResume, which runs
		// after onCreate and calls setText again.
		setMode(12);
	}

	
	/**
	 * 数据相关操作
	 * 设置监听器
	 */
	private void initData() {
		// Shows the user's coin balance once, at creation; it is not refreshed in onResume.
		vqs_vqspay_coin_tv.setText("(余额:"+LoginManager.getInstance().getUserInfo().getUsercoin()+"币)");
		vqs_vqspay_activity_back_tv.setOnClickListener(this);
		vqs_coin_rl.setOnClickListener(this);
		vqs_vqspay_ali_rl.setOnClickListener(this);
		vqs_vqspay_wx_rl.setOnClickListener(this);
		xe_icon.setOnClickListener(this);
		to_pay.setOnClickListener(this);
	}
	
	
	/**
	 * 自动选择优惠卷，这里是可使用的排除了不能用的优惠卷中价格最高的那张
	 */
	private void AutoChooseCoupon() {
		// A coupon is marked usable when its getMaxPrice is at most the order amount in yuan, and
		// the usable one with the highest getPrice wins. For a 10 yuan order with coupons (max 5,
		// price 2), (max 10, price 3) and (max 20, price 8), the first two are usable and the
		// price 3 coupon is chosen. The search starts from the current choosedCoupon, so an
		// earlier choice is replaced only by a strictly higher price.
		List<CouponItem> mList = CouponManager.getUnused();
		for (int i = 0; i < mList.size(); i++) {
			CouponItem mItem = mList.get(i);
			if (mItem.getMaxPrice() <= Float.valueOf(mhtOrderAmt)/100) {
				mItem.setCanUse(true);
				if (OtherUtils.isEmpty(choosedCoupon)) {
					choosedCoupon = mItem;
				}else {
					if (mItem.getPrice() > choosedCoupon.getPrice()) {
						choosedCoupon = mItem;
					}
				}
			}else {
				mItem.setCanUse(false);
			}
		}
	}
	
	
	/**
	 * Sets payMoney and the coupon row's text and click action. hasCoupon only picks the wording
	 * when coupon is null: "none usable" versus "none at all".
	 */
	private void setCoupon(CouponItem coupon,boolean hasCoupon) {
		if (OtherUtils.isEmpty(coupon)) {
			coupon_describe_left.setText("");
			if (hasCoupon) {
				coupon_describe_right.setText("暂无可用优惠券");
			}else {
				coupon_describe_right.setText("暂无优惠券");
			}
			coupon_select_iv.setVisibility(View.INVISIBLE);
			payMoney = money;
			// The row gets a click listener only when unreceived coupons exist, and it opens
			// CouponActivity. Otherwise the row keeps whatever listener it had before.
			if (!OtherUtils.isEmpty(CouponManager.getUnreceived()) && CouponManager.getUnreceived().size()>0) {
				coupon_select_rl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PayCouponActivity.this,CouponActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}
		}else {
			coupon_select_iv.setVisibility(View.VISIBLE);
			coupon_describe_left.setText("-￥"+coupon.getPrice()+".00");
			coupon_describe_right.setText(">");
			// payMoney is the order in yuan minus the coupon price. For example, 1000 fen with a 3
			// yuan coupon gives "7.0".
			payMoney = ""+(Float.valueOf(mhtOrderAmt)/100 - coupon.getPrice());
			coupon_select_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showChooseCouponDialog();
				}
			});
		}
	}
	
	/**
	 * 设置文本
	 */
	private void setText() {
		per_price.setText(money+"元");
		// In coin mode the amount is shown as payMoney times 100, truncated to an int, so "7.0"
		// shows as 700币. Other modes show payMoney in 元 unchanged.
		if (mode == 666) {
			need_price.setText(((int)(Float.valueOf(payMoney) * 100))+"币");
			final_price.setText(""+((int)(Float.valueOf(payMoney)*100)));
			final_price_dw.setText("币");
		}else {
			need_price.setText(payMoney+"元");
			final_price.setText(payMoney);
			final_price_dw.setText("元");
		}
	}
	
	/**
	 * 控件的初始化
	 */
	private void initView() {
		xe_icon = (ImageView) ViewUtils.find(this, "id", "xe_icon");
		vqs_vqspay_activity_back_tv = (TextView) ViewUtils.find(this, "id", "vqs_vqspay_activity_back_tv");
		per_price = (TextView) ViewUtils.find(this, "id", "per_price");
		coupon_select_iv = (ImageView) ViewUtils.find(this, "id", "coupon_select_iv");
		coupon_describe_right = (TextView) ViewUtils.find(this, "id", "coupon_describe_right");
		coupon_describe_left = (TextView) ViewUtils.find(this, "id", "coupon_describe_left");
		need_price = (TextView) ViewUtils.find(this, "id", "need_price");
		final_price = (TextView) ViewUtils.find(this, "id", "final_price");
		to_pay = (TextView) ViewUtils.find(this, "id", "to_pay");
		coupon_select_rl = (RelativeLayout) ViewUtils.find(this, "id", "coupon_select_rl");
		
		vqs_coin_rl = (RelativeLayout) ViewUtils.find(this, "id", "vqs_coin_rl");
		vqs_vqspay_ali_rl = (RelativeLayout) ViewUtils.find(this, "id", "vqs_vqspay_ali_rl");
		vqs_vqspay_wx_rl = (RelativeLayout) ViewUtils.find(this, "id", "vqs_vqspay_wx_rl");
		vqs_pay_activity_service_tv = (TextView) ViewUtils.find(this, "id", "vqs_pay_activity_service_tv");
		
		
		vqs_vqspay_456_iv = (ImageView) ViewUtils.find(this, "id", "vqs_vqspay_456_iv");
		vqs_vqspay_ali_iv = (ImageView) ViewUtils.find(this, "id", "vqs_vqspay_ali_iv");
		vqs_vqspay_wechat_iv = (ImageView) ViewUtils.find(this, "id", "vqs_vqspay_wechat_iv");
		
		vqs_vqspay_coin_tv = (TextView) ViewUtils.find(this, "id", "vqs_vqspay_coin_tv");
		
		final_price_dw = (TextView) ViewUtils.find(this, "id", "final_price_dw");
		
	}
	
	
	/**
	 * 隐藏所有支付方式的选中图标
	 */
	private void setChooseModeImageInvisible() {
		vqs_vqspay_456_iv.setVisibility(View.INVISIBLE);
		vqs_vqspay_ali_iv.setVisibility(View.INVISIBLE);
		vqs_vqspay_wechat_iv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置支付模式
	 */
	private void setMode(int position) {
		// Clears every mode check icon first, so only the icon for the new mode is visible. An
		// unknown position hides all three icons but is still stored.
		setChooseModeImageInvisible();
		switch (position) {
		case 12:
			vqs_vqspay_ali_iv.setVisibility(View.VISIBLE);
			break;
		case 13:
			vqs_vqspay_wechat_iv.setVisibility(View.VISIBLE);
			break;
		case 666:
			vqs_vqspay_456_iv.setVisibility(View.VISIBLE);
			break;
		}
		mode = position;
		setText();
	}
	@Override
	public void onClick(View v) {
		if (OtherUtils.isclicked(v, vqs_vqspay_activity_back_tv)) {
			// Backing out through the on-screen back button reports a cancel to the pay listener
			// before closing, the same as onBackPressed.
			VqsManager.getInstance().getPayListener().PayCancel("cancel");
			finish();
		}else if (OtherUtils.isclicked(v, xe_icon)) {
			showXeDialog(false);
		}else if (OtherUtils.isclicked(v, vqs_coin_rl)) {
			setMode(666);
		}else if (OtherUtils.isclicked(v, vqs_vqspay_ali_rl)) {
			setMode(12);
		}else if (OtherUtils.isclicked(v, vqs_vqspay_wx_rl)) {
			setMode(13);
		}else if (OtherUtils.isclicked(v, to_pay)) {
			Pay();
		}
	}

	/**
	 * 支付
	 */
	private void Pay() {
		// The limit check compares the original order amount in yuan, not payMoney, against both
		// limits. If the XE response has not arrived yet, both limits are still 0, so any positive
		// amount opens the limit dialog and stops payment.
		if (isXiane) {
			Float price = Float.valueOf(mhtOrderAmt)/100;
			if (price > today_remain || price > danci_limit) {
				showXeDialog(true);
				return;
			}
		}
		String pay_platform = "";
		switch (mode) {
		case 12:
			pay_platform = VqsManager.PAY_STYLE_ZFB;
			break;
		case 13:
			pay_platform = VqsManager.PAY_STYLE_WX;
			break;
		case 666:
			pay_platform = "0";
			break;
		}
		// The amount sent is payMoney converted back to fen by multiplying by 100 and truncating,
		// so "7.0" becomes "700". The mode is also passed as its numeric string.
		PayFunc.goToPay(this, this, mhtOrderName, ""+(int)(Float.valueOf(payMoney)*100), ""+mode, paygameorder, "1", customparameter, pay_platform,choosedCoupon);
	}
	
	

	@Override
	protected void onResume() {
		// Re-running the selection on every resume picks up coupons claimed in CouponActivity.
		// setText must follow setCoupon because setCoupon is what sets payMoney.
		if (!OtherUtils.isEmpty(CouponManager.getUnused()) && CouponManager.getUnused().size() > 0) {
			AutoChooseCoupon();
			if (OtherUtils.isEmpty(choosedCoupon)) {
				setCoupon(null,true);
			}else {
				setCoupon(choosedCoupon,true);
			}
		}else {
			setCoupon(null,false);
		}
		setText();
		// The pay-state query and the limit refresh run on every return to this screen, not only
		// on first display.
		PayFunc.QueryPayState(this);
		XE();
		super.onResume();
	}


	@Override
	public void onBackPressed() {
		VqsManager.getInstance().getPayListener().PayCancel("cancel");
		super.onBackPressed();
	}

	/**
	 * 获取客服QQ和热线
	 */
	private void getQQ() {
		// The channel id is encoded by Encrypt.bytesWithABC and sent as the request body. The
		// response is passed through Encrypt.decode before it is parsed as JSON.
		byte[] bys = Encrypt.bytesWithABC(ChannelUtil.getChannelId(PayCouponActivity.this, "vqs"));
		HttpUrl.Post("http://v3.sdkhost.example/qqserver", new HttpCallBackInterface() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject mJson = new JSONObject(Encrypt.decode(result));
					String error = mJson.getString("error");
					// The service text is filled only when the response's error field equals "0".
					// Up to two support contacts are read, and missing ones stay empty strings.
					// Any parse failure, including a missing hotline field, is caught, and the
					// text keeps its layout default.
					if (!OtherUtils.isEmpty(error) && error.equals("0")) {
						JSONObject data = mJson.getJSONObject("data");
						JSONArray jsonArray = data.getJSONArray("qq");
						String QQ1 = "";
						String QQ2 = "";
						if (!OtherUtils.isEmpty(jsonArray) && jsonArray.length() > 0) {
							JSONObject json1 = jsonArray.getJSONObject(0);
							QQ1 = json1.getString("qq");
							if (jsonArray.length() > 1) {
								JSONObject json2 = jsonArray.getJSONObject(1);
								QQ2 = json2.getString("qq");
							}
						}
						
						String phone = data.getString("hotline");
						vqs_pay_activity_service_tv.setText("温馨提示：\n支付成功后，可能会有5-10分钟延迟，如有问题请联系客服\n"
								+ "客服QQ1："+QQ1+"   客服QQ2："+QQ2+" \n24小时热线: "+phone);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String errorID) {
				// Network failures are ignored, and the service text is left unchanged.
				return;
			}
		}, bys);
	}
	
	
	/**
	 * 支付回调（必须实现）
	 */
	@Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
    	
    	String respCode = responseParams.respCode;
    	String errorCode = responseParams.errorCode;
    	String errorMsg = responseParams.respMsg;
        StringBuilder temp = new StringBuilder();

        // Each known response code is handled separately. "00" reports success and closes the
        // screen, "02" reports cancel, and both "01" and "03" report failure with the error code
        // and message. Any other code produces an empty toast and no listener call.
        if (respCode.equals("00")) {

            temp.append("交易状态:成功");
            VqsManager.getInstance().getPayListener().PaySuccess("success");
            finish();
        }
        if (respCode.equals("02")) {

            temp.append("交易状态:取消");
            VqsManager.getInstance().getPayListener().PayCancel("cancel");
        }
        if (respCode.equals("01")) {

            temp.append("交易状态:失败").append("\n")
            .append("错误码:" + errorCode).append("原因:" + errorMsg);
            VqsManager.getInstance().getPayListener().PayFailure("failure");
        }
        if (respCode.equals("03")) {

            temp.append("交易状态:未知").append("\n")
            .append("错误码:" + errorCode).append("原因:" + errorMsg);
            VqsManager.getInstance().getPayListener().PayFailure("failure");
        }
        
        Toast.makeText(this, temp.toString(), Toast.LENGTH_SHORT).show();
    }

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		
	}
	
	private void XE() {
		// Limit checking is enabled only when the limit status is 1 and the type is 1 or 3.
		// Otherwise isXiane keeps its previous value.
		int status = LoginManager.getInstance().getUserInfo().getLimit().getLimit_status();
		int type = LoginManager.getInstance().getUserInfo().getLimit().getLimit_type();
		if (status == 1) {
			if (type == 1 || type ==3) {
				isXiane = true;
				PayFunc.IsXianE(new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						try {
							// optInt leaves a limit at 0 when its key is missing. Invalid JSON is
							// caught and leaves both limits unchanged.
							JSONObject mjson = new JSONObject(result);
							today_remain = mjson.optInt("today_remain"); 
							danci_limit = mjson.optInt("danci_limit"); 
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailure(String errorID) {
						
					}
				});
			}
		}
	}
	
	
	/**
	 * 展示选择优惠卷Dialog
	 */
	private void showChooseCouponDialog() {
		View view = View.inflate(this, ViewUtils.getIdByName(this, "layout", "vqs_choose_coupon_dialog"), null);
		// The adapter and the click handler both use CouponManager.getUnused(). The click position
		// therefore indexes that same list, and usability comes from the canUse flags set by
		// AutoChooseCoupon.
		final ChooseCouponAdapter adapter = new ChooseCouponAdapter(this, CouponManager.getUnused(), choosedCoupon);
		ListView choose_coupon_lv = (ListView) ViewUtils.find(view, "id", "choose_coupon_lv");
		TextView finish_tv = (TextView) ViewUtils.find(view, "id", "finish_tv");
		choose_coupon_lv.setAdapter(adapter);
		chooseCouponDialog = DialogUtils.buildMatch(this, view, true);
		choose_coupon_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Selecting a usable coupon recomputes payMoney through setCoupon, then marks it
				// in the adapter and refreshes the price text. An unusable coupon leaves the
				// current choice unchanged.
				if (CouponManager.getUnused().get(position).isCanUse()) {
					choosedCoupon = CouponManager.getUnused().get(position);
					setCoupon(choosedCoupon,true);
					adapter.Choose(choosedCoupon);
					adapter.notifyDataSetChanged();
					setText();
				}else {
					Toast.makeText(PayCouponActivity.this, "此券不可用", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		finish_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCouponDialog.cancel();
			}
		});
		chooseCouponDialog.show();
	}
	
	/**
	 * 展示限额提示Dialog
	 */
	private void showXeDialog(boolean xiane) {
		// A new dialog is inflated on every call, and xeDialog is reassigned, so the close button
		// cancels the dialog it belongs to. Only the informational call, with xiane false,
		// replaces the layout's title.
		View view = View.inflate(this, ViewUtils.getIdByName(this, "layout", "vqs_xe_dialog"), null);
		TextView xe_title = (TextView) ViewUtils.find(view, "id", "xe_title");
		if (!xiane) {
			xe_title.setText("限额提醒");
		}
		TextView close_btn = (TextView) ViewUtils.find(view, "id", "close_btn");
		close_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				xeDialog.cancel();
			}
		});
		xeDialog = DialogUtils.build(this, view, false);
		xeDialog.show();
	}
	
}
