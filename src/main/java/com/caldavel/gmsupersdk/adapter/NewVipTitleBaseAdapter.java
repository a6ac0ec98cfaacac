/*
 * Binds title rows from maps holding "title" and "isSelect", drawing the selected row as white
 * text on blue and the rest as blue text on light grey. A row tap is passed to
 * dialog.clickFirstListItem(position). Selection comes from the maps on every bind, so each row
 * shows the value its map holds at that moment.
 */
package com.caldavel.gmsupersdk.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;
import java.util.Map;

public class NewVipTitleBaseAdapter extends BaseAdapter {
	private NewGMStoreDialog dialog;

	private Context							context;
	private List<Map<String, Object>>	list;

	public NewVipTitleBaseAdapter( NewGMStoreDialog dialog,Context context, List<Map<String, Object>> list ) {

		this.list = list;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem( int position ) {

		return null;
	}

	@Override
	public long getItemId( int position ) {

		return 0;
	}

	@Override
	@TargetApi (Build.VERSION_CODES.M)
	public View getView( final int position , View view , ViewGroup parent ) {

		final ViewHolder holder;
		if( view == null ) {
			// A new row's views are looked up once by resource name and cached in the tag;
			// recycled rows reuse the holder.
			view = LayoutInflater.from( context ).inflate( MResource.getIdByName( context,"layout","item_gm_title" ), null );
			holder = new ViewHolder();
			holder.titleTv = view.findViewById( MResource.getIdByName( context,"id","titleTv" ));
			holder.vipImg = view.findViewById( MResource.getIdByName( context,"id","vipImg" ));
			holder.rootView = view.findViewById( MResource.getIdByName( context,"id", "rootView" ));
			view.setTag( holder );
		} else {
			holder = (ViewHolder)view.getTag();
		}
		// The "title" value is turned into text with toString, so every map must hold a non-null
		// title.
		holder.titleTv.setText( list.get( position ).get( "title" ).toString() );
		// The value is an Object, so only a String equal to "yes" counts as selected. A missing
		// key throws NullPointerException.
		if( list.get( position ).get( "isSelect" ).equals( "yes" ) ) {
			// From API 23 getColor takes a theme argument, passed as null; older versions use the
			// single-argument form.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				holder.titleTv.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color","gm_colorWhite"), null ));
			} else {
				holder.titleTv.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color","gm_colorWhite")) );
			}
			holder.rootView.setBackgroundResource(MResource.getIdByName( context,"drawable","gm_shape_blue" ));
		} else {
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.titleTv.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color","gmColorBlue_normal" ), null ));
			} else {
				holder.titleTv.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color","gmColorBlue_normal" )));
			}
			holder.rootView.setBackgroundResource( MResource.getIdByName( context,"drawable","gm_shape_eeeeee" ));
		}
		// Each bind sets a new listener that captures this row's position.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.clickFirstListItem(position);
			}
		});
		return view;
	}

	public final class ViewHolder {
		public TextView		titleTv;
		public ImageView		vipImg;
		public RelativeLayout rootView;
	}
}
