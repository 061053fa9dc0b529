/*
 * Runs a grid word puzzle. A background thread picks a random unfinished puzzle from the local
 * tables; when none is left, it first fetches layouts and puzzle cells from the server and stores
 * them. A main-thread handler then builds a table of one-letter cells. The arrays map_tip, answer
 * and input, indexed [row][column], together with the view array ets, are the state every method
 * shares, and a blank clue marks a black block. Focusing a cell records it in pos_x/pos_y,
 * highlights its row and column runs and shows its clue, while typed letters are saved to the
 * items table before focus walks to the next empty cell.
 */
package info.bellalix.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;

import info.bellalix.androidlib.IO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private TableLayout tl;
	private TextView tip;
	private ScrollView scroll_all;
	private ProgressDialog progress;
	/**
	 * Posts the delayed scroll after a cell click; it is separate from handler below, which
	 * receives load results.
	 */
	private Handler mHandler = new Handler();
	AdView ad_view;
	Button btn_score;
	Button btn_help;
	
	/**
	 * Clue text per cell, shown as HTML; an empty string marks a black block cell, and loadView
	 * and getPath both test for it.
	 */
	private String[][] map_tip;
	private String[][] answer;
	/**
	 * Last letter recorded for each cell, written by the focus listener and compared with answer
	 * to color and lock cells.
	 */
	private String[][] input;
	/**
	 * Views for the grid; block cells keep the unattached placeholders from initEditArr, so only
	 * input cells here are on screen.
	 */
	private EditText[][] ets;
	/**
	 * Key tying a puzzle row to its item rows; getServerPuzzle also sets it to the hash of its
	 * request while fetching, before parseServerPuzzle reads it.
	 */
	String md5_id;
	/**
	 * Row and column of the cell last focused; help, saving typed letters and walkX/walkY all work
	 * from it.
	 */
	int pos_x = 0;
	int pos_y = 0;
	/**
	 * Last row and column of the runs through the focused cell, set by showPath; walkX/walkY clear
	 * focus when they step past them.
	 */
	int all_x = 0;
	int all_y = 0;
	/**
	 * True means the next typed letter first tries to move right along the row; a tap resets it,
	 * and onTextChanged clears it when the walk turns down the column.
	 */
	boolean go_left = true;
	/**
	 * Set by each long press and read later by the dialog's confirm button to choose the done
	 * flag.
	 */
	int err_count = 0;
	/**
	 * Helps used on the current puzzle, loaded from its _ihelp column; at most three are granted.
	 */
	int ihelp = 0;
	Dictionary<String, String> puzzle;
	/**
	 * Cells highlighted by showPath as "row x column" strings: path_x holds the vertical run,
	 * path_y the horizontal run.
	 */
	List<String> path_x;
	List<String> path_y;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		tl = (TableLayout) findViewById(R.id.layout_tbl);
		tip = (TextView) findViewById(R.id.tip);
		scroll_all = (ScrollView) findViewById(R.id.scroll_all);
		ad_view = (AdView) findViewById(R.id.ad_view);
		
		btn_score = (Button) findViewById(R.id.btn_score);
		btn_score.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int idone = 0;
				int iquit = 0;
				// Shadows the field; this one sums helps across every finished or abandoned
				// puzzle.
				int ihelp = 0;
				
				TblPuzzle tpuzzle = new TblPuzzle(MainActivity.this);
				List<Dictionary<String, String>> tpuzzle_list;
				// Rows with flag 1 were solved; any other positive flag (a long press sets 2)
				// counts as abandoned.
				tpuzzle_list = tpuzzle.getAll("_iflag_done>0", null);
				for (int i = 0; i < tpuzzle_list.size(); i++) {
					Dictionary<String, String> itempuzzle = tpuzzle_list.get(i);
					if (Integer.parseInt(itempuzzle.get("_iflag_done")) == 1) {
						idone++;
					} else {
						iquit++;
					}
					ihelp += Integer.parseInt(itempuzzle.get("_ihelp"));
				}
				
				// Ten points per solved puzzle, minus ten per abandoned one and one per help,
				// floored at zero; e.g. 3 solved, 1 abandoned and 5 helps give 30 - 10 - 5 = 15.
				int itotal = idone * 10 - iquit * 10 - ihelp;
				if (itotal < 0) {
					itotal = 0;
				}
				
				String msg = "长按<帮助>按钮可以切换至下一题，加油！\n\n";
				msg += "完成：+ " + Integer.toString(idone) + " x 10\n";
				msg += "放弃：- " + Integer.toString(iquit) + " x 10\n";
				msg += "帮助：- " + Integer.toString(ihelp) + "\n";
				msg += "得分：= " + Integer.toString(itotal);
				
				Dialog dialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("得分")
					.setMessage(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					})
					.create();
				dialog.show();	
			}
		});
		
		btn_help = (Button) findViewById(R.id.btn_help);
		btn_help.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Help needs a loaded puzzle and a focused cell that isn't already correct; input
				// stays null until a puzzle has loaded.
				if (
					input == null
					|| input[pos_x][pos_y].equals(answer[pos_x][pos_y])
					|| ets[pos_x][pos_y] == null
					|| !ets[pos_x][pos_y].isFocused()
				) {
					Toast.makeText(MainActivity.this, "请选择需要帮助的对象！", Toast.LENGTH_LONG).show();
				} else {
					int max_help = 3;
					if (ihelp < max_help) {
						// The count is stored at once, so it survives a reload and still counts in
						// the score.
						ihelp += 1;
						ContentValues cv = new ContentValues();
						cv.put("_ihelp", Integer.toString(ihelp));
						TblPuzzle tpuzzle = new TblPuzzle(MainActivity.this);
						tpuzzle.upData(cv, "md5_id=?", new String[]{md5_id});
						
						input[pos_x][pos_y] = answer[pos_x][pos_y];
						// The cell is focused, so this setText also fires onTextChanged, which
						// saves the letter and walks focus on to the next empty cell.
						ets[pos_x][pos_y].setText(input[pos_x][pos_y]);
						ets[pos_x][pos_y].setTextColor(Color.BLUE);
					} else {
						Dialog dialog = new AlertDialog.Builder(MainActivity.this)
							.setTitle("帮助")
							.setMessage("已达到使用次数，长按<帮助>按钮将切换至下一题！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.cancel();
								}
							})
							.create();
						dialog.show();	
					}
				}
			}
		});
		
		btn_help.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// An empty puzzle row means the last load found nothing, so a long press simply
				// retries loading; the failure dialog points users here.
				if (!puzzle.isEmpty()) {
					err_count = 0;
					
					// Counts every cell whose saved letter differs from its answer; cells without
					// an item hold "" in both arrays and never count.
					for (int i = 0; i < input.length; i++) {
						for (int j = 0; j < input[i].length; j++) {
							if (!input[i][j].equals(answer[i][j])) {
								Log.d("input", input[i][j]);
								Log.d("x=", Integer.toString(i));
								Log.d("y=", Integer.toString(j));
								err_count += 1;
							}
						}
					}
					
					String msg;
					if (err_count == 0) {
						msg = "恭喜您答题成功，点击确定继续下一题！";
					} else {
						msg = "当前尚有" + Integer.toString(err_count) + "个错误，放弃将不会得分，确定？";
					}
					Dialog dialog = new AlertDialog.Builder(MainActivity.this)
						.setTitle("帮助")
						.setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
								
								ContentValues cv = new ContentValues();
								String _iflag_done = "2";
								// Flag 1 marks the puzzle solved and 2 abandoned; either one keeps
								// getLocalPuzzle, which picks only flag 0, from choosing it again.
								if (err_count == 0) {
									_iflag_done = "1";
								}
								cv.put("_iflag_done", _iflag_done);

								TblPuzzle tpuzzle = new TblPuzzle(MainActivity.this);
								tpuzzle.upData(cv, "md5_id=?", new String[]{md5_id});
								
								// Loads the next puzzle only after the flag is stored.
								start();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.create();
					dialog.show();
					return true;
				} else {
					start();
					return true;
				}
			}
		});
		
		start();
	}
	
	private void start() {
		// the picked cell lets go while its puzzle is still in place; the next puzzle starts unpicked
		tl.removeAllViews();
		pos_x = 0;
		pos_y = 0;
		// Not cancelable, so the grid can't be used until the handler dismisses it.
		progress = ProgressDialog.show(MainActivity.this,"提示","加载中 ...", true, false);
		new Thread() {
			public void run() {
				int res = 0;
				try {
					// Disk and network work run off the main thread; any exception becomes message
					// 1, so the handler shows the failure dialog.
					getLocalPuzzle(0);
				} catch (Exception e) {
					e.printStackTrace();
					res = 1;
				}
				handler.sendEmptyMessage(res);
			}
		}.start();
	}
	
	/**
	 * Created with the activity, so it runs on the main thread: 0 builds the grid, 3 hides the ad,
	 * and any other value reports a failed load.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				ad_view.setVisibility(View.GONE);
			} else if (msg.what == 0) {
				loadView();
				progress.dismiss();
			} else {
				progress.dismiss();
				
				String tip = "数据加载失败，请检查网络状态，或稍后再试！\n\n长按<帮助>按钮即可。";
				Dialog dialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("提示")
					.setMessage(tip)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					})
					.create();
				dialog.show();
			}
		}
	};
	
	private void loadView() {
		ad_view.setVisibility(View.VISIBLE);
		// Hides the ad 15 seconds after each grid is shown, by sending message 3.
		new Thread() {
			public void run() {
				try {
					sleep(1000 * 15);
					handler.sendEmptyMessage(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		tip.setText("");
		tl.removeAllViews();
		for (int i = 0; i < map_tip.length; i++) {
			TableRow tr = new TableRow(this);
			TableRow.LayoutParams lp  = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT
			);
			tr.setLayoutParams(lp);
			tr.setPadding(0,0,0,0);
			
			for (int j = 0; j < map_tip[i].length; j++) {
				EditText et;
				if (map_tip[i][j].equals("")) {
					et = getAreaBlock();
				} else {
					et = getAreaInput();
					// A tag such as "2x5" (row, column) lets the shared focus listener recover the
					// cell's indices.
					String tag = Integer.toString(i) + "x" + Integer.toString(j);
					et.setTag(tag);
					
					if (!input[i][j].equals("")) {
						et.setText(input[i][j]);
						
						// Restored correct letters are locked blue and unfocusable and wrong ones
						// turn gray, matching what the focus listener does when a cell is left.
						if (input[i][j].equals(answer[i][j])) {
							et.setTextColor(Color.BLUE);
							et.setFocusable(false);	
						} else {
							et.setTextColor(Color.GRAY);
						}
					}
					ets[i][j] = et;
				}
				tr.addView(et);
			}
			tl.addView(tr);
		}
	}
	
	private void getLocalPuzzle(int counter) throws Exception {
		Log.d("STEP" + Integer.toString(counter), "getLocalPuzzle");
		
		TblPuzzle tpuzzle = new TblPuzzle(MainActivity.this);
		// Picks a random puzzle not yet solved or abandoned.
		puzzle = tpuzzle.getRow("_iflag_done=?", new String[]{"0"}, "RANDOM()");
		// With none stored, fetch from the server; counter grows on each nested call, so the chain
		// of fetches and retries ends.
		if (puzzle.isEmpty() && counter < 9) {
			getServerPuzzle(counter);
		}
		
		// If the server path ran, it ended in a nested getLocalPuzzle, so puzzle now holds that
		// call's row and the arrays are rebuilt from it. map_size is "rows x columns", e.g. "10x8"
		// gives 10 rows of 8 cells.
		String[] xy = puzzle.get("map_size").split("x");
		int x = Integer.parseInt(xy[0]);
		int y = Integer.parseInt(xy[1]);

		map_tip = initStrArr(x, y);
		answer = initStrArr(x, y);
		input = initStrArr(x, y);
		ets = initEditArr(x, y);
		md5_id = puzzle.get("md5_id");
		String _ihelp = puzzle.get("_ihelp");
		if (_ihelp != null) {
			ihelp = Integer.parseInt(_ihelp);
		} else {
			ihelp = 0;
		}
		
		path_x = new ArrayList<String>();
		path_y = new ArrayList<String>();
		
		TblItems titems = new TblItems(MainActivity.this);
		List<Dictionary<String, String>> titem_list;
		titem_list = titems.getAll("md5_id=?", new String[]{puzzle.get("md5_id")});
		for (int i = 0; i < titem_list.size(); i++) {
			Dictionary<String, String> titem = titem_list.get(i);
			int _ix = Integer.parseInt(titem.get("_ix"));
			int _iy = Integer.parseInt(titem.get("_iy"));
			// Items outside the grid are skipped; cells with no item keep "" and become blocks.
			if (_ix < 0 || _ix >= x || _iy < 0 || _iy >= y) {
				continue;
			}
			
			map_tip[_ix][_iy] = titem.get("tip");
			answer[_ix][_iy] = titem.get("answer");
			input[_ix][_iy] = titem.get("input");
		}
	}
	
	private void getServerPuzzle(int counter) throws Exception {
		Log.d("STEP" + Integer.toString(counter), "getServerPuzzle");
		
		TblLayout tlayout = new TblLayout(MainActivity.this);
		// A layout whose server count _ihave exceeds the number already fetched, _iget, still has
		// puzzles to download.
		Dictionary<String, String> layout = tlayout.getRow("_ihave > _iget", null, "RANDOM()");
		if (layout.isEmpty()) {
			// Gives up after a few layout refreshes; getServerLayout calls back here with a higher
			// counter.
			if (counter > 3) {
				throw new Exception("getServerLayout failed for " + Integer.toString(counter) + " times");
			}
			getServerLayout(counter);
		}
		
		int _iget = 0;
		String iget = layout.get("_iget");
		if (iget != null) {
			_iget = Integer.parseInt(iget);
		}
		// Server ids start at one, so the next id is the count already fetched plus one, e.g.
		// _iget 4 requests id 5.
		String id = Integer.toString(_iget + 1);
		
		String url;
		if (layout.get("map_size") != null) {
			url = "http://puzzle-data.example/project/puzzle/data.php?type=puzzle&map_size=" + layout.get("map_size") + "&id=" + id;
			// Set before parsing because parseServerPuzzle stamps each stored item with it.
			md5_id = IO.md5(url);
			if (parseJsonData(url, "parseServerPuzzle")) {
				// The puzzle row and the bumped _iget are written only when every item parsed; the
				// local lookup below runs either way.
				ContentValues cv = new ContentValues();
				cv.put("md5_id", md5_id);
				cv.put("map_size", layout.get("map_size"));
				TblPuzzle tpuzzle = new TblPuzzle(MainActivity.this);
				tpuzzle.putData(cv);
				
				cv.clear();
				cv.put("_iget", _iget + 1);
				tlayout.upData(cv, "_id=?", new String[]{layout.get("_id")});
			}
			
			getLocalPuzzle(counter + 1);
		}
	}
	
	private void getServerLayout(int counter) throws Exception {
		Log.d("STEP" + Integer.toString(counter), "getServerLayout");
		
		String url = "http://puzzle-data.example/project/puzzle/data.php?type=map_size";
		// The result is ignored; getServerPuzzle rereads the layout table, and the counter bounds
		// the retries.
		parseJsonData(url, "parseServerLayout");
		getServerPuzzle(counter + 1);
	}
	
	/**
	 * Public because parseJsonData finds it by name with getMethod, which only sees public
	 * methods; stores one cell per JSON object.
	 */
	public void parseServerPuzzle(JSONObject jsonObj) throws JSONException {
		// Server coordinates start at 1 and are shifted to array indices, e.g. x 1, y 3 becomes
		// row 0, column 2.
		int _ix = jsonObj.getInt("x") - 1;
		int _iy = jsonObj.getInt("y") - 1;
		String tip = jsonObj.getString("tip");
		String answer = jsonObj.getString("answer");
		
		ContentValues cv = new ContentValues();
		cv.put("md5_id", md5_id);
		cv.put("_ix", _ix);
		cv.put("_iy", _iy);
		cv.put("tip", tip);
		cv.put("answer", answer);
		TblItems titems = new TblItems(MainActivity.this);
		titems.putData(cv);
	}
	
	public void parseServerLayout(JSONObject jsonObj) throws JSONException {
		String map_size = jsonObj.getString("map_size");
		int num = jsonObj.getInt("num");
		
		Dictionary<String, String> layout;
		TblLayout tlayout = new TblLayout(MainActivity.this);
		layout = tlayout.getRow("map_size=?", new String[]{map_size});
		ContentValues cv = new ContentValues();
		cv.put("map_size", map_size);
		cv.put("_ihave", num);
		// Inserts a new size or raises _ihave when the server reports more puzzles; the count is
		// never lowered.
		if (layout.isEmpty()) {
			tlayout.putData(cv);
		} else {
			int _ihave = Integer.parseInt(layout.get("_ihave"));
			if (_ihave < num) {
				tlayout.upData(cv, "_id=?", new String[]{layout.get("_id")});
			}
		}
	}
	
	/**
	 * Fetches url, expects a JSON array and calls the public method named func on this activity
	 * for each element. It returns true only when the fetch worked, the array was non-empty and
	 * every element was handled; after a failure midway, elements already handled stay stored.
	 */
	private boolean parseJsonData(String url, String func) {
		String data;
		boolean ok = false;
		
		try {
			data = IO.connServerForResult(url);
		} catch (Exception e1) {
			e1.printStackTrace();
			return ok;
		}

		try {
			JSONArray jsonObjs = new JSONArray(data);
			if (jsonObjs.length() != 0) {
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject jsonObj = jsonObjs.getJSONObject(i);
					Method cMethod = getClass().getMethod(func, JSONObject.class);
					cMethod.invoke(this, jsonObj);
				}
				ok = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return ok;
	}
	
	/**
	 * Fills with "" so equals checks never meet null; "" means a block in map_tip and an empty
	 * cell in input.
	 */
	private String[][] initStrArr(int x, int y) {
		String[][] res = new String[x][y];
		
		for (int i = 0; i < res.length; i++) {
			for (int j = 0; j < res[i].length; j++) {
				res[i][j] = "";
			}
		}
		
		return res;
	}
	
	/**
	 * Placeholders so every index has a view; loadView replaces those of input cells.
	 */
	private EditText[][] initEditArr(int x, int y) {
		EditText[][] res = new EditText[x][y];
		
		for (int i = 0; i < res.length; i++) {
			for (int j = 0; j < res[i].length; j++) {
				res[i][j] = new EditText(this);
			}
		}
		
		return res;
	}
	
	private EditText getAreaInput() {	
		EditText res = new EditText(this);
		
		res.setCursorVisible(false);
		
		TableRow.LayoutParams lp  = new TableRow.LayoutParams(
			TableRow.LayoutParams.WRAP_CONTENT,
			TableRow.LayoutParams.WRAP_CONTENT
		);
		lp.setMargins(1, 1, 1, 1);
		res.setLayoutParams(lp);
		res.setHint(R.string.hint);
		res.setInputType(InputType.TYPE_CLASS_TEXT);
		res.setBackgroundResource(R.drawable.input_bg);
		res.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

		// Fires on both gaining and losing focus; both save the current text to input and update
		// pos_x/pos_y before acting.
		res.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				EditText text = (EditText) v;
				String[] xy = text.getTag().toString().split("x");
				int x = Integer.parseInt(xy[0]);
				int y = Integer.parseInt(xy[1]);
				input[x][y] = text.getText().toString();
				pos_x = x;
				pos_y = y;
				
				if (hasFocus) {
					showPath(x, y);
					tip.setText(Html.fromHtml(map_tip[x][y]));
					
					// 清除错误内容
					if (
						!input[x][y].equals("")
						&& !input[x][y].equals(answer[x][y])
					) {
						text.getText().clear();
						text.setTextColor(Color.BLACK);
					}
				} else {
					// Leaving a correct cell locks it, so walkX/walkY skip it and help refuses it;
					// a wrong letter turns gray and is cleared when the cell is focused again.
					if (input[x][y].equals(answer[x][y])) {
						text.setTextColor(Color.BLUE);
						text.setFocusable(false);
					} else if (!input[x][y].equals("")) {
						text.setTextColor(Color.GRAY);
					}
				}
			}
		});
		
		res.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // Scrolls the page to the bottom 100 ms after the tap, once the click handler has
				 // returned.
				 mHandler.postDelayed(new Runnable() {
					 public void run() {  
						 scroll_all.fullScroll(View.FOCUS_DOWN);
					 }
				 }, 100);
			}
		});
		
		res.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A tap restarts the walk in the row direction; returning false keeps the normal
				// touch handling.
				go_left = true;
				
				return false;
			}
		});
		
		res.addTextChangedListener(new TextWatcher() {	
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// only typing or help in the focused cell, not letters restored by loadView
				if (s.length() > 0 && res.isFocused()) {
					ContentValues cv = new ContentValues();
					cv.put("input", s.toString());
					TblItems titems = new TblItems(MainActivity.this);
					// Saves at pos_x/pos_y, which the focus listener set when this cell got focus;
					// the input array itself is updated by that listener when focus moves.
					titems.upData(cv, "md5_id=? and _ix=? and _iy=?", new String[]{
						md5_id,
						Integer.toString(pos_x),
						Integer.toString(pos_y)
					});
					
					// Row first: try the next empty cell to the right; failing that, go down the
					// column, and if that moved, keep going down on the next letter. Column first
					// does the same in the other order, falling back to the row when it can't move
					// down.
					if (go_left) {
						go_left = walkY(0);
						if (!go_left) {
							go_left = !walkX(0);
						}
					} else {
						go_left = !walkX(0);
						if (go_left) {
							go_left = walkY(0);
						}
					}
				}
			}
		});
		
		return res;
	}

	/**
	 * Looks down the column from pos_x for the first empty non-block cell, skipping filled ones by
	 * recursion; e.g. pos_x 2, all_x 5, with row 3 filled and row 4 empty, focuses row 4. Past
	 * all_x it clears focus, ending the run.
	 */
	private boolean walkX(int step) {
		boolean moved = false;
		int next_step = step + 1;
		int next_pos = pos_x + next_step;
		
		if (next_pos > all_x) {
			ets[pos_x][pos_y].clearFocus();
		}
		else if (
			next_pos < map_tip.length
			&& !map_tip[next_pos][pos_y].equals("")
		) {	
			if (input[next_pos][pos_y].equals("")) {
				ets[next_pos][pos_y].requestFocus();
				pos_x = next_pos;
				moved = true;
			} else {
				moved = walkX(next_step);
			}
		} else {
			walkX(next_step);
		}
		
		return moved;
	}
	
	/**
	 * The same walk along the row from pos_y, bounded by all_y.
	 */
	private boolean walkY(int step) {
		boolean moved = false;
		int next_step = step + 1;
		int next_pos = pos_y + next_step;
		
		if (next_pos > all_y) {
			ets[pos_x][pos_y].clearFocus();
		}
		else if (
			next_pos < map_tip[pos_x].length
			&& !map_tip[pos_x][next_pos].equals("")
		) {
			if (input[pos_x][next_pos].equals("")) {
				ets[pos_x][next_pos].requestFocus();
				pos_y = next_pos;
				moved = true;
			} else {
				moved = walkY(next_step);
			}
		} else {
			walkY(next_step);
		}
		
		return moved;
	}
	
	private void showPath(int x, int y) {	
		// Restores the background of the previously highlighted cells before collecting the new
		// runs.
		fillPath(path_x, -1);
		fillPath(path_y, -1);
		
		// getPath only raises these, so they start at the focused cell; e.g. focusing (2,3) with
		// open cells in rows 0 to 5 of column 3 leaves all_x at 5.
		all_x = x;
		all_y = y;
		path_x.clear();
		path_y.clear();
		
		getPath(x, y, 0);
		getPath(x, y, 1);
		getPath(x, y, 2);
		getPath(x, y, 3);
		
		fillPath(path_x, Color.YELLOW);
		fillPath(path_y, Color.LTGRAY);
	}
	
	/**
	 * Colour -1 means restore the input drawable; any other value is used as a solid background.
	 */
	private void fillPath(List<String> res, int color) {
		for (int i = 0; i < res.size(); i++) {
			String[] xy = res.get(i).split("x");
			int x = Integer.parseInt(xy[0]);
			int y = Integer.parseInt(xy[1]);
			
			EditText text = ets[x][y]; 
			if (color == -1) {
				text.setBackgroundResource(R.drawable.input_bg);
			} else {
				text.setBackgroundColor(color);
			}
		}
	}
	
	/**
	 * Follows one direction (0 up, 1 down, 2 left, 3 right) by recursion until the grid edge or a
	 * block; the starting cell itself is never added.
	 */
	private void getPath(int x, int y, int type) {
		int i;
		switch (type){
			case 0: // previous row
				i = x - 1;
				if (i >= 0 && !map_tip[i][y].equals("")) {
					path_x.add(Integer.toString(i) + "x" + Integer.toString(y));
					getPath(i, y, type);
				}
				break;
	
			case 1: // next row
				i = x + 1;
				if (i < map_tip.length && !map_tip[i][y].equals("")) {
					path_x.add(Integer.toString(i) + "x" + Integer.toString(y));
					if (i > all_x) {
						all_x = i;
					}
					getPath(i, y, type);
				}
				break;
	
			case 2: // previous column
				i = y - 1;
				if (i >= 0 && !map_tip[x][i].equals("")) {
					path_y.add(Integer.toString(x) + "x" + Integer.toString(i));
					getPath(x, i, type);
				}
				break;
	
			case 3: // next column
				i = y + 1;
				if (i < map_tip[x].length && !map_tip[x][i].equals("")) {
					path_y.add(Integer.toString(x) + "x" + Integer.toString(i));
					if (i > all_y) {
						all_y = i;
					}
					getPath(x, i, type);
				}
				break;
		}
	}
	
	/**
	 * Disabled and unfocusable, so focus, walks and help never land on a block.
	 */
	private EditText getAreaBlock() {	
		EditText res = new EditText(this);
		
		res.setEnabled(false);
		
		TableRow.LayoutParams lp  = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT
		);
		lp.setMargins(1, 1, 1, 1);
		res.setLayoutParams(lp);
		res.setHint(R.string.hint);
		res.setTextColor(Color.BLACK);
		res.setBackgroundColor(Color.BLACK);
		res.setFocusable(false);
	
		return res;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
