/*
 * Fills the fields of a UiCallback that are View types and carry ViewId. Each view is looked up by
 * its id name through find_id, and the callback is optionally registered as its click or
 * item-click listener. Only fields declared on the runtime class are scanned, not inherited ones.
 */
package com.mellerel.inject;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.mellerel.base.UiCallback;

import java.lang.reflect.Field;

public final class ViewInjector {

	@SuppressLint("NewApi")
	public static void inject(UiCallback base) {
		if (base != null) {
			Class<? extends Object> clazz = base.getClass();
			// 得到类中声明的所有字段
			Field[] fields = clazz.getDeclaredFields();
			if (null == fields || fields.length == 0)
				return;
			// 遍历所有字段（只处理带ViewId注解的View字段）
			for (Field field : fields) {
				try {
					if (View.class.isAssignableFrom(field.getType())
							&& field.isAnnotationPresent(ViewId.class)) {
						field.setAccessible(true);
						ViewId idAnnotation = field.getAnnotation(ViewId.class);
						String id=idAnnotation.id();
						// An empty id skips the field and leaves it unset.
						if (!TextUtils.isEmpty(id)) {
							View value = base.find_id(id);
							// 是否设置点击事件、条目点击事件
							if (idAnnotation.click()) {
								// If find_id returned null this throws, and the catch then skips
								// only this field.
								value.setOnClickListener(base);
							}
							if (value instanceof AbsListView) {
								AbsListView lv = (AbsListView) value;
								if (idAnnotation.itemClick()) {
									lv.setOnItemClickListener(base);
								}
							}
							// The field is written last, so a failure above leaves it unchanged.
							field.set(base, value);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
