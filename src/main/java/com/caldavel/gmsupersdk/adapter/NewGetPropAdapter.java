/*
 * Fills a list of SelectPropBean sub-items inside a prop selection dialog, each row showing the
 * item's icon loaded with Glide, its amount and its name. Tapping a row's button passes that
 * item's bean to the dialog's selectMark, so the choice itself is handled by the dialog.
 */
package com.caldavel.gmsupersdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.bean.SelectPropBean;
import com.caldavel.gmsupersdk.dialog.NewSelectPropDialog;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;

/**
 * 文件描述:选择礼包内道具，显示子道具列表适配器
 */
public class NewGetPropAdapter extends BaseAdapter {
    /**
     * Read directly by position; it must not be null, since getCount calls size on it.
     */
    private List<SelectPropBean> list;
    private Context context;
    private NewSelectPropDialog dialog;

    public NewGetPropAdapter(NewSelectPropDialog dialog, Context context, List<SelectPropBean> list) {
        this.list = list;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_item_getprop"), parent, false);
            holder = new ViewHolder();
            holder.propImg = convertView.findViewById(MResource.getIdByName(context, "id", "propImg"));
            holder.propNumTv = convertView.findViewById(MResource.getIdByName(context, "id", "propNumTv"));
            holder.propName = convertView.findViewById(MResource.getIdByName(context, "id", "propName"));
            holder.propBtn = convertView.findViewById(MResource.getIdByName(context, "id", "propBtn"));
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder kept in their tag, skipping the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        // thumbnail(0.5f) first shows a half-resolution version of the icon while the full image
        // loads.
        Glide.with(context).load(list.get(position).getIcon()).thumbnail(0.5f)
                .into(holder.propImg);
        holder.propNumTv.setText(list.get(position).getAmount());
        holder.propName.setText(list.get(position).getName());
        // The listener is replaced on every bind, so a recycled row selects the item now at its
        // position, not the one it showed before.
        holder.propBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.selectMark(list.get(position));
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views; it is created once per inflated row.
     */
    public final class ViewHolder {
        public ImageView propImg;
        public TextView propNumTv;
        public TextView propName;
        public RelativeLayout propBtn;
    }
}
