/*
 * Holds one parsed list: its name, show value, type and empty flag, plus filter options and items,
 * each kept in a HashMap keyed by insertion index.
 */
package cat.jad.technal.parsersXML;

import java.util.HashMap;

/**
 * Classe XMLList. Classe que representa una llista.
 */
public class XMLList
{
    private String name;
    private String show;
    private int type;
    private boolean listEmpty;

    private HashMap<Integer,FilterOption> filters = new HashMap<>();
    private HashMap<Integer,ListItem> items = new HashMap<>();

    public boolean isListEmpty() {
        return listEmpty;
    }

    public void setListEmpty(boolean listEmpty) {
        this.listEmpty = listEmpty;
    }

    public String getName() {
        return name;
    }

    public void setName(String nom) {
        this.name = nom;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public HashMap<Integer, FilterOption> getFilters() {
        return filters;
    }

    public void setFilters(HashMap<Integer, FilterOption> filters) {
        this.filters = filters;
    }

    public HashMap<Integer, ListItem> getItems() {
        return items;
    }

    public void setItems(HashMap<Integer, ListItem> items) {
        this.items = items;
    }

    public void afegirFilterOption(FilterOption filterOption)
    {
        // The current size is used as the key, so appends get keys 0, 1, 2 in order. If a map
        // passed to setFilters has keys {0, 2}, the next add goes to key 2 and replaces that
        // entry. afegirItem follows the same rule on items.
        filters.put(filters.size(),filterOption);
    }

    public void afegirItem(ListItem item){items.put(items.size(),item);}

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
