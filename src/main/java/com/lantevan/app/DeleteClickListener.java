/*
 * Click listener for one screenshot's delete button. It keeps the grid position it was built for
 * and shows a confirmation dialog. The same position goes to the DeleteConfirmListener the dialog
 * calls back.
 */
package com.lantevan.app;

import android.view.View;

import com.lantevan.R;
import com.yj.util2.DialogUtils;

class DeleteClickListener implements View.OnClickListener {
    final ScreenshotEditAdapter adapter;
    private final int position;

    DeleteClickListener(ScreenshotEditAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showConfirmDialog(adapter.context, adapter.context.getString(R.string.delete_photo), new DeleteConfirmListener(this, position));
    }
}
