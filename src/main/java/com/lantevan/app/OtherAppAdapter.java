/*
 * List adapter with one row per OtherAppModel, showing version and build, update date and update
 * description. Rows are reused through a view holder. It reads the caller's list directly, so the
 * owning activity changes that list and then calls notifyDataSetChanged.
 */
package com.lantevan.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevan.R;
import com.lantevan.model.OtherAppModel;

import java.util.List;

public class OtherAppAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<OtherAppModel> models;
	private ListView listView;
	public OtherAppAdapter(Context context, List<OtherAppModel> models,
			ListView listView) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.models = models;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		
		return models.size();
	}

	@Override
	public Object getItem(int paramInt) {
		
		// getItem always returns null and getItemId always returns 0, so callers take the model
		// from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On every bind, clears focus from whatever view holds it; the context must be an Activity
		// for this cast.
		View cur = ((Activity) context).getCurrentFocus();
		if (cur != null) {
			cur.clearFocus();
		}
		VersionViewHolder holder;
		if (convertView == null) {
			holder = new VersionViewHolder();
			convertView = inflater.inflate(R.layout.other_app_list_item, null);

			holder.versionText = (TextView) convertView
					.findViewById(R.id.app_version);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.app_update_date);
			holder.descText = (TextView) convertView
					.findViewById(R.id.app_update_des);
			
			convertView.setTag(holder);
		} else {
			holder = (VersionViewHolder) convertView.getTag();
		}
		OtherAppModel am = models.get(position);
		holder.dateText.setText("更新："+am.getAppCreated());
		// Version "1.2" with build "34" shows as "版本：1.2  (build 34)".
		holder.versionText.setText("版本："+am.getAppVersion()+"  (build "+am.getAppBuildVersion()+")");
		holder.descText.setText(am.getAppUpdateDescription());
		// The background is reapplied on every bind, so recycled rows look the same.
		convertView.setBackgroundResource(R.drawable.listview_cell_style1);
		return convertView;
	}

	public final class VersionViewHolder {

		public TextView versionText;
		public TextView dateText;
		public TextView descText;

	}

}
