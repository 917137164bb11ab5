/*
 * Draws tree nodes from a flat list, one row per node, indenting each row's icon by the node's
 * level. Rows named 科目一, 科目二 or 科目三 are headers with larger text, a grey background, their own
 * icon and a right-arrow second icon. Other rows get a closed or open icon from their expansion
 * state. Leaves get a film icon and green text when marked as viewed. All icons are decoded once
 * in the constructor and shared by every row.
 */
package com.brinorix.jspxcx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinorix.jspxcx.bean.TreenBean;
import com.brinorix.wsxx.R;

import java.util.List;

public class TreeViewAdapter extends ArrayAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<TreenBean> mNodeList;
	private Bitmap mIconCollapse, mIconExpand, mIconVideo, km1Icon, km2Icon,
			km3Icon, rightIcon;

	public TreeViewAdapter(Context context, int textViewResourceId,
			List<TreenBean> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mNodeList = objects;
		km1Icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kemuyi);
		km2Icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kemuer);
		km3Icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kemusan);
		mIconCollapse = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.close);
		mIconExpand = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.open);
		mIconVideo = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.film);
		rightIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.smallright);
	}

	class ViewHolder {
		TextView text;
		ImageView icon;
		ImageView icon2;
	}

	@Override
	public int getCount() {
		return mNodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so nothing from an
		// earlier row needs resetting.
		View v = mInflater.inflate(R.layout.outline, null);
		ViewHolder holder = new ViewHolder();
		holder.text = (TextView) v.findViewById(R.id.text);
		holder.icon = (ImageView) v.findViewById(R.id.icon);
		TreenBean node = mNodeList.get(position);
		if (node != null) {
			int level = node.getLevel();
			// Left padding is (level + 1) * 20 pixels; for example, level 0 gives 20 and level 2
			// gives 60.
			holder.icon.setPadding((level + 1) * 20,
					holder.icon.getPaddingTop(), 0,
					holder.icon.getPaddingBottom());
			holder.text.setText(node.getName());
			if (holder.text.getText().toString().equals("科目一")
					|| holder.text.getText().toString().equals("科目二")
					|| holder.text.getText().toString().equals("科目三")) {
				holder.text.setTextSize(17);
				v.setBackgroundColor(Color.rgb(220,220,220));
				// icon2 is looked up only for header rows, and only the header branches below use
				// it.
				holder.icon2 = (ImageView) v.findViewById(R.id.icon2);
			}
			v.setTag(holder);
			if (holder.text.getText().toString().equals("科目一")) {
				holder.icon.setImageBitmap(km1Icon);
				holder.icon2.setImageBitmap(rightIcon);
			} else if (holder.text.getText().toString().equals("科目二")) {
				holder.icon.setImageBitmap(km2Icon);
				holder.icon2.setImageBitmap(rightIcon);
			} else if (holder.text.getText().toString().equals("科目三")) {
				holder.icon.setImageBitmap(km3Icon);
				holder.icon2.setImageBitmap(rightIcon);
			} else if (node.isMhasChild() && !node.isExpanded())
				holder.icon.setImageBitmap(mIconCollapse);
			else if (node.isMhasChild() && node.isExpanded())
				holder.icon.setImageBitmap(mIconExpand);
			else if (!node.isMhasChild()) {
				// Leaves show the film icon. getIsLook must be non-null here, and only the exact
				// string "true" turns the text green.
				holder.icon.setImageBitmap(mIconVideo);
				if (node.getIsLook().equals("true")) {
					holder.text.setTextColor(mContext.getResources().getColor(R.color.green));
				} else {
					holder.text.setTextColor(mContext.getResources().getColor(R.color.black));
				}
			}
		}
		return v;
	}
}
