/*
 * Runs SMS sending and outcome reporting through a Handler created with the service.
 * onStartCommand turns each send or sent intent into a handler message that is tagged with its
 * startId. For a send, the handler splits the body into parts and sends them, with one sent
 * PendingIntent per part that comes back through AlertorSenderReceiver as a sent command. For each
 * sent result it shows a success or fail image toast. After every handled message it calls
 * stopSelf with that message's startId, so the service stops only when no newer start is pending.
 */
package com.example.smsalertortwo;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

public class AlertorSenderReceiverService extends Service {

	/**
	 * Both flags are false as shown, so the debug prints never run.
	 */
	private boolean debug = BuildConfig.DEBUG & MainActivity.debug;

	/**
	 * Values for msg.what that select the branch in MySendHandler.handleMessage.
	 */
	private final int EVENT_ALERTOR_SMS_SEND = 0;
	private final int EVENT_ALERTOR_SMS_SENT = 1;
	private final int EVENT_ALERTOR_ERROR = 2;

	private MySendHandler mSendHandler = new MySendHandler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(debug){System.out.println("test---AlertorSenderReceiverService");}
		if (intent != null) {
			String action = intent.getAction();
			if (AlertorSenderReceiver.MESSAGE_SEND.equals(action)) {
				Message msg = Message.obtain();
				msg.what = EVENT_ALERTOR_SMS_SEND;
				// The startId travels in arg2 so the handler can call stopSelf(startId) once this
				// command is done.
				msg.arg2 = startId;
				String phoneNum = intent.getStringExtra("alertor_sms_send_phoneNum");
				String body = intent.getStringExtra("alertor_sms_send_body");
				AlertorSmsBody smsBody = new AlertorSmsBody();
				smsBody.phoneNum = phoneNum;
				smsBody.body = body;
				msg.obj = smsBody;
				mSendHandler.sendMessage(msg);
			}else if(AlertorSenderReceiver.MESSAGE_SENT.equals(action)) {
				// A missing extra reads as 0, which is not Activity.RESULT_OK (-1), so it is shown
				// as a failure.
				int resultCode = intent.getIntExtra("result", 0);
				Message msg = Message.obtain();
				msg.what = EVENT_ALERTOR_SMS_SENT;
				msg.arg2 = startId;
				msg.arg1 = resultCode;
				mSendHandler.sendMessage(msg);
			}
		}
		// The service is not restarted after its process is killed; it runs again only when a new
		// intent arrives.
		return START_NOT_STICKY;
	}

	/**
	 * Returns at once for a null or empty number; otherwise it sends the divided parts without
	 * delivery intents.
	 */
	private void handleSend(String phoneNum, String body){
		if (phoneNum == null || phoneNum.length() == 0) {
			return;
		}

		if(debug){System.out.println("test---AlertorSendReceiverService---phoneNum = " + phoneNum);}
		if(debug){System.out.println("test---AlertorSendReceiverService---body = " + body);}
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> bodys = smsManager.divideMessage(body);
		if (bodys == null || bodys.size() == 0) {
			Message msg = Message.obtain();
			msg.what = EVENT_ALERTOR_ERROR;
			mSendHandler.sendMessage(msg);
		}

		// This explicit intent brings each part's outcome back to this service as a MESSAGE_SENT
		// command.
		Intent intent = new Intent(AlertorSenderReceiver.MESSAGE_SENT, null, getApplicationContext(), AlertorSenderReceiver.class);

		int requestCode = 0;
		int messageCount = bodys.size();
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(messageCount);

		// The list needs one entry per part, because sendMultipartTextMessage matches sent intents
		// to parts by index; for example, a body split into 3 parts gets 3 PendingIntents, all
		// built from request code 0 and the same intent.
		for ( int i = 0; i < messageCount; i++) {
			PendingIntent sendIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, 0);
			sentIntents.add(sendIntent);
		}
		smsManager.sendMultipartTextMessage(phoneNum, null,bodys, sentIntents, null);
	}

	/**
	 * setView replaces the toast's default view, so the empty text is never shown, only the
	 * centred image.
	 */
	private void showResultOnUi(boolean sendSucc) {
		Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		ImageView imageview = new ImageView(getApplicationContext());
		if(sendSucc){
			imageview.setImageResource(R.drawable.success);
		}else{
			imageview.setImageResource(R.drawable.fail);
		}
		toast.setView(imageview);
		toast.show();
	}

	public class AlertorSmsBody{
		public String phoneNum;
		public String body;
	}

	/**
	 * Its messages are processed one at a time in arrival order, so a send and its later sent
	 * results never overlap.
	 */
	private final class MySendHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_ALERTOR_SMS_SEND:
				AlertorSmsBody smsBody = (AlertorSmsBody)msg.obj;
				handleSend(smsBody.phoneNum, smsBody.body);
				break;
			case EVENT_ALERTOR_SMS_SENT:
				int result = msg.arg1;
				if(debug){System.out.println("test---sent--result-=" + result);}
				// The success image appears only for RESULT_OK; any other code, including an error
				// code for a single part, shows the fail image.
				if(Activity.RESULT_OK == result){
					showResultOnUi(true);
				}else{
					showResultOnUi(false);
				}
				break;
			case EVENT_ALERTOR_ERROR:
				showResultOnUi(false);
				break;
			default:
				break;
			}
			// 这次启动的命令处理完, 之后没有新的命令时停止服务
			stopSelf(msg.arg2);
			super.handleMessage(msg);
		}
	}
}
