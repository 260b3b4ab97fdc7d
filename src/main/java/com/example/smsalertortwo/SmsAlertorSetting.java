/*
 * Keeps the target phone number and password in a private shared preferences file and returns
 * placeholder strings for any value that was never saved.
 */
package com.example.smsalertortwo;

import android.content.Context;
import android.content.SharedPreferences;

public class SmsAlertorSetting {
	public static final String NO_PHONE_NUMBER = "no phone number";
	public static final String NO_PWD = "no phone number";

	/**
	 * Returns NO_PHONE_NUMBER when the key is absent, so callers compare against that constant as
	 * well as checking for empty.
	 */
	public static String getPhoneNum(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Sms_alertor_setting", Context.MODE_PRIVATE);
		return preferences.getString("sms_alertor_phone_number", NO_PHONE_NUMBER);
	}

	/**
	 * Returns NO_PWD when the key is absent; MainActivity treats that value, null or empty as no
	 * password.
	 */
	public static String getpwd(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Sms_alertor_setting", Context.MODE_PRIVATE);
		return preferences.getString("sms_alertor_passward", NO_PWD);
	}

	public static void setPhoneNumAndPwd(Context context, String phoneNum, String pwd) {
		SharedPreferences preferences = context.getSharedPreferences("Sms_alertor_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sms_alertor_phone_number", phoneNum);
		editor.putString("sms_alertor_passward", pwd);
		// Both values are written in one edit, and commit saves them synchronously before
		// returning.
		editor.commit();
	}

}
