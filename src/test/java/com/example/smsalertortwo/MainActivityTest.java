/*
 * Robolectric tests that drive MainActivity through its views and check what it shows: two rows of
 * command buttons on start with the settings panel hidden, the setting button switching between
 * the rows and the panel, the OK button storing number and password through SmsAlertorSetting, and
 * the options menu. Each test gets a fresh activity from setUp, and stored settings carry over to
 * a second activity built inside the same test.
 */
package com.example.smsalertortwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		// setupActivity takes the activity through create, start and resume, so views are inflated
		// and visibility is settled before any assertion.
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Takes the activity as a parameter, unlike visibility, so it can read fields from the
	 * restarted instance as well.
	 */
	private static String text(MainActivity shown, int id) {
		return ((EditText) shown.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsCommandRowsAndHidesSettings() {
		// The buttons must be direct children of layout_1 and layout_2; that is why hiding a row
		// layout also hides its buttons.
		int[] layout1 = {R.id.image1, R.id.image2};
		int[] layout2 = {R.id.image3, R.id.image4, R.id.image5, R.id.image6, R.id.image7, R.id.image8};
		for (int id : layout1) {
			assertEquals(activity.findViewById(R.id.layout_1), activity.findViewById(id).getParent());
		}
		for (int id : layout2) {
			assertEquals(activity.findViewById(R.id.layout_2), activity.findViewById(id).getParent());
		}
		assertTrue(activity.findViewById(R.id.setting) instanceof ImageButton);
		assertEquals(View.VISIBLE, visibility(R.id.layout_1));
		assertEquals(View.VISIBLE, visibility(R.id.layout_2));
		assertEquals(View.GONE, visibility(R.id.settinglayout));
		// getCreatedFromResId reports the drawable resource the background came from; clock_normal
		// is the unpressed image.
		assertEquals(R.drawable.clock_normal, shadowOf(activity.findViewById(R.id.image1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void settingButtonOpensAndClosesThePanel() {
		activity.findViewById(R.id.setting).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.settinglayout));
		// Nothing is stored in a fresh test environment, so both fields open empty.
		assertEquals("", text(activity, R.id.phonenumber));
		assertEquals("", text(activity, R.id.pwd));
		assertEquals(View.GONE, visibility(R.id.layout_1));
		assertEquals(View.GONE, visibility(R.id.layout_2));

		// showSoftInput marks the keyboard visible in the shadow, which makes
		// ActiveInputMethodManager report isActive as true; closing the panel must then hide the
		// keyboard for the last assertion to pass.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.findViewById(R.id.phonenumber), 0);
		activity.findViewById(R.id.setting).performClick();
		assertEquals(View.GONE, visibility(R.id.settinglayout));
		assertEquals(View.VISIBLE, visibility(R.id.layout_1));
		assertEquals(View.VISIBLE, visibility(R.id.layout_2));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void okSavesNumberAndPasswordAndShowsThemBack() {
		activity.findViewById(R.id.setting).performClick();
		((EditText) activity.findViewById(R.id.phonenumber)).setText("5551234");
		((EditText) activity.findViewById(R.id.pwd)).setText("8888");
		activity.findViewById(R.id.ok).performClick();
		// The values are read back from SmsAlertorSetting, not from the fields, which proves OK
		// wrote them to storage.
		assertEquals("5551234", SmsAlertorSetting.getPhoneNum(activity));
		assertEquals("8888", SmsAlertorSetting.getpwd(activity));
		assertEquals(View.GONE, visibility(R.id.settinglayout));
		assertEquals(View.VISIBLE, visibility(R.id.layout_1));
		assertEquals(View.VISIBLE, visibility(R.id.layout_2));

		// A second activity shares the stored settings, so opening its panel must refill both
		// fields with the saved values.
		MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
		restarted.findViewById(R.id.setting).performClick();
		assertEquals("5551234", text(restarted, R.id.phonenumber));
		assertEquals("8888", text(restarted, R.id.pwd));
	}

	@Test
	public void menuKeyOffersSettings() {
		// 菜单键让窗口向 Activity 要选项菜单
		Menu menu = new RoboMenu(activity);
		// The framework passes FEATURE_OPTIONS_PANEL requests on to onCreateOptionsMenu; true
		// means the menu is shown.
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals(activity.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle().toString());
	}
}
