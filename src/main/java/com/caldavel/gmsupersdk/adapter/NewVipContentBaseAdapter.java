/*
 * Binds a list of string maps to gift rows, showing gift_name, gift_num and gift_icon in each row.
 * A row is styled as selected or not from its "isSelect" value and shows a purchased badge from
 * its "isPurchased" value. Row taps go to dialog.clickSecondListItem(position). Both flags are
 * read from the maps on every bind, so a row's look follows whatever the list holds at that
 * moment.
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

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;
import java.util.Map;

public class NewVipContentBaseAdapter extends BaseAdapter {
	private NewGMStoreDialog				dialog;

	private Context								context;
	private List<Map<String, String>>	list;

	public NewVipContentBaseAdapter( NewGMStoreDialog dialog,Context context , List<Map<String, String>> list ) {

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
			// A new row's child views are looked up once by resource name and kept in the tag;
			// recycled rows reuse them.
			view = LayoutInflater.from( context ).inflate( MResource.getIdByName( context,"layout","item_gm_content"), null );
			holder = new ViewHolder();
			holder.goodsImg = view.findViewById( MResource.getIdByName( context,"id","goodsImg" ));
			holder.goodsName = view.findViewById( MResource.getIdByName( context,"id","goodsName"));
			holder.goodsNum = view.findViewById( MResource.getIdByName( context,"id","goodsNum" ));
			holder.rootView = view.findViewById( MResource.getIdByName( context,"id","rootView" ));
			holder.purchasedImg = view.findViewById( MResource.getIdByName( context,"id","purchasedImg" ));
			view.setTag( holder );
		} else {
			holder = (ViewHolder)view.getTag();
		}

		holder.goodsName.setText( list.get( position ).get( "gift_name" ) );
		holder.goodsNum.setText( list.get( position ).get( "gift_num" ) );

		// thumbnail(0.5f) lets Glide show a half-size version of the icon while the full image
		// loads.
		Glide.with( context ).load( list.get( position ).get( "gift_icon" ) ).thumbnail( 0.5f ).into( holder.goodsImg );

		// Every map must hold "isSelect", or equals throws NullPointerException. Only "yes"
		// selects the row: blue background, blue count on shape_edit_yes and a white name. Any
		// other value swaps these colors over a light grey background.
		if( list.get( position ).get( "isSelect" ).equals( "yes" ) ) {
			holder.rootView.setBackgroundResource( MResource.getIdByName( context,"drawable","gm_shape_blue" ));
			holder.goodsNum.setBackgroundResource( MResource.getIdByName( context,"drawable","shape_edit_yes" ));
			// From API 23 the two-argument getColor is called with a null theme; older versions
			// use the single-argument form.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.goodsNum.setTextColor( context.getResources().getColor( MResource.getIdByName( context,"color","gmColorBlue_normal" ), null));
				holder.goodsName.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color", "gm_colorWhite"), null ));
			} else {
				holder.goodsNum.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color","gmColorBlue_normal")));
				holder.goodsName.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color", "gm_colorWhite")));
			}
		} else {
			holder.rootView.setBackgroundResource( MResource.getIdByName( context,"drawable","gm_shape_eeeeee" ));
			holder.goodsNum.setBackgroundResource(MResource.getIdByName( context,"drawable","shape_edit" ));
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.goodsNum.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color", "gm_colorWhite"), null ));
				holder.goodsName.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color", "gmColorBlue_normal"), null ));
			} else {
				holder.goodsNum.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color", "gm_colorWhite")));
				holder.goodsName.setTextColor( context.getResources().getColor(MResource.getIdByName( context,"color", "gmColorBlue_normal")));
			}
		}

		// Every map must also hold "isPurchased"; only "1" shows the badge. The badge is hidden
		// otherwise, because a recycled row may still show it.
		if(list.get( position ).get( "isPurchased" ).equals( "1" )){
			holder.purchasedImg.setVisibility( View.VISIBLE );
		}else{
			holder.purchasedImg.setVisibility( View.GONE );
		}
		// The tap handler passes this row's position, captured at bind time.
		holder.rootView.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {

				dialog.clickSecondListItem( position );
			}
		} );
		return view;
	}

	public final class ViewHolder {
		public ImageView		goodsImg;
		public TextView		goodsName;
		public TextView		goodsNum;
		public RelativeLayout	rootView;
		public ImageView		purchasedImg;
	}
}
