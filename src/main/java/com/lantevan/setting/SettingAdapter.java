/*
 * Renders the settings rows for SettingActivity's list from a list of labels. Row views are
 * recycled through a ViewHolder kept in each view's tag. Each row's layout, colours and right-hand
 * text are chosen purely by position, so the adapter assumes the label order built in
 * SettingActivity. getItem and getItemId return null and 0 for every row.
 */
package com.lantevan.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevan.R;
import com.yj.util.AppInfo;
import com.yj.util.LoginPrefs;
import com.yj.util2.DensityUtils;

import java.util.List;

public class SettingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    
    private List<String> items;
    
    private ListView listView;
    
    private Context context;

    public SettingAdapter(Context context,List<String> items,ListView listView) {
    	this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
    	ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered. Its ViewHolder is stored as the
        // tag, so later calls skip the findViewById lookups.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.setting_list_item, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
            		AbsListView.LayoutParams.FILL_PARENT, DensityUtils.dpToPx(context, 48.0F));
            viewHolder.leftText = (TextView) convertView.findViewById(R.id.item_left);
            viewHolder.rightText = (TextView) convertView.findViewById(R.id.item_right);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        // Fresh params are created on each call, so a rule added for one position never carries
        // over into a recycled view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Because views are recycled, the right text and the arrow are reset before the position
        // branches change them. A view that last showed a section label must get both back.
        viewHolder.rightText.setVisibility(View.VISIBLE);
        viewHolder.rightText.setText("");
        viewHolder.arrowImage.setVisibility(View.VISIBLE);
        // Positions 2 and 7 ("about" and "customer service") are drawn as section labels. They
        // have no right text or arrow and use their own colour, padding and background.
        if(position == 2 || position == 7) {
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,convertView.getId());
        	viewHolder.leftText.setPadding(0, 10, 0, 10);
        	viewHolder.rightText.setVisibility(View.GONE);
        	viewHolder.arrowImage.setVisibility(View.GONE);
        	viewHolder.leftText.setTextColor(context.getResources().getColor(R.color.yj_txt_wo1));
        	convertView.setBackgroundResource(R.drawable.listview_cell_style_1);
        }else{
        	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,convertView.getId());
        	viewHolder.leftText.setPadding(5, 10, 0, 10);
        	viewHolder.leftText.setTextColor(context.getResources().getColor(R.color.yj_txt_wo));
        	convertView.setBackgroundResource(R.drawable.listview_cell_style1);
        }
		// These checks run after the base branch and override it for single rows. Position 0 shows
		// the logged-in user name and position 3 the app version; both drop the arrow.
		if(position == 0) {
			viewHolder.rightText.setText(LoginPrefs.loadUser().getUserName());
			viewHolder.arrowImage.setVisibility(View.GONE);
			viewHolder.rightText.setBackgroundResource(0);
			convertView.setBackgroundResource(R.drawable.listview_cell_style_2);
		}
		if(position == 3) {
			viewHolder.rightText.setText(AppInfo.getVersionName(context));
			viewHolder.arrowImage.setVisibility(View.GONE);
			viewHolder.rightText.setBackgroundResource(0);
			convertView.setBackgroundResource(R.drawable.listview_cell_style_2);
		}
		// Positions 4 to 6 show fixed right-hand text with an arrow. Shifted by the header, they
		// match the website, mail and weibo actions at click positions 5 to 7.
		if(position == 4) {
			viewHolder.rightText.setText("www.appdist.example");
			viewHolder.rightText.setVisibility(View.VISIBLE);
			viewHolder.arrowImage.setVisibility(View.VISIBLE);
		}
		if(position == 5) {
			viewHolder.rightText.setText("service@appdist.example");
			viewHolder.rightText.setVisibility(View.VISIBLE);
			viewHolder.arrowImage.setVisibility(View.VISIBLE);
		}
		if(position == 6) {
			viewHolder.rightText.setText("飞鸟");
			viewHolder.rightText.setVisibility(View.VISIBLE);
			viewHolder.arrowImage.setVisibility(View.VISIBLE);
		}
		if(position == 8) {
			viewHolder.rightText.setVisibility(View.GONE);
			viewHolder.arrowImage.setVisibility(View.VISIBLE);
		}
		// The two QQ group rows show a number instead of an arrow and have no click case in
		// SettingItemClickListener.
		if(position == 9) {
			viewHolder.rightText.setText("100000001");
			viewHolder.rightText.setVisibility(View.VISIBLE);
			viewHolder.arrowImage.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.listview_cell_style_2);
		}
		if(position == 10) {
			viewHolder.rightText.setText("100000002");
			viewHolder.rightText.setVisibility(View.VISIBLE);
			viewHolder.arrowImage.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.listview_cell_style_2);
		}
		viewHolder.leftText.setLayoutParams(layoutParams);
		// The label is set last, after all styling, from items at the same position.
		viewHolder.leftText.setText(items.get(position));
        return convertView;
    }

    /**
     * Caches a row's three child views so that recycled rows are rebound without lookups.
     */
    public final class ViewHolder {
        public TextView leftText;
        public TextView rightText;
        public ImageView arrowImage;
    }
}
