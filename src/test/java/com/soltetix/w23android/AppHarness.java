package com.soltetix.w23android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.app.Dialog;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetix.w23android.server.BleServer;
import com.soltetix.w23android.stubs.ClinicServer;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the clinic server stand-in, launches the manifest's launcher activity with the real
 * BleServer bound, and drives the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected ClinicServer server;
	protected Activity activity;
	private ActivityController<? extends Activity> controller;

	@Before
	public void startServer() throws Exception {
		server = ClinicServer.start();
		if (CookieHandler.getDefault() instanceof CookieManager) {
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		}
		Field connected = BleServer.class.getDeclaredField("isConnected");
		connected.setAccessible(true);
		connected.set(null, false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches what the manifest names as MAIN/LAUNCHER, as the host does. */
	protected Activity launch() throws Exception {
		Application app = app();
		IBinder binder = Robolectric.buildService(BleServer.class).create().get().onBind(new Intent());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleServer.class), binder);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(type, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** A configuration change, such as a rotation: the activity is destroyed and made anew. */
	protected void recreate() {
		activity = controller.recreate().get();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 10 s of real time. */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	protected Fragment screen() {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	protected void waitForScreen(final Class<? extends Fragment> type) throws Exception {
		waitFor(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
	}

	protected View view(int id) {
		return screen().getView().findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		idle();
	}

	/** The Back key, as MainActivity receives it. */
	protected void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The text of the latest PopToast, or null. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text_view)).getText().toString();
	}

	protected void waitForToast(final String prefix) throws Exception {
		waitFor("toast " + prefix, () -> toast() != null && toast().startsWith(prefix));
	}

	protected Object pref(String key) {
		return PrefUtils2SaveObj.getObject(app(), key, null);
	}

	/** Registers and logs in a manager on the server, through the app's login screen. */
	protected void loggedIn(String user) throws Exception {
		launch();
		createManager(user, "secret1");
		waitForScreen(com.soltetix.w23android.fragment.MainFragment.class);
	}

	/** From the login screen: fills in the create-manager form and builds. */
	protected void createManager(String user, String password) throws Exception {
		click(R.id.login_build_manager);
		waitForScreen(com.soltetix.w23android.fragment.CraeteManagerFragment.class);
		type(R.id.create_accuntnumber, user);
		type(R.id.create_password, password);
		type(R.id.create_confirm, password);
		click(R.id.create_build);
	}

	/** From the main screen: creates a user through the add-user screen, then goes back home. */
	protected void addUser(String name) throws Exception {
		click(R.id.main_add_user);
		waitForScreen(com.soltetix.w23android.fragment.AddUserFragment.class);
		type(R.id.adduser_name_value, name);
		click(R.id.adduser_create);
		waitForScreen(com.soltetix.w23android.fragment.MeasuringFragment.class);
		click(R.id.measure_back_home);
		waitForScreen(com.soltetix.w23android.fragment.MainFragment.class);
	}

	/** Sets the wheels of the picker dialog on screen, in order, and submits. */
	protected void pick(int... values) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup wheels = (ViewGroup) dialog.findViewById(R.id.linearLayout1);
		int k = 0;
		for (int i = 0; i < wheels.getChildCount(); i++) {
			if (wheels.getChildAt(i) instanceof NumberPicker) {
				((NumberPicker) wheels.getChildAt(i)).setValue(values[k++]);
			}
		}
		dialog.findViewById(R.id.dialog_sure).performClick();
		idle();
	}
}
