/*
 * Shows a list of strings as spinner rows, one spinner_item_layout view per string with a cached
 * TextView holder; new rows are scaled once by AutoUtils.
 */
package com.valtavan.telemed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class StringSpinnerAdapter extends BaseAdapter {

	/**
	 * A null list gives zero rows; getItem returns the string itself and getItemId the position.
	 */
	public List<String> items;
	private LayoutInflater inflater;

	public StringSpinnerAdapter(Context context, List<String> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder holder;
		// Recycled views keep their holder in the tag, so only newly inflated rows look up the
		// TextView.
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_layout, parent, false);
            holder = new SpinnerViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
		} else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }
		
		holder.textView.setText(items.get(position));
		
		return convertView;
	}

	public static class SpinnerViewHolder {
		public TextView textView;
	}

	public interface IndexCallback {

		void onItemSelected(int index);
	}
}
