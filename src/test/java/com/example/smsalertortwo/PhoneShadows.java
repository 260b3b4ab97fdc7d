/*
 * Robolectric shadows that give tests a device with a SIM card, a fixed SMS subscription and an
 * input method whose active state follows the soft keyboard.
 */
package com.example.smsalertortwo;

import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** 手机才有的 SIM 卡, 短信订阅与输入法, 在 robolectric.properties 中登记给所有测试 */
public class PhoneShadows {

	@Implements(TelephonyManager.class)
	public static class SimTelephonyManager extends ShadowTelephonyManager {
		/**
		 * Always reports a SIM card, so code asking for one never stops on its absence.
		 */
		@Implementation
		protected boolean hasIccCard() {
			return true;
		}
	}

	@Implements(SmsManager.class)
	public static class SubscribedSmsManager extends ShadowSmsManager {
		/**
		 * A fixed subscription id replaces the default lookup.
		 */
		@Implementation
		protected int getSubscriptionId() {
			return 1;
		}
	}

	/** 软键盘显示时, 输入法正为本窗口服务 */
	@Implements(InputMethodManager.class)
	public static class ActiveInputMethodManager extends ShadowInputMethodManager {
		@Implementation
		protected boolean isActive() {
			// False until showSoftInput is called, and false again once the keyboard is hidden.
			return isSoftInputVisible();
		}
	}
}
