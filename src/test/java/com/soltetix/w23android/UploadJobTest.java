/*
 * Tests the upload of stored measurement records: stored() writes two sample files and saves
 * matching UserPPG records under listData, and the main screen's upload button sends them to the
 * server. The server's uploads list shows what arrived, in order, with the form fields, file name
 * and file bytes. The other tests cover an answer that arrives after sign-out and an upload when
 * the server has lost the session.
 */
package com.soltetix.w23android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltetix.w23android.fragment.LoginFragment;
import com.soltetix.w23android.fragment.MainFragment;
import com.soltetix.w23android.objectBean.UserPPG;
import com.soltetix.w23android.stubs.ClinicServer;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;
import com.soltetix.w23android.utility.SaveLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Upload the stored measurements one after another. */
public class UploadJobTest extends AppHarness {

	private List<UserPPG> stored() {
		List<UserPPG> list = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			// Record i gets patient 7 and a file named 7-100i.txt whose contents carry i, so each
			// upload's bytes can be matched to its record.
			String path = SaveLog.WriteDataToSD("7-100" + i + ".txt", "{Infrared=(" + i + ",);},{Redlight=(" + i + ",);}");
			list.add(new UserPPG(7, 1000 + i, path, 30, 1, 60, 2, null, 5.5f + i, 120, 80, 1));
		}
		// A copy goes into listData; the returned list is what the uploads are compared against.
		PrefUtils2SaveObj.setObject(app(), "listData", new ArrayList<>(list));
		return list;
	}

	@Test
	public void uploadSendsEachRecordWithItsFileThenClears() throws Exception {
		loggedIn("uma");
		click(R.id.main_uploaddata);
		// With nothing stored the button only shows a toast, checked at once.
		assertEquals("No measurement data.", toast());

		List<UserPPG> records = stored();
		click(R.id.main_uploaddata);
		waitForToast("Upload completed.");
		List<ClinicServer.Upload> uploads = server.uploads();
		assertEquals(2, uploads.size());
		for (int i = 0; i < 2; i++) {
			UserPPG ppg = records.get(i);
			ClinicServer.Upload upload = uploads.get(i);
			assertEquals(String.valueOf(ppg.getMeasureTimestamp()), upload.fields.get("measureTimestamp"));
			assertEquals("7", upload.fields.get("doctorPatientId"));
			assertEquals(String.valueOf(ppg.getBloodGlucoseValue()), upload.fields.get("bloodGlucoseValue"));
			assertEquals(new File(ppg.getUrl()).getName(), upload.fileName);
			assertArrayEquals(("{Infrared=(" + (i + 1) + ",);},{Redlight=(" + (i + 1) + ",);}").getBytes("UTF-8"), upload.file);
			// Each file is deleted once its record is uploaded, and listData is left empty
			// afterwards.
			assertFalse(new File(ppg.getUrl()).exists());
		}
		assertTrue(((List<?>) pref("listData")).isEmpty());
	}

	@Test
	public void uploadAnsweredAfterSignOut() throws Exception {
		loggedIn("wes");
		stored();
		// Cancelled, then signed out while its answer is already on its way.
		synchronized (server) {
			click(R.id.main_uploaddata);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
			idle();
		}
		// The main looper stays still, so the answer waits in its queue ahead of the sign-out.
		for (int i = 0; i < 100 && server.uploads().isEmpty(); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		view(R.id.main_signout).performClick();
		idle();
		waitForScreen(LoginFragment.class);

		// Answered after the main screen is gone.
		type(R.id.login_password, "secret1");
		click(R.id.login_in);
		waitForScreen(MainFragment.class);
		stored();
		// Upload and sign-out both happen while the server's lock is held, so the answer comes
		// after the main screen is gone.
		synchronized (server) {
			click(R.id.main_uploaddata);
			click(R.id.main_signout);
			waitForScreen(LoginFragment.class);
		}
		waitFor("second upload", () -> server.uploads().size() == 2);
		// The late answer must not move the app off the login screen.
		Thread.sleep(300);
		idle();
		assertTrue(screen() instanceof LoginFragment);
	}

	@Test
	public void uploadWithSessionGoneOpensLogin() throws Exception {
		loggedIn("vera");
		stored();
		// A new server knows no session, so the upload goes to the login screen, sends nothing and
		// keeps both records.
		server.stop();
		server = ClinicServer.start();
		click(R.id.main_uploaddata);
		waitForScreen(LoginFragment.class);
		assertTrue(server.uploads().isEmpty());
		assertEquals(2, ((List<?>) pref("listData")).size());
	}
}
