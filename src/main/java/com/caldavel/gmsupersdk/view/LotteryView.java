package com.caldavel.gmsupersdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.bean.WelfareItemBean;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of a lottery tab: the featured prize on top and the wheel's prizes below it, four to
 * a row. A draw's result is shown by stepping a highlight over the prizes for a short while and
 * stopping on the first prize won, then a toast names everything won; isShowAnim is true
 * meanwhile.
 */
public class LotteryView extends LinearLayout {
    /**
     * Milliseconds between highlight steps.
     */
    private static final int STEP_TIME = 80;
    private static final int ROUNDS = 2;
    /**
     * Public so that callers can refuse a new draw while a result is still animating.
     */
    public boolean isShowAnim;
    /** The prizes in highlight order, the featured one last, and their cells. */
    private final List<WelfareItemBean> props = new ArrayList<WelfareItemBean>();
    private final List<View> cells = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Rebuilds everything from scratch. The featured cell is drawn first on screen but is added
     * last to props and cells.
     */
    public void ShowProp(List<WelfareItemBean> propList, WelfareItemBean superBean) {
        removeAllViews();
        props.clear();
        cells.clear();
        View superCell = cell(superBean);
        addView(superCell);
        LinearLayout row = null;
        for (int i = 0; i < propList.size(); i++) {
            // Starts a new centred row every four prizes, so ten prizes give rows of 4, 4 and 2.
            if (i % 4 == 0) {
                row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                addView(row);
            }
            View cell = cell(propList.get(i));
            row.addView(cell);
            props.add(propList.get(i));
            cells.add(cell);
        }
        props.add(superBean);
        cells.add(superCell);
    }

    private View cell(WelfareItemBean bean) {
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(pad, pad, pad, pad);
        cell.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "gm_resources_itembg"));
        ImageView icon = new ImageView(getContext());
        cell.addView(icon, new LayoutParams(pad * 10, pad * 10));
        Glide.with(getContext()).load(bean.getIcon()).into(icon);
        TextView name = new TextView(getContext());
        name.setTextColor(Color.WHITE);
        name.setTextSize(12);
        name.setText(bean.getName() + "x" + bean.getAmount());
        cell.addView(name);
        LayoutParams params = new LayoutParams(pad * 18, LayoutParams.WRAP_CONTENT);
        params.setMargins(pad, pad, pad, pad);
        cell.setLayoutParams(params);
        return cell;
    }

    /**
     * Shows the prizes of one draw (one or ten); the highlight goes round the wheel twice and
     * stops on the first of them.
     */
    public void showReward(final List<WelfareItemBean> rewards) {
        // Nothing is animated or toasted when there is no result or when ShowProp has not run.
        if (rewards.isEmpty() || cells.isEmpty()) {
            return;
        }
        int target = 0;
        // Matching is by mid compared as text. If several prizes match, the last one wins. If none
        // match, the highlight stops on the first wheel prize.
        for (int i = 0; i < props.size(); i++) {
            if (String.valueOf(props.get(i).getMid()).equals(String.valueOf(rewards.get(0).getMid()))) {
                target = i;
            }
        }
        // Example: 8 prizes plus the featured one give 9 cells, and target 2 gives last = 20. That
        // is 21 frames with 20 delays, about 1.6 s.
        final int last = ROUNDS * cells.size() + target;
        isShowAnim = true;
        handler.post(new Runnable() {
            int step;

            @Override
            public void run() {
                for (int i = 0; i < cells.size(); i++) {
                    // Exactly one cell is selected per frame, and the cell background shows the
                    // selected state.
                    cells.get(i).setSelected(i == step % cells.size());
                }
                // The frame where step equals last is the final one, and it leaves the target
                // highlighted.
                if (step++ < last) {
                    handler.postDelayed(this, STEP_TIME);
                    return;
                }
                isShowAnim = false;
                StringBuilder text = new StringBuilder("恭喜获得：");
                for (int i = 0; i < rewards.size(); i++) {
                    text.append(i > 0 ? "，" : "").append(rewards.get(i).getName()).append("x").append(rewards.get(i).getAmount());
                }
                Toast.makeText(getContext(), text.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
