/*
 * Binds CommentModel items to list rows, one row per comment, and reuses inflated rows through a
 * CommentViewHolder kept in each row's tag. Each bound row shows the username, date and content.
 * When the comment carries image keys, the row also shows a nested grid backed by a new
 * ScreenshotAdapter, which receives the shared image cache. The comment list is held by reference,
 * so the row count always follows its current size.
 */
package com.lantevan.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevan.R;
import com.lantevan.model.CommentModel;

import java.util.List;

import com.yj.image.browse.StoragePaths.ImageBrowseCache;
import com.yj.util2.StringUtils;

/**
 * 评论列表 Adapter
 */
public class CommentListAdapter extends BaseAdapter {

    /** 数据源 */
    private List<CommentModel> comments;

    /** 上下文 */
    private Context            context;

    /** 布局填充器 */
    private LayoutInflater     inflater;

    private ListView           listView;

    private ImageBrowseCache   imageLoader;

    public CommentListAdapter(Context context, List<CommentModel> comments, ListView listView, ImageBrowseCache im) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.comments = comments;
        this.listView = listView;
        this.imageLoader = im;
    }

    @Override
	public int getCount() {
        // The list must not be null, because the row count is read straight from it.
        return comments.size();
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
    	// The context must be an Activity for this cast. Whatever view has focus in that activity
    	// loses it each time a row is bound.
    	View currentFocusedView = ((Activity)context).getCurrentFocus();
    	if (currentFocusedView != null)
    		currentFocusedView.clearFocus();
    	
        CommentViewHolder viewHolder = null;
        // A row is inflated only when there is none to recycle. Its child views are then looked up
        // once and cached in the holder tag.
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.comment_list_item, null);

            viewHolder.usernameView = (TextView) convertView.findViewById(R.id.username);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
            viewHolder.imageGrid = (GridView) convertView.findViewById(R.id.gv_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        CommentModel comment = comments.get(position);
        viewHolder.dateView.setText(comment.getCommentCreated());
        viewHolder.usernameView.setText(comment.getUserName());
        viewHolder.contentView.setText(comment.getCommentContent());

        // Background and grid state are reset on every bind because a recycled row may still show
        // the images of the comment it held before. The grid is made visible again only when this
        // comment has keys.
        convertView.setBackgroundResource(R.drawable.listview_cell_style_2);
        viewHolder.imageGrid.setVisibility(GridView.GONE);
        viewHolder.imageGrid.setEnabled(false);
        if (!StringUtils.isBlank(comment.getCommentImageKeys())) {
            viewHolder.imageGrid.setVisibility(GridView.VISIBLE);
            // String.split drops trailing empty pieces, so "k1,k2," gives two keys, while "k1,,k2"
            // gives three with an empty middle one.
            String[] imageKeys = comment.getCommentImageKeys().split(",");
            ScreenshotAdapter adapter = new ScreenshotAdapter(context, imageKeys, imageLoader);
            viewHolder.imageGrid.setAdapter(adapter);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so that findViewById runs once per inflated row rather than on
     * every bind.
     */
    public final class CommentViewHolder {
        public TextView usernameView;
        public TextView dateView;
        public TextView contentView;
        public GridView imageGrid;
    }

}
