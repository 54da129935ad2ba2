/*
 * Shows the subfamilies of one product family as a tappable list that slides in, and sends each
 * tap to a deeper list or a product screen. onCreate takes the family JSON from
 * MenuCategories.families at the "familyPos" extra, sets the background from its "filebg" file,
 * hides both panels and fills subcat1 through loadSubcategories. A tap on a row does one of three
 * things: it refills subcat2 with that row's own subfamilies, opens subCategoriaList when the row
 * has none but more than one product, or opens productView with its first product.
 * oldSubcategoriaSel carries the last expanded row across taps so its bullet icon can be switched
 * back.
 */
package cat.jad.technal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cat.jad.technal.constants.AppConstants;
import cat.jad.technal.myclass.myActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class subCategories extends myActivity {

    /**
     * Gets the file of every product in every row built by loadSubcategories; it is never cleared,
     * so each reload of subcat2 appends more.
     */
    private ArrayList<String> fotos = new ArrayList<String>();
    private JSONObject familia_json;
    /**
     * The tapped title TextView of the row whose subfamilies were last opened in subcat2; the next
     * tap compares against it by identity to reset its bullet.
     */
    public View oldSubcategoriaSel = null;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcategories_main);
        try {
            // A missing "familyPos" extra falls back to index 0, the first family.
            String familyJson = MenuCategories.families[getIntent().getIntExtra("familyPos", 0)];
            familia_json = new JSONObject(familyJson);

            //CHANGE MAIN BACKGROUND
            RelativeLayout layout_main = (RelativeLayout) findViewById(R.id.sc_main);
            String bg_img = familia_json.getString("filebg");

            Bitmap originalImage = obj_func.decodeFile(bg_img, 650);
            BitmapDrawable img_bg = new BitmapDrawable(originalImage);

            layout_main.setBackgroundDrawable(img_bg);

            // Both panels start GONE; animSub makes a panel VISIBLE when it is filled, so subcat2
            // stays hidden until a row with subfamilies is tapped.
            findViewById(R.id.subcat1).setVisibility(View.GONE);
            findViewById(R.id.subcat2).setVisibility(View.GONE);
            //LOAD SUBCATEGORIES BAR F1
            JSONArray subfamilies = new JSONArray(familia_json.getString("subfamilies"));

            loadSubcategories(findViewById(R.id.subcat1), subfamilies, familia_json.getString("name"));

            // Dropped once subcat1 is built; each row's click listener keeps its own subfamily
            // object, so later taps don't need it.
            familia_json = null;

        } catch (JSONException e) {
            // On a parse failure the rest of the setup is skipped, but the additional-files icon
            // below is still shown or hidden.
            Log.e("SubCategories", "Error parsing json family: " + e.getMessage(), e);
        }

        // The additional-files icon appears only when the backend version is at least
        // BACKEND_VERSION_ADDITIONAL_FILES.
        if (getBackendVersion() < AppConstants.BACKEND_VERSION_ADDITIONAL_FILES) {
            findViewById(R.id.additionalFilesImageView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.additionalFilesImageView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        fotos = null;
        familia_json = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Makes the panel visible and slides it in from the right. The visibility is set before the
     * animation starts, so when the panel is subcat2 the end check finds it VISIBLE and leaves the
     * stacking order alone. subcat1 is raised while subcat2 is still GONE.
     */
    public void animSub(View view) {

        final Animation anim_slide = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        view.setVisibility(View.VISIBLE);

        anim_slide.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                // Bring the panel to the front only while the second level is hidden
                if (findViewById(R.id.subcat2).getVisibility() == View.GONE) {
                    view.bringToFront();
                }
            }
        });

        view.startAnimation(anim_slide);
    }

    /**
     * Fills the panel's table with one row per entry of subej, sets the title to titol with the H1
     * style, then slides the panel in. Each row shows the subfamily name plus its product count:
     * "Doors" with 3 products reads "Doors (3)", while an entry with no "products" key or an empty
     * list shows just the name. A style value from estilParsejat is applied only when it is
     * non-null and non-empty.
     */
    public void loadSubcategories(final View view, final JSONArray subej, final String titol) {

        // The click handlers below set it back to false right before starting another activity.
        stopAnim = true; // init value (anims) main activity
        //TITULO
        ((TextView) view.findViewById(R.id.title_cat)).setText(titol);
        if (estilParsejat != null) {
            TextView titolCategoria = ((TextView) view.findViewById(R.id.title_cat));
            if (estilParsejat.getFamilyBarH1Color() != null && !estilParsejat.getFamilyBarH1Color().equals("")) {
                pintarRgbaText(titolCategoria, estilParsejat.getFamilyBarH1Color());
            }
            if (estilParsejat.getFamilyBarH1FontFamily() != null && !estilParsejat.getFamilyBarH1FontFamily().equals("")) {
                canviarFont(titolCategoria, estilParsejat.getFamilyBarH1FontFamily());
            }
            if (estilParsejat.getFamilyBarH1FontSize() != null && !estilParsejat.getFamilyBarH1FontSize().equals("")) {
                titolCategoria.setTextSize(Float.parseFloat(estilParsejat.getFamilyBarH1FontSize()));
            }
        }
        TableLayout tl = (TableLayout) view.findViewById(R.id.table_subcategories);

        // Clearing first makes a reload of subcat2 replace the previous subfamily's rows instead
        // of appending to them.
        tl.removeAllViews();

        //VEIEM SI HA SUBFAMILIES (+2 SUBCATEGORIES) o POCES FILES (+2 SUBSUBCATEGORIES)
        try {
            // A JSONException on any entry ends the loop, but the rows built before it stay in the
            // table.
            for (int i = 0; i < subej.length(); i++) {

                final JSONObject subFamilia = subej.getJSONObject(i);
                TableRow tr = new TableRow(view.getContext());

                LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);

                View v = inflater.inflate(R.layout.subcategories_tablerow, null);
                int qtt = 0;
                if (subFamilia.has("products")) {
                    JSONArray productes = new JSONArray(subFamilia.getString("products"));
                    qtt = productes.length();

                    for (int x = 0; x < productes.length(); x++) {
                        fotos.add(productes.getJSONObject(x).getString("file"));
                    }
                }
                String s = qtt == 0 ? "" : " (" + qtt + ")";

                TextView content = (TextView) v.findViewById(R.id.text1);
                content.setText(subFamilia.getString("name") + s);

                if (estilParsejat != null) {
                    if (estilParsejat.getFamilyBarH2Color() != null && !estilParsejat.getFamilyBarH2Color().equals("")) {
                        pintarRgbaText(content, estilParsejat.getFamilyBarH2Color());
                    }
                    if (estilParsejat.getFamilyBarH2FontFamily() != null && !estilParsejat.getFamilyBarH2FontFamily().equals("")) {
                        canviarFont(content, estilParsejat.getFamilyBarH2FontFamily());
                    }
                    if (estilParsejat.getFamilyBarH2FontSize() != null && !estilParsejat.getFamilyBarH2FontSize().equals("")) {
                        content.setTextSize(Float.parseFloat(estilParsejat.getFamilyBarH2FontSize()));
                    }

                }

                content.setOnClickListener(new View.OnClickListener() {

                    // v here is the tapped TextView, not the inflated row; its parent is the row
                    // layout that holds bola_img.
                    public void onClick(View v) {

                        JSONArray productes = null;
                        JSONArray subfamilies;
                        try {
                            // A row whose object lacks "subfamilies" throws here, so the tap only
                            // prints the stack trace.
                            subfamilies = new JSONArray(subFamilia.getString("subfamilies"));
                            if (subFamilia.has("products")) {
                                Log.d("LOG_APP", "JSON PRODUCTES:" + subFamilia.getString("products"));
                                productes = new JSONArray(subFamilia.getString("products"));
                            }

                            Log.d("LOG_APP", "AKI ABANS IFS");
                            // With nested subfamilies the same method refills subcat2. The tapped
                            // row's bullet switches to the open drawable, and the previously
                            // opened row, if it is a different one, switches back to the closed
                            // drawable.
                            if (subfamilies.length() > 0) {
                                Log.d("LOG_APP", "AKI SUBFAMILIES");
                                //Agafar subsubcategories
                                loadSubcategories(findViewById(R.id.subcat2), subfamilies, subFamilia.getString("name"));
                                ((ImageView) (((View) v.getParent()).findViewById(R.id.bola_img))).setImageDrawable(
                                        v.getContext().getResources().getDrawable(R.drawable.bola_subcategoria_obrir));

                                //EL DE SELECCIÓ ANTERIOR
                                if (oldSubcategoriaSel != null && oldSubcategoriaSel != v) {
                                    ((ImageView) (((View) oldSubcategoriaSel.getParent()).findViewById(R.id.bola_img))).setImageDrawable(
                                            v.getContext().getResources().getDrawable(R.drawable.bola_subcategoria_tanca));
                                }

                                //LO SIGUIENTE SELECCIONADO
                                oldSubcategoriaSel = v;
                                Log.d("LOG_APP", "ACABA SUBFAMILIES");
                            } else {
                                //VEIEM SI POT TENIR SUBSUBCATEGORIES 
                                if (subfamilies.length() == 0 && productes != null && productes.length() > 1) { // OK SUBSUBCATEGORIES

                                    stopAnim = false;
                                    Intent catList = new Intent(subCategories.this, subCategoriaList.class);
                                    // CLEAR_TOP closes the activities above an existing instance
                                    // in the task, so the back stack doesn't grow with repeated
                                    // taps.
                                    catList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    catList.putExtra("family_id", subFamilia.getString("family_id"));
                                    startActivity(catList);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                } else {
                                    //ÚLTIM NIVELL
                                    if (productes != null) {
                                        // Reached with zero or one product. An empty "products"
                                        // array makes getJSONObject(0) throw, and the catch only
                                        // prints it, so nothing opens.
                                        stopAnim = false;
                                        Intent catList = new Intent(subCategories.this, productView.class);
                                        catList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        catList.putExtra("id_product", productes.getJSONObject(0).getString("product_id"));
                                        // The product is passed both by product_id and as a
                                        // one-element JSON array string, with the full count in
                                        // more_products.
                                        catList.putExtra("json_product", "[" + productes.getJSONObject(0).toString() + "]");
                                        catList.putExtra("more_products", productes.length());

                                        startActivity(catList);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                    } else {
                                        // No subfamilies and no "products" key: the tap only logs.
                                        Log.d("LOG_APP", "bd_fail");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Log.d("LOG_APP", "END");
                tr.addView(v);
                tl.addView(tr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse error, so a partly filled table is still laid out, restyled and
        // slid in.
        tl.setStretchAllColumns(true);
        obj_func.changeFonts((ViewGroup) view);
        animSub(view);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up returns to MenuCategories, reordered to the front if it is already running, and
            // finishes this screen; the return value still comes from the superclass.
            case android.R.id.home:
                Intent intent = new Intent(subCategories.this, MenuCategories.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the view unchanged to goto_menu_inferior.
     */
    public void goto_inferior(final View v) {

        //IR AL MENU INFERIOR
        goto_menu_inferior(v);
    }
}
