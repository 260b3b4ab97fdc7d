/*
 * Wraps the send broadcast and a SIM readiness check, and defines the command codes that
 * MainActivity puts after the password in the SMS body.
 */
package com.example.smsalertortwo;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class MessageSenderUtil {

	/**
	 * Explicit broadcast to AlertorSenderReceiver, which passes these extras on to the service;
	 * the service reads them under the same keys.
	 */
	public static void sendMessage(Context context, String strPhoneNum, String body){
		Intent intent = new Intent(AlertorSenderReceiver.MESSAGE_SEND, null, context, AlertorSenderReceiver.class);
		intent.putExtra("alertor_sms_send_phoneNum", strPhoneNum);
		intent.putExtra("alertor_sms_send_body", body);
		context.sendBroadcast(intent);
	}

	/**
	 * True only when a telephony service exists, a card is present and its state is
	 * SIM_STATE_READY.
	 */
	public static boolean isCardNormal(Context context){
		boolean isOk = false;
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null && telephonyManager.hasIccCard() && TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Lock and unlock codes come in pairs for three meters and are sent as decimal text after the
	 * password.
	 */
	public static final int ELECTRIC_METER_01_LOCK = 31;
	public static final int ELECTRIC_METER_01_UNLOCK = 32;

	public static final int ELECTRIC_METER_02_LOCK = 33;
	public static final int ELECTRIC_METER_02_UNLOCK = 34;

	public static final int ELECTRIC_METER_03_LOCK = 35;
	public static final int ELECTRIC_METER_03_UNLOCK = 36;

	public static final int CLOCK = 1;

	public static final int UNLOCKED = 0;


}
