package Manager;

import Objects.BreadCrumb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.jad.technal.R;

import java.util.HashMap;

//Classe que gestiona el breadcrump que guarda tota la navegació realitzada
// controlant l'ordre de les pantalles.



@SuppressLint("DefaultLocale")
public class BreadCrumbManager {

    private HashMap<Integer, BreadCrumb> listBreadCrumb = new HashMap<Integer, BreadCrumb>();
    private Context mContext;

    public final static int NIVELL_1 = 0;
    public final static int NIVELL_2 = 1;
    public final static int NIVELL_3 = 2;

    //[breadCrumb1-Nivel1][breadCrumbN-NivelN .....

    //contructor del breadcrump
    public BreadCrumbManager(Context context) {
        mContext = context;
    }

    //post: afegeix un breadcrump a la llista
    public void addBreadCrumb(BreadCrumb breadCrumb, int nivell) {
        // Replacing a level drops it and every deeper consecutive level, so the trail never keeps
        // screens below the new one.
        if (this.listBreadCrumb.containsKey(nivell)) {
            this.removeBreadCrumb(this.listBreadCrumb.get(nivell));
        }
        // A name already present at any level, ignoring case, is not added again.
        if (!this.existBreadCrumb(breadCrumb)) {
            // The id must equal the level, since removeBreadCrumb starts cutting from it.
            breadCrumb.setId(nivell);
            this.listBreadCrumb.put(breadCrumb.getId(),breadCrumb);
        }
    }

    //post: retorna si un breadcrump ja existeix en la llista de breadcrump
    private boolean existBreadCrumb(BreadCrumb newBreadCrumb) {
        for (int i : this.listBreadCrumb.keySet()) {
            if (this.listBreadCrumb.containsKey(i)) {
                if (this.listBreadCrumb.get(i).getName().equalsIgnoreCase(newBreadCrumb.getName())) {
                    Log.d("cris", newBreadCrumb.getName());
                    return true;
                }
            }
        }
        return false;
    }

    //retorna el nom del BreadcrumbNivell1
    public String getNivell1(){
        // Level 0 must be stored: a list that MenuCategories opens has its family there.
        return this.listBreadCrumb.get(0).getName();
    }

    //post: elimina al breadcrumb de la llista de breadcrumb que li passes la variable.
    public void removeBreadCrumb(BreadCrumb breadCrumb) {
        // Cuts the trail from this breadcrumb's level upward and stops at the first missing level.
        // With levels 0, 1 and 2, removing level 1 leaves only level 0.
        for (int i = breadCrumb.getId(); this.listBreadCrumb.containsKey(i); i++) {
            this.listBreadCrumb.remove(i);
        }
    }

    //post: es mostra la llista de breadcrumbs.
    @SuppressWarnings("unused")
	public LinearLayout getViewBreadCrumb() {

        // Definimos este objeto con los colores deseados
        final int[] COLORS = new int[]{mContext.getResources().getColor(R.color.blue_technal), mContext.getResources().getColor(android.R.color.black), mContext.getResources().getColor(android.R.color.darker_gray), mContext.getResources().getColor(android.R.color.darker_gray), mContext.getResources().getColor(android.R.color.darker_gray)};

        LinearLayout content = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.breadcrump, null);
        BreadCrumb breadCrumb;

        // Levels run in order and need not start at 0: a list opened from the coverflow is at 1.
        for (int i = 0; i < COLORS.length; i++) {
            if (this.listBreadCrumb.containsKey(i)) {
                breadCrumb = this.listBreadCrumb.get(i);

                TextView text = new TextView(mContext);
                text.setText(breadCrumb.getName().toUpperCase());
                // Level 0 is drawn blue, level 1 black and deeper levels gray. COLORS has only
                // five entries.
                text.setTextColor(COLORS[i]);
                text.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                    }
                });
                content.addView(text);
            }
        }
        return content;
    }

}
