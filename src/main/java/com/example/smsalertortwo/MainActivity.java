/*
 * Main screen with eight buttons that send command codes by SMS, plus a settings panel for the
 * target number and password. Each button goes through sendMessageWithCheck, which needs a ready
 * SIM card and a stored number and asks for confirmation when no password is stored. sendMessage
 * then builds the body as the password followed by the code, marks the chosen button of a pair as
 * pressed, and starts the broadcast on a new thread. The setting button switches between the
 * button rows and the settings panel, and mOk saves the entered values. mSendInt keeps the last
 * requested code so the confirmation dialog can send it later.
 */
package com.example.smsalertortwo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MainActivity extends Activity {
	/**
	 * The receiver and the service AND this with BuildConfig.DEBUG; both are false here.
	 */
	public static final boolean debug = false;
	LinearLayout mLayout1;
	LinearLayout mLayout2;

	ImageButton mImageButton1;
	ImageButton mImageButton2;
	ImageButton mImageButton3;
	ImageButton mImageButton4;
	ImageButton mImageButton5;
	ImageButton mImageButton6;
	ImageButton mImageButton7;
	ImageButton mImageButton8;
	ImageButton mSettingButton;
	ImageButton mOk;

	ImageView mPhoneNumImage;
	ImageView mPwdImage;

	/**
	 * True while the settings panel is visible; the setting button flips it and mOk clears it.
	 */
	boolean isShowSetting = false;
	LinearLayout mSettingLayout;
	EditText mPhoneNum;
	EditText mPwd;

	/**
	 * Last code passed to sendMessageWithCheck; the confirmation dialog's OK button reads it, so
	 * it must be set before that dialog opens.
	 */
	int mSendInt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Keeps the keyboard hidden at start and pans the window instead of resizing it when the
		// keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must follow setContentView, because findViewById only finds views once the layout is
		// inflated.
		initResource();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void initResource() {
		mLayout1 = (LinearLayout)findViewById(R.id.layout_1);
		mLayout2 = (LinearLayout)findViewById(R.id.layout_2);

		mImageButton1 = (ImageButton)findViewById(R.id.image1);
		mImageButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of the eight buttons sends one code from MessageSenderUtil; this one sends
				// CLOCK (1), and image2 sends UNLOCKED (0).
				sendMessageWithCheck(MessageSenderUtil.CLOCK);
			}
		});
		mImageButton2 = (ImageButton)findViewById(R.id.image2);
		mImageButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageWithCheck(MessageSenderUtil.UNLOCKED);
			}
		});

		mImageButton3 = (ImageButton)findViewById(R.id.image3);
		mImageButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageWithCheck(MessageSenderUtil.ELECTRIC_METER_01_LOCK);
			}
		});
		mImageButton4 = (ImageButton)findViewById(R.id.image4);
		mImageButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageWithCheck(MessageSenderUtil.ELECTRIC_METER_01_UNLOCK);
			}
		});

		mImageButton5 = (ImageButton)findViewById(R.id.image5);
		mImageButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageWithCheck(MessageSenderUtil.ELECTRIC_METER_02_LOCK);
			}
		});
		mImageButton6 = (ImageButton)findViewById(R.id.image6);
		mImageButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageWithCheck(MessageSenderUtil.ELECTRIC_METER_02_UNLOCK);
			}
		});

		mImageButton7 = (ImageButton)findViewById(R.id.image7);
		mImageButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageWithCheck(MessageSenderUtil.ELECTRIC_METER_03_LOCK);
			}
		});
		mImageButton8 = (ImageButton)findViewById(R.id.image8);
		mImageButton8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageWithCheck(MessageSenderUtil.ELECTRIC_METER_03_UNLOCK);
			}
		});

		mSettingButton = (ImageButton)findViewById(R.id.setting);
		mSettingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the panel opens, the placeholders stored for a missing number or password
				// are shown as empty fields, not as text.
				if(!isShowSetting){
					String phoneNum = SmsAlertorSetting.getPhoneNum(MainActivity.this);
					if(SmsAlertorSetting.NO_PHONE_NUMBER.equals(phoneNum)){
						phoneNum = "";
					}
					mPhoneNum.setText(phoneNum);
					String pwd = SmsAlertorSetting.getpwd(MainActivity.this);
					if(SmsAlertorSetting.NO_PWD.equals(pwd)){
						pwd = "";
					}
					mPwd.setText(pwd);
					mSettingLayout.setVisibility(View.VISIBLE);
					isShowSetting = true;
					// The button rows are hidden while the panel is shown and restored by
					// showLayout when it closes.
					dismissLayout();
				}else{
					mSettingLayout.setVisibility(View.GONE);
					isShowSetting = false;
					showLayout();
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					// Hides the keyboard that the panel's fields may have opened, using the
					// clicked view's window token.
					if(imm != null && imm.isActive()){
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		});
		mOk = (ImageButton)findViewById(R.id.ok);
		mOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whatever is typed is saved, empty strings included; sendMessageWithCheck treats
				// an empty number or password the same as a missing one.
				String phoneNum = mPhoneNum.getText().toString();
				String pwd = mPwd.getText().toString();
				SmsAlertorSetting.setPhoneNumAndPwd(MainActivity.this, phoneNum, pwd);
				// The rows are restored even if the panel was already closed.
				showLayout();

				if(isShowSetting){
					mSettingLayout.setVisibility(View.GONE);
					isShowSetting = false;
				}
			}
		});
		// These lookups come after the listeners are attached, but the listeners read these fields
		// only on click, when they are already assigned.
		mSettingLayout = (LinearLayout)findViewById(R.id.settinglayout);
		mPhoneNum = (EditText)findViewById(R.id.phonenumber);
		mPwd = (EditText)findViewById(R.id.pwd);
	}

	private void sendMessageWithCheck(int messageType){
		// Stored before the checks, so a later confirmation still sends this code.
		mSendInt = messageType;
		//首先读取精灵卡,是否正常
		if(!MessageSenderUtil.isCardNormal(MainActivity.this)){
			createWarinDialog(R.string.net_error);
			return;
		}

		//判断phoneNumber是否合理
		String phoneNum = SmsAlertorSetting.getPhoneNum(this);
		// A number that is null, empty or still the placeholder blocks the send.
		if(phoneNum == null || "".equals(phoneNum) || SmsAlertorSetting.NO_PHONE_NUMBER.equals(phoneNum)){
			createWarinDialog(R.string.number_warning);
			return;
		}
		//判断pwd是否为空
		String pwd = SmsAlertorSetting.getpwd(this);
		if(pwd == null || "".equals(pwd) || SmsAlertorSetting.NO_PWD.equals(pwd)){
			//密码为空判断是否确定发送
			createWarinDialogWithConfim(R.string.pwd_warning);
			return;
		}else{
			//密码非空发送短信
			sendMessage(messageType);
		}
	}

	/**
	 * Reads the number and password again at send time; for example, password 1234 with
	 * ELECTRIC_METER_02_LOCK (33) gives the body "123433".
	 */
	private void sendMessage(int messageType){
		final String phoneNum = SmsAlertorSetting.getPhoneNum(this);
		String pwd = SmsAlertorSetting.getpwd(this);
		final String body = pwd + messageType;
		// The icons change as soon as the send starts, before any result is known; the result
		// arrives later as the service's toast.
		updateIconBackground(messageType);
		// The work runs off the UI thread, but it only queues a broadcast; the actual sending
		// happens in the service.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MessageSenderUtil.sendMessage(MainActivity.this, phoneNum, body);
			}
		}).start();
	}

	/**
	 * Marks the button for the code as pressed and its partner as normal; for example, 34 sets
	 * button 6 pressed and button 5 normal. Codes other than the eight listed change nothing.
	 */
	private void updateIconBackground(int messageType) {
		if(MessageSenderUtil.ELECTRIC_METER_01_LOCK == messageType){
			mImageButton3.setBackgroundResource(R.drawable.electric_lock_01_pressed);
			mImageButton4.setBackgroundResource(R.drawable.electric_unlock_01_normal);
		}else if(MessageSenderUtil.ELECTRIC_METER_01_UNLOCK == messageType){
			mImageButton3.setBackgroundResource(R.drawable.electric_lock_01_normal);
			mImageButton4.setBackgroundResource(R.drawable.electric_unlock_01_pressed);
		}else if(MessageSenderUtil.ELECTRIC_METER_02_LOCK == messageType){
			mImageButton5.setBackgroundResource(R.drawable.electric_lock_02_pressed);
			mImageButton6.setBackgroundResource(R.drawable.electric_unlock_02_normal);
		}else if(MessageSenderUtil.ELECTRIC_METER_02_UNLOCK == messageType){
			mImageButton5.setBackgroundResource(R.drawable.electric_lock_02_normal);
			mImageButton6.setBackgroundResource(R.drawable.electric_unlock_02_pressed);
		}else if(MessageSenderUtil.ELECTRIC_METER_03_LOCK == messageType){
			mImageButton7.setBackgroundResource(R.drawable.electric_lock_03_pressed);
			mImageButton8.setBackgroundResource(R.drawable.electric_unlock_03_normal);
		}else if(MessageSenderUtil.ELECTRIC_METER_03_UNLOCK == messageType){
			mImageButton7.setBackgroundResource(R.drawable.electric_lock_03_normal);
			mImageButton8.setBackgroundResource(R.drawable.electric_unlock_03_pressed);
		}else if(MessageSenderUtil.UNLOCKED == messageType){
			mImageButton1.setBackgroundResource(R.drawable.clock_normal);
			mImageButton2.setBackgroundResource(R.drawable.unlock_pressed);
		}else if(MessageSenderUtil.CLOCK == messageType){
			mImageButton1.setBackgroundResource(R.drawable.clock_pressed);
			mImageButton2.setBackgroundResource(R.drawable.unlock_normal);
		}
	}

	/**
	 * A warning with a single button that only closes the dialog.
	 */
	private void createWarinDialog(int strId){
		new AlertDialog.Builder(this).setTitle(R.string.warning_title)
		.setMessage(strId).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * OK sends the code held in mSendInt without repeating the checks; No only closes the dialog.
	 */
	private void createWarinDialogWithConfim(int strId){
		new AlertDialog.Builder(this).setTitle(R.string.warning_title)
		.setMessage(strId).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sendMessage(mSendInt);
			}
		}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}


	/**
	 * Hides both button rows while the settings panel is in use.
	 */
	private void dismissLayout(){
		mLayout1.setVisibility(View.GONE);
		mLayout2.setVisibility(View.GONE);
	}

	private void showLayout(){
		mLayout1.setVisibility(View.VISIBLE);
		mLayout2.setVisibility(View.VISIBLE);
	}

}
