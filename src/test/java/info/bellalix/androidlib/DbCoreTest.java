package info.bellalix.androidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import info.bellalix.puzzle.TblItems;

import java.util.Dictionary;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbCoreTest {
	private final TblItems items = new TblItems(RuntimeEnvironment.getApplication());

	private void put(String md5_id, int x, String input) {
		ContentValues cv = new ContentValues();
		cv.put("md5_id", md5_id);
		cv.put("_ix", x);
		cv.put("input", input);
		items.putData(cv);
	}

	@Test
	public void getRowReadsIntegerStringsAndEmptyTextOrNothing() {
		assertTrue(items.getRow("md5_id=?", new String[]{"a"}).isEmpty());

		put("a", 2, null);
		Dictionary<String, String> row = items.getRow("md5_id=?", new String[]{"a"});
		assertEquals("2", row.get("_ix"));
		assertEquals("0", row.get("_iy"));
		assertEquals("", row.get("input"));
		assertEquals("", row.get("tip"));
	}

	@Test
	public void upDataAndDelDataChangeOnlyTheRowsTheyName() {
		put("a", 0, "");
		put("a", 1, "");
		put("b", 1, "");

		ContentValues cv = new ContentValues();
		cv.put("input", "火");
		items.upData(cv, "md5_id=? and _ix=?", new String[]{"a", "1"});
		List<Dictionary<String, String>> rows = items.getAll(null, null, "_id", null);
		assertEquals("", rows.get(0).get("input"));
		assertEquals("火", rows.get(1).get("input"));
		assertEquals("", rows.get(2).get("input"));

		items.delData("md5_id=?", new String[]{"a"});
		rows = items.getAll(null, null);
		assertEquals(1, rows.size());
		assertEquals("b", rows.get(0).get("md5_id"));
	}
}
