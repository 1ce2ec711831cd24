/*
 * Static checks on user input and on build settings: a mobile-number pattern, a 6 to 16 character
 * letter-and-digit rule, a test for a date before today, and flags read from ConstantUrl that tell
 * the phone and TV configurations apart.
 */
package com.selvilix.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class InformationVerifyUtils {

	/**
	 * Matches exactly 11 digits: a 1, then a digit from 3 to 9, then eight more.
	 */
	public static boolean checkMobile(String number) {
		/*
		 * 判断手机号码
		 */
		String telRegex = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";

		return Pattern.matches(telRegex, number);
	}

	@SuppressLint("SimpleDateFormat")
	public static boolean compareToNow(String targetTime) {
		/*
		 * 判断选择时间是否小于当前时间(yyyy-MM-dd)
		 */
		boolean isBeLess = false;

		Calendar calendar = Calendar.getInstance();
		// Month and day are not zero-padded here. Parsing both strings with the same pattern drops
		// the time of day, so only calendar dates are compared.
		String currentTime = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(sim.parse(targetTime));
			c2.setTime(sim.parse(currentTime));
		} catch (ParseException e) {

			return false;
		}
		/*
		 * 1956 1957 c1 在c2前面 返回负数
		 */
		/*
		 * 1956 1956 c1 与c2相等 返回0
		 */
		/*
		 * 1956 1955 c1 在c2后面 返回正数
		 */
		int result = c1.compareTo(c2);
		// Only a date strictly before today gives true; today itself gives false.
		if (result < 0) {
			isBeLess = true;
		} else if (result == 0) {
			isBeLess = false;
		} else {
			isBeLess = false;
		}
		return isBeLess;

	}

	public static boolean isDataConform(String data) {
		/*
		 * 判断是否符合输入要求，(6-16英文和数字组合)
		 */

		if (TextUtils.isEmpty(data)) {
			return false;
		} else {
			// Letters only or digits only also pass, as long as there are 6 to 16 ASCII
			// characters.
			if (data.matches("^[a-zA-Z0-9]{6,16}$")) {
				return true;
			} else {
				return false;
			}
		}

	}

	/*
	 * 是否是app 类型的版本
	 */
	public static boolean verifyVersion() {

		return (ConstantUrl.VERSION_CONFIGURATION == 1);

	}
	
	public static boolean verifyTvVersion() {
		

		if(verifyVersion())
		{
		try {
			//appphone apk
			throw new Exception("THE VERSION_CONFIGURATION IS PHONE");
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		}else {
			boolean tvVersion=(ConstantUrl.TV_VERSION_CONFIGURATION == 1);
			// tvapk
			return tvVersion;
		
	}
		
		// Reached only when verifyVersion is true, so under the phone configuration the method
		// throws instead of returning.
		throw new NullPointerException();//确保出错
	}

}
