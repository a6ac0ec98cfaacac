/*
 * Feeds an AdapterView with reward cells, one per map in the list, each map giving "icon", "name"
 * and "amount". Rows are inflated from a layout found by its resource name: gm_item_luck, unless a
 * subclass passes another layout with the same three view ids. Each row keeps a ViewHolder in its
 * tag, so recycled rows skip the id lookups.
 */
package com.caldavel.gmsupersdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;
import java.util.Map;

/**
 * 文件描述:代金券tab 每日礼包、视频礼包的奖励格子(图标、名称、数量)
 */
public class LuckAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;
    /**
     * A layout resource name, resolved through MResource at each inflation.
     */
    private String layout;

    public LuckAdapter(Context context, List<Map<String, Object>> list) {
        this(context, list, "gm_item_luck");
    }

    /** The same grid with another item layout holding the same views. */
    protected LuckAdapter(Context context, List<Map<String, Object>> list, String layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the AdapterView adds the row
            // itself while the layout params still fit the parent.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", layout), parent, false);
            holder = new ViewHolder();
            holder.propImg = convertView.findViewById(MResource.getIdByName(context, "id", "propImg"));
            holder.propName = convertView.findViewById(MResource.getIdByName(context, "id", "propName"));
            holder.propNum = convertView.findViewById(MResource.getIdByName(context, "id", "propNum"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        // Values go through String.valueOf or string concatenation, so a missing key shows as
        // "null"; an amount of 5 shows as "x5".
        Glide.with(context).load(String.valueOf(map.get("icon"))).into(holder.propImg);
        holder.propName.setText(String.valueOf(map.get("name")));
        holder.propNum.setText("x" + map.get("amount"));
        return convertView;
    }

    public final class ViewHolder {
        public ImageView propImg;
        public TextView propName;
        public TextView propNum;
    }
}
