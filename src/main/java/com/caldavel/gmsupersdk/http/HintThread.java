/*
 * Runs a background loop that, about once a second, rereads the game's role data as JSON and
 * decides when to show the timed-gift hint dialog through the OnShowDialogListener. The dialog is
 * shown when the pass counter reaches the configured shop time, at most once per role per day, and
 * again at the start of each hour. Each pass also calls timerListener.updateTime and TimerMessage.
 * refresh restarts the counter, and setRun(false) ends the loop.
 */
package com.caldavel.gmsupersdk.http;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.caldavel.gmsupersdk.constant.Config;
import com.caldavel.gmsupersdk.listener.OnShowDialogListener;
import com.caldavel.gmsupersdk.listener.TimerListener;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;
import com.mellerel.presenter.SuperHelper;
import com.mellerel.superutil.XHLog;

import org.json.JSONObject;

/**
 * 限时礼包弹窗提醒线程
 */
public class HintThread extends Thread {
    private final static String TAG = HintThread.class.getSimpleName();
    // 启动或刷新后经过的秒数
    private int timeIndex = 0;
    private int time = 0;
    // 本小时整点是否已弹窗
    private boolean flag = false;
    private Activity activity;
    // 线程是否继续运行
    private volatile boolean isRun = true;
    // 计时器
    private TimerListener timerListener;

    private String remark;
    private OnShowDialogListener openStoreListener;

    public HintThread(Activity activity, OnShowDialogListener openStoreListener) {
        this.openStoreListener = openStoreListener;
        this.activity = activity;


    }

    @Override
    public void run() {
        XHLog.e(TAG, "限时礼包弹窗提醒线程启动");
        while (isRun) {
            if (timerListener != null) {
                timerListener.updateTime();

            }
            try {

                // Role data is read again on every pass, so role changes are picked up; JSON or
                // number parse failures are caught below and the loop continues.
                remark = SuperHelper.geApi().getGameHandle().getRemark();

                if ((remark != null) && !TextUtils.isEmpty(remark)){
                    JSONObject jsonObject = new JSONObject(remark);
                    if (!TextUtils.isEmpty(jsonObject.optString("cp_role_id")) && !TextUtils.isEmpty("super_token")&&!TextUtils.isEmpty(jsonObject.optString("super_role_id"))) {
                        // 当前时间的日、月、分钟
                        long sysTime = System.currentTimeMillis();
                        String ddTime = (String) DateFormat.format("dd", sysTime);
                        String MMTime = (String) DateFormat.format("MM", sysTime);
                        String mmtime = (String) DateFormat.format("mm", sysTime);
                        // Integer parsing drops leading zeros, so "07" becomes 7, which shapes the
                        // daily key below.
                        int min = Integer.parseInt(mmtime);
                        int dd = Integer.parseInt(ddTime);
                        int MM = Integer.parseInt(MMTime);
                        // timeIndex grows by one per sleeping pass, so with a shop time of 60 this
                        // matches once, about a minute after start or refresh. The check is
                        // skipped while the hourly flag is set.
                        if(timeIndex == Config.getInstance().getShop_time()) {
                            if (!flag) {
                                // 每个角色每天只弹一次
                                Boolean storeBuyStatus = (Boolean) GmStoreSpUtil.get(activity, jsonObject.optString("super_role_id") + "." + MM + "." + dd, false);
                                if (!storeBuyStatus) {
                                    GmStoreSpUtil.put(activity, jsonObject.optString("super_role_id") + "." + MM + "." + dd, true);
                                    openStoreListener.showHintDialog();
                                }
                            }
                        }

                        openStoreListener.TimerMessage();
                        // 表示到整点
                        if (min == 0) {
                            if (!flag) {
                                flag = true;
                                openStoreListener.showHintDialog();
                                // Skips the sleep and the counter step; the next pass sees flag
                                // set, so the hourly dialog fires only once while the minute is 0.
                                continue;
                            }
                        } else if (min > 0) {
                            // 除整点以外
                            flag = false;
                        }
                        sleep(1000);
                        timeIndex++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isRun) {
            interrupt();
        }
    }

    /**
     * After a reset, the shop-time check can match again after that many more passes.
     */
    public void refresh() {
        timeIndex = 0;
    }


    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }


    /**
     * Setting false ends the loop after the current pass.
     */
    public void setRun(boolean run) {
        isRun = run;
    }

}
