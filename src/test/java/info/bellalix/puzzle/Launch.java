package info.bellalix.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric hosts the app. It opens MainActivity, waits until the puzzle is loaded
 * and prints the screen as text. The plain test run skips it; see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws InterruptedException {
		System.out.println(screen(open()));
	}

	/** Creates MainActivity as the host does and waits until its loading ends. */
	static MainActivity open() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitLoaded();
		return activity;
	}

	/** Waits for the loading thread, running the main looper, until the progress dialog is gone. */
	static void waitLoaded() throws InterruptedException {
		Dialog progress = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				progress = dialog;
			}
		}
		for (int i = 0; i < 600 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The tip line, the grid a line a row (# a block, _ an empty answer cell) and a dialog shown. */
	static String screen(Activity activity) {
		StringBuilder res = new StringBuilder();
		res.append("tip: ").append(((TextView) activity.findViewById(R.id.tip)).getText()).append("\n");
		TableLayout tl = (TableLayout) activity.findViewById(R.id.layout_tbl);
		for (int i = 0; i < tl.getChildCount(); i++) {
			TableRow tr = (TableRow) tl.getChildAt(i);
			for (int j = 0; j < tr.getChildCount(); j++) {
				EditText et = (EditText) tr.getChildAt(j);
				res.append(!et.isEnabled() ? "#" : et.length() == 0 ? "_" : et.getText());
			}
			res.append("\n");
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			res.append("dialog: ").append(shadowOf(dialog).getTitle()).append("\n");
			res.append(shadowOf(dialog).getMessage()).append("\n");
		}
		return res.toString();
	}
}
