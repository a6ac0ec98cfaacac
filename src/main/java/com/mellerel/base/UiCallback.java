/*
 * The contract that BaseDialog and ViewInjector rely on: a layout name, view lookup by id name,
 * and a setup hook run after injection.
 */
package com.mellerel.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public interface UiCallback extends View.OnClickListener, AdapterView.OnItemClickListener {

	/** 设置布局 */
	public String layout();

	/** 查找资源 */
	public View find_id(String id);

	/** 页面初始化 */
	public void set_context(Bundle savedInstanceState);
}
