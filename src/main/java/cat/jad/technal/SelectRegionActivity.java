/*
 * Lets the user pick a continent and then a language or country from two linked spinners. It maps
 * that pair of positions to a catalog account, stores it in the "datos" preferences and moves on
 * to firstLogin. On start it reads the last user and catalog from the "sessio" preferences and,
 * for a recognised pair, preselects the matching continent and country. Choosing a continent
 * rebuilds the country spinner from one of four string arrays, and each spinner's listener records
 * the chosen text and position in fields that omplir_dades reads when the button is pressed. A
 * change of account first clears the session and resets the global state.
 */
package cat.jad.technal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import cat.jad.technal.myclass.globalState;

public class SelectRegionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_region);

		/**
		 * Spinners paises y idiomas
		 */
		
		previousContinent = "";
		previousCountry = "";
		
		countrySpinner = (Spinner)findViewById(R.id.desplegable_pais);
		continentSpinner = (Spinner)findViewById(R.id.desplegable_continent);

		// The entry text must match the names compared in spinner_2 and initSpinner, and the entry
		// positions are what omplir_dades switches on.
		continentAdapter = ArrayAdapter.createFromResource(
		        this, R.array.valors_arrays, android.R.layout.simple_spinner_item);
		continentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		continentSpinner.setAdapter(continentAdapter); // Apply the continentAdapter to the spinner
		
		// set listener for continent
		continentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	Log.d("SelectRegionActivity",parent.getItemAtPosition(position).toString() );
		    	
		    	// Read later by omplir_dades. Android also reports the first item once the adapter
		    	// is set, so id_cont and the country list are in place even without a tap.
		    	__continent = parent.getItemAtPosition(position).toString();
		        id_cont = position;
		        
		        // Rebuilds the country list for the new continent, then tries to reselect
		        // previousCountry; when that is empty the first entry is chosen.
		        spinner_2(parent.getItemAtPosition(position).toString(),previousCountry, countrySpinner);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		        // Do nothing
		    }

		});
		
		/**
		 * Boto continuar
		 */
		Button boto = (Button)findViewById(R.id.button1);
		boto.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Log.d("SelectRegionActivity",  "abans de l'if id_pais:"+Integer.toString(id_pais));
				
				// The account depends on whatever position each listener last stored, not on what
				// is read from the spinners at this moment.
				ferLogin();
			}
			
		});

		// get previous user and catalog
        SharedPreferences spSession =  getSharedPreferences("sessio", MODE_PRIVATE);
        // Must be read before initSpinner runs, which compares these two values; a missing key
        // gives an empty string, which matches none of its pairs.
        previousUser = spSession.getString("user", "");
        previousId = spSession.getString("catalog", "");

        Log.d("SelectRegionActivity", "Entering with user: "+previousUser+" and catalog: "+previousId);
        
        initSpinner();
	}
	
	/**
	 * Recognises seven saved user and catalog pairs and turns each into a continent name and a
	 * country entry. Any other pair, including the empty one left after netejem_sessio, returns
	 * early and leaves the spinners at their defaults. Example: catalog "23" with its user gives
	 * Europe and Portugal, so the continent spinner moves to Europe and the Europe list is loaded
	 * with Portugal selected.
	 */
	private void initSpinner(){
		if(previousUser.equals("tecnales") && previousId.equals("16")){
			Log.d("SelectRegionActivity", "Europe - Spain");
			previousContinent = "Europe";
			previousCountry = "Spain";
		}else if(previousUser.equals("tecnalfr") && previousId.equals("1")){
			Log.d("SelectRegionActivity", "Europe - Fr");
			previousContinent = "Europe";
			previousCountry = "France";
		}else if(previousUser.equals("tecnalfrint") && previousId.equals("4")){
			Log.d("SelectRegionActivity", "Africa - Fr");
			previousContinent = "Africa";
			previousCountry = "Français";
		}else if(previousUser.equals("tecnalpt") && previousId.equals("23")){
			Log.d("SelectRegionActivity", "Europe - Portugal");
			previousContinent = "Europe";
			previousCountry = "Portugal";
		}else if(previousUser.equals("tecnaluk") && previousId.equals("12")){
			Log.d("SelectRegionActivity", "Europe - UK");
			previousContinent = "Europe";
			previousCountry = "United Kingdom";
		}else if(previousUser.equals("tecnalen") && previousId.equals("3")){
			Log.d("SelectRegionActivity", "North America - English");
			previousContinent = "North America";
			previousCountry = "English";
		}else if(previousUser.equals("tecnalesint") && previousId.equals("14")){
			Log.d("SelectRegionActivity", "South america - Spain");
			previousContinent = "South America";
			previousCountry = "Spanish";
		}else{
			Log.d("SelectRegionActivity", "Default - do nothing");
			return;
		}
		
		// The continent listener fires after this with previousCountry already set, so its own
		// rebuild of the country list keeps the restored entry.
		continentSpinner.setSelection(continentAdapter.getPosition(previousContinent));
	    spinner_2(previousContinent,previousCountry, countrySpinner);
		
		continentAdapter.notifyDataSetChanged();
		// countryAdapter is not null here because spinner_2 has just created it.
		countryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Chooses which of the four country arrays belongs to a continent name: Europe gives index 0,
	 * Central America and Caribbean 2, South America 3, and any other name, such as Africa or
	 * North America, gives 1. The index points into stringsContID, so the two must stay in step.
	 */
	private void spinner_2(String cont, String country, Spinner sp_2){
    	Log.d("SelectRegionActivity", "ens arriba el continent:" + cont);

		if(cont.equals("Europe")){
	        escollirIdioma(sp_2, 0, country);
		}else if(cont.equals("Central America and Caribbean")){
	        escollirIdioma(sp_2, 2, country);
		}else if(cont.equals("South America")){
	        escollirIdioma(sp_2, 3, country);
		}else{
	        escollirIdioma(sp_2, 1, country);
		}
    	
    }
	
	/**
	 * Replaces the country spinner's adapter on each call, so both its selection and its listener
	 * are set afresh. The listener writes pais and id_pais. omplir_dades reads id_pais together
	 * with the continent position, so the same language position stands for different accounts
	 * under different continents.
	 */
	private void escollirIdioma(Spinner sp_2,int id_cont, String country){
		countryAdapter = ArrayAdapter.createFromResource(this, stringsContID[id_cont], android.R.layout.simple_spinner_item);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		sp_2.setAdapter(countryAdapter); // Apply the countryAdapter to the spinner
		
		if(country.isEmpty()){
			sp_2.setSelection(0);
		}else{
			// getPosition compares the saved text with each entry, so it must be spelled exactly
			// as in the array; it returns -1 when there is no match.
			sp_2.setSelection(countryAdapter.getPosition(country));
		}
		
		sp_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		        pais = (parent.getItemAtPosition(position).toString());
		        id_pais = position;
		        Log.d("SelectRegionActivity", "segon desple" +parent.getItemAtPosition(position).toString() );
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		        // Do nothing
		    }

		});
	}
	
	/**
	 * Fills the account fields from the current selection and compares the new user with the one
	 * read from the session at start. Either way, the chosen user and catalog id are committed to
	 * "datos", and firstLogin is started before this activity finishes. A different user first
	 * wipes the "sessio" preferences and resets the application-wide state, so nothing from the
	 * old account carries over.
	 */
	protected void ferLogin(){
		omplir_dades();
		Log.d("SelectRegionActivity", "Login with user: "+user+" and catalog: "+id);

		// check data to know if the user is changing the catalog, if different fill the fields with the new user, catalog
	        if(!previousUser.equals(user) ){

	                Log.d("SelectRegionActivity", "User has changed");

	                                
                        Log.d("SelectRegionActivity", "User has changed - catalog changed - catalog does not exists");
                        netejem_sessio();
                        // The application context is cast to globalState, so the app's application
                        // class must be of that type or this line throws ClassCastException.
                        globalState gs = (globalState)getApplicationContext();
                        gs.resetGlobals();

                        //SETEJEM PARAMETRES
                        SharedPreferences preferencias = getSharedPreferences("datos", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = preferencias.edit();

                        editor1.putString("user",user);
                        editor1.putString("catalog",id);
                        // commit writes synchronously, so the values are stored before firstLogin
                        // is started.
                        editor1.commit();  

                        Intent intent = new Intent(this,firstLogin.class);
                        // Only this branch starts firstLogin with FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        finish();  

		}else{
		        Log.d("SelectRegionActivity", "User has not changed");
		        
		        SharedPreferences preferencias = getSharedPreferences("datos", MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = preferencias.edit();

                        editor1.putString("user",user);
                        editor1.putString("catalog",id);
                        editor1.commit();  
                        
		        Intent intent = new Intent(this,firstLogin.class);
			startActivity(intent);
			
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			finish();
		}
	}
	
	// Maps the selected continent/language positions to the catalog account
	private void omplir_dades(){
		// Outer switch on the continent position, inner switch on the language position. A pair
		// with no case, such as continent 0 with language 4 or any continent above 7, leaves every
		// field as it was, which is null before the first match. Example: continent 0 with
		// language 2 gives catalog id 23, and continent 2 with language 2 gives catalog id 14.
		switch(id_cont){
		case 0:
			continent = __continent;
			switch(id_pais){
			/*Europe*/
			case 0://spanish
				country = pais;
				catalog = "technal";
				id = "16";
				user = "tecnales";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 1:
				country = pais;
				catalog = "technal";
				id = "1";
				user = "tecnalfr";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 2:
				country = pais;
				catalog = "technal";
				id = "23";
				user = "tecnalpt";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 3:
				country = pais;
				catalog = "technal";
				id = "12";
				user = "tecnaluk";
				password = "PASSWORD_PLACEHOLDER";
			break;}
			break;
		case 1:
			continent = __continent;
			switch(id_pais){
			case 0://english
				country = pais;
				catalog = "technal";
				id = "3";
				user = "tecnalen";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 1:
				country = pais;
				catalog = "technal";
				id = "4";
				user = "tecnalfrint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 2:
				country = pais;
				catalog = "technal";
				id = "14";
				user = "tecnalesint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			}
			break;
		case 2:
			continent = __continent;
			switch(id_pais){
			case 0://english
				country = pais;
				catalog = "technal";
				id = "3";
				user = "tecnalen";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 1:
				country = pais;
				catalog = "technal";
				id = "4";
				user = "tecnalfrint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 2:
				country = pais;
				catalog = "technal";
				id = "14";
				user = "tecnalesint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			}
			break;
		case 3:
			continent = __continent;
			switch(id_pais){
			case 0://english
				country = pais;
				catalog = "technal";
				id = "3";
				user = "tecnalen";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 1:
				country = pais;
				catalog = "technal";
				id = "4";
				user = "tecnalfrint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 2:
				country = pais;
				catalog = "technal";
				id = "14";
				user = "tecnalesint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			}
			break;
			
		// This block has two entries and starts one account later than the three-entry blocks:
		// language 0 gives catalog id 4 and language 1 gives id 14.
		case 4:
			continent = __continent;
			switch(id_pais){
			case 0://francais
				country = pais;
				catalog = "technal";
				id = "4";
				user = "tecnalfrint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 1:
				country = pais;
				catalog = "technal";
				id = "14";
				user = "tecnalesint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			}
			break;
			
		case 5:
			continent = __continent;
			switch(id_pais){
			case 0://english
				country = pais;
				catalog = "technal";
				id = "3";
				user = "tecnalen";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 1:
				country = pais;
				catalog = "technal";
				id = "4";
				user = "tecnalfrint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 2:
				country = pais;
				catalog = "technal";
				id = "14";
				user = "tecnalesint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			}
			break;
			
		case 6:
			continent = __continent;
			switch(id_pais){
			case 0://english
				country = pais;
				catalog = "technal";
				id = "3";
				user = "tecnalen";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 1:
				country = pais;
				catalog = "technal";
				id = "4";
				user = "tecnalfrint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			case 2:
				country = pais;
				catalog = "technal";
				id = "14";
				user = "tecnalesint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			}
			break;
			
		// Only language 0 is mapped here, to catalog id 14.
		case 7:
			continent = __continent;
			switch(id_pais){
			case 0:
				country = pais;
				catalog = "technal";
				id = "14";
				user = "tecnalesint";
				password = "PASSWORD_PLACEHOLDER";
			break;
			}
			break;
		}
	}
	
	/**
	 * Empties the whole "sessio" file, including the user and catalog keys that onCreate reads,
	 * and turns off the docorder and carrito flags in "settings".
	 */
	public void netejem_sessio(){
		
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);

    	SharedPreferences sessio =  getSharedPreferences("sessio", MODE_PRIVATE);
        sessio.getString("hash","").toString();
        SharedPreferences.Editor editorSessio = sessio.edit();
        editorSessio.clear();
        editorSessio.commit();
        SharedPreferences.Editor editorSettings = settings.edit();
        editorSettings.putBoolean("docorder", false);
        editorSettings.putBoolean("carrito", false);
        editorSettings.commit();
    	
	}
	
//-----------------------------------------------------------------------------
//------------------Variables------------------------------------
//-----------------------------------------------------------------------------

    private Spinner continentSpinner, countrySpinner;
    
    /**
     * continentAdapter is built once in onCreate, while countryAdapter is replaced on every
     * escollirIdioma call and is null until the first one.
     */
    private ArrayAdapter<CharSequence> continentAdapter,countryAdapter;
    
    String __continent = "";
    int id_cont = 0;
    String pais= "";
    /**
     * Starts at 1, so if the country listener has not reported yet, the button maps to the second
     * entry of the continent's block.
     */
    int id_pais = 1;
    /**
     * The index order must match spinner_2: 0 Europe, 1 Other, 2 Central, 3 South.
     */
    int[] stringsContID = new int[] {R.array.Europe, R.array.Other, R.array.Central,R.array.South};
    
	private String user; 
	private String id;
	private String password;
	private String catalog;
	private String country;
	private String continent;

	private String previousUser;
    private String previousId;
    private String previousContinent;
    private String previousCountry;
	
//----------------------------------------------------------------------
//------- Prevent device BACK button ----------------------
//----------------------------------------------------------------------
	   @Override
	    public void onBackPressed() {
	        // Returning without calling super means the back key does not close this screen.
	        return;
	    }
	
}
