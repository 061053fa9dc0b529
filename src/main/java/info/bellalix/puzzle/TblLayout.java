/*
 * Makes the layout table the target of every inherited read and write.
 */
package info.bellalix.puzzle;

import android.content.Context;

public class TblLayout extends DbBase {
	public TblLayout(Context context){
		super(context);
		table_name = "layout";
	}
}
