/*
 * Makes the items table the target of every inherited read and write.
 */
package info.bellalix.puzzle;

import android.content.Context;

public class TblItems extends DbBase{
	public TblItems(Context context){
		super(context);
		table_name = "items";
	}
}
