/*
 * Supplies the shared schema for every table class: the constructor fills sqls with three tables
 * and their indexes, which DbCore runs on first creation. It also sets up_sql so that an upgrade
 * drops the puzzle table before the list runs again.
 */
package info.bellalix.puzzle;

import android.content.Context;

import info.bellalix.androidlib.DbCore;

import java.util.ArrayList;

public class DbBase extends DbCore {
	public DbBase(Context context){
		super(context);
		sqls = new ArrayList<String>(); 
		// Columns prefixed with _i are integers that getDict returns as digit strings; for example
		// _ihave 0 comes back as "0".
		sqls.add("CREATE TABLE layout  (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, map_size VARCHAR, _ihave INTEGER DEFAULT 0, _iget INTEGER DEFAULT 0)");
		sqls.add("CREATE INDEX idx_layout ON layout (_ihave, _iget)");
		
		sqls.add("CREATE TABLE puzzle  (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, md5_id VARCHAR, map_size VARCHAR, _iflag_done INTEGER DEFAULT 0, _ihelp INTEGER DEFAULT 0)");
		sqls.add("CREATE INDEX idx_puzzle ON puzzle (md5_id, map_size, _iflag_done)");
		
		sqls.add("CREATE TABLE items  (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, md5_id VARCHAR, _ix INTEGER DEFAULT 0, _iy INTEGER DEFAULT 0, tip VARCHAR, answer VARCHAR, input VARCHAR)");
		sqls.add("CREATE INDEX idx_items ON items (md5_id, _ix, _iy)");
		
		
		up_sql = "DROP TABLE IF EXISTS puzzle"; 
	}
}
