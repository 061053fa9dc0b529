package info.bellalix.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Dictionary;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import puzzledata.PuzzleDataServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** A 2x3 puzzle: 火车站 across the first row, 火山 down the first column. */
	static final String STATION = "2x3\t1\t1\t1\t横：火车站<br/>竖：火山\t火\n"
		+ "2x3\t1\t1\t2\t横：火车站\t车\n"
		+ "2x3\t1\t1\t3\t横：火车站\t站\n"
		+ "2x3\t1\t2\t1\t竖：火山\t山\n";

	/** Two 2x2 puzzles: 火车 and 火山, then 天地 and 大地. */
	static final String TWO = "2x2\t1\t1\t1\t横：火车<br/>竖：火山\t火\n"
		+ "2x2\t1\t1\t2\t横：火车\t车\n"
		+ "2x2\t1\t2\t1\t竖：火山\t山\n"
		+ "2x2\t2\t1\t2\t竖：大地\t大\n"
		+ "2x2\t2\t2\t1\t横：天地\t天\n"
		+ "2x2\t2\t2\t2\t横：天地<br/>竖：大地\t地\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	/** Serves the data file over HTTP on loopback and makes it the app's proxy. */
	private void serve(String data) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
		server = PuzzleDataServer.start(0, file.toPath());
		proxy(server.getAddress().getPort());
	}

	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	static EditText cell(Activity activity, int x, int y) {
		TableLayout tl = (TableLayout) activity.findViewById(R.id.layout_tbl);
		return (EditText) ((TableRow) tl.getChildAt(x)).getChildAt(y);
	}

	static int background(EditText cell) {
		return ((ColorDrawable) cell.getBackground()).getColor();
	}

	/** Picks the cell and types the letter into it. */
	static void type(EditText cell, String letter) {
		cell.requestFocus();
		cell.setText(letter);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a button of the dialog on top. */
	static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	static List<Dictionary<String, String>> rows(DbBase table) {
		return table.getAll(null, null, "_id", null);
	}

	@Test
	public void openShowsAPuzzleLoadedFromTheServer() throws Exception {
		serve(STATION);
		MainActivity activity = Launch.open();

		assertEquals("tip: \n___\n_##\n", Launch.screen(activity));
		EditText block = cell(activity, 1, 1);
		assertFalse(block.isEnabled());
		assertEquals(Color.BLACK, background(block));
		assertEquals("？", cell(activity, 0, 0).getHint().toString());

		List<Dictionary<String, String>> layout = rows(new TblLayout(activity));
		assertEquals(1, layout.size());
		assertEquals("2x3", layout.get(0).get("map_size"));
		assertEquals("1", layout.get(0).get("_ihave"));
		List<Dictionary<String, String>> puzzle = rows(new TblPuzzle(activity));
		assertEquals(1, puzzle.size());
		String md5_id = "78b0aa281bb85f77bf843ae47cbc5655"; // md5 of the puzzle's URL
		assertEquals(md5_id, puzzle.get(0).get("md5_id"));
		assertEquals("0", puzzle.get(0).get("_iflag_done"));
		List<Dictionary<String, String>> items = rows(new TblItems(activity));
		assertEquals(4, items.size());
		Dictionary<String, String> mountain = items.get(3);
		assertEquals(md5_id, mountain.get("md5_id"));
		assertEquals("1", mountain.get("_ix"));
		assertEquals("0", mountain.get("_iy"));
		assertEquals("竖：火山", mountain.get("tip"));
		assertEquals("山", mountain.get("answer"));
	}

	@Test
	public void openWithoutServerShowsTheLoadFailure() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxy(closed.getLocalPort());

		MainActivity activity = Launch.open();
		String screen = Launch.screen(activity);
		assertTrue(screen, screen.contains("dialog: 提示\n数据加载失败，请检查网络状态，或稍后再试！"));
		assertTrue(rows(new TblPuzzle(activity)).isEmpty());
		activity.findViewById(R.id.btn_help).performClick();
		assertEquals("请选择需要帮助的对象！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnHelpMovesToTheNextPuzzle() throws Exception {
		serve(TWO);
		MainActivity activity = Launch.open();
		Button help = (Button) activity.findViewById(R.id.btn_help);
		assertEquals("tip: \n__\n_#\n", Launch.screen(activity));

		help.performLongClick();
		assertTrue(Launch.screen(activity).endsWith("dialog: 帮助\n当前尚有3个错误，放弃将不会得分，确定？\n"));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("tip: \n__\n_#\n", Launch.screen(activity));
		assertEquals("0", rows(new TblPuzzle(activity)).get(0).get("_iflag_done"));

		help.performLongClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		Launch.waitLoaded();
		assertEquals("tip: \n#_\n__\n", Launch.screen(activity));
		assertEquals("2", rows(new TblPuzzle(activity)).get(0).get("_iflag_done"));
		assertEquals("2", rows(new TblLayout(activity)).get(0).get("_iget"));

		type(cell(activity, 0, 1), "大");
		type(cell(activity, 1, 1), "地");
		type(cell(activity, 1, 0), "天");
		help.performLongClick();
		assertTrue(Launch.screen(activity).endsWith("dialog: 帮助\n恭喜您答题成功，点击确定继续下一题！\n"));
		answer(AlertDialog.BUTTON_POSITIVE);
		Launch.waitLoaded();
		assertEquals("1", rows(new TblPuzzle(activity)).get(1).get("_iflag_done"));
	}

	@Test
	public void reopeningShowsTheLettersTypedSoFar() throws Exception {
		serve(STATION);
		MainActivity activity = Launch.open();
		type(cell(activity, 0, 0), "火");
		type(cell(activity, 0, 1), "水");

		for (int i = 0; i < 2; i++) {
			activity = Launch.open();
			assertEquals("tip: \n火水_\n_##\n", Launch.screen(activity));
			assertEquals(Color.BLUE, cell(activity, 0, 0).getCurrentTextColor());
			assertFalse(cell(activity, 0, 0).isFocusable());
			assertEquals(Color.GRAY, cell(activity, 0, 1).getCurrentTextColor());
			List<Dictionary<String, String>> items = rows(new TblItems(activity));
			assertEquals("火", items.get(0).get("input"));
			assertEquals("水", items.get(1).get("input"));
			assertEquals("", items.get(2).get("input"));
		}
	}

	@Test
	public void pickingACellShowsItsTipAndColoursItsRun() throws Exception {
		serve(STATION);
		MainActivity activity = Launch.open();
		EditText fire = cell(activity, 0, 0);
		fire.requestFocus();
		idle();

		assertEquals("tip: 横：火车站\n竖：火山\n___\n_##\n", Launch.screen(activity));
		assertEquals(Color.YELLOW, background(cell(activity, 1, 0)));
		assertEquals(Color.LTGRAY, background(cell(activity, 0, 1)));
		assertEquals(Color.LTGRAY, background(cell(activity, 0, 2)));

		type(fire, "水");
		assertEquals("水", fire.getText().toString());
		fire.requestFocus();
		idle();
		assertEquals("", fire.getText().toString());
	}

	@Test
	public void typingALetterSavesItAndMovesOn() throws Exception {
		serve(STATION);
		MainActivity activity = Launch.open();

		type(cell(activity, 0, 1), "水");
		assertEquals("水", rows(new TblItems(activity)).get(1).get("input"));
		assertTrue(cell(activity, 0, 2).isFocused());
		assertEquals(Color.GRAY, cell(activity, 0, 1).getCurrentTextColor());

		// the next cell is filled: focus goes on to the next empty one
		type(cell(activity, 0, 0), "火");
		assertEquals("火", rows(new TblItems(activity)).get(0).get("input"));
		assertTrue(cell(activity, 0, 2).isFocused());
		assertEquals(Color.BLUE, cell(activity, 0, 0).getCurrentTextColor());
		assertFalse(cell(activity, 0, 0).isFocusable());
	}

	@Test
	public void helpFillsTheFocusedCellThreeTimesAPuzzle() throws Exception {
		serve(STATION);
		MainActivity activity = Launch.open();
		Button help = (Button) activity.findViewById(R.id.btn_help);

		help.performClick();
		assertEquals("请选择需要帮助的对象！", ShadowToast.getTextOfLatestToast());

		cell(activity, 0, 0).requestFocus();
		help.performClick();
		idle();
		assertEquals("火", cell(activity, 0, 0).getText().toString());
		assertEquals(Color.BLUE, cell(activity, 0, 0).getCurrentTextColor());
		assertEquals("火", rows(new TblItems(activity)).get(0).get("input"));
		assertEquals("1", rows(new TblPuzzle(activity)).get(0).get("_ihelp"));

		help.performClick();
		help.performClick();
		cell(activity, 1, 0).requestFocus();
		help.performClick();
		idle();
		assertEquals("tip: 竖：火山\n火车站\n_##\ndialog: 帮助\n已达到使用次数，长按<帮助>按钮将切换至下一题！\n",
			Launch.screen(activity));
		assertEquals("3", rows(new TblPuzzle(activity)).get(0).get("_ihelp"));
	}

	@Test
	public void scoreCountsDoneGivenUpAndHelps() throws Exception {
		serve(STATION);
		MainActivity activity = Launch.open();
		Button score = (Button) activity.findViewById(R.id.btn_score);
		TblPuzzle tpuzzle = new TblPuzzle(activity);
		ContentValues cv = new ContentValues();
		cv.put("_iflag_done", 1);
		cv.put("_ihelp", 2);
		tpuzzle.putData(cv);

		score.performClick();
		assertTrue(Launch.screen(activity).endsWith("dialog: 得分\n长按<帮助>按钮可以切换至下一题，加油！\n\n"
			+ "完成：+ 1 x 10\n放弃：- 0 x 10\n帮助：- 2\n得分：= 8\n"));

		cv.put("_iflag_done", 2);
		tpuzzle.putData(cv);
		score.performClick();
		assertTrue(Launch.screen(activity).endsWith("完成：+ 1 x 10\n放弃：- 1 x 10\n帮助：- 4\n得分：= 0\n"));
	}

	@Test
	public void adBannerShowsWithThePuzzleAndHidesLater() throws Exception {
		serve(STATION);
		MainActivity activity = Launch.open();
		View ad = activity.findViewById(R.id.ad_view);
		assertEquals(View.VISIBLE, ad.getVisibility());

		for (int i = 0; i < 400 && ad.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void givingUpWithACellPickedLoadsASmallerPuzzle() throws Exception {
		serve("3x3\t1\t3\t3\t横：水\t水\n" + TWO);
		ContentValues cv = new ContentValues();
		cv.put("map_size", "3x3");
		cv.put("_ihave", 1);
		new TblLayout(RuntimeEnvironment.getApplication()).putData(cv);
		MainActivity activity = Launch.open();
		Button help = (Button) activity.findViewById(R.id.btn_help);

		cell(activity, 2, 2).requestFocus();
		help.performLongClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		Launch.waitLoaded();
		assertEquals("tip: \n__\n_#\n", Launch.screen(activity));
		help.performClick();
		assertEquals("请选择需要帮助的对象！", ShadowToast.getTextOfLatestToast());
	}
}
