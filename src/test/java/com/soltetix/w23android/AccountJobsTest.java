/*
 * Drives the account screens end to end through AppHarness: registering a manager on the server,
 * logging in with a stored or a typed password, signing out, and the Back key on each screen. Each
 * test starts from launch() or loggedIn(), which leave the app on the login or the main screen,
 * then steps on with click and type. Server answers come back later on the main looper, so the
 * tests follow them with waitForScreen or waitForToast. Preferences read through pref() show what
 * the app keeps between screens.
 */
package com.soltetix.w23android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltetix.w23android.fragment.CraeteManagerFragment;
import com.soltetix.w23android.fragment.LoginFragment;
import com.soltetix.w23android.fragment.MainFragment;
import com.soltetix.w23android.fragment.ManageUserFragment;
import com.soltetix.w23android.fragment.UsersListFragment;
import com.soltetix.w23android.objectBean.MyManager;
import com.soltetix.w23android.stubs.ClinicServer;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

import java.util.ArrayList;

import org.junit.Test;

/** Create manager, log in, sign out, back key. */
public class AccountJobsTest extends AppHarness {

	@Test
	public void createManagerChecksFormRegistersAndLogsIn() throws Exception {
		launch();
		createManager("anna", "12345");
		// A five-character password is refused on the form before any request goes out, so the
		// toast is already there when the click returns.
		assertEquals("Password not less than 6!", toast());

		// Only the two password fields are retyped; the name field still holds anna from
		// createManager.
		type(R.id.create_password, "secret1");
		type(R.id.create_confirm, "secret1");
		click(R.id.create_build);
		waitForScreen(MainFragment.class);
		// The registered manager is stored under the manager key, which the login and sign-out
		// tests later read for its password.
		assertEquals("anna", ((MyManager) pref("manager")).getUserName());

		click(R.id.main_signout);
		waitForScreen(LoginFragment.class);
		// Registering the same name a second time is answered with the server's error code, which
		// the app shows as the start of a toast.
		createManager("anna", "other12");
		waitForToast("ErrorCode:10001");

		// No server at all: the network failure is shown too.
		server.stop();
		// The form still holds the last entries, so this click repeats the request against a
		// stopped server.
		click(R.id.create_build);
		waitForToast("ErrorCode:-1");
		// A new server is started so that stopServer in AppHarness has a running one to stop.
		server = ClinicServer.start();
	}

	@Test
	public void loginChecksShowsServerErrorAndOpensMain() throws Exception {
		// Blanking the stored password makes the next launch stop at the login screen with only
		// the account name filled in, as the check below shows.
		loggedIn("bob");
		MyManager manager = (MyManager) pref("manager");
		manager.setPassword("");
		PrefUtils2SaveObj.setObject(app(), "manager", manager);
		launch();
		waitForScreen(LoginFragment.class);
		assertEquals("bob", text(R.id.login_accountNumber));

		// An empty account name is refused on the form, so the toast is checked at once without
		// waiting.
		type(R.id.login_accountNumber, "");
		click(R.id.login_in);
		assertEquals("Account number is empty !", toast());

		type(R.id.login_accountNumber, "bob");
		// A wrong password gets the server's error toast and leaves the app on the login screen.
		type(R.id.login_password, "wrong12");
		click(R.id.login_in);
		waitForToast("ErrorCode:10003");
		assertTrue(screen() instanceof LoginFragment);

		type(R.id.login_password, "secret1");
		click(R.id.login_in);
		waitForScreen(MainFragment.class);

		// The saved manager with its password logs in at start.
		launch();
		waitForScreen(MainFragment.class);
	}

	@Test
	public void signOutClearsCachesAndPassword() throws Exception {
		loggedIn("carl");
		PrefUtils2SaveObj.setObject(app(), "listItem", new ArrayList<String>());
		PrefUtils2SaveObj.setObject(app(), "user", "someone");
		PrefUtils2SaveObj.setObject(app(), "listData", new ArrayList<String>());
		click(R.id.main_signout);
		waitForScreen(LoginFragment.class);
		// Sign-out removes the cached list, user and record keys, but keeps the manager entry with
		// an empty password.
		assertNull(pref("listItem"));
		assertNull(pref("user"));
		assertNull(pref("listData"));
		assertEquals("", ((MyManager) pref("manager")).getPassword());
		assertEquals("carl", text(R.id.login_accountNumber));
		// Gives any delayed work queued before the sign-out time to come due, runs it, and checks
		// it did not move the app off the login screen.
		Thread.sleep(300);
		idle();
		assertTrue(screen() instanceof LoginFragment);
	}

	@Test
	public void backKeyFollowsEachScreensTarget() throws Exception {
		loggedIn("dora");
		// The count of live getMyLoop threads is taken while the main screen is up, so the final
		// wait can see it fall.
		final int uploadThreads = uploadThreads();
		// On the main screen a first Back only shows the exit hint and keeps the screen.
		back();
		assertEquals("Press the exit again", toast());
		assertTrue(screen() instanceof MainFragment);

		click(R.id.main_measuring);
		waitForScreen(UsersListFragment.class);
		click(R.id.userlist_manager);
		waitForScreen(ManageUserFragment.class);
		// Back on the manage screen returns to the user list, and Back there returns to the main
		// screen.
		back();
		waitForScreen(UsersListFragment.class);
		back();
		waitForScreen(MainFragment.class);

		click(R.id.main_signout);
		waitForScreen(LoginFragment.class);
		click(R.id.login_build_manager);
		waitForScreen(CraeteManagerFragment.class);
		back();
		waitForScreen(LoginFragment.class);
		// Each main screen that was left has ended its upload thread.
		waitFor("upload threads", () -> uploadThreads() < uploadThreads);
	}

	/**
	 * Counts live threads named getMyLoop across the whole JVM; the test compares two counts
	 * instead of expecting a fixed number.
	 */
	private static int uploadThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("getMyLoop") && t.isAlive()) {
				n++;
			}
		}
		return n;
	}
}
