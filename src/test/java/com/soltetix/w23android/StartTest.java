/*
 * Launches the app and checks that it opens on the login screen with the login button shown and
 * that MainActivity's mBleServer field holds an IBleServer after binding.
 */
package com.soltetix.w23android;

import static org.junit.Assert.assertTrue;

import com.soltetix.w23android.fragment.LoginFragment;
import com.soltetix.w23android.server.IBleServer;

import java.lang.reflect.Field;

import org.junit.Test;

/** The launcher activity opens on the login screen with BleServer bound. */
public class StartTest extends AppHarness {

	@Test
	public void launcherShowsLoginWithBleServerBound() throws Exception {
		launch();
		waitForScreen(LoginFragment.class);
		assertTrue(view(R.id.login_in).isShown());
		Field binder = MainActivity.class.getDeclaredField("mBleServer");
		binder.setAccessible(true);
		assertTrue(binder.get(activity) instanceof IBleServer);
	}
}
