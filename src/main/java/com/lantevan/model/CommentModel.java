/*
 * Holds one comment's author name, text, creation time and attached picture keys, all as strings,
 * with getters only.
 */
package com.lantevan.model;

import java.io.Serializable;

/**
 * A comment on an app. Serializable because AppModel, which holds a list of these, is put in
 * intents. commentImageKeys is "k1,k2".
 */
public class CommentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;

	private String commentContent;

	private String commentCreated;

	private String commentImageKeys;

	public String getUserName() {
		return userName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCommentCreated() {
		return commentCreated;
	}

	public String getCommentImageKeys() {
		return commentImageKeys;
	}

}
