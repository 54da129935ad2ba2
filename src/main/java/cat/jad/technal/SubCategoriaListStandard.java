/*
 * Shows a subcategory's product list, with the title filled in from the FAMILY table and a spinner
 * that sets the list order, on top of what subCategoriaList provides. Each resume asks the page's
 * JavaScript persistence layer for the family name, naming a callback to receive it, and rebuilds
 * the order spinner. Picking an order writes family_id and listorder as hashes and reloads the
 * template's list.html in the bottom WebView. updateTitol lets any thread change the title by
 * posting to the handler's thread.
 */
package cat.jad.technal;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity used when the category is a subcategory, it means is a family which have another family inside, and inspect it.
 * subCategoriaList is the real class used.
 * 
*/
public class SubCategoriaListStandard extends subCategoriaList {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    
    @Override
    protected void onResume(){
        super.onResume();
        // Both run on every resume, not only after creation, so the title and the order spinner
        // are refreshed when the user returns from another screen.
        setNameCategory();
        setDropDownSearch();
    }

        
    /**
     * METHODE: Canviar el Nom a la subCategoria 
     */
    private void setNameCategory() {
        
        //Search in the DB the name of our category

        String query = "Select name FROM FAMILY WHERE family_id="+sqlIntegerLiteral(getIntent().getStringExtra("family_id"));
        // The SQL sits inside a double-quoted JavaScript string. The name comes back through the
        // named callback, not as a return value here.
        obj_func.callJSFunction("persistence.queryToJson(\""+query+"\", 'catalogPlayer.changeNameSubCat')");

    }

    /**
     * Re-renders the value as a whole number, so only digits and an optional leading minus sign
     * reach the query. " 42 " becomes "42" and "0007" becomes "7". A null value, an empty string,
     * "4a" or a number beyond the range of long gives NULL, and family_id=NULL is never true in
     * SQL.
     */
    private static String sqlIntegerLiteral(String value) {
        if (value != null) {
            try {
                return Long.toString(Long.parseLong(value.trim()));
            } catch (NumberFormatException e) {
                // not a numeric identifier
            }
        }
        return "NULL";
    }
    
    /**
     *  METHODE: Dropdown Menu to change the order of display in our list.
    */
    private void setDropDownSearch(){
        
        Spinner spinner = (Spinner) findViewById(R.id.list_search);
        
        String[] items = getResources().getStringArray(R.array.order_search);
        
        // Subclassed only to style rows from estilParsejat when it is set: the closed spinner gets
        // the font family, size and colour, while the open list gets only colour and size. Null or
        // empty style values are skipped, and a size that is not a number makes Float.parseFloat
        // throw.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                
                if(estilParsejat != null){
                    if(estilParsejat.getDefaultFontFamily() != null && !estilParsejat.getDefaultFontFamily().equals("")){
                        canviarFont( (TextView)v, estilParsejat.getDefaultFontFamily() );    
                    }

                    if(estilParsejat.getDefaultFontSize() != null && !estilParsejat.getDefaultFontSize().equals("")){
                        ( (TextView)v ).setTextSize( Float.parseFloat(estilParsejat.getDefaultFontSize()) );     
                    }

                    if(estilParsejat.getDefaultTextColor() != null && !estilParsejat.getDefaultTextColor().equals("")){
                        pintarRgbaText((TextView)v, estilParsejat.getDefaultTextColor() );   
                    }   
                }

                return v;
            }
            
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                
                if(estilParsejat != null){
                    if(estilParsejat.getDefaultTextColor() != null && !estilParsejat.getDefaultTextColor().equals("")){
                        pintarRgbaText((TextView)v, estilParsejat.getDefaultTextColor() );   
                    }
                    
                    if(estilParsejat.getDefaultFontSize() != null && !estilParsejat.getDefaultFontSize().equals("")){
                        ( (TextView)v ).setTextSize( Float.parseFloat(estilParsejat.getDefaultFontSize()) );     
                    }
                }

                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {

                // The position is used as an index into this list, so entry n of
                // R.array.order_search is taken to mean key n. A fifth entry would make list.get
                // throw.
                List<String> list = new ArrayList<String>();

                list.add("default");

                list.add("name");

                list.add("reference");

                list.add("price");
              

                    // Example: family "12" at position 1 gives family_id=12&listorder=name. Here
                    // the id goes through as given, without sqlIntegerLiteral.
                    obj_func.setHashes("family_id=" + getIntent().getStringExtra("family_id") + "&listorder=" + list.get(pos));

                    // Android also reports the initial selection after setAdapter, so the list is
                    // reloaded once on each resume. The template folder comes from the "template"
                    // setting, or "default" when it is unset.
                    mWebViewBottom = mywv._clientSettings(mWebViewBottom, progressDialog);

                    progressDialog.show();

                    mWebViewBottom.loadUrl("file:///android_asset/app/project/templates/android/" + settings.getString("template", "default") + "/productlist/list.html");
                

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {



            }           

            });
        
    }

    /**
    * Atomitzar el titol en el thread que demana la webView de la consulta de la DB.
    *
    * @param msg
    */
    private Handler mHandler =  new Handler();

    /**
     * The handler was built during construction with no looper argument, so it is bound to the
     * thread that created the activity. The posted setText runs there whichever thread calls this
     * method.
     */
    public void updateTitol(final String msg){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                txtCat.setText(msg);
            }    
        });

    }
}
