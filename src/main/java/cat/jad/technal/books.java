/*
 * Shows a grid of book entries with the action bar's up affordance enabled. A fixed array of
 * nineteen objBook values, all built from the same four arguments, is handed to booksAdapter,
 * which supplies the grid's cells.
 */
package cat.jad.technal;

import android.app.ActionBar;
import android.os.Bundle;
import android.widget.GridView;

import cat.jad.technal.myclass.booksAdapter;
import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.myclass.objBook;

public class books extends myActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.books_main);
        
        // getActionBar returns null when the activity's theme has no action bar, and the next line
        // would then throw.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        GridView gv = (GridView) findViewById(R.id.grid);
        
        objBook[] oBook = {

        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png"),
        		new objBook(1, "a", "a", "a.png")
        };
        
        
        // The adapter gets the array itself, so the grid reflects whatever booksAdapter makes of
        // these nineteen entries.
        booksAdapter aBooks = new booksAdapter(this, oBook);
        
        gv.setAdapter(aBooks);
        
    }
}
