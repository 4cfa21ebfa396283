/*
 * Pairs another user's id and name with a relationship role; the nested enum maps the integer
 * codes 1 to 4 to roles and back.
 */
package com.yj.model;

public class OtherUsersModel {

	private String uId;

	private String uName;

	// 1:好友、2:黑名单、3:陌生人
	public enum UserRole {
		Friend(1), // 好友
		BlackList(2), // 黑名单
		Stranger(3), // 陌生人
		Friend_BlackList(4); // 好友和黑名单(即要显示在我的好友也要显示在黑名单列表)

		private final int val;

		UserRole(int val) {
			this.val = val;
		}

		/**
		 * Overloads the enum's built-in name-based valueOf; any code other than 1 to 4 falls
		 * through the switch and returns null, so callers must check before use.
		 */
		public static UserRole valueOf(int value) {

			UserRole userRole = null;

			switch (value) {
			case 1:
				userRole = Friend;
				break;
			case 2:
				userRole = BlackList;
				break;
			case 3:
				userRole = Stranger;
				break;
			case 4:
				userRole = Friend_BlackList;
				break;
			}

			return userRole;
		}

		public int getValue() {
			return val;
		}
	}

	private UserRole uRole;

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public UserRole getUserRole() {
		return uRole;
	}

	public void setUserRole(UserRole uRole) {
		this.uRole = uRole;
	}
}
