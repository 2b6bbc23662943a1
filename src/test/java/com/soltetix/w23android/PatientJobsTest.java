/*
 * Checks the patient screens: creating a user with the add-user form and its picker dialogs, the
 * fetched user list with its search, opening a user and losing the session, and deleting users
 * after the confirm dialog. What the server holds is read back through server.patients. Some steps
 * hold the server's lock while the app leaves a screen, so the server's answer only arrives
 * afterwards. userList, confirm and refresh open the list from the main screen, answer the latest
 * dialog and trigger a pull-to-refresh.
 */
package com.soltetix.w23android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.soltetix.w23android.fragment.AddUserFragment;
import com.soltetix.w23android.fragment.LoginFragment;
import com.soltetix.w23android.fragment.MainFragment;
import com.soltetix.w23android.fragment.ManageUserFragment;
import com.soltetix.w23android.fragment.MeasuringFragment;
import com.soltetix.w23android.fragment.UsersListFragment;
import com.soltetix.w23android.stubs.ClinicServer;
import com.soltetix.w23android.utility.DateFormatTool;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Add a user, the user list, delete users. */
public class PatientJobsTest extends AppHarness {

	@Test
	public void addUserWithPickersCreatesItOnServer() throws Exception {
		loggedIn("erin");
		click(R.id.main_add_user);
		waitForScreen(AddUserFragment.class);
		// Create with an empty name is refused on the form, so the toast is checked at once.
		click(R.id.adduser_create);
		assertEquals("User name cannot be empty T.T", toast());

		type(R.id.adduser_name_value, "Frank");
		// Number wheels are indexed from the range's start, 10.
		click(R.id.adduser_height);
		// The wheel index 181 - 10 = 171 gives a height of 181, which the server record shows
		// below.
		pick(181 - 10);
		click(R.id.adduser_weight);
		pick(75 - 10);
		click(R.id.adduser_diabetes);
		// Wheel value 2 shows as "Type 2 diabetes" and reaches the server as diseaseType 2.
		pick(2);
		click(R.id.adduser_birthday);
		// Year, month and day wheels in that order; 1980-02-29 is a leap day.
		pick(1980, 2, 29);
		// One click on the sex row leaves sex 2 in the server record.
		click(R.id.adduser_sexy);
		assertEquals("Type 2 diabetes", text(R.id.adduser_diabetes_value));
		assertEquals("1980-02-29", text(R.id.adduser_birthday_value));
		click(R.id.adduser_create);

		waitForScreen(MeasuringFragment.class);
		assertEquals("Frank", text(R.id.measure_target_username));
		JsonObject patient = server.patients("erin").get(0);
		assertEquals("Frank", patient.get("userName").getAsString());
		assertEquals(181, patient.get("height").getAsInt());
		assertEquals(75, patient.get("weight").getAsInt());
		assertEquals(2, patient.get("diseaseType").getAsInt());
		assertEquals(2, patient.get("sex").getAsInt());
		// The server keeps the birthday in seconds, so the millisecond time of the date is divided
		// by 1000.
		assertEquals(DateFormatTool.getDateToTime("1980-02-29") / 1000, patient.get("birthday").getAsLong());
	}

	@Test
	public void userListShowsSearchesOpensAndSendsToLoginWhenSessionGone() throws Exception {
		loggedIn("gina");
		addUser("Hugo");
		addUser("Ida");
		// Leaving the list before it arrives: the late answer has no screen to go to.
		synchronized (server) {
			click(R.id.main_measuring);
			waitForScreen(UsersListFragment.class);
			click(R.id.userlist_return);
			waitForScreen(MainFragment.class);
		}
		// The list fetched earlier still lands in listItem after the screen is gone.
		waitFor("the list", () -> pref("listItem") != null);
		final ListView list = userList();
		assertEquals(2, list.getAdapter().getCount());

		// "Id" matches Ida, so no "No match" toast; "Zed" matches nobody.
		type(R.id.userlist_search_text, "Id");
		click(R.id.userlist_search_start);
		assertNotEquals("No match", toast());
		type(R.id.userlist_search_text, "Zed");
		click(R.id.userlist_search_start);
		assertEquals("No match", toast());

		// Rows follow the order of adding, so row 1 is Ida.
		list.performItemClick(null, 1, 1);
		waitForScreen(MeasuringFragment.class);
		assertEquals("Ida", text(R.id.measure_target_username));

		click(R.id.measure_return);
		waitForScreen(UsersListFragment.class);
		// A restarted server has lost the manager's session, so the refresh below sends the app to
		// the login screen.
		server.stop();
		server = ClinicServer.start();
		refresh();
		waitForScreen(LoginFragment.class);
	}

	@Test
	public void deleteUsersAfterConfirmOnly() throws Exception {
		// With no users yet no list is stored: confirming deletes nothing and shows the list.
		loggedIn("jack");
		click(R.id.main_measuring);
		waitForScreen(UsersListFragment.class);
		click(R.id.userlist_manager);
		waitForScreen(ManageUserFragment.class);
		click(R.id.manager_delete);
		confirm(true);
		waitForScreen(UsersListFragment.class);

		click(R.id.userlist_return);
		waitForScreen(MainFragment.class);
		userList("Kim", "Lou");
		click(R.id.userlist_manager);
		waitForScreen(ManageUserFragment.class);
		ListView rows = (ListView) view(R.id.manager_lv);
		// The first row's radio view is taken from the adapter and clicked to select Kim.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_rb_rl).performClick();

		click(R.id.manager_delete);
		// Cancel keeps the manage screen and deletes nothing on the server.
		confirm(false);
		assertTrue(screen() instanceof ManageUserFragment);
		assertFalse(server.patients("jack").get(0).get("deleted").getAsBoolean());

		click(R.id.manager_delete);
		confirm(true);
		waitForScreen(UsersListFragment.class);
		List<JsonObject> patients = server.patients("jack");
		// Only the selected first patient is marked deleted on the server.
		assertTrue(patients.get(0).get("deleted").getAsBoolean());
		assertFalse(patients.get(1).get("deleted").getAsBoolean());
		final ListView list = (ListView) view(R.id.userlist_listview);
		// The list is fetched again, so the test waits until it shows only the remaining user.
		waitFor("one row", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Lou", ((com.soltetix.w23android.objectBean.MyUser) list.getAdapter().getItem(0)).getUserName());
	}

	/** From the main screen: adds the users and opens the fetched user list. */
	private ListView userList(String... users) throws Exception {
		for (String user : users) {
			addUser(user);
		}
		click(R.id.main_measuring);
		waitForScreen(UsersListFragment.class);
		final ListView list = (ListView) view(R.id.userlist_listview);
		waitFor("the list", () -> list.getAdapter() != null);
		return list;
	}

	private void confirm(boolean sure) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clicks the sure or the cancel button of the latest dialog, then runs the main looper so
		// its result takes effect.
		dialog.findViewById(sure ? R.id.dialog_sure : R.id.dialog_cancel).performClick();
		idle();
	}

	/** A pull on the list, as SwipeRefreshLayout reports it. */
	private void refresh() throws Exception {
		// The listener is read from the private mListener field and called directly, as a pull
		// would do.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.userlist_refresh))).onRefresh();
	}
}
