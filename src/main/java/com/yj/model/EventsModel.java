/*
 * Carries one event record as a serializable bean whose every field, counts and timestamps
 * included, is kept as a String, so callers must parse numbers or times themselves. Getters and
 * setters pass values straight through without validation, so a field that is never set stays
 * null.
 */
package com.yj.model;

import java.io.Serializable;

public class EventsModel implements Serializable {
	/**
	 * Fixed version id checked on deserialization; changing it makes previously serialized
	 * instances fail to load.
	 */
	private static final long serialVersionUID = -8477396909733862023L;

	/**
	 * status:1成功，0：失败（这个是请求状态）
	 */
	private String status;

	/**
	 * e_id：活动id
	 */
	private String e_id;

	/**
	 * e_title:活动标题
	 */
	private String e_title;

	/**
	 * e_summary:活动摘要
	 */
	private String e_summary;

	/**
	 * e_photo_key: 活动图片相
	 */
	private String e_photo_key;

	/**
	 * e_comment_count: 评论条数
	 */
	private String e_comment_count;

	/**
	 * e_participate_count: 报名人数
	 */
	private String e_participate_count;

	/**
	 * e_start_time: 活动开始时间
	 */
	private String e_start_time;

	/**
	 * e_end_time: 活动结束时间
	 */
	private String e_end_time;

	/**
	 * e_created: 活动创建时间
	 */
	private String e_created;

	/**
	 * e_updated: 活动修改时间
	 */
	private String e_updated;

	/**
	 * e_deleted: 删除状态状态，：2 删除 0：取消删除
	 */
	private String e_deleted;

	/**
	 * e_status: 活动状态，：1 发布 0：取消发布
	 */
	private String e_status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getE_id() {
		return e_id;
	}

	public void setE_id(String e_id) {
		this.e_id = e_id;
	}

	public String getE_title() {
		return e_title;
	}

	public void setE_title(String e_title) {
		this.e_title = e_title;
	}

	public String getE_summary() {
		return e_summary;
	}

	public void setE_summary(String e_summary) {
		this.e_summary = e_summary;
	}

	public String getE_photo_key() {
		return e_photo_key;
	}

	public void setE_photo_key(String e_photo_key) {
		this.e_photo_key = e_photo_key;
	}

	/**
	 * The count comes back as the raw String it was set with; a caller summing it must parse it
	 * and handle null or non-numeric text.
	 */
	public String getE_comment_count() {
		return e_comment_count;
	}

	public void setE_comment_count(String e_comment_count) {
		this.e_comment_count = e_comment_count;
	}

	public String getE_participate_count() {
		return e_participate_count;
	}

	public void setE_participate_count(String e_participate_count) {
		this.e_participate_count = e_participate_count;
	}

	/**
	 * Start and end times are opaque strings; nothing here checks that the end follows the start
	 * or that either has a particular format.
	 */
	public String getE_start_time() {
		return e_start_time;
	}

	public void setE_start_time(String e_start_time) {
		this.e_start_time = e_start_time;
	}

	public String getE_end_time() {
		return e_end_time;
	}

	public void setE_end_time(String e_end_time) {
		this.e_end_time = e_end_time;
	}

	public String getE_created() {
		return e_created;
	}

	public void setE_created(String e_created) {
		this.e_created = e_created;
	}

	public String getE_updated() {
		return e_updated;
	}

	public void setE_updated(String e_updated) {
		this.e_updated = e_updated;
	}

	public String getE_deleted() {
		return e_deleted;
	}

	/**
	 * Any string is accepted, including values other than the documented codes; interpreting them
	 * is left to the caller.
	 */
	public void setE_deleted(String e_deleted) {
		this.e_deleted = e_deleted;
	}

	public String getE_status() {
		return e_status;
	}

	public void setE_status(String e_status) {
		this.e_status = e_status;
	}

}
