/*
 * Shows a top-anchored popup over an Activity, without dimming, that plays an animated GIF hint
 * and has a close button and a countdown label. The constructor stores the two listeners and sets
 * up the window. onCreate inflates the layout and hands image taps to the caller's listener. Both
 * the close button and taps on the root view go to the close listener. updateTime only writes text
 * once onCreate has bound the label, so calls made before the dialog is first shown do nothing.
 */
package com.caldavel.gmsupersdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.adaptation.UIUtils;

public class StoreHintView extends Dialog {
    private View view;
    private Activity activity;
    private View.OnClickListener onClickListener;
    private View.OnClickListener closeClickListener;
    private TextView timeTextView;

    public StoreHintView(Activity context, View.OnClickListener mOnClickListener, View.OnClickListener mcloseClickListener) {
        // The dialog theme is resolved from its resource name at run time through MResource, like
        // every other resource in this class.
        super(context, MResource.getIdByName(context, "style", "gm_mydialog"));
        this.activity = context;
        this.onClickListener = mOnClickListener;
        this.closeClickListener = mcloseClickListener;
        init();
    }

    private void init() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A dim amount of 0 keeps the screen behind fully visible, and Gravity.TOP pins the dialog
        // to the upper edge.
        getWindow().setDimAmount(0);
        getWindow().setGravity(Gravity.TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(activity, MResource.getIdByName(activity, "layout", "gm_store_hnit_dialog"), null);
        setContentView(view);
        // The inflated root is registered with the UIUtils instance for this activity right after
        // it becomes the content view.
        UIUtils.getInstance(activity).register(view);
        ImageView iv = view.findViewById(MResource.getIdByName(activity, "id", "gm_store_hnit_iv"));
        if (onClickListener != null) {
            iv.setOnClickListener(onClickListener);
        }
        ImageView close = findViewById(MResource.getIdByName(activity, "id", "gm_store_hnit_close"));
        timeTextView=findViewById(MResource.getIdByName(activity, "id", "gm_store_hnit_textview"));
        // The drawable is looked up by name and decoded as an animated GIF into the hint image.
        Glide.with(activity).asGif().load(MResource.getIdByName(activity, "drawable", "gmstore_hnit_dialog")).into(iv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClickListener.onClick(v);

            }
        });
        // Tapping anywhere on the root view also fires the close listener, so the close button is
        // not the only way to close.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClickListener.onClick(v);

            }
        });


    }

    @Override
    public void hide() {
        // hide is mapped to dismiss, so hiding fully tears the dialog down, and destroy does the
        // same.
        dismiss();
    }


    public void destroy() {
        hide();

    }
    @SuppressLint("SetTextI18n")
    public void updateTime(int second) {

        if (timeTextView !=null){
            // The number comes first and the localized string follows it, e.g. second 5 gives "5"
            // followed by that string's text.
            timeTextView.setText(second+activity.getString(MResource.getIdByName(activity, "string", "gm_gbdjs")));
        }
    }
}
