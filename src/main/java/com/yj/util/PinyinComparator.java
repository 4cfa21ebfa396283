/*
 * Orders User objects by the pinyin spelling of their names, built with pinyin4j as uppercase
 * letters without tones. compare casts both arguments to User and passes them to compareUserNames.
 * That method converts each name with getPinyin and compares the spellings as strings. Spellings
 * that AppUtils.startsWithLetter accepts sort before those it rejects.
 */
package com.yj.util;

import com.yj.model.User;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class PinyinComparator implements Comparator {
	@Override
	public int compare(Object obj1, Object obj2) {
		User userInfo1 = (User) obj1;
		User userInfo2 = (User) obj2;

		return compareUserNames(userInfo1, userInfo2);
	}
	
	// Converts each character to its first listed pinyin reading, so a character with several
	// readings always takes the first one. Characters with no reading are copied unchanged, and a
	// null or empty name gives "".
	public static String getPinyin(String chones) {
        if (chones == null || chones.length() == 0) {
        	return "";
        }
        
		char[] clChars = new char[chones.length()];
		for (int i = 0; i < chones.length(); i++) {
			clChars[i] = chones.charAt(i);
		}

		String[] pirnyins = new String[chones.length()];
		HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
		outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE); // 输出大写
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 不带声调
		// WITH_V writes ü as "v", so 绿 becomes "LV".
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

		String str = "";
		try {
			for (char chl : clChars) {
				pirnyins = PinyinHelper.toHanyuPinyinStringArray(chl, outputFormat);
				// characters without pinyin are kept as they are
				if (pirnyins == null) {
					str += chl;
				} else {
					str += pirnyins[0].toString();
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// Trimming removes leading and trailing spaces copied from the name. A format error leaves
		// whatever was built before it.
		return str.trim();
	}
	
	public int compareUserNames(User userInfo1, User userInfo2) {
		int sence = 1;
		String username1 = userInfo1.getUserName();
		String username2 = userInfo2.getUserName();
		// Uppercasing also folds letters that were copied unchanged, so "张a" and "张A" both become
		// "ZHANGA" and compare as 0.
		String spell1 = getPinyin(username1).toUpperCase();
		String spell2 = getPinyin(username2).toUpperCase();
		int length1 = spell1.length();
		int length2 = spell2.length();
		if (AppUtils.startsWithLetter(spell1) && AppUtils.startsWithLetter(spell2)) {
			// Together the two tests map compareTo's sign to -1, 0 or 1; the result stays 1 only
			// when spell1 sorts after spell2.
			if (spell1.compareTo(spell2) <= 0) {
				sence = 0;
			}
			if (spell1.compareTo(spell2) < 0) {
				sence = -1;
			}
		} else if (!AppUtils.startsWithLetter(spell1) && !AppUtils.startsWithLetter(spell2)) {
			if (spell1.compareTo(spell2) <= 0) {
				sence = 0;
			}
			if (spell1.compareTo(spell2) < 0) {
				sence = -1;
			}
		} else {
			// Exactly one spelling starts with a letter here, and that one sorts first.
			if (AppUtils.startsWithLetter(spell1)) {
				sence = -1;
			} else if (AppUtils.startsWithLetter(spell2)) {
				sence = 1;
			} 
		}
		return sence;
	}
}
