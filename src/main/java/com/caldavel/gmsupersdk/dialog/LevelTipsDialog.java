/*
 * Full-screen dialog that shows a banner image and a grid of reward items parsed from JSON. It has
 * a close icon and a button that dismisses the dialog and calls openGMStoreLevel on the GMHelper
 * API. The constructor sizes the window and sets the dim and cancel rules. onCreate inflates the
 * layout and binds a LevelTipsAdapter to the shared list, and refreshData then refills that list
 * and notifies the adapter. The adapter and the image view only exist after onCreate, so
 * refreshData needs the dialog to have been created first.
 */
package com.caldavel.gmsupersdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.adapter.LevelTipsAdapter;
import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelTipsDialog extends Dialog {
    protected View view;
    private Context context;
    private View.OnClickListener onClickListener;
    private ImageView centerBg;
    private Button button;
    private GridView gridView;
    private List<Map<String, Object>> list = new ArrayList<>();
    private LevelTipsAdapter adapter;

    public LevelTipsDialog(Context context, View.OnClickListener onClickListener) {
        super(context, MResource.getIdByName(context, "style", "gm_mydialog"));
        this.context = context;
        this.onClickListener = onClickListener;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        window.setAttributes(p);
        init();
        Log.e("chen", "LevelTipsDialog");
    }

    private void init() {
        setCancelable(true);
        // The back key closes the dialog, but a touch outside the content does not.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        context.getResources().getDisplayMetrics();
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);
    }

    private String jsonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(context, MResource.getIdByName(context, "layout", "gm_store_level_dialog"), null);
        centerBg = view.findViewById(MResource.getIdByName(context, "id", "gm_store_level_centerimg"));
        gridView = view.findViewById(MResource.getIdByName(context, "id", "gm_store_level_gridview"));
        ImageView gm_store_level_close = view.findViewById(MResource.getIdByName(context, "id", "gm_store_level_close"));
        button = view.findViewById(MResource.getIdByName(context, "id", "gm_store_level_go"));
        gm_store_level_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before openGMStoreLevel is called, and both steps run
                // only when FastClickUtil.isClick returns false.
                if (!FastClickUtil.isClick()) {
                    dismiss();
                    GMHelper.geApi().openGMStoreLevel();
                }
            }
        });
        setContentView(view);
        // The adapter holds this same list instance, which is why refreshData clears and refills
        // it in place instead of assigning a new list.
        adapter = new LevelTipsAdapter(context, list);
        gridView.setAdapter(adapter);
    }


    public void refreshData(String jsonData) {
        this.jsonData = jsonData;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Required fields; a missing one aborts the refresh
            jsonObject.getString("title");
            jsonObject.getString("descs");
            jsonObject.getString("money");
            String picUrl = jsonObject.getString("ads_pic");
            // Android's getString coerces a nested array to its JSON text, so items parses whether
            // the field holds an array or a string that contains one.
            String items = jsonObject.getString("items");
            JSONArray jsonArray = new JSONArray(items);
            // An empty ads_pic skips the load and leaves the previously loaded image in place.
            if (!TextUtils.isEmpty(picUrl)) {
                Glide.with(context).load(picUrl).into(centerBg);
            }
            // Clearing happens only after every required field has parsed, so a JSONException
            // before this point leaves the old items shown.
            list.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element throws ClassCastException, which the catch does not handle.
                // An element missing any of the five keys throws after the clear, so the list
                // keeps only the earlier items and notifyDataSetChanged is skipped.
                JSONObject object = (JSONObject) jsonArray.get(i);
                Map<String, Object> map = new HashMap<>();
                // Values keep the type the JSON parser gave them (number, string or boolean)
                // instead of being converted to text.
                map.put("mid", object.get("mid"));
                map.put("amount", object.get("amount"));
                map.put("bind", object.get("bind"));
                map.put("name", object.get("name"));
                map.put("icon", object.get("icon"));
                list.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
