package cat.jad.technal;

import Objects.BreadCrumb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import cat.jad.technal.constants.AppConstants;

/**
 * Activity used when the category is a subcategory, it means is a family which have another family inside, and inspect it.
 * subCategoriaList is the real class used. This is a custom layout for technal catalog
 * 
*/
public class SubCategoriaListTechnal extends subCategoriaList {
    private Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.technal_subcategoria_list);

        findViewById(R.id.imageView5).setVisibility(View.VISIBLE);

        findViewById(R.id.imageView6).setVisibility(View.VISIBLE);
        
        // Backends below 11606 do not get the additional files icon.
        if ( getBackendVersion()  < AppConstants.BACKEND_VERSION_ADDITIONAL_FILES ) {
            findViewById(R.id.additionalFilesImageView).setVisibility(View.GONE);
        } else {
            findViewById(R.id.additionalFilesImageView).setVisibility(View.VISIBLE);
        }

    }

    public void goto_inferior(View v){
        goto_menu_inferior(v);
    }
    
    @Override
    public void onNewIntent(Intent intent){
        // setIntent makes later getIntent calls see the new family_id and referencia extras.
        invalidateOptionsMenu();
        setIntent(intent);
    }
    
    @Override
     public boolean onCreateOptionsMenu(Menu menu) {
         // Kept for onBackPressed, which reads its items; back before the menu is created would
         // hit a null menu.
         this.menu=menu;
         super.onCreateOptionsMenu(menu);
         return true;
     }
    
    @Override
    public void onBackPressed() {
        int posMenu=1;
        int posFamilia=0;
        boolean back=false;
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
        // Checks every second menu item starting at 1; posFamilia counts them, so item 1 is family
        // 0 and item 3 is family 1. A match with the level-1 breadcrumb reopens MenuCategories at
        // that family. A list that MenuCategories did not open (no "referencia") just closes.
        while(getIntent().hasExtra("referencia") && posMenu<menu.size() && !back){
            if(gs.breadCrumbManager.getNivell1().equalsIgnoreCase(menu.getItem(posMenu).getTitle().toString())){
                int nivellBreadCrumb=0;
                this.finish();
                back=true;
                Intent intent = new Intent(activity,MenuCategories.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("venimDePrimerCoverflow",true);
                intent.putExtra("pos", posFamilia);
                BreadCrumb breadCrumb = new BreadCrumb(getIntent().getExtras().getString("referencia"),"cat.jad.technal.MenuCategories",intent);
                gs.breadCrumbManager.addBreadCrumb(breadCrumb,nivellBreadCrumb);
                activity.startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
            posMenu=posMenu+2;
            posFamilia++;
        }
        // Runs whether or not a match was found.
        super.onBackPressed();
    }
}
