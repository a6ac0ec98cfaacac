/*
 * Abstract base for dialogs that load their layout by name, fill annotated view fields and tie
 * network requests to their own lifetime. The constructor can switch to the application context,
 * records the screen size and its halves, and makes the dialog non-cancelable. onCreate needs a
 * non-empty layout() name, inflates it and runs ViewInjector before set_context, so subclass setup
 * sees fields already bound. Requests passed to submit are recorded and shut down on dismiss,
 * which also runs stop_animation; show runs start_animation.
 */
package com.mellerel.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.mellerel.inject.ViewInjector;
import com.caldavel.gmsupersdk.http.Http;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.mellerel.superutil.ResUtil;
import com.mellerel.superutil.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 对话框基类的封装
 */
public abstract class BaseDialog extends Dialog implements UiCallback {
	private static final String TAG = BaseDialog.class.getName();
	/* 上下文 */
	protected Context context;
	/* 窗体宽度 */
	protected int window_width;
	/* 窗体高度 */
	protected int window_heigth;
	/** 窗体宽度的一半 */
	protected int window_width2;
	/** 窗体高度的一半 */
	protected int window_heigth2;
	/* 窗体对象 */
	protected Window window;
	/* 布局视图 */
	protected View view;
	/* 资源工具 */
	protected ResUtil resUtil;
	/** 请求队列 */
	private List<Http> https;
	/* 网络管理 */
	private HttpManager httpManager;

	public BaseDialog(Context context,boolean system) {
		// When system is true the application context is used both for the Dialog and for the
		// field, so the dialog holds no Activity.
		super(system?context.getApplicationContext():context, ResUtil.get_res_util().style("super_dialog"));
		this.context =system?context.getApplicationContext():context;
		init(system);
	}

	/** 初始化 */
	private void init(boolean system) {
		window = getWindow();
		// 获取窗体大小
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		window_heigth = windowManager.getDefaultDisplay().getHeight();
		window_width = windowManager.getDefaultDisplay().getWidth();
		// A right shift by one halves the size, e.g. a width of 1080 gives window_width2 of 540.
		window_width2 = window_width >> 1;
		window_heigth2 = window_heigth >> 1;
		resUtil = ResUtil.get_res_util();
		https=new ArrayList<Http>();
		httpManager = HttpManager.getHttpManager();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/** 开始动画 */
	protected abstract void start_animation();

	/** 结束动画 */
	protected abstract void stop_animation();

	@Override
	public void onClick(View v) {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String layout = layout();
		if (Util.isEmpty(layout)) {
			// A null or empty name from layout() aborts creation with a RuntimeException.
			throw new RuntimeException("布局不能为空");
		}
		view = View.inflate(context, resUtil.layout(layout), null);
		setContentView(view);
		// Injection must come after setContentView so that find_id can find views, and before
		// set_context so that annotated fields are already set there.
		ViewInjector.inject(this);
		set_context(savedInstanceState);
	}

	@Override
	public final View find_id(String id) {
		return findViewById(resUtil.id(id));
	}

	@Override
	public synchronized void dismiss() {
		// The isShowing guard makes repeated dismiss calls no-ops, so requests are shut down and
		// stop_animation runs once for each showing.
		if (isShowing()) {
			super.dismiss();
			// Requests stay in the list after shutdown, so a later dismiss passes them to
			// shutdownNow again.
			for (Http http : https) {
				httpManager.shutdownNow(http);
			}
			stop_animation();
		}
	}
	/** 提交一个请求地址 */
	public void submit(Http http) {
		// The request is recorded before it is handed to the manager, so dismiss can shut it down.
		https.add(http);
		httpManager.submit(http);
	}
	@Override
	public synchronized void show() {
		// The guard keeps start_animation from running a second time while the dialog is already
		// visible.
		if (!isShowing()) {
			super.show();
			start_animation();
		}
	}

	public void destoryFloat() {
	}
}
