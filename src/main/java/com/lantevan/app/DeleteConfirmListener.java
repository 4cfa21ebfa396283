/*
 * Dialog callback that deletes the screenshot at a fixed position. It removes the URL at that
 * index at once, then asks the adapter to remove the screenshot whose key sits at the same index.
 * The pressed button index is not checked.
 */
package com.lantevan.app;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;
    private final int position;

    DeleteConfirmListener(DeleteClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        listener.adapter.imageUrls.remove(position);
        listener.adapter.removeScreenshot(listener.adapter.imageKeys.get(position), position);
    }
}
