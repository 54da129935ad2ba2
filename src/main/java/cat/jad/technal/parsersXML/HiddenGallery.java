/*
 * Pairs an id with a growing list of ImatgeGaleria kept in insertion order;
 * productView.changeMainGallery finds one by id and shows its images.
 */
package cat.jad.technal.parsersXML;

import java.util.ArrayList;

public class HiddenGallery {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private ArrayList<ImatgeGaleria> images = new ArrayList<ImatgeGaleria>();

    public void addImage(ImatgeGaleria image) {
        images.add(image);
    }

    public ArrayList<ImatgeGaleria> getImages() {
        return images;
    }

}
