/*
 * Wraps a plain Dialog that shows a grid of selectable props for a NewGMStoreDialog. The
 * constructor builds and sizes the dialog, then fills the grid through NewGetPropAdapter, which
 * receives this wrapper. selectMark closes the grid and passes the chosen bean to the store
 * dialog's updateSelectPropUi.
 */
package com.caldavel.gmsupersdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.caldavel.gmsupersdk.adapter.NewGetPropAdapter;
import com.caldavel.gmsupersdk.bean.SelectPropBean;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class NewSelectPropDialog {
    private Context context;
    private Dialog propDialog;
    private View view;
    private GridView propGridView;
    private Activity activity;
    private NewGetPropAdapter adapter;
    private NewGMStoreDialog gmDialog;
    private List<SelectPropBean> props = new ArrayList<>();

    public NewSelectPropDialog(NewGMStoreDialog gmDialog, Context context, List<SelectPropBean> data) {
        this.context = context;
        this.gmDialog = gmDialog;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        // The caller's list replaces the empty default, and the adapter receives that same
        // instance rather than a copy.
        this.props = data;
        propDialog = new Dialog(context, MResource.getIdByName(context, "style", "gm_CustomDialog"));
        propDialog.setCancelable(true);
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_prop_dialog"), null);
        Window window = propDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Wrap-content sizing lets the dialog shrink to the grid's size instead of filling the
        // screen.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        propDialog.setContentView(view);
        initUI();
    }

    public void initUI() {
        propGridView = view.findViewById(MResource.getIdByName(context, "id", "propGridView"));
        adapter = new NewGetPropAdapter(this, context, props);
        propGridView.setAdapter(adapter);
    }

    public void show() {
        // Skipping show when the dialog is already showing avoids showing the same window twice.
        if (!propDialog.isShowing()) {
            propDialog.show();
        }
    }

    public void dismiss() {
        if (propDialog != null)
            propDialog.dismiss();
    }

    public void setCancelable(boolean mark) {
        propDialog.setCancelable(mark);
    }

    public boolean isShow() {
        return propDialog.isShowing();
    }

    public void selectMark(SelectPropBean bean) {
        // Dismissing first means updateSelectPropUi runs with the prop grid already closed.
        propDialog.dismiss();
        gmDialog.updateSelectPropUi(bean);
    }
}
