package com.caldavel.gmsupersdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.bean.GameInfoBean;
import com.caldavel.gmsupersdk.bean.VideoGiftBean;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.dialog.LevelTipsDialog;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.http.HintThread;
import com.caldavel.gmsupersdk.http.HttpGetStringAsyn;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.listener.OnShowDialogListener;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.StringUtil;
import com.caldavel.gmsupersdk.view.StoreHintView;
import com.mellerel.presenter.SuperHelper;
import com.mellerel.superutil.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The class the game calls: init starts the SDK's parts, and the store, hint and pavilion open
 * from here.
 */
public class GMHelper implements OnShowDialogListener {
    /**
     * This is the single instance made by geApi; every caller shares its activity and hint state.
     */
    private static GMHelper gmHelper;
    /** The role last read from the game handle; null makes getInfo read it afresh. */
    public static GameInfoBean infor;
    /** A store dialog is open. */
    public static boolean isExist = false;
    private Activity activity;

    public static synchronized GMHelper geApi() {
        if (gmHelper == null)
            gmHelper = new GMHelper();
        return gmHelper;
    }

    public static GameInfoBean getInfo() {
        // The result is cached until showLevelTips clears infor. A null or unparseable remark
        // caches an empty bean whose getters return "".
        if (infor == null) {
            String remark = SuperHelper.geApi().getGameHandle().getRemark();
            try {
                infor = new GameInfoBean(new JSONObject(remark == null ? "{}" : remark));
            } catch (JSONException e) {
                infor = new GameInfoBean(new JSONObject());
            }
        }
        return infor;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The SDK's start, called by the game from its activity.
     */
    public void init(Activity activity) {
        this.activity = activity;
        ResUtil.init(activity);
        HttpManager.init();
        // the store hint's timer (one per start) and the level tips of the role handed in
        if (hintThread != null)
            hintThread.setRun(false);
        hintThread = new HintThread(activity, this);
        hintThread.start();
        // Clearing levelRemark makes every init ask for the current role's level tips again, even
        // if the remark is unchanged.
        levelRemark = null;
        showLevelTips();
    }

    public void openGMStoreLevel() {
        // one store at a time; closing it sets isExist false again
        if (isExist) {
            return;
        }
        isExist = true;
        new NewGMStoreDialog(activity).show("levelBtn");
    }

    public void showVideoAd(VideoGiftBean videoGiftBean) {
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "gm_mydialog"));
        View view = View.inflate(activity, MResource.getIdByName(activity, "layout", "gm_videoad_dialog"), null);
        dialog.setContentView(view);
        // The dialog is not cancelable, so back cannot dismiss it while tick keeps running. Only
        // the close button or the end of the count dismisses it.
        dialog.setCancelable(false);
        Glide.with(activity).load(videoGiftBean.getGame_icon()).into((ImageView) find(view, "gm_videoad_gameicon"));
        ((TextView) find(view, "gm_videoad_gamename")).setText(videoGiftBean.getGame_name());
        ((TextView) find(view, "gm_videoad_gamedesc")).setText(videoGiftBean.getGame_desc());
        final TextView countdown = (TextView) find(view, "gm_videoad_countdown");
        final VideoView videoView = (VideoView) find(view, "gm_videoad_videoview");
        final String unit = activity.getString(MResource.getIdByName(activity, "string", "gm_videoad_lqdjs"));
        // Integer.parseInt throws on a null or non-integer video_time before the dialog shows.
        final int[] left = {Integer.parseInt(videoGiftBean.getVideo_time())};
        final Handler handler = new Handler(Looper.getMainLooper());
        // 看完 video_time 秒才领取视频礼包
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (left[0] > 0) {
                    // The counter shows first, then decrements. With video_time "3" the dialog
                    // shows 3, 2 and 1 a second apart, then claims on the fourth run, 3 s in. With
                    // "0" it claims at once.
                    countdown.setText(left[0]-- + unit);
                    handler.postDelayed(this, 1000);
                } else {
                    videoView.stopPlayback();
                    dialog.dismiss();
                    getVideoGift();
                }
            }
        };
        find(view, "gm_videoad_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提前关闭不领取
                handler.removeCallbacks(tick);
                videoView.stopPlayback();
                dialog.dismiss();
            }
        });
        dialog.show();
        videoView.setVideoURI(Uri.parse(videoGiftBean.getVideo_url()));
        videoView.start();
        // The first tick runs at once, so the countdown shows as soon as the dialog opens.
        tick.run();
    }

    /** Seconds the store hint stays up. */
    private static final int HINT_SECONDS = 5;
    private HintThread hintThread;
    private StoreHintView storeHintView;
    private int hintSecond;
    /** The remark whose level tips were asked for; another remark asks again. */
    private String levelRemark;

    /**
     * The game handed in its role (GameHandle.setRemark), from any thread: its level tips show on
     * the main thread.
     */
    public void roleHandedIn() {
        // runOnMain always posts, even from the main thread, so the tips show only after the
        // current message ends.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                showLevelTips();
            }
        });
    }

    /**
     * Asks the server for the role's level gift and shows it in LevelTipsDialog; a role without
     * one shows nothing.
     */
    private void showLevelTips() {
        String remark = SuperHelper.geApi().getGameHandle().getRemark();
        // Each remark is asked for once. Nothing is asked before init sets activity or while the
        // remark is null.
        if (activity == null || remark == null || remark.equals(levelRemark))
            return;
        levelRemark = remark;
        // infor is cleared so that roleParams reads the new remark and not the cached role.
        infor = null;
        HttpGetStringAsyn http = new HttpGetStringAsyn(StringUtil.parseUrl(Api.LEVEL_TIPS, roleParams()));
        http.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // This endpoint answers with "code", while the pavilion's use "status".
                    // isFinishing guards an answer that arrives after the activity closes.
                    if (jsonObject.getInt("code") == 200 && !activity.isFinishing()) {
                        LevelTipsDialog dialog = new LevelTipsDialog(activity, null);
                        // Shown first: refreshData fills the grid that onCreate makes.
                        dialog.show();
                        // A missing "data" throws JSONException, which is only logged.
                        dialog.refreshData(jsonObject.getJSONObject("data").toString());
                    }
                } catch (JSONException e) {
                    Log.e(Constant.tagError, "等级礼包数据错误:" + string);
                }
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "等级礼包接口获取失败:" + string);
            }
        });
        HttpManager.getHttpManager().submit(http);
    }

    /** HintThread's call: shows the store hint at the top of the screen. */
    @Override
    public void showHintDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing())
                    return;
                // Only one hint is up at a time; a new one replaces the old.
                if (storeHintView != null)
                    storeHintView.hide();
                storeHintView = new StoreHintView(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        storeHintView.hide();
                        openGMStoreLevel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        storeHintView.hide();
                    }
                });
                // With 5 seconds, TimerMessage shows 5, 4, 3, 2 and 1, then hides the hint on the
                // sixth tick.
                hintSecond = HINT_SECONDS;
                storeHintView.show();
            }
        });
    }

    /** HintThread's call each second: counts the shown hint down, and closes it at the end. */
    @Override
    public void TimerMessage() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Ticks while no hint is showing do nothing.
                if (storeHintView == null || !storeHintView.isShowing())
                    return;
                if (hintSecond > 0)
                    storeHintView.updateTime(hintSecond--);
                else
                    storeHintView.hide();
            }
        });
    }

    /** Claims the video gift after the video played; today's ".video" flag marks it claimed. */
    private void getVideoGift() {
        HttpGetStringAsyn http = new HttpGetStringAsyn(StringUtil.parseUrl(Api.GET_VIDEO_GIFT, roleParams()));
        http.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getInt("code") == 200) {
                        // The claimed flag is set only on code 200. The server's msg is toasted
                        // either way, and a missing msg throws and is only logged.
                        GmStoreSpUtil.put(activity, NewGMStoreDialog.todayKey() + ".video", true);
                    }
                    Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Log.e(Constant.tagError, "视频礼包领取数据错误:" + string);
                }
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "视频礼包领取接口获取失败:" + string);
            }
        });
        HttpManager.getHttpManager().submit(http);
    }

    /**
     * role_id here is the platform's role id, super_role_id, not cp_role_id.
     */
    private static Map<String, Object> roleParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", getInfo().getGame_id());
        params.put("role_id", getInfo().getRole_id());
        params.put("server_id", getInfo().getServer_id());
        return params;
    }

    private View find(View view, String name) {
        return view.findViewById(MResource.getIdByName(activity, "id", name));
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Opens the resources pavilion over the game's window; closeListener runs when the player
     * closes it.
     */
    public void openResourcesStore(View.OnClickListener closeListener) {
        new ResourcesStoreHelper(activity).open(closeListener);
    }
}
