/*
 * Adapts a list of category entities to recycled type_row views, binding each entity's image
 * resource, category name and subcategory text.
 */
package com.example.torangetranslator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The category rows of the phrase-book page: icon, category and subcategory preview.
 */
public class SampleTypeAdapter extends BaseAdapter {
	/**
	 * The caller's list, read on every call, so its current size decides the row count.
	 */
	private final List<TypeEntity> mDataArrays;
	private final LayoutInflater mInflater;

	public SampleTypeAdapter(Context context, List<TypeEntity> data) {
		mDataArrays = data;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mDataArrays.size();
	}

	public Object getItem(int position) {
		return mDataArrays.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TypeEntity entity = mDataArrays.get(position);
		// All three fields of a recycled view are rebound, so no value from an earlier row
		// remains.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.type_row, parent, false);
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(entity.getImage());
		((TextView) convertView.findViewById(R.id.dalei)).setText(entity.getDalei());
		((TextView) convertView.findViewById(R.id.xiaoleis)).setText(entity.getXiaoleis());
		return convertView;
	}
}
