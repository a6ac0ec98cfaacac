/*
 * Hint dialog anchored to the top of the screen with no background dim. It plays an animated GIF
 * from a drawable resource and forwards taps on it to the listener given at construction. Window
 * settings are applied in the constructor, while the layout, the GIF load and the click wiring
 * wait for onCreate.
 */
package com.caldavel.gmsupersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.util.MResource;

public class StoreHintDialog extends Dialog {
    protected View view;
    protected int window_width;
    protected int window_width2;
    private int window_heigth;
    protected int window_heigth2;
    private Context context;
    private View.OnClickListener onClickListener;
    private Window window;

    public StoreHintDialog(Context context, View.OnClickListener onClickListener) {
        super(context, MResource.getIdByName(context, "style", "gm_CustomDialog"));
        this.context = context;
        this.onClickListener = onClickListener;
        init();
        Log.e("chen", "StoreHintDialog创建成功");

    }

    private void init() {
        setCancelable(true);
        // Both the back key and a touch outside close the hint. A dim of 0 leaves the screen
        // behind it fully visible.
        setCanceledOnTouchOutside(true);
        getWindow().setDimAmount(0.0f);
        getWindow().setGravity(Gravity.TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(context, MResource.getIdByName(context, "layout", "gm_store_hnit_dialog"), null);
        setContentView(view);
        ImageView iv = view.findViewById(MResource.getIdByName(context, "id", "gm_store_hnit_iv"));
        // The GIF is loaded by resource id, looked up by name at runtime, rather than from a URL.
        Glide.with(context).asGif().load(MResource.getIdByName(context, "drawable", "gmstore_hnit_dialog")).into(iv);
        // With a null listener the image gets no click handler, so the hint can only be closed by
        // back or an outside touch.
        if (onClickListener != null)
            iv.setOnClickListener(onClickListener);
    }
}
