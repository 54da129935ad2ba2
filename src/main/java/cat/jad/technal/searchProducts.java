/*
 * Runs a product search screen in which a WebView shows the page searchlist.html, taken from the
 * template folder named in settings. Native controls (sort spinner, chained category lists, search
 * field, list/grid buttons, attribute buttons) change the fields family_id, listorder and
 * listview, pass them to the page with obj_func.setHashes and then reload the page. Each category
 * pick is pushed onto idCatSel, and expanding a level again pops back to the parent's id. Public
 * methods such as updateTitol, showAttributes, showResetAttributes, obrirCalculadora and
 * actualitzarVariador post their view changes to the UI thread. The CalculadoraView overlay
 * reports its value back through onVariadorChanged into textView1.
 */
package cat.jad.technal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cat.jad.technal.myclass.CalculadoraView;
import cat.jad.technal.myclass.globalState;
import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.myclass.myWebView;
import cat.jad.technal.myclass.objCategories;
import cat.jad.technal.myclass.searchCatAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class searchProducts extends myActivity implements CalculadoraView.OnVariadorChanged {
	
	/**
	 * Id of the category being filtered, as a decimal string. "0" means no category. It stays null
	 * only when the launching intent carries no family_id extra.
	 */
	private String family_id = "0";
	/**
	 * Sort key sent as the listorder hash. The spinner sets it to one of default, name, reference
	 * or price.
	 */
	private String listorder = "name";
	/**
	 * Either "grid" or "list". Only the two format buttons put it into the hashes.
	 */
	private String listview = "grid";
	/**
	 * Helper whose _clientSettings call reconfigures mWebViewBottom with progressDialog before
	 * each load.
	 */
	private myWebView mywv;
	private WebView mWebViewBottom;
	private SharedPreferences settings;
	/**
	 * Created with the activity on its thread, so Runnables posted by updateTitol run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	public TextView txtCat;
	/**
	 * The single overlay calculator. A new one is built each time it is opened; closing it only
	 * hides it.
	 */
	private CalculadoraView calculadora;
	


    /**
     * Builds the screen, normalizes family_id from the intent, issues the first page load, wires
     * the sort spinner and fills the root category list. Hashes are always set before loadUrl so
     * the page finds them when it loads.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_products);
        
        // textView1 shows the number handled by onVariadorChanged and actualitzarVariador.
        TextView tvNumero = (TextView) findViewById(R.id.textView1);
        canviarFont(tvNumero,"Terminal-dosis");
	    settings = getSharedPreferences("settings",MODE_PRIVATE);

	    // Without an ORDERS module the counter is hidden and the spinner is pinned to the right
	    // edge. Adding LEFT_OF with 0 drops its anchor to the counter.
	    boolean hiHaCarrito = hiHaCarrito();
	    if (!hiHaCarrito) {
			tvNumero.setVisibility(TextView.GONE);
			Spinner spinner = (Spinner) findViewById(R.id.list_search);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spinner.getLayoutParams(); 
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.LEFT_OF, 0);
			spinner.setLayoutParams(params);
		}
	    txtCat = ((TextView)findViewById(R.id.nom_product));
	    
	    //Cambiem les fonts per les que el client vulgui
    	obj_func.changeFonts((ViewGroup)findViewById(R.id.main_content));
	    
	    final Intent intent = getIntent();
		// Parsing and printing again normalizes the id: " 012 " gives "12", and non-numeric text
		// falls back to "0". A missing extra stays null and takes the else branch below.
		family_id = intent.getStringExtra("family_id");
		if (family_id != null) {
			try {
				family_id = String.valueOf(Integer.parseInt(family_id.trim()));
			} catch (NumberFormatException e) {
				family_id = "0";
			}
		}
		
		mWebViewBottom=(WebView)findViewById(R.id.wvProductList); 
		mywv = new myWebView(this);
		
		// With a category, the page's persistence layer runs the name query and hands the JSON to
		// catalogPlayer.changeNameSearchCat, and the hash filters the list by that family.
		if (family_id!=null && !family_id.equals("0")){
			String query = "Select name FROM FAMILY WHERE family_id="+family_id;
			
			obj_func.callJSFunction("persistence.queryToJson(\""+query+"\", 'catalogPlayer.changeNameSearchCat')");
			obj_func.setHashes("searchfamily_id="+family_id+"&listorder=name");
			mWebViewBottom=mywv._clientSettings(mWebViewBottom, progressDialog);
		}else{
			obj_func.setHashes("listorder=name");
			mWebViewBottom=mywv._clientSettings(mWebViewBottom, progressDialog);
		}
		progressDialog.show();
		// The template folder comes from the "template" setting, defaulting to "default". For
		// example "blue" loads templates/android/blue/productlist/searchlist.html.
		mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/productlist/searchlist.html");   
		
		Spinner spinner = (Spinner) findViewById(R.id.list_search);
		// The labels shown come from R.array.order_search. Their order must match the key list
		// built in onItemSelected.
		CharSequence[] items = getResources().getStringArray(R.array.order_search);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, items){

			// Applies the parsed default font family, size and text colour to the closed spinner's
			// text. A null or empty entry leaves that property unchanged, and the size string must
			// parse as a float (for example "14" gives 14 sp).
			@Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View v = super.getView(position, convertView, parent);
		        if (estilParsejat != null){
					if (estilParsejat.getDefaultFontFamily() != null && !estilParsejat.getDefaultFontFamily().equals("")){
		        		canviarFont((TextView)v,estilParsejat.getDefaultFontFamily());
		        	}
					if (estilParsejat.getDefaultFontSize() != null && !estilParsejat.getDefaultFontSize().equals("")){
			        	((TextView)v).setTextSize(Float.parseFloat(estilParsejat.getDefaultFontSize()));
			        }
					if (estilParsejat.getDefaultTextColor() != null && !estilParsejat.getDefaultTextColor().equals("")){
			        	pintarRgbaText((TextView)v, estilParsejat.getDefaultTextColor());
			        }
				}
		        return v;
		    }

			// Dropdown rows get the text colour and size but not the font family.
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent)
			{
			    View v = super.getDropDownView(position, convertView, parent);
			    if (estilParsejat != null){
					if (estilParsejat.getDefaultTextColor() != null && !estilParsejat.getDefaultTextColor().equals("")){
			        	pintarRgbaText((TextView)v, estilParsejat.getDefaultTextColor());
			        }	
					if (estilParsejat.getDefaultFontSize() != null && !estilParsejat.getDefaultFontSize().equals("")){
			        	((TextView)v).setTextSize(Float.parseFloat(estilParsejat.getDefaultFontSize()));
			        }
				}
			    return v;
			}
			
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
				// Position maps to the key by index: 0 default, 1 name, 2 reference, 3 price. A
				// fifth spinner entry would have no key.
				List<String> list = new ArrayList<String>();		
				list.add("default");
				list.add("name");
				list.add("reference");
				list.add("price");
				
				listorder = list.get(pos);
				// This hash carries neither the search text nor listview, unlike the search and
				// category paths.
				obj_func.setHashes("searchfamily_id="+family_id+"&listorder="+listorder);
				
				if (family_id!=null && !family_id.equals("0")){
					// "WHERE 1 AND" selects the same row as the plain family_id queries used
					// elsewhere.
					String query = "Select name FROM FAMILY WHERE 1 AND family_id="+family_id;
					
					obj_func.callJSFunction("persistence.queryToJson(\""+query+"\", 'catalogPlayer.changeNameSearchCat')");
				}
				mWebViewBottom=mywv._clientSettings(mWebViewBottom, progressDialog);
				progressDialog.show();
				mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/productlist/searchlist.html");   
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

		// The application object holds the root category array shown in list_cat0.
		globalState gs = (globalState) getApplicationContext();
		
		loadCategories(gs.oCategories, (ExpandableListView)findViewById(R.id.list_cat0));
		pintarCustomStyles();
		
		
	}
	
	/**
	 * True as soon as any moduls_app entry equals "ORDERS" ignoring case. For example
	 * {"catalog","orders"} gives true, and an empty array gives false.
	 */
	private boolean hiHaCarrito() {
		for (int i = 0; i < moduls_app.length; i++) {
			if (moduls_app[i].equalsIgnoreCase("ORDERS")) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Applies estilParsejat to the category title, the search bar title and background, and the
	 * two attribute buttons. Every property is optional and skipped when null or empty.
	 */
	private void pintarCustomStyles(){
		if (estilParsejat != null){
			if (estilParsejat.getDefaultFontFamily() != null && !estilParsejat.getDefaultFontFamily().equals("")){
	        	canviarFont(txtCat,estilParsejat.getDefaultFontFamily());
	        }
			if (estilParsejat.getDefaultFontSize() != null && !estilParsejat.getDefaultFontSize().equals("")){
	        	txtCat.setTextSize(Float.parseFloat(estilParsejat.getDefaultFontSize()));
	        }
			if (estilParsejat.getDefaultTextColor() != null && !estilParsejat.getDefaultTextColor().equals("")){
	        	pintarRgbaText(txtCat, estilParsejat.getDefaultTextColor());
	        }
			// The attribute button and the reset button share one set of button background,
			// colour, size and font settings.
			TextView titleCerca = (TextView)findViewById(R.id.titleCerca);
			RelativeLayout buttonAttribute = (RelativeLayout)findViewById(R.id.but_atrb);
			TextView tvbutton = (TextView) buttonAttribute.findViewById(R.id.tvAttr);
			LinearLayout butResetAtrb = (LinearLayout)findViewById(R.id.but_resetatrb);
			TextView tvReiniciarAtrb = (TextView)butResetAtrb.findViewById(R.id.tvReiniciarAtrb);
			if (estilParsejat.getSearchBarH1Color() != null && !estilParsejat.getSearchBarH1Color().equals("")){
	        	pintarRgbaText(titleCerca, estilParsejat.getSearchBarH1Color());
	        }
			if (estilParsejat.getSearchBarH1FontFamily() != null && !estilParsejat.getSearchBarH1FontFamily().equals("")){
	        	canviarFont(titleCerca,estilParsejat.getSearchBarH1FontFamily());
	        }
			if (estilParsejat.getSearchBarH1FontSize() != null && !estilParsejat.getSearchBarH1FontSize().equals("")){
	        	titleCerca.setTextSize(Float.parseFloat(estilParsejat.getSearchBarH1FontSize()));
	        }
			if (estilParsejat.getSearchBarBgColor() != null && !estilParsejat.getSearchBarBgColor().equals("")){
	        	pintarRgba(findViewById(R.id.content_search), estilParsejat.getSearchBarBgColor());
	        }
			if (estilParsejat.getSearchBarButtonBgColor() != null && !estilParsejat.getSearchBarButtonBgColor().equals("")){
	        	pintarRgba(buttonAttribute, estilParsejat.getSearchBarButtonBgColor());
	        	pintarRgba(butResetAtrb, estilParsejat.getSearchBarButtonBgColor());
	        }
			if (estilParsejat.getSearchBarButtonColor() != null && !estilParsejat.getSearchBarButtonColor().equals("")){
	        	pintarRgbaText(tvbutton, estilParsejat.getSearchBarButtonColor());
	        	pintarRgbaText(tvReiniciarAtrb, estilParsejat.getSearchBarButtonColor());
	        }
			if (estilParsejat.getSearchBarButtonFontSize() != null && !estilParsejat.getSearchBarButtonFontSize().equals("")){
	        	tvbutton.setTextSize(Float.parseFloat(estilParsejat.getSearchBarButtonFontSize()));
	        	tvReiniciarAtrb.setTextSize(Float.parseFloat(estilParsejat.getSearchBarButtonFontSize()));
	        }
			if (estilParsejat.getSearchBarButtonFontFamily() != null && !estilParsejat.getSearchBarButtonFontFamily().equals("")){
	        	canviarFont(tvbutton,estilParsejat.getSearchBarButtonFontFamily());
	        	canviarFont(tvReiniciarAtrb,estilParsejat.getSearchBarButtonFontFamily());
	        }
		}
	}
	
	/**
	 * Also runs right after onCreate. It resets sort, view and category to their defaults and
	 * hides the attribute block, but leaves idCatSel and the category lists as they are.
	 */
	protected void onResume() {
		family_id = "0";
        listorder = "name";
        listview = "grid";
        LinearLayout bloc_attr = ((LinearLayout)findViewById(R.id.blocAttr));
        bloc_attr.setVisibility(View.GONE);
        super.onResume();
	}

	/**
	 * Posts to the UI thread through mHandler. With an empty search field the title is just msg.
	 * With search text "door" and msg "Windows" it becomes Busqueda " [" por " door] [" en "
	 * Windows ]", using the string resources.
	 */
	public void updateTitol(final String msg) {
		mHandler.post(new Runnable() {
			public void run()
			{
				String searchText = ((TextView)findViewById(R.id.src)).getText().toString();
				String titolCat = msg;
				if (!searchText.isEmpty()){
					titolCat = activity.getApplicationContext().getResources().getString(R.string.Busqueda) + 
							" [" + activity.getApplicationContext().getResources().getString(R.string.por) + " " + 
							((TextView)findViewById(R.id.src)).getText() + "] [" + 
							activity.getApplicationContext().getResources().getString(R.string.en) + " " + msg + " ]";
				}
				txtCat.setText(titolCat);

			}
		});
	}
	
	/**
	 * Stack of chosen category ids, one per level from the root. Index 0 is the choice made in
	 * list_cat0.
	 */
	public ArrayList<Integer> idCatSel = new ArrayList<Integer>();
	
	/**
	 * Shows list l with one group "Cat" whose children each wrap exactly one category. A pick with
	 * subfamilies calls this again for the next list, so one list per level is filled.
	 */
	private void loadCategories(final objCategories[] aCategories, final ExpandableListView l) {
	    l.setVisibility(View.VISIBLE);
	    ArrayList<String> grupos = new ArrayList<String>();
	    ArrayList<ArrayList<ArrayList<objCategories>>> hijos = new ArrayList<ArrayList<ArrayList<objCategories>>>();

	    grupos.add("Cat");
	    hijos.add(new ArrayList<ArrayList<objCategories>>());
	        
	    int i = 0;
	    // Child i holds aCategories[i], which lets onChildClick index aCategories by
	    // childPosition.
	    for (i = 0; i < aCategories.length; i++) {
	        hijos.get(0).add(new ArrayList<objCategories>());
	        hijos.get(0).get(i).add(aCategories[i]);
	    }
	    final searchCatAdapter adaptador = new searchCatAdapter(this, grupos, hijos, estilParsejat);
	    
	    // The child lists of the adapter being replaced are emptied and the view is notified
	    // before the new adapter is set.
	    searchCatAdapter actAdap = (searchCatAdapter) l.getExpandableListAdapter();
	    if (actAdap != null) {
	    	for (i = 0; i < actAdap.getChildrenCount(0); i++) {
	    		actAdap.getChild(0, i).clear();
	    	}
	        actAdap.notifyDataSetChanged();
	    }
	
	    l.setAdapter(adaptador);
	    
	    // The group is kept expanded. Expanding it again while the cross is shown means going back
	    // to choosing at this level.
	    l.expandGroup(0);
	    
	    //Hides the lists from this level onward and goes back to the previous category
	    l.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {   
	        @Override
	        public void onGroupExpand(int groupPosition) {
	        	// A visible group_cross in this list's header marks that a choice has already been
	        	// made at this level.
	        	if (l.findViewById(R.id.group_cross)!=null && l.findViewById(R.id.group_cross).getVisibility() == View.VISIBLE){
	        		
	        		// The tag is read as the index of the next level's list. With tag "2",
	        		// list_cat2 and list_cat3 are hidden, and idCatSel [5, 9] is popped to [5], so
	        		// family_id becomes "5".
	        		Integer pos = Integer.parseInt(l.getTag().toString());
	        		for (int i = pos; i < 4; i ++) {
						// Lists are looked up by name, list_cat0 to list_cat3, in package
						// cat.jad.technal. Names that don't exist are skipped by the null check.
						Integer idExpandableList = getResources().getIdentifier("list_cat"+i, "id","cat.jad.technal");
						ExpandableListView subl = (ExpandableListView)findViewById(idExpandableList);
						if (subl != null){
							subl.setVisibility(View.GONE);
						}
					}
	        		// Pops this level's choice and every deeper one. family_id becomes the parent's
	        		// id, or "0" with the attribute block hidden when no level is left.
	        		if (idCatSel.size() > 0){
	            		while (idCatSel.size() >= pos) idCatSel.remove(idCatSel.size()-1);
	            		// The parent's id is now on top of the stack.
	            		if (idCatSel.size() > 0 ){
	            			family_id = idCatSel.get(idCatSel.size()-1).toString();
	            		}else{
	            			family_id = "0";
	            			LinearLayout bloc_attr = ((LinearLayout)findViewById(R.id.blocAttr));
	            	        bloc_attr.setVisibility(View.GONE);
	            		}
	            	}else{
	            		family_id = "0";
	            		LinearLayout bloc_attr = ((LinearLayout)findViewById(R.id.blocAttr));
	            		bloc_attr.setVisibility(View.GONE);
	            	}
	        		((TextView)l.findViewById(R.id.cat_sel)).setText(" ");

	        		// Hiding the cross means the next expand is an ordinary one again.
	        		l.findViewById(R.id.group_cross).setVisibility(View.GONE);
					// Reloads with the parent category, the current sort and the text in the
					// search field.
					obj_func.setHashes("searchfamily_id="+family_id+"&listorder="+listorder+"&search="+((TextView)findViewById(R.id.src)).getText());
				    
					String query = "Select name FROM FAMILY WHERE family_id="+family_id;
					
					obj_func.callJSFunction("persistence.queryToJson(\""+query+"\", 'catalogPlayer.changeNameSearchCat')");
					mWebViewBottom=mywv._clientSettings(mWebViewBottom, progressDialog);
					progressDialog.show();
					mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/productlist/searchlist.html"); 
	        	}
	        }
	    });
	    
	    l.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {  
	        @Override
	        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
	                long id) {
	
	            // Each child list holds one category, so element 0 is the picked one.
	            objCategories oCat = adaptador.getChild(groupPosition, childPosition).get(0);
	
	            // Scrolls to the top and collapses the group so only the header with the chosen
	            // name remains.
	            parent.setSelectionAfterHeaderView();
	            parent.setSelection(0);
	            parent.collapseGroup(groupPosition);
	            // When the header's cat_sel can't be found yet, the labelling is retried after
	            // 1000 ms. In both branches only the first non-empty H2 property is applied,
	            // because they use an else-if chain.
	            if (parent.findViewById(R.id.cat_sel) == null){
	                final View v2 = v;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
					        public void run() {
								((TextView)parent.findViewById(R.id.cat_sel)).setText(": "+((TextView)v2.findViewById(R.id.TextViewTitle)).getText());
				                parent.findViewById(R.id.group_cross).setVisibility(View.VISIBLE);
				                if (estilParsejat != null){
				        			TextView textViewDreta = ((TextView)parent.findViewById(R.id.cat_sel));
				        			if (estilParsejat.getSearchBarH2Color() != null && !estilParsejat.getSearchBarH2Color().equals("")){
					        			pintarRgbaText(textViewDreta, estilParsejat.getSearchBarH2Color());
					        		}else if (estilParsejat.getSearchBarH2FontFamily() != null && !estilParsejat.getSearchBarH2FontFamily().equals("")){
					        			canviarFont(textViewDreta,estilParsejat.getSearchBarH2FontFamily());
					        		}else if (estilParsejat.getSearchBarH2FontSize() != null && !estilParsejat.getSearchBarH2FontSize().equals("")){
					        			textViewDreta.setTextSize(Float.parseFloat(estilParsejat.getSearchBarH2FontSize()));
					        		}
				        		}
					        }
				        }, 1000);
	            	
	            }else{
	            	((TextView)parent.findViewById(R.id.cat_sel)).setText(": "+ ((TextView) v.findViewById(R.id.TextViewTitle)).getText());
	            	parent.findViewById(R.id.group_cross).setVisibility(View.VISIBLE);
	            	((TextView)parent.findViewById(R.id.cat_sel)).setSelected(true);
	            	if (estilParsejat != null){
	        			TextView textViewDreta = ((TextView)parent.findViewById(R.id.cat_sel));
	        			if (estilParsejat.getSearchBarH2Color() != null && !estilParsejat.getSearchBarH2Color().equals("")){
		        			pintarRgbaText(textViewDreta, estilParsejat.getSearchBarH2Color());
		        		}else if (estilParsejat.getSearchBarH2FontFamily() != null && !estilParsejat.getSearchBarH2FontFamily().equals("")){
		        			canviarFont(textViewDreta,estilParsejat.getSearchBarH2FontFamily());
		        		}else if (estilParsejat.getSearchBarH2FontSize() != null && !estilParsejat.getSearchBarH2FontSize().equals("")){
		        			textViewDreta.setTextSize(Float.parseFloat(estilParsejat.getSearchBarH2FontSize()));
		        		}
	        		}
	            }
	            
	            // aCategories[childPosition] below is oCat, because each child wraps one category.
	            if (oCat.getSubfamilies() != null && oCat.getSubfamilies().length > 0){
	                
	                // This list's tag names the next level's list, which receives the subfamilies.
	                Integer idExpandableList = getResources().getIdentifier("list_cat"+parent.getTag().toString(), "id","cat.jad.technal");
	                ExpandableListView subl = (ExpandableListView)findViewById(idExpandableList);
	                
	                loadCategories(aCategories[childPosition].getSubfamilies(), subl);
	                
	            }
	            // After picking 5 at the root and then 9 in the sub-list, idCatSel is [5, 9] and
	            // family_id is "9".
	            family_id = oCat.getFamily_id().toString();
				
				//guardamos la categoria seleccionada en el array de categorias
				idCatSel.add(Integer.parseInt(family_id));
				
	            // Asks the page for the category name, then reloads the list filtered by family,
	            // sort and search text.
	            String query = "Select name FROM FAMILY WHERE family_id="+family_id;
				
				obj_func.callJSFunction("persistence.queryToJson(\""+query+"\", 'catalogPlayer.changeNameSearchCat')");
				obj_func.setHashes("searchfamily_id="+family_id+"&listorder="+listorder+"&search="+((TextView)findViewById(R.id.src)).getText());
				mWebViewBottom=mywv._clientSettings(mWebViewBottom, progressDialog);
				progressDialog.show();
				mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/productlist/searchlist.html");
	            
	            // Returning false leaves the click unconsumed.
	            return false;
	        }
	    });
	}

	/**
	 * Hides the soft keyboard when a touch is released outside the EditText that had focus. The
	 * event is dispatched first, so views still receive it.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatch, because dispatch can move it.
		View v = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(event);

	    if (v instanceof EditText) {
	        View w = getCurrentFocus();
	        int scrcoords[] = new int[2];
	        w.getLocationOnScreen(scrcoords);
	        // Converts raw screen coordinates into the view's parent coordinates. With a left of
	        // 20 and screen x 120, a tap at raw x 50 gives -50, which is outside.
	        float x = event.getRawX() + w.getLeft() - scrcoords[0];
	        float y = event.getRawY() + w.getTop() - scrcoords[1];

	        if (event.getAction() == MotionEvent.ACTION_UP
	            && (x < w.getLeft() || x >= w.getRight() 
	            || y < w.getTop() || y > w.getBottom()) ) {
			    	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    	    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	        }
	    }
	    return ret;
	
	}
	
	/**
	 * Takes a View so it can be bound as a click handler. It reloads with the current category,
	 * sort and search text.
	 */
	public void search(View v){	
		String query = "Select name FROM FAMILY WHERE family_id="+family_id;
		
		obj_func.callJSFunction("persistence.queryToJson(\""+query+"\", 'catalogPlayer.changeNameSearchCat')");
		
		obj_func.setHashes("searchfamily_id="+family_id+"&listorder="+listorder+"&search="+((TextView)findViewById(R.id.src)).getText());
		mWebViewBottom=mywv._clientSettings(mWebViewBottom, progressDialog);
		progressDialog.show();
		mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/productlist/searchlist.html"); 
	}
	
	
	/**
	 * Marks the attribute button and opens filters.html in place of the result list.
	 */
	public void but_atrib(View v){
		ImageView img = (ImageView)findViewById(R.id.img_visto);
		img.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_visto_boto_atributs));
		mWebViewBottom=mywv._clientSettings(mWebViewBottom, progressDialog);
		progressDialog.show();
		mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/productlist/filters.html"); 
	}
	
	public void but_resetAtrib(View v){
		ImageView img = (ImageView)findViewById(R.id.img_visto);
		img.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_visto_boto_atributs));
		// Only the page's filter state is reset; no reload happens here.
		obj_func.callJSFunction("ProductListModule.clicks.filters.reset();");
	}
	
	/**
	 * Switches to list layout. These hashes carry no search text, so a reload here drops the typed
	 * query.
	 */
	public void but_changeFormatList(View v){
		v.setPressed(true);
		listview = "list";
		obj_func.setHashes("searchfamily_id="+family_id+"&listview="+listview+"&listorder="+listorder);
		mWebViewBottom=mywv._clientSettings(mWebViewBottom, progressDialog);
		progressDialog.show();
		mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/productlist/searchlist.html");
	}
	
	/**
	 * Same as the list button but with grid layout.
	 */
	public void but_changeFormatPhoto(View v){
		v.setPressed(true);
		listview = "grid";
		obj_func.setHashes("searchfamily_id="+family_id+"&listview="+listview+"&listorder="+listorder);
		mWebViewBottom=mywv._clientSettings(mWebViewBottom, progressDialog);
		progressDialog.show();
		mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/productlist/searchlist.html");
	}
	
	/**
	 * Shows or hides the attribute block on the UI thread. Exceptions thrown while posting are
	 * logged.
	 */
	public void showAttributes(final boolean activa) {
		try {
			if (activa) {
				runOnUiThread(new Runnable() {
					public void run()
					{
						LinearLayout bloc_attr = ((LinearLayout)findViewById(R.id.blocAttr));
						bloc_attr.setVisibility(View.VISIBLE);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run()
					{
						LinearLayout bloc_attr = ((LinearLayout)findViewById(R.id.blocAttr));
						bloc_attr.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception e) {
			Log.e("LOG_APP","!!! error de searchproduct.java hasAttributs !!!: " + e.getMessage());
		}
	}
	
	/**
	 * Shows or hides the img_visto mark on the UI thread.
	 */
	public void showResetAttributes(final boolean activa) {
		try {
			if (activa) {
				runOnUiThread(new Runnable() {
					public void run()
					{
						ImageView img_visto = ((ImageView)findViewById(R.id.img_visto));
						img_visto.setVisibility(View.VISIBLE);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run()
					{
						ImageView img_visto = ((ImageView)findViewById(R.id.img_visto));
						img_visto.setVisibility(View.GONE);
					}
				});
			}
		} catch (Exception e) {
			Log.e("LOG_APP","!!! error de searchproduct.java showResetAttributes !!!: " + e.getMessage());
		}
	}
	
	/**
	 * Obre el sumador de variables.
	 */
	public void setSumadorVariable(View v) {		
		// Toggles the calculator. A visible one is only hidden; otherwise a new type-1 one in
		// sumadorVariable mode fades in at the bottom right of content_search.
		if ((calculadora != null) && (calculadora.getVisibility() == View.VISIBLE)) {
			calculadora.setVisibility(View.GONE);
		} else {
			// The previous, hidden calculator leaves the layout.
			((RelativeLayout) findViewById(R.id.content_search)).removeView(calculadora);
			calculadora = new CalculadoraView(this, mWebViewBottom);
	        calculadora.mostrarCalculadoraTipus(1);
	        calculadora.setSumadorVariable();
	        
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	        calculadora.setLayoutParams(params);
			
			calculadora.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
	        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_search);
	        content.addView(calculadora);
	        calculadora.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
		}		
	}
	
	/**
	 * Actualiza el variador de la vista cuando se cambia su valor mediante el sumador de variables
	 */
	@Override
	public void onVariadorChanged(String numero) {
		// A value without a minus sign gets a plus: "3" shows "+3", "0" shows "+0", and "-2" stays
		// as it is. The calculator is then hidden.
		Log.d("debugging","canviat numero: " + numero);
		String s;
		
		if (!numero.contains("-")){
			s = "+" + numero;
		}
		else{
			s = numero;
		}
		
		((TextView) findViewById(R.id.textView1)).setText(s);
		calculadora.setVisibility(View.GONE);
	}
	
	/**
	 * Obre o amaga la calculadora
	 * @param tipus Tipus de calculador
	 * @param pantalla Pantalla
	 * @param params Params en format json
	 */
	public void obrirCalculadora(final String tipus, final String pantalla, final String params) {
		// The whole toggle runs on the UI thread. For "units", params such as
		// {"callback":"cb","type":"sumadorVariable"} set the callback to "cb" and turn on
		// sumadorVariable mode. A missing key is printed and skipped, and the calculator still
		// opens, centred.
		runOnUiThread(new Runnable() {
			public void run() {
				
				
				if ((calculadora != null) && (calculadora.getVisibility() == View.VISIBLE)) {
					calculadora.setVisibility(View.GONE);
				} else {
					// "units" builds a units CalculadoraView, any other tipus a plain one. The
					// previous, hidden one leaves the layout first.
					((RelativeLayout) findViewById(R.id.content_search)).removeView(calculadora);
					if (tipus.equals("units")) {
						calculadora = new CalculadoraView(searchProducts.this, mWebViewBottom);
						calculadora.mostrarCalculadoraTipus(1);		
						
						// Agafem la callback y la guardem
						try {
							JSONObject jsonParameters = new JSONObject(params);

							Log.d("debugging","eep!!" + jsonParameters.getString("callback"));
														
							calculadora.setCallback(jsonParameters.getString("callback"));
							
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							JSONObject jsonParameters = new JSONObject(params);
							boolean sumadorVariable = (jsonParameters.getString("type").equals("sumadorVariable"));
							
							if (sumadorVariable) {
								calculadora.setSumadorVariable();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						calculadora = new CalculadoraView(searchProducts.this, mWebViewBottom);
					}
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					calculadora.setLayoutParams(params);
					
					calculadora.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
			        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_search);
			        content.addView(calculadora);
			        calculadora.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
				}
			}
		});	
	}
	
	/**
	 * Shows the value on textView1 from the UI thread. Positive numbers get a plus: "5" shows
	 * "+5", "0" shows "0", and "-3" shows "-3". Text that isn't an integer, or null, shows "+1".
	 */
	public void actualitzarVariador(final String variador) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					TextView var = (TextView) findViewById(R.id.textView1);
					
					if (Integer.parseInt(variador) > 0) {
						var.setText("+" + variador);
					} else {
						var.setText("" + variador);
					}
					
				} catch (Exception e) {
					((TextView) findViewById(R.id.textView1)).setText("+1");
				}
			}
		});
	}
}
