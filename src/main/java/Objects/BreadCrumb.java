package Objects;

import android.content.Intent;

/**
 * Una molla de pa: el nom que es mostra, la classe de la pantalla on porta i el seu Intent.
 * L'id es el nivell que li dona el BreadCrumbManager.
 */
public class BreadCrumb {

    private int id;
    private String name;
    private String className;
    private Intent intent;

    public BreadCrumb(String name, String className, Intent intent) {
        this.name = name;
        this.className = className;
        this.intent = intent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public Intent getIntent() {
        return intent;
    }
}
