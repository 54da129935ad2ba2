/*
 * Shows six fixed book pages in a swipeable pager and keeps an editable page field in step with
 * it. The pager's page-change listener stores the selected index in actPage and writes it into the
 * field. Submitting a number in the field moves the pager, and an out-of-range number is replaced
 * by the first or last page index. The previous and next buttons step from actPage, so they depend
 * on that listener having run.
 */
package cat.jad.technal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.myclass.myBookPageAdapter;
import cat.jad.technal.myclass.objBooksPage;

public class booksRead extends myActivity {
	/**
	 * Holds this activity so the anonymous page listener can look up the page field.
	 */
	Activity ctx;
	/**
	 * Zero-based index of the selected page; only the page-change listener sets it.
	 */
	private int actPage;
	private ViewPager myPager;
	/**
	 * Its length bounds typed page numbers. The same two files alternate, so several pages show
	 * the same content.
	 */
	private objBooksPage[] oPages = {
	   new objBooksPage("test.html"),
	   new objBooksPage("test2.html"),
	   new objBooksPage("test.html"),
	   new objBooksPage("test2.html"),
	   new objBooksPage("test.html"),
	   new objBooksPage("test2.html")
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.books_read);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		this.ctx = this;
		myBookPageAdapter myPagerAdapter = new myBookPageAdapter(this, oPages);

		myPager = (ViewPager)findViewById(R.id.book);
		myPager.setAdapter(myPagerAdapter);
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
		    public void onPageScrollStateChanged(int arg0) {}
			@Override
		    public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
		    public void onPageSelected(int position) {
				// The field shows the zero-based index; the third page shows "2".
				actPage = position;
				((TextView)ctx.findViewById(R.id.pag)).setText(""+position);
		    }
		});
		
		((EditText)findViewById(R.id.pag)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	// The typed text is the zero-based page index, the same numbering the pager
		    	// reports.
		    	// Text that is not a number, e.g. an empty field, leaves the pager where it is.
		    	int page;
		    	try {
		    		page = Integer.parseInt(v.getText().toString());
		    	} catch (NumberFormatException e) {
		    		return false;
		    	}
		    	
	    		// With six pages, typing 9 writes "5" back and shows the last page, and typing -3
	    		// writes "0" and shows the first.
	    		if(page>=0 && page<oPages.length){
	    			myPager.setCurrentItem(Integer.parseInt(v.getText().toString()));
		    	}else if(page>=oPages.length){
		    		v.setText(""+(oPages.length-1));
		    		myPager.setCurrentItem(oPages.length-1);
		    	}else if(page<0){
		    		v.setText("0");
		    		myPager.setCurrentItem(0);
		    	}
	    		
	    		// Returning false does not consume the action, so the field's default editor
	    		// behaviour still runs.
	    		return false;
		    }
		});
	}
	
	public void butHome(View v){
		finish();
	}
	
	public void butInit(View v){
		myPager.setCurrentItem(0);
	}
	
	public void butPrev(View v){
		// The guard keeps the target from going below index 0.
		if(actPage > 0){
			myPager.setCurrentItem(actPage-1);
		}
	}
	
	public void butNext(View v){
		if(actPage < oPages.length){
			myPager.setCurrentItem(actPage+1);
		}
	}
	
	public void butEnd(View v){
		myPager.setCurrentItem(oPages.length);
	}
}
