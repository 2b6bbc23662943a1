/*
 * Exercises the measuring flow against W23Sensor: connecting over Bluetooth through BleServer, a
 * full timed run whose samples are saved to a file, the error and cancel paths, the remarks editor
 * and the history lists. connectedFor, measuringScreenFor, connect and measure chain the steps
 * from the main screen to the remarks editor, and each test works with the sensor field they set.
 * Main-looper time is moved on with idleFor, so the run's countdown passes in looper time while
 * BleServer's own thread runs in real time.
 */
package com.soltetix.w23android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.soltetix.w23android.dialog.CirclePercentView;

import com.soltetix.w23android.fragment.HistoryDetailFragment;
import com.soltetix.w23android.fragment.HistoryListFragment;
import com.soltetix.w23android.fragment.MainFragment;
import com.soltetix.w23android.fragment.MeasuringFragment;
import com.soltetix.w23android.fragment.RemarksEditorFragment;
import com.soltetix.w23android.fragment.UsersListFragment;
import com.soltetix.w23android.objectBean.HistoryCell;
import com.soltetix.w23android.objectBean.MyUser;
import com.soltetix.w23android.objectBean.UserPPG;
import com.soltetix.w23android.server.BleCmdHelper;
import com.soltetix.w23android.server.BleServer;
import com.soltetix.w23android.server.IBleDataListener;
import com.soltetix.w23android.stubs.W23Sensor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Measure with the sensor, note remarks, see the history. */
public class MeasureJobsTest extends AppHarness {
	/**
	 * Set by connectedFor or by the test itself; it keeps the commands it received and the
	 * infrared and red samples it sent.
	 */
	private W23Sensor sensor;

	/** Logs in, adds the user and connects the sensor on the measuring screen. */
	private void connectedFor(String user) throws Exception {
		loggedIn("nora");
		sensor = new W23Sensor("Hello World W23");
		measuringScreenFor(user);
		connect();
	}

	/** From the main screen: adds the user, whose measuring screen then shows. */
	private void measuringScreenFor(String user) throws Exception {
		click(R.id.main_add_user);
		type(R.id.adduser_name_value, user);
		click(R.id.adduser_create);
		waitForScreen(MeasuringFragment.class);
	}

	private void connect() throws Exception {
		// The click starts the scan, and the sensor advertises afterwards so that the scan finds
		// it; the toast confirms the link.
		click(R.id.measure_connect);
		sensor.advertise();
		waitForToast("connect OK.");
	}

	/** Start, the 120 s run in looper time, then the remarks editor. */
	private void measure() throws Exception {
		// Clearing received lets got() match only this run's start command, not one from an
		// earlier measure.
		sensor.received.clear();
		click(R.id.measure_start);
		waitFor("start command", () -> sensor.got(BleCmdHelper.startCmd()));
		// The app's ticks begin when the start is confirmed from BleServer's thread.
		for (int second = 0; second < 130 && !(screen() instanceof RemarksEditorFragment); second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(5);
		}
		waitForScreen(RemarksEditorFragment.class);
	}

	/**
	 * Writes values the way the saved file lists them, each with a trailing comma, e.g. [3, 5]
	 * gives "3,5,", so a prefix check against a file group works.
	 */
	private static String joined(List<Integer> values) {
		StringBuilder text = new StringBuilder();
		for (int value : values) {
			text.append(value).append(',');
		}
		return text.toString();
	}

	@Test
	public void measureConnectsStreamsAndSavesSamples() throws Exception {
		connectedFor("Otto");
		assertEquals("Disconnect", text(R.id.measure_connect));
		// The identify command is among the commands the sensor received on connecting.
		assertTrue(sensor.got(BleCmdHelper.identify()));

		measure();
		waitFor("normal stop", () -> sensor.got(BleCmdHelper.normalStop()));
		assertFalse(sensor.got(BleCmdHelper.abnormalStop()));
		MyUser user = (MyUser) pref("user");
		// Saved files sit in the W23 folder on external storage, named by the user id, a dash and
		// digits.
		File[] files = new File(Environment.getExternalStorageDirectory(), "W23").listFiles((d, name) -> name.startsWith(user.getId() + "-"));
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches(user.getId() + "-\\d+\\.txt"));
		// The file holds the samples streamed until the stop, in order; frames that the sensor sends
		// while the stop is on its way come after.
		Matcher saved = Pattern.compile("\\{Infrared=\\(([\\d,]+)\\);\\},\\{Redlight=\\(([\\d,]+)\\);\\}")
				.matcher(new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
		assertTrue(saved.matches());
		// More than 1000 infrared values shows the stream ran through the measurement, not just a
		// few frames.
		assertTrue(saved.group(1).split(",").length > 1000);
		assertTrue(joined(sensor.infrared).startsWith(saved.group(1)));
		assertTrue(joined(sensor.redLight).startsWith(saved.group(2)));

		// Back on the remarks screen leads to the user list and stores no record.
		back();
		waitForScreen(UsersListFragment.class);
		assertNull(pref("listData"));

		// Back mid-measurement cancels it on the sensor, and nothing runs on afterwards.
		((ListView) view(R.id.userlist_listview)).performItemClick(null, 0, 0);
		waitForScreen(MeasuringFragment.class);
		int before = sensor.infrared.size();
		click(R.id.measure_start);
		waitFor("samples", () -> sensor.infrared.size() > before);
		// received is cleared so that the abnormal stop found below comes from this Back alone; it
		// is checked right after back() with no wait.
		sensor.received.clear();
		back();
		assertTrue(sensor.got(BleCmdHelper.abnormalStop()));
		waitForScreen(UsersListFragment.class);
		int sent = sensor.infrared.size();
		// Letting 130 s of looper time pass, longer than a full run, shows that no leftover timer
		// sends more samples or changes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
		assertEquals(sent, sensor.infrared.size());
		assertTrue(screen() instanceof UsersListFragment);

		// A rotation mid-measurement: the old screen's countdown ends with it.
		((ListView) view(R.id.userlist_listview)).performItemClick(null, 0, 0);
		waitForScreen(MeasuringFragment.class);
		click(R.id.measure_start);
		waitFor("samples", () -> sensor.infrared.size() > sent);
		recreate();
		// After the rotation and a full run's worth of looper time the app is on the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
		waitForScreen(MainFragment.class);
	}

	@Test
	public void measureErrorPaths() throws Exception {
		loggedIn("nora");
		sensor = new W23Sensor("Hello World W23");
		measuringScreenFor("Pia");
		CirclePercentView ring = new CirclePercentView(activity);
		// A ring measured at an exact width of 300 with no limit on height must take a positive
		// height.
		ring.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertTrue(ring.getMeasuredHeight() > 0);
		// Start with no device linked is refused with a toast, and the button keeps its Start
		// label.
		click(R.id.measure_start);
		waitForToast("Please connect device.");
		assertEquals("Start", text(R.id.measure_start));

		connect();
		click(R.id.measure_start);
		waitFor("samples", () -> !sensor.infrared.isEmpty());
		// An error frame from the sensor mid-run gives the error toast and resets the button.
		sensor.sendError();
		waitForToast("Measuring error.");
		assertEquals("Start", text(R.id.measure_start));

		click(R.id.measure_start);
		// After more than 12 samples a second press on the same button ends the run, sending the
		// abnormal stop at once.
		waitFor("samples", () -> sensor.infrared.size() > 12);
		sensor.received.clear();
		click(R.id.measure_start);
		assertTrue(sensor.got(BleCmdHelper.abnormalStop()));
		assertEquals("Start", text(R.id.measure_start));

		// When the sensor drops the link, the app shows its toast and the connect button returns
		// to its first label.
		sensor.dropLink();
		waitForToast("Disconnet device.");
		assertEquals("Connect Device", text(R.id.measure_connect));
	}

	@Test
	public void connectWhileConnectedScansAgainAndDisconnectStopsTheScan() throws Exception {
		connectedFor("Ola");
		// Synchronized because the listener's callbacks may come from BleServer's thread while the
		// test thread polls the list.
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		IBleDataListener listener = new IBleDataListener() {
			public void success(byte[] data) {
				heard.add("ok");
			}

			public void start() {
			}

			public void fail(int code, String msg) {
				heard.add(msg);
			}
		};
		IMainActivity main = (IMainActivity) activity;
		// On a device the old link's end is reported later: BleServer's thread is held meanwhile.
		Field field = BleServer.class.getDeclaredField("thread");
		field.setAccessible(true);
		final CountDownLatch held = new CountDownLatch(1);
		new Handler(((HandlerThread) field.get(null)).getLooper()).post(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		main.connectDevice(listener);
		held.countDown();
		// The sensor advertises again so the new scan can find it; the listener's success marks
		// the reconnect.
		sensor.advertise();
		waitFor("reconnect", () -> heard.contains("ok"));
		assertTrue(main.deviceIsConnected());

		// Connecting after a disconnect leaves a scan running, and a disconnect during that scan
		// must remove every scan callback from the shadowed LE scanner.
		main.disconnect(listener);
		main.connectDevice(listener);
		assertFalse(scans().isEmpty());
		main.disconnect(listener);
		assertTrue(scans().isEmpty());
	}

	private static List<?> scans() {
		// A copy, so the list checked does not change with later scanner calls.
		return new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
	}

	@Test
	public void remarksAreStoredWithTheRecord() throws Exception {
		connectedFor("Quinn");
		measure();
		// Each remarks row opens a picker dialog, and pick sets its wheels: 1, 30, 2, 45 and 0
		// come back below as eatState, afterMealSpaceTime, eat degree, afterSportSpaceTime and
		// mentalDegree.
		click(R.id.remarks_dinning_layout);
		pick(1);
		click(R.id.remarks_mealtime_layout);
		pick(30);
		click(R.id.remarks_hunger_layout);
		pick(2);
		click(R.id.remarks_exercise_layout);
		pick(45);
		click(R.id.remarks_physical_layout);
		pick(0);
		type(R.id.remarks_blood_glucose, "6.5");
		type(R.id.remarks_systolic, "120");
		type(R.id.remarks_diastolic, "80");
		click(R.id.Next);
		waitForScreen(MainFragment.class);

		// The record saved by Next is the first entry in listData; toMap gives its fields as
		// strings.
		UserPPG ppg = ((List<UserPPG>) pref("listData")).get(0);
		Map<String, String> fields = ppg.toMap();
		assertEquals("1", fields.get("eatState"));
		assertEquals("30", fields.get("afterMealSpaceTime"));
		assertEquals(2, ppg.getEatDegree());
		assertEquals("45", fields.get("afterSportSpaceTime"));
		assertEquals("0", fields.get("mentalDegree"));
		assertEquals("6.5", fields.get("bloodGlucoseValue"));
		assertEquals("120", fields.get("systolicBlood"));
		assertEquals("80", fields.get("diastolicBlood"));
		// The record's url points to the sample file written during the run.
		assertTrue(new File(ppg.getUrl()).isFile());
		MyUser user = (MyUser) pref("user");
		// historyMap is keyed by the user id as a string, and the cell holds one time for one run.
		HistoryCell cell = ((Map<String, HistoryCell>) pref("historyMap")).get(String.valueOf(user.getId()));
		assertEquals("Quinn", cell.getUseName());
		assertEquals(1, cell.getHistoryList().size());
	}

	@Test
	public void historyListsUsersAndTheirTimesNewestFirst() throws Exception {
		connectedFor("Rita");
		measure();
		click(R.id.Next);
		waitForScreen(MainFragment.class);
		// More than a second of real time passes before Rita's second record, so its time differs
		// from the first for the newest-first check.
		Thread.sleep(1100);
		click(R.id.main_measuring);
		waitForScreen(UsersListFragment.class);
		((ListView) view(R.id.userlist_listview)).performItemClick(null, 0, 0);
		waitForScreen(MeasuringFragment.class);
		measure();
		click(R.id.Next);
		waitForScreen(MainFragment.class);
		measuringScreenFor("Sam");
		measure();
		click(R.id.Next);
		waitForScreen(MainFragment.class);

		click(R.id.main_historyrecord);
		waitForScreen(HistoryListFragment.class);
		ListView users = (ListView) view(R.id.historylist_lv);
		assertEquals(2, users.getAdapter().getCount());
		// The order of the user rows is not fixed, so Rita's row is found by name.
		int rita = ((HistoryCell) users.getAdapter().getItem(0)).getUseName().equals("Rita") ? 0 : 1;
		users.performItemClick(null, rita, rita);
		waitForScreen(HistoryDetailFragment.class);
		assertEquals("Rita", text(R.id.historylist_title));
		ListView times = (ListView) view(R.id.historylist_lv);
		assertEquals(2, times.getAdapter().getCount());
		String newest = (String) times.getAdapter().getItem(0);
		// Newest first means the first time string compares greater than the second.
		assertTrue(newest.compareTo((String) times.getAdapter().getItem(1)) > 0);

		// A rotation on the detail page: the framework re-creates the page, then the app starts over.
		recreate();
		waitForScreen(MainFragment.class);
	}
}
