/*
 * Shows one family's subfamilies in two switchable layouts: a coverflow of images with reflections
 * and labelled footers, and a two-row grid of tiles, held in a ViewFlipper and swapped by
 * changeFormat. In onCreate, the family JSON strings are read from gs.aMenuCoverflow. For technal
 * builds, getSubFamilies expands the family chosen in the launching intent into tiles, stores
 * their 400px bitmaps through gs, and replaces the static families array with the subfamily JSON.
 * setCoverFlowMode then pairs categoryBitmaps with the tile list by index, so both lists must line
 * up. A tap in either layout passes that shared index to clickCategoria, which opens a product,
 * subcategory or product-list screen and records a breadcrumb.
 */
package cat.jad.technal;

import Objects.BreadCrumb;
import Objects.GalleryBoxObject;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cat.jad.technal.constants.AppConstants;
import cat.jad.technal.myclass.CoverFlow;
import cat.jad.technal.myclass.globalFunctions;
import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuCategories extends myActivity {

    /**
     * Coverflow source images, read back from gs in onCreate; setCoverFlowMode uses entry i for
     * the i-th gallery item, so the array must be at least as long as the tile list.
     */
    public static Bitmap [] categoryBitmaps = null;
    /**
     * JSON strings, one per selectable entry; clickCategoria parses families[pos]. After
     * getSubFamilies it holds the subfamilies, with one more slot than there are subfamilies, and
     * that last slot stays null.
     */
    public static String[] families;
    /**
     * Index of the row of gs.aMenuCoverflow that holds the family JSON strings.
     */
    private static int FAMILIES = 2;
    /**
     * True while the coverflow layout is marked as selected; changeFormat flips it on every call.
     */
    private boolean view_coverflow = true;
    /**
     * Tiles per grid row; with two rows the grid holds at most 8 tiles.
     */
    private static int ROW_GALLERY_ITEMS = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.technal_categories_coverflow);

        Log.d("MenuCategories", "soc al coverflow technal amb la taula d'imatges");
        gs.setIsLogged(true);

        ArrayList<GalleryBoxObject> galleryBoxObject = new ArrayList<GalleryBoxObject>();

        // Without menu data the list stays empty, so both layouts are built with no items.
        if(gs.aMenuCoverflow != null)
        {
            families = gs.aMenuCoverflow[FAMILIES];

            if(globalFunctions.checkTargetCompilation(this).contains("technal"))
            {
                // Must run before getCategoryBitmaps, because it stores the new bitmaps through
                // gs.setCategoryBitmaps.
                galleryBoxObject = getSubFamilies();
                categoryBitmaps = gs.getCategoryBitmaps();
            }
        }

        setCoverFlowMode(galleryBoxObject);
        setGalleryMode(galleryBoxObject);

        findViewById(R.id.imageView5).setVisibility(View.GONE);
        findViewById(R.id.imageView6).setVisibility(View.GONE);
        findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
        findViewById(R.id.imageView8).setVisibility(View.VISIBLE);
        // Fires imageView8's click listener as if it had been tapped, once both views are built.
        findViewById(R.id.imageView8).performClick();



        // The additional-files button appears only when the backend version is at least the
        // constant.
        if (getBackendVersion() < AppConstants.BACKEND_VERSION_ADDITIONAL_FILES) {

            findViewById(R.id.additionalFilesImageView).setVisibility(View.GONE);

        } else {

            findViewById(R.id.additionalFilesImageView).setVisibility(View.VISIBLE);
        }

    }

    private void setGalleryMode(ArrayList<GalleryBoxObject> listGalleryBoxObject) {
        TableRow row1;
        TableRow row2;

        Integer pos = 0;
        // Get the list of bitmaps
        Iterator<GalleryBoxObject> it = listGalleryBoxObject.iterator();

        row1 = (TableRow)findViewById(R.id.row1);
        row2 = (TableRow)findViewById(R.id.row2);

        // Add the thumb_box to the correct row
        while (it.hasNext()) {
            // Positions 0–3 go to row1 and 4–7 to row2. With 10 items, items 8 and 9 are only
            // logged. it.next() is still called in that branch so the iterator advances and the
            // loop ends.
            if (pos < ROW_GALLERY_ITEMS) {
                // First row
                row1.addView(addGalleryBox(it.next(), pos));
            } else if (pos < ROW_GALLERY_ITEMS * 2) {
                // Second row
                row2.addView(addGalleryBox(it.next(), pos));
            } else {
                // TABLE FULL, log error
                Log.w("MenuCategories", "No spot for image: " + it.next().getName());
            }
            // pos counts dropped items too, so each tile's index matches its place in the list and
            // in families.
            pos++;
        }

    }

    /**
     * Inflates one grid tile. pos is captured by the listener so a tap reports the tile's list
     * index to clickCategoria.
     */
    private RelativeLayout addGalleryBox(GalleryBoxObject galleryBoxObject, final Integer pos) {

        RelativeLayout row = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.technal_gallery_item, null);

        // Set image
        ImageView thumbImage = (ImageView) row.findViewById(R.id.thumbImage);
        thumbImage.setImageBitmap(galleryBoxObject.getBitmap());
        // Add click listener
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCategoria(pos);
            }
        });

        // Set name
        TextView tvTitol = (TextView)row.findViewById(R.id.textView1);
        tvTitol.setText(galleryBoxObject.getName());
        // Keeps the title as wide as the thumbnail so the label wraps under the image instead of
        // widening the tile.
        tvTitol.setWidth(galleryBoxObject.getBitmap().getWidth());

        return row;
    }

    private void setCoverFlowMode(ArrayList<GalleryBoxObject> listGalleryBoxObject) {

        CoverFlow coverFlow=(CoverFlow)findViewById(R.id.coverflow);

        int position = 0;

        Bitmap[] bitmaps = new Bitmap[listGalleryBoxObject.size()];
        Iterator<GalleryBoxObject> it = listGalleryBoxObject.iterator();

        while (it.hasNext()) {
            // categoryBitmaps[position] must match the name of the item at the same position.
            // getSubFamilies builds both in one loop, so their lengths are equal.
            bitmaps[position] = drawCoverflowFooter(categoryBitmaps[position], it.next().getName());
            position++;
        }

        ImageAdapter coverImageAdapter =  new ImageAdapter(this, bitmaps);

        // Must run before the adapter is used, because getView reads the views this fills in
        // mImages.
        coverImageAdapter.createReflectedImages();

        coverFlow.setAdapter(coverImageAdapter);
        // A negative spacing makes neighbouring covers overlap.
        coverFlow.setSpacing(-25);
        coverFlow.setSelection(0, true);
        coverFlow.setAnimationDuration(2000);


        coverFlow.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v,
                                            int position, long rowID) {

                        // Creem estil per al toast de "carregagant"
                        View layoutLoading = getLayoutInflater().inflate(R.layout.toast_loading, null);

                        Toast missatgeCarregant = Toast.makeText(getApplicationContext(), getString(R.string.loading), Toast.LENGTH_SHORT);
                        missatgeCarregant.setGravity(Gravity.CENTER, 0, 0);
                        missatgeCarregant.setView(layoutLoading);

                        missatgeCarregant.show();

                        // The adapter position equals the bitmap index, and so the families index
                        // that clickCategoria expects.
                        clickCategoria(position);


                    }
                });



    }

    private ArrayList<GalleryBoxObject> getSubFamilies()
    {
        ArrayList<GalleryBoxObject> galleryBox = new ArrayList<GalleryBoxObject>();

        // Runs only when the intent carries this flag set to true; otherwise an empty list is
        // returned.
        if((getIntent().hasExtra("venimDePrimerCoverflow"))){
            if(getIntent().getExtras().getBoolean("venimDePrimerCoverflow")){

                // Conté la posició seleccionada
                Integer pos = getIntent().getExtras().getInt("pos");



                try {

                    /* Obrim families i mirem les sub families de la familia seleccionada */

                    Log.d("MenuCategories", families[pos]);

                    JSONObject familiesEnJson = new JSONObject(families[pos]);
                    JSONArray arraySubFamilies = familiesEnJson.getJSONArray("subfamilies");

                    // Sized one above the subfamily count; the loop fills only the first length
                    // entries.
                    String[] familiesSegonNivell = new String[arraySubFamilies.length()+1];

                    int i;

                    for(i=0; i < arraySubFamilies.length(); i++ ){

                        JSONObject familiaActual = (JSONObject) arraySubFamilies.get(i);

                        familiesSegonNivell[i] = familiaActual.toString();
                    }

                    // From here on families holds subfamilies, so clickCategoria indexes the
                    // subfamily list.
                    families = familiesSegonNivell;

                    /* Fi JSON */

                    // Get string format of json and transform into JSONArray
                    String stringCollectionAmbSubFamilies = gs.aMenuCoverflow[FAMILIES][pos];
                    // families was just overwritten, so the selected family is parsed again from
                    // the untouched gs copy.
                    JSONObject objecteAmbSubfamilies = new JSONObject(stringCollectionAmbSubFamilies);
                    JSONArray subfamilies = objecteAmbSubfamilies.getJSONArray("subfamilies");

                    Bitmap []bitmaps = new Bitmap[subfamilies.length()];

                    Log.d("MenuCategories", "subfamilies lenght" + Integer.toString(subfamilies.length()));

                    // Fill array of names and array of pictures
                    for (int i1 = 0; i1 < subfamilies.length(); i1++) {
                        JSONObject fillActualObj = subfamilies.getJSONObject(i1);

                        // Coverflow images are sampled for about 400px. The grid tile below is
                        // decoded again at catalog_image_size, so each file is read for two sizes.
                        bitmaps[i1] = decodeSampledBitmapFromFile(fillActualObj.getString("file"), 400, 400);

                        galleryBox.add(new GalleryBoxObject(fillActualObj.getString("name"),fillActualObj.getInt("file_id"),fillActualObj.getString("filebg"),
                                decodeSampledBitmapFromFile(fillActualObj.getString("file"),getResources().getDimensionPixelSize(R.dimen.catalog_image_size),getResources().getDimensionPixelSize(R.dimen.catalog_image_size))));
                    }

                    // Reached only if every subfamily parsed, so gs keeps its previous bitmaps
                    // when the loop throws.
                    gs.setCategoryBitmaps(bitmaps);

                } catch (Exception e) {
                    // Any failure, such as bad JSON, an out-of-range pos or a missing key, ends
                    // the loop and returns the tiles added so far.
                    e.printStackTrace();
                }

            }
        }

        return galleryBox;
    }

    public String getPathMedia() {
        // Builds the media folder under the app files path, keyed by the "code" session preference
        // ("" when unset).
        return  AppUtils.getFilesPath(this) + "/catalogPlayer/" + getSharedPreferences("sessio", MODE_PRIVATE).getString("code", "") + "/media/";
    }

    /* Calcula el factor de mostreig segons la mida demanada */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // Uses the ratio of the shorter side only. For 1200x800 with 400x400 asked, width>height
        // gives round(800/400)=2. For 600x900 it gives round(600/400)=round(1.5)=2. For 1000x300
        // it gives round(0.75)=1. A ratio under 0.5 rounds to 0, which BitmapFactory treats as 1.
        final int width = options.outWidth;
        int inSampleSize = 1;


        if (height > reqHeight || width > reqWidth) {


            // Calculate ratios of height and width to requested height and width
            if(width>height){
                inSampleSize = Math.round((float)height / (float)reqHeight);
            }else{
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }

        }
        return inSampleSize;
    }

    /**
     * Decodes the file in two passes: first the bounds only, then the full image at the computed
     * sample size. A missing file yields the bundled s_nom image.
     */
    public Bitmap decodeSampledBitmapFromFile(String f, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this set, decodeStream only fills outWidth and outHeight and returns null, so no
        // pixels are allocated in the first pass.
        options.inJustDecodeBounds = true;

        File file = new File(getPathMedia()+"img/" + f);

        if (!file.exists()) {

            Log.d("MenuCategories", "Foto no trobada");
            image = BitmapFactory.decodeResource(getResources(), R.drawable.s_nom);

        } else {

            try {
                FileInputStream fis = new FileInputStream(file);
                // Opening or reading errors are printed and skipped. The method may then return
                // null, and a failed first pass leaves the dimensions unset.
                image = BitmapFactory.decodeStream(fis, null, options);
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            try {
                // A fresh stream is opened because the first pass has already consumed the
                // previous one.
                FileInputStream fis = new FileInputStream(file);
                image = BitmapFactory.decodeStream(fis, null, options);
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return image;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the options menu to be rebuilt each time the screen comes back.
        invalidateOptionsMenu();
    }

    /**
     * Layout click handler. Each call shows the flipper's next child with a fade and toggles
     * view_coverflow.
     */
    public void changeFormat(View v) {
        ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

        viewFlipper.setInAnimation(activity, android.R.anim.fade_in);
        viewFlipper.setOutAnimation(activity, android.R.anim.fade_out);
        viewFlipper.showNext();

        if(globalFunctions.checkTargetCompilation(this).contains("technal"))
        {
            findViewById(R.id.imageView7).setVisibility(View.VISIBLE);
            findViewById(R.id.imageView8).setVisibility(View.VISIBLE);

            // technal builds swap the images of both bottom-bar buttons to show which layout is
            // selected. Other builds only change the background of the tapped view.
            if (!view_coverflow) {
                ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.tech_barra_inferior_coverflow_list_unselected);
                ((ImageView) findViewById(R.id.imageView8)).setImageResource(R.drawable.tech_barra_inferior_coverflow_normal_selected);
                view_coverflow = true;
            } else {
                ((ImageView) findViewById(R.id.imageView7)).setImageResource(R.drawable.tech_barra_inferior_coverflow_list_selected);
                ((ImageView) findViewById(R.id.imageView8)).setImageResource(R.drawable.tech_barra_inferior_coverflow_normal_unselected);
                view_coverflow = false;
            }
        }
        else
        {
            if (view_coverflow) {
                v.setBackgroundResource(R.drawable.but_coverflow);
                view_coverflow = false;
            } else {
                v.setBackgroundResource(R.drawable.but_coverflownormal);
                view_coverflow = true;
            }
        }
    }

    public void goto_inferior(View v) {
        goto_menu_inferior(v);
    }

    /**
     * Parses families[pos] and picks the next screen from its subfamilies and products. Exactly
     * one branch either sets an intent or returns, so intent is never null when this activity
     * finishes.
     */
    public void clickCategoria(Integer pos) {

        Intent intent = null;
        BreadCrumb breadCrumb = null;
        int nivellBreadCrumb = 0;

        // 0 root
        // 1 primera subfamilia
        // 2 segona subfamilia

        try {
            JSONObject familia = new JSONObject(families[pos]);

            // The key is read as a string and parsed again into an array; an absent key throws
            // JSONException, which ends the method.
            JSONArray subfamilies = new JSONArray(familia.getString("subfamilies"));

            JSONArray productes = null;

            if (familia.has("products")) {
                productes = new JSONArray(familia.getString("products"));
            }

            // el listado solo tiene un producto -> muestro el producto
            if (subfamilies.length() == 0 && productes != null && productes.length() == 1) {
                // Sinagle product representation
                intent = new Intent(activity, productView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id_product", productes.getJSONObject(0).getString("product_id"));
                intent.putExtra("more_products", productes.length());
                intent.putExtra("json_product", "[" + productes.getJSONObject(0).toString() + "]");
                breadCrumb = new BreadCrumb(productes.getJSONObject(0).getString("name"), "cat.jad.technal.productView", intent);

                nivellBreadCrumb = 2;

                // muestro el listado de subfamilies
            } else if (subfamilies.length() > 0) {
                intent = new Intent(activity, subCategories.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("familyPos", pos);
                breadCrumb = new BreadCrumb(familia.getString("name"), "cat.jad.technal.subCategories", intent);
                nivellBreadCrumb = 0;
                // muestro el listado de productos a pantalla completa
            } else if (subfamilies.length() == 0 && productes != null) {
                if (globalFunctions.checkTargetCompilation(this).contains("technal")) {
                    intent = new Intent(activity, SubCategoriaListTechnal.class);
                    intent.putExtra("referencia", gs.breadCrumbManager.getNivell1().toString());
                } else
                    intent = new Intent(activity, SubCategoriaListStandard.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("family_id", familia.getString("family_id"));
                if (globalFunctions.checkTargetCompilation(this).contains("technal"))
                    breadCrumb = new BreadCrumb(familia.getString("name"), "cat.jad.technal.SubCategoriaListTechnal", intent);

                nivellBreadCrumb = 1;
            } else if (productes == null) {
                Log.d("MenuCategories", "bd_fail");
                return;
            }

            // This screen is closed before the breadcrumb is added and the next activity starts.
            this.finish();

            gs.breadCrumbManager.addBreadCrumb(breadCrumb, nivellBreadCrumb);
            activity.startActivity(intent);
            // Replaces the default transition with a slide to the left.
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (JSONException e) {
            // Malformed family JSON is printed and no navigation happens.
            e.printStackTrace();
        }
    }

    /**
     * Drawable Reflection and CoverFlow image adapter
     */
    public class ImageAdapter extends BaseAdapter
    {
        int mGalleryItemBackground;
        private Context mContext;
        /**
         * One reflected view per bitmap, filled by createReflectedImages; getView takes only their
         * drawables.
         */
        private ImageView[] mImages;
        public Bitmap[] mBitmaps = new Bitmap[0];

        public ImageAdapter(Context c, Bitmap[] categoryBitmaps)
        {
            mContext = c;
            mBitmaps = categoryBitmaps;
            mImages = new ImageView[mBitmaps.length];
        }

        /**
         * For each image, flips the bottom half upside down and draws it 1px below the original,
         * then fades it out. A 400x400 image becomes 400x600, with rows 200–400 mirrored starting
         * at y=401.
         */
        public boolean createReflectedImages()
        {
            final int reflectionGap = 1;

            int index = 0;
            for (Bitmap image : mBitmaps)
            {
                int width = image.getWidth();
                int height = image.getHeight();

                Matrix matrix = new Matrix();
                matrix.preScale(1, -1);

                Bitmap reflectionImage = Bitmap.createBitmap(image, 0, height / 2, width, height / 2, matrix, false);

                Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmapWithReflection);
                canvas.drawBitmap(image, 0, 0, null);
                Paint defaultPaint = new Paint();
                canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);

                canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

                Paint paint = new Paint();

                // The gradient alpha runs from 0x70 down to 0. With DST_IN, the reflection keeps
                // only that alpha, so it fades toward the bottom.
                LinearGradient shader = new LinearGradient(0, image.getHeight(), 0, bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

                ImageView imageView = new ImageView(mContext);
                imageView.setImageBitmap(bitmapWithReflection);
                imageView.setLayoutParams(new Gallery.LayoutParams(120, 120));
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImages[index] = imageView;
                index = index + 1;
            }
            // Always returns true; nothing in the loop reports failure.
            return true;
        }

        public int getCount()
        {
            return mBitmaps.length;
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * A new view is built only when none is recycled. It takes the reflected drawable and sets
         * a size by API level and screen size.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView i;

            if (convertView == null) {
                i = new ImageView(mContext);
                i.setImageBitmap(mBitmaps[position]);
                i.setImageDrawable(mImages[position].getDrawable());
                i.setTag(position);

                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                // API levels above 15 use 900x800. Older ones use 450x500 on a 552x1024 display in
                // either orientation, and 550x600 otherwise.
                if (Build.VERSION.SDK_INT > 15) {

                    i.setLayoutParams(new Gallery.LayoutParams(900, 800));

                } else {

                    if ((width == 552 && height == 1024) || (width == 1024 && height == 552)) {
                        i.setLayoutParams(new Gallery.LayoutParams(450, 500));
                    } else {
                        i.setLayoutParams(new Gallery.LayoutParams(550, 600));
                    }

                }

                i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The cast holds because the drawable came from setImageBitmap on the reflected
                // view, which yields a BitmapDrawable.
                BitmapDrawable drawable = (BitmapDrawable)i.getDrawable();
                drawable.setAntiAlias(true);

            } else {
                i = (ImageView)convertView;
            }
            return i;
        }

        /**
         * Halves per step away from the centre: offset 0 gives 1, ±1 gives 0.5, ±2 gives 0.25.
         * focused is ignored.
         */
        public float getScale(boolean focused, int offset)
        {
			/* Formula: 1 / (2 ^ offset) */
            return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
        }
    }

    /**
     * Returns a mutable copy with a translucent white band over the bottom 13% and the name
     * centred in it.
     */
    private Bitmap drawCoverflowFooter(Bitmap bitmap, String name){

        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(150);
        paint.setStyle(Paint.Style.FILL);
        // For a 400px-high bitmap the band starts at 348 and is 52px tall.
        float footerTop = (float) (bitmap.getHeight() - bitmap.getHeight()*0.13);
        canvas.drawRect(0, footerTop, bitmap.getWidth(), bitmap.getHeight(), paint);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.rgb(0, 0, 0));
        // 20 scaled by screen density, so the text keeps the same physical size on every screen.
        mPaint.setTextSize((int) (20 * scale));
        Rect bounds = new Rect();
        mPaint.getTextBounds(name, 0, name.length(), bounds);
        int x = (bitmap.getWidth() - bounds.width())/2;
        // Centres the text vertically in the band. With footerTop 348 and text 20px tall, y = 26 +
        // 348 + 10 = 384. y is the text baseline, and a name wider than the bitmap gets a negative
        // x and is clipped.
        int y = (int) ((bitmap.getHeight() - footerTop) / 2F + footerTop + bounds.height()/2);
        canvas.drawText(name, x, y, mPaint);

        return bitmap;
    }

}
