/*
 * Holds three plain int counters for new announcements, events and notifications, each read and
 * written through its own getter and setter with no checks; an unset counter reads as zero.
 */
package com.yj.model;

public class CountModel {

	private int new_announce_count;

	private int new_event_count;

	private int new_notification_count;

	public int getNew_announce_count() {
		return new_announce_count;
	}

	public void setNew_announce_count(int new_announce_count) {
		this.new_announce_count = new_announce_count;
	}

	public int getNew_event_count() {
		return new_event_count;
	}

	public void setNew_event_count(int new_event_count) {
		this.new_event_count = new_event_count;
	}

	public int getNew_notification_count() {
		return new_notification_count;
	}

	public void setNew_notification_count(int new_notification_count) {
		this.new_notification_count = new_notification_count;
	}

}
