/*
 * Forwards both the send and the sent broadcasts to AlertorSenderReceiverService, keeping the
 * intent's action and extras and adding the broadcast result code.
 */
package com.example.smsalertortwo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlertorSenderReceiver extends BroadcastReceiver{
	public static final String MESSAGE_SEND = "com.example.smsalertortwo.SEND_MESSAGE";
	public static final String MESSAGE_SENT = "com.example.smsalertortwo.MESSAGE_SENT";
	
	private boolean debug = BuildConfig.DEBUG & MainActivity.debug;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(debug){System.out.println("test---AlertorSenderReceiver");}
		intent.setClass(context, AlertorSenderReceiverService.class);
		// For the sent broadcast, this carries the SMS outcome that the service compares with
		// Activity.RESULT_OK.
		intent.putExtra("result", getResultCode());
		context.startService(intent);
	}
}
