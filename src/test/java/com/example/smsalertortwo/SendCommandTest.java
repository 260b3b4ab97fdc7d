/*
 * Robolectric tests of the send path: a command button click leads to a broadcast for
 * AlertorSenderReceiver, which starts AlertorSenderReceiverService to send the SMS through
 * SmsManager, and the sent result comes back the same way to show a success or fail toast.
 * runStartedService drives that hand-off by hand, and the SmsManager shadow keeps the last message
 * for inspection. Each test first stores a number and password through SmsAlertorSetting, since
 * what is sent and which warning appears depend on them.
 */
package com.example.smsalertortwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendCommandTest {

	private Application app;
	private MainActivity activity;

	@Before
	public void setUp() {
		// The same Application the activity uses, so stored settings, broadcasts and started
		// services are all visible through it.
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	/** 等待系统把广播交给 AlertorSenderReceiver, 再由它启动的服务处理 */
	private Intent runStartedService() throws InterruptedException {
		Intent started = null;
		// Idles the main looper so queued broadcasts get delivered, up to 500 rounds of 10 ms; if
		// no service has started by then, started stays null and the next line fails the test.
		for (int i = 0; i < 500 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(app).getNextStartedService();
			if (started == null) Thread.sleep(10);
		}
		assertEquals(AlertorSenderReceiverService.class.getName(), started.getComponent().getClassName());
		// Non-null only when the service is declared in the manifest.
		assertNotNull(app.getPackageManager().resolveService(started, 0));
		// Robolectric records a started service but does not run it, so the test builds it from
		// the same intent and calls onStartCommand with startId 1.
		AlertorSenderReceiverService service = Robolectric.buildService(AlertorSenderReceiverService.class, started).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		// 处理完命令后服务自行停止
		assertEquals(1, shadowOf(service).getStopSelfId());
		return started;
	}

	private ShadowSmsManager.TextMultipartParams sentMessage() {
		// The shadow keeps only the latest multipart message, so each call sees the message just
		// sent.
		return ((ShadowSmsManager) Shadow.extract(SmsManager.getDefault())).getLastSentMultipartTextMessageParams();
	}

	private int background(int id) {
		return shadowOf(((ImageButton) activity.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	private CharSequence warning() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	@Test
	public void eachButtonSendsPasswordAndItsCodeAndSwapsItsPair() throws Exception {
		SmsAlertorSetting.setPhoneNumAndPwd(app, "5551234", "8888");
		// Columns: clicked button, code appended to the password, its background after the click,
		// paired button, paired background; for the first row, image1 sends 88881, shows
		// clock_pressed and resets image2 to unlock_normal.
		int[][] buttons = {
			{R.id.image1, 1, R.drawable.clock_pressed, R.id.image2, R.drawable.unlock_normal},
			{R.id.image2, 0, R.drawable.unlock_pressed, R.id.image1, R.drawable.clock_normal},
			{R.id.image3, 31, R.drawable.electric_lock_01_pressed, R.id.image4, R.drawable.electric_unlock_01_normal},
			{R.id.image4, 32, R.drawable.electric_unlock_01_pressed, R.id.image3, R.drawable.electric_lock_01_normal},
			{R.id.image5, 33, R.drawable.electric_lock_02_pressed, R.id.image6, R.drawable.electric_unlock_02_normal},
			{R.id.image6, 34, R.drawable.electric_unlock_02_pressed, R.id.image5, R.drawable.electric_lock_02_normal},
			{R.id.image7, 35, R.drawable.electric_lock_03_pressed, R.id.image8, R.drawable.electric_unlock_03_normal},
			{R.id.image8, 36, R.drawable.electric_unlock_03_pressed, R.id.image7, R.drawable.electric_lock_03_normal},
		};
		for (int[] b : buttons) {
			activity.findViewById(b[0]).performClick();
			assertEquals(AlertorSenderReceiver.MESSAGE_SEND, runStartedService().getAction());
			ShadowSmsManager.TextMultipartParams sms = sentMessage();
			assertEquals("5551234", sms.getDestinationAddress());
			// Parts are joined so the check holds however the body was split.
			assertEquals("8888" + b[1], String.join("", sms.getParts()));
			assertEquals(b[2], background(b[0]));
			assertEquals(b[4], background(b[3]));
		}
	}

	@Test
	public void sentResultShowsSuccessOrFailImage() throws Exception {
		SmsAlertorSetting.setPhoneNumAndPwd(app, "5551234", "8888");
		// Each pair is a result code reported for the sent intent and the toast image it must
		// produce.
		int[][] results = {{Activity.RESULT_OK, R.drawable.success}, {SmsManager.RESULT_ERROR_GENERIC_FAILURE, R.drawable.fail}};
		for (int[] r : results) {
			activity.findViewById(R.id.image1).performClick();
			// Consumes the MESSAGE_SEND start, so the next call finds the start caused by the sent
			// result.
			runStartedService();
			// Sending the PendingIntent with a result code stands in for the radio reporting the
			// outcome.
			sentMessage().getSentIntents().get(0).send(app, r[0], null);
			assertEquals(AlertorSenderReceiver.MESSAGE_SENT, runStartedService().getAction());
			// The toast carries a custom view, expected to be an ImageView.
			ImageView view = (ImageView) ShadowToast.getLatestToast().getView();
			assertEquals(r[1], shadowOf(view.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void missingSimOrNumberWarnsAndSendsNothing() {
		SmsAlertorSetting.setPhoneNumAndPwd(app, "5551234", "8888");
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// With the SIM absent, the click must show net_error instead of sending.
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		activity.findViewById(R.id.image1).performClick();
		assertEquals(app.getString(R.string.net_error), warning());

		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		// With the SIM ready but an empty number, number_warning is shown.
		SmsAlertorSetting.setPhoneNumAndPwd(app, "", "8888");
		activity.findViewById(R.id.image1).performClick();
		assertEquals(app.getString(R.string.number_warning), warning());
		// Neither warning case may broadcast, and image1 keeps its unpressed background.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertEquals(R.drawable.clock_normal, background(R.id.image1));
	}

	@Test
	public void emptyPasswordAsksBeforeSending() throws Exception {
		SmsAlertorSetting.setPhoneNumAndPwd(app, "5551234", "");
		activity.findViewById(R.id.image2).performClick();
		assertEquals(app.getString(R.string.pwd_warning), warning());
		// The negative button cancels, so nothing is broadcast and image2 stays unpressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs anything posted to the main looper before checking that no broadcast went out.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertEquals(R.drawable.unlock_normal, background(R.id.image2));

		activity.findViewById(R.id.image2).performClick();
		// The positive button sends anyway; with an empty password the body is just the code, 0
		// for image2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService();
		assertEquals("0", String.join("", sentMessage().getParts()));
	}
}
