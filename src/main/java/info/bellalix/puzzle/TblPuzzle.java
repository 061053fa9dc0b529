/*
 * Makes the puzzle table the target of every inherited read and write.
 */
package info.bellalix.puzzle;

import android.content.Context;

public class TblPuzzle extends DbBase{
	public TblPuzzle(Context context){
		super(context);
		table_name = "puzzle";
	}
}
