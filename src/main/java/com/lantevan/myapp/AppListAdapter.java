/*
 * Binds each AppModel in the activity's shared list to one reusable row showing an icon, a
 * platform badge, name, update date, file size, version and an open-or-install button. getView
 * inflates a row only when no recycled view is offered and keeps its child views in a ViewHolder
 * tag. It then rewrites every field from the model at that position. The row count follows
 * whatever the activity adds to or clears from the list before it calls notifyDataSetChanged.
 */
package com.lantevan.myapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevan.R;
import com.lantevan.model.AppModel;
import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.image.browse.StoragePaths.ImageBrowseHelper;
import com.yj.util2.AppDownloader;
import com.yj.util.DateUtils;
import com.yj.util2.DensityUtils;

import java.math.BigDecimal;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppModel> items;

    private ImageBrowseCache imageLoader;
    private ListView listView;

    private MyAppListActivity activity;

    public AppListAdapter(MyAppListActivity activity, List<AppModel> items,
                          ListView listView, ImageBrowseCache imgLoader) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.listView = listView;
        this.imageLoader = imgLoader;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the holder stored as
        // its tag is reused, which skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.app_list_item, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.type = (ImageView) convertView.findViewById(R.id.app_type);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.status = (TextView) convertView.findViewById(R.id.app_status);
            holder.size = (TextView) convertView.findViewById(R.id.app_size);
            holder.version = (TextView) convertView.findViewById(R.id.app_version);
            holder.updateDate = (TextView) convertView.findViewById(R.id.app_update_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppModel model = items.get(position);
        // Every bind sets up the status view again, because a recycled row still carries the
        // button setup of the app it showed before.
        holder.status.setClickable(true);
        AppDownloader.setupOpenOrInstallButton(activity, holder.status, model);

        LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // Type "1" gets the pgy_ios_flag badge at 25x15 dp; any other type gets the wider 40x15 dp
        // pgy_android_flag. Fresh layout params are set on each bind, so a recycled row never
        // keeps the other badge's size.
        if (model.getAppType().equals("1")) {
            lp.width = DensityUtils.dpToPx(activity, 25);
            lp.height = DensityUtils.dpToPx(activity, 15);
            holder.type.setLayoutParams(lp);
            holder.type.setBackgroundResource(R.drawable.pgy_ios_flag);
        } else {
            lp.width = DensityUtils.dpToPx(activity, 40);
            lp.height = DensityUtils.dpToPx(activity, 15);
            holder.type.setLayoutParams(lp);
            holder.type.setBackgroundResource(R.drawable.pgy_android_flag);
        }
        // The model's icon value is inserted into a fixed URL path, and the image cache fills
        // holder.icon from that URL.
        String iconUrl = String.format("http://appicon.appstore.example/image/view/app_icons/%s/small", model.getAppIcon());
        imageLoader.displayImage(iconUrl, holder.icon);

        // 格式化日期
        /*	1. 字符串转为 Date 对象  ;  2. 转换为毫秒 ;  3. 格式化 */
        long mills = DateUtils.parseDate(model.getAppCreated()).getTime();
        holder.updateDate.setText("更新：" + ImageBrowseHelper.formatTime(mills));

        holder.name.setText(model.getAppName());

        //大小
        Double fileSize = Double.valueOf(model.getAppFileSize()) / 1024;
        // The raw size is divided by 1024 once before this test. Values still above 1024 are
        // divided again and shown in MB, otherwise in KB, both rounded half up to one decimal.
        // Example: 3145728 gives 3072, which exceeds 1024, so 3.0MB; 512000 gives 500.0KB.
        if (fileSize > 1024) {
            holder.size.setText(
                    ", " + new BigDecimal(fileSize / 1024).setScale(1,
                            BigDecimal.ROUND_HALF_UP)
                            + "MB"
            );
        } else {
            holder.size.setText(
                    ", ：" + new BigDecimal(fileSize).setScale(1,
                            BigDecimal.ROUND_HALF_UP)
                            + "KB"
            );
        }

        holder.version.setText("版本：" + model.getAppVersion());

        convertView.setBackgroundResource(R.drawable.listview_cell_style1);

        return convertView;
    }

    /**
     * Holds a row's child views so that a recycled row is bound without searching its view tree
     * again; one instance lives in each inflated row's tag.
     */
    public final class ViewHolder {
        public ImageView icon;
        public ImageView type;

        public TextView name;
        public TextView updateDate;
        public TextView size;
        public TextView version;
        public TextView status;
    }
}
