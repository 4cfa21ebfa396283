/*
 * Adapts a list of AppModel entries to rows of the app list screen. getView inflates a row only
 * when no recycled view is offered, and keeps the row's child views in a ViewHolder stored as the
 * row's tag. On every bind, recycled rows included, it rewrites each field. These are the icon
 * loaded through the shared ImageBrowseCache, the update date, the name, the open-or-install
 * button, the platform flag, the file size and the version.
 */
package com.lantevan.app;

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
import java.util.Date;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    /**
     * Owning activity. It is the Context for dp-to-pixel conversion and is handed to AppDownloader
     * for the status button.
     */
    private AppListActivity activity;
    private LayoutInflater inflater;
    private List<AppModel> apps;
    private ListView listView;
    private ImageBrowseCache imageLoader;
    /**
     * All references are stored as given and the list is not copied, so the adapter reads whatever
     * the caller later puts in it.
     */
    public AppListAdapter(AppListActivity activity, List<AppModel> apps, ListView listView,
                          ImageBrowseCache imageLoader) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.apps = apps;
        this.listView = listView;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // Row count is the size of the shared list, so apps must not be null.
        return apps.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child lookups happen once, when a row is inflated, and live in the view's tag. The else
        // branch only reads them back.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.app_list_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.typeFlag = (ImageView) convertView.findViewById(R.id.app_type);
            viewHolder.name = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.status = (TextView) convertView.findViewById(R.id.app_status);
            viewHolder.size = (TextView) convertView.findViewById(R.id.app_size);
            viewHolder.version = (TextView) convertView.findViewById(R.id.app_version);
            viewHolder.updateDate = (TextView) convertView.findViewById(R.id.app_update_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppModel appInfo = apps.get(position);
        // The icon URL is built from the app's icon id, with default_icon passed as the
        // placeholder for the image view.
        imageLoader.displayImage(String.format("http://appicon.appcenter.example/image/view/app_icons/%s/small", appInfo.getAppIcon()),
                viewHolder.icon, R.drawable.default_icon);
        // A date that does not parse leaves the text empty, so a recycled row drops its old date.
        Date date = DateUtils.parseDate(appInfo.getAppCreated());
        if (date != null) {
            long stamp = date.getTime();
            String timeText = ImageBrowseHelper.formatTime(stamp);
            viewHolder.updateDate.setText("更新：" + timeText);
        } else {
            viewHolder.updateDate.setText("");
        }
        viewHolder.name.setText(appInfo.getAppName());
        Double fileSize = Double.valueOf(appInfo.getAppFileSize());
        // The status view is made clickable before AppDownloader wires it to open or install this
        // app.
        viewHolder.status.setClickable(true);
        // Fresh params are made on every bind and only width and height are set below, so the flag
        // is sized again each time a row is recycled.
        LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 按装或打开
        AppDownloader.setupOpenOrInstallButton(activity, viewHolder.status, appInfo);
        // Type "1" gets the iOS flag at 25 by 15 dp. Any other value gets the wider 40 by 15 dp
        // Android flag. getAppType must not return null, or equals throws.
        if (appInfo.getAppType().equals("1")) {
            flagParams.width = DensityUtils.dpToPx(activity, 25.0F);
            flagParams.height = DensityUtils.dpToPx(activity, 15.0F);
            viewHolder.typeFlag.setLayoutParams(flagParams);
            viewHolder.typeFlag.setBackgroundResource(R.drawable.pgy_ios_flag);
        } else {
            flagParams.width = DensityUtils.dpToPx(activity, 40.0F);
            flagParams.height = DensityUtils.dpToPx(activity, 15.0F);
            viewHolder.typeFlag.setLayoutParams(flagParams);
            viewHolder.typeFlag.setBackgroundResource(R.drawable.pgy_android_flag);
        }

        // Bytes to KB, and MB once past 1024 KB. Examples: 3,145,728 bytes gives 3072 KB, shown as
        // "3.0MB"; 512,000 bytes gives 500 KB, shown as "500.0KB". setScale keeps one
        // decimal and rounds half up.
        fileSize = fileSize / 1024;
        if (fileSize > 1024) {
            // Example: 5,000 KB divided by 1024 is 4.8828 MB, which rounds half up to "4.9MB".
            viewHolder.size.setText(", " + new BigDecimal(fileSize / 1024).setScale(1, BigDecimal.ROUND_HALF_UP) + "MB");
        } else {
            viewHolder.size.setText(", ：" + new BigDecimal(fileSize).setScale(1, BigDecimal.ROUND_HALF_UP) + "KB");
        }
        viewHolder.version.setText("版本：" + appInfo.getAppVersion());
        // The background is reset on every bind, so a recycled row always carries the list cell
        // style.
        convertView.setBackgroundResource(R.drawable.listview_cell_style1);
        return convertView;
    }
    /**
     * Child views of one row, found once at inflate time and kept in the row's tag.
     */
    public final class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView status;
        public TextView version;
        public TextView updateDate;
        public ImageView typeFlag;
        public TextView size;
    }

}
