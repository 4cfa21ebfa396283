/*
 * Subclasses Gson's TypeToken to carry the generic type List<CommentModel>, which Gson needs to
 * parse a JSON array into comments.
 */
package com.lantevan.app;

import com.google.gson.reflect.TypeToken;
import com.lantevan.model.CommentModel;

import java.util.List;

/**
 * 评论列表类型推测
 */
class CommentListTypeToken extends TypeToken<List<CommentModel>> {
    final CommentListActivity activity;

    CommentListTypeToken(CommentListActivity activity) {
        this.activity = activity;
    }
}
