/*
 * Holder for a filter option's id and description, each written by its own setter.
 */
package cat.jad.technal.parsersXML;

public class FilterOption {

    private int id;
    private String description;

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
