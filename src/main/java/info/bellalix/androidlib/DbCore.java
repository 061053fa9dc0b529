/*
 * Wraps one shared SQLite database file, with each subclass aiming at a single table through
 * table_name and supplying its schema statements in sqls. Each data method opens the database,
 * runs one insert, update, delete or query, then closes it again. Reads turn each row into a
 * string dictionary. Subclasses must fill sqls before the database is first created, because
 * onCreate runs those statements in order.
 */
package info.bellalix.androidlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DbCore extends SQLiteOpenHelper {
	/**
	 * Target table for every insert, update, delete and query; subclasses set it after calling
	 * this constructor.
	 */
	protected String table_name = "";
	protected List<String> sqls;
	/**
	 * Shared file name, so every subclass opens the same database at schema version 1.
	 */
	public static String db_name = "data.db";
	protected SQLiteDatabase db = null;
	protected String up_sql = ""; 
	
	public DbCore(Context context){
		super(context, db_name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs the statements in list order, so an index must be listed after its table.
		Iterator<String> iter = sqls.iterator();
		while (iter.hasNext()){
			db.execSQL(iter.next());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// An empty up_sql leaves the existing schema untouched on upgrade.
		if (up_sql.length() > 0){
			db.execSQL(up_sql);
			onCreate(db);
		}
	}
	
	public void openWritable(){
		db = getWritableDatabase();
	}

	public void openReadable(){
		db = getReadableDatabase();
	}

	@Override
	public void close(){
		db.close();
	}

	public void upData(ContentValues cv, String where, String[] argvs){
    	openWritable();
    	db.update(table_name, cv, where, argvs);
		close();
	}

	public long putData(ContentValues cv){
    	openWritable();
    	// insert returns the new row id, or -1 on failure.
    	long id = db.insert(table_name, "", cv);
    	close();
    	return id;
	}

	public void delAll(){
		delData(null, null);
	}
	
	public void delData(String where, String[] argvs){
    	openWritable();
    	db.delete(table_name, where, argvs);
    	close();
	}
	
	public Cursor getCursor(){
		return getCursor("", new String[0]);
	}

	public Cursor getCursor(String selection, String[] argvs){
		return getCursor(selection, argvs, "_id DESC", null);
	}

	/**
	 * Uses the db field directly, so the caller must open the database first, as getAll and getRow
	 * do; null columns selects all.
	 */
	public Cursor getCursor(String selection, String[] argvs, String order, String limit){
    	return db.query(table_name, null, 
				selection, argvs, null, null,order, limit);
	}
	
	public List<Dictionary<String, String>> getAll(String selection, String[] argvs){
		return getAll(selection, argvs, null, null);
	}

	public List<Dictionary<String, String>> getAll(String selection, String[] argvs, String order, String limit){
		openReadable();
		List<Dictionary<String, String>> res = new ArrayList<Dictionary<String, String>>();
		Cursor cs = getCursor(selection, argvs, order, limit);
		if (cs.getCount()>0){
			while(cs.moveToNext()){
				Dictionary<String, String> item = getDict(cs);
				res.add(item);
			}
		}
		cs.close();
		close();
		return res;
	}

	public Dictionary<String, String> getRow(String selection, String[] argvs){
		return getRow(selection, argvs, "_id DESC");
	}
	
	public Dictionary<String, String> getRow(String selection, String[] argvs, String order){
		openReadable();
		// With no matching row this empty dictionary is returned rather than null.
		Dictionary<String, String> res = new Hashtable<String, String>();
		Cursor cs = getCursor(selection, argvs, order, "1");
		if (cs.getCount()>0){
			cs.moveToFirst();
			res = getDict(cs);
		}
		cs.close();
		close();
		return res;		
	}
	
	private Dictionary<String, String> getDict(Cursor cs){
		Dictionary<String, String> res = new Hashtable<String, String>();
		for(int i=0; i<cs.getColumnCount(); i++){
			String column = cs.getColumnName(i);
			// columns prefixed with "_i" hold integers
			if (column.startsWith("_i")){
				res.put(column, Integer.toString(cs.getInt(i)) );
			}else{
				String val = cs.getString(i);
				// A null text value becomes the empty string, since Hashtable rejects null values.
				if (val == null) val = "";
				res.put(column, val );
			}
		}
		
		return res;
	}
}
