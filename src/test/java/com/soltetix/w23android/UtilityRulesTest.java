/*
 * Checks three helpers under Robolectric: reading unsigned big-endian numbers out of frame bytes,
 * turning a yyyy-MM-dd day into milliseconds, and the context-based object store, which must keep
 * its own copy and let null clear a key.
 */
package com.soltetix.w23android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltetix.w23android.objectBean.MyManager;
import com.soltetix.w23android.utility.DateFormatTool;
import com.soltetix.w23android.utility.PrefUtils2SaveObj;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that measuring, adding users and the stored lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

	@Test
	public void byte2IntBEReadsUnsignedBigEndian() {
		// Bytes 2 to 4 are 0xFF, 0x80, 0x01; read top byte first with no sign extension, they give
		// 0xFF8001 (16744449), not a negative number.
		byte[] frame = { 81, 0x60, (byte) 0xFF, (byte) 0x80, 0x01, 0x00, 0x00, 0x02 };
		assertEquals(0xFF8001, DateFormatTool.byte2IntBE(frame, 2, 3));
		// Bytes 5 to 7 are 0x00, 0x00, 0x02, so the leading zero bytes leave plain 2.
		assertEquals(2, DateFormatTool.byte2IntBE(frame, 5, 3));
	}

	@Test
	public void getDateToTimeParsesDayAndGivesZeroForNoDate() {
		Calendar day = Calendar.getInstance();
		// clear() zeroes hour, minute, second and millisecond, so the expected value is local
		// midnight of that day.
		day.clear();
		day.set(1990, Calendar.MARCH, 4);
		assertEquals(day.getTimeInMillis(), DateFormatTool.getDateToTime("1990-03-04"));
		// An empty date gives 0 instead of failing.
		assertEquals(0, DateFormatTool.getDateToTime(""));
	}

	@Test
	public void setObjectStoresCopiesAndNullClears() {
		MyManager manager = new MyManager("anna", "secret1", "secret1");
		PrefUtils2SaveObj.setObject(RuntimeEnvironment.getApplication(), "manager", manager);
		// Blanking the password after storing must not reach the stored value, so setObject keeps
		// a copy, not the reference.
		manager.setPassword("");
		MyManager stored = (MyManager) PrefUtils2SaveObj.getObject(RuntimeEnvironment.getApplication(), "manager", null);
		assertEquals("secret1", stored.getPassword());
		// Storing null under the key makes getObject fall back to its default, here null.
		PrefUtils2SaveObj.setObject(RuntimeEnvironment.getApplication(), "manager", null);
		assertNull(PrefUtils2SaveObj.getObject(RuntimeEnvironment.getApplication(), "manager", null));
	}
}
