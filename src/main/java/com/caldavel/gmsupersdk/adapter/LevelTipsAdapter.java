package com.caldavel.gmsupersdk.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 文件描述:等级礼包提示弹窗 道具网格适配器 (icon, name, amount of each item)
 */
public class LevelTipsAdapter extends LuckAdapter {
    public LevelTipsAdapter(Context context, List<Map<String, Object>> list) {
        // This uses the same binding as LuckAdapter. The level item layout must also hold propImg,
        // propName and propNum.
        super(context, list, "gm_dialog_level_item");
    }
}
