/*
 * Keeps the signed-in user and some settings in the private SharedPreferences file "login". The
 * five user fields pass through AesCrypto: saveUser encrypts each one to hex, and loadUser
 * decrypts them through getSecureString. prefs is opened when the class loads, using
 * YJApplication.appContext, which must already be set at that point. clearUser overwrites keys
 * with "" rather than removing them, and getSecureString reads such a key back as "".
 */
package com.yj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.RequestParams;
import com.yj.main.YJApplication;
import com.yj.model.User;
import com.yj.util2.AesCrypto;
import com.yj.util2.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LoginPrefs {
	// user information
	public static final String USER_ID 			= "uid";
	public static final String PASSWORD 		= "pwd";
	public static final String TEL 				= "tel";
	public static final String USER_NAME 		= "uname";
	public static final String USER_KEY 		= "userkey";
	public static final String EMAIL 			= "email";
	public static final String AVATAR_KEY 		= "avatarkey";
	public static final String MOBILE 			= "mobile";
	public static final String CELL_NAME		= "cellName";
	public static final String IS_THIRD_LOGIN	= "isThirdLogin";
	public static final String IS_FIRST_OPEN		= "isfirstopen";
	public static final String IS_THIRD_AUTH		= "isthirdauth";
	public static final String IS_LOCATION_TOGGLE		= "islocationtoggle";
	public static final String IS_NOTIFICATION_TOGGLE		= "isnotificationtoggle";
	public static final String FIND_COUNT		= "findcount";
	public static final String LAST_FIND_DATE		= "thelastfinddate";
	public static final String FOLLOW_UIDS		= "guangzhuuids";
	public static final String API_TOKEN		= "u_api_token";
	public static final String MAX_UID = "maxuid";
	public static final String CHAT_BG = "chatBg";
	
	public static String ceId = "ceId";

	/**
	 * Runs in the static initialiser, so a null appContext at that moment stops the class from
	 * loading.
	 */
	private static final SharedPreferences prefs = YJApplication.appContext.getSharedPreferences("login",
			Context.MODE_PRIVATE);

	public static void initRequestParams(RequestParams params) {
	}

	public static void saveUser(User user) {

		// These literal keys equal USER_ID, USER_KEY, USER_NAME, EMAIL and PASSWORD.
		Map<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("uid", user.getUserId());
		userInfo.put("userkey", user.getUserKey());
		userInfo.put("uname", user.getUserName());
		userInfo.put("email", user.getUserEmail());
		userInfo.put("pwd", user.getUserPassword());

		Set<String> keySet = userInfo.keySet();
		Iterator<String> itr = keySet.iterator();
		String inkey = "";

		while (itr.hasNext()) {
			inkey = itr.next();
			// Each field is encrypted, written and committed on its own, one disk write per key.
			prefs.edit().putString(inkey, AesCrypto.encryptToHex(userInfo.get(inkey))).commit();
		}
	}

	public static User loadUser() {
		User user = new User();

		user.setUserId(getSecureString("uid"));
		user.setUserKey(getSecureString("userkey"));
		user.setUserName(getSecureString("uname"));
		user.setUserEmail(getSecureString("email"));
		user.setUserPassword(getSecureString("pwd"));

		return user;
	}

	public static String getSecureString(String key) {
		// A missing or empty entry returns "" without being decrypted.
		if (StringUtils.isEmpty(prefs.getString(key, "")))
			return "";
		return AesCrypto.decryptHex(prefs.getString(key, ""));
	}

	public static void saveSecureString(String key, String str) {
		prefs.edit().putString(key, AesCrypto.encryptToHex(str)).commit();
	}

	public static void clearUser() {

		// Blanks only these twelve keys; keys such as API_TOKEN, FOLLOW_UIDS and MAX_UID keep
		// their values.
		prefs.edit().putString(USER_ID, "").commit();
		prefs.edit().putString(USER_KEY, "").commit();
		prefs.edit().putString(USER_NAME, "").commit();
		prefs.edit().putString(PASSWORD, "").commit();
		prefs.edit().putString(EMAIL, "").commit();
		prefs.edit().putString(TEL, "").commit();
		prefs.edit().putString(CHAT_BG, "").commit();
		prefs.edit().putString(IS_FIRST_OPEN, "").commit();
		prefs.edit().putString(IS_LOCATION_TOGGLE, "").commit();
		prefs.edit().putString(IS_NOTIFICATION_TOGGLE, "").commit();
		prefs.edit().putString(FIND_COUNT, "").commit();
		prefs.edit().putString(LAST_FIND_DATE, "").commit();
	}
}
