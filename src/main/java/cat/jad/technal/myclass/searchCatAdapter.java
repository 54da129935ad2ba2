/*
 * Feeds the search page's expandable list. Each group is a title string, and each child is a list
 * of objCategories whose first entry gives the row's title. Rows are inflated from layouts when no
 * recycled view is passed in. When a parsed style exists, its colour, font and size are applied
 * through the context, which must then be a myActivity. Group and child ids are simply their
 * positions.
 */
package cat.jad.technal.myclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cat.jad.technal.R;
import cat.jad.technal.parsersXML.XMLStyle;

import java.util.ArrayList;

/**
 * Adaptador pel expandableListView de la pàgina de cerca
 * 
 */
public class searchCatAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<String> groups;
	/**
	 * Indexed by group, then by child. Each child is itself a list whose element 0 is displayed,
	 * so an empty inner list makes getChildView fail.
	 */
	private ArrayList<ArrayList<ArrayList<objCategories>>> children;
	private XMLStyle estilParsejat;

	public searchCatAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<ArrayList<objCategories>>> children, XMLStyle estilParsejat) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.estilParsejat = estilParsejat;
	}   
	
	@Override
	public boolean areAllItemsEnabled() {
	
		return true;
	}
	
	@Override
	public ArrayList<objCategories> getChild(int groupPosition, int childPosition) {

		return this.children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// The id is the child's position within its group, so it is only unique inside one group.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
				
		// Only the first category in the child entry is shown; any others are ignored here.
		objCategories oCat = this.getChild(groupPosition, childPosition).get(0);
		 
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_child, null);
			
		}
		
		TextView hijotxttitle = (TextView) convertView.findViewById(R.id.TextViewTitle);
		TextView hijotxtproducts = (TextView) convertView.findViewById(R.id.TextViewProducts);
		
		//Estil
		// 	g. h2 searchbar
		if(estilParsejat != null) {
			// This cast throws ClassCastException if the adapter was built with a context that is
			// not a myActivity.
			myActivity activity = (myActivity) context;
			
			// Styling runs on every call, including for recycled views, and each setting is
			// applied only when its value is non-null and non-empty.
			if((estilParsejat.getSearchBarH2Color() != null) && (!estilParsejat.getSearchBarH2Color().equals(""))) {
				activity.pintarRgbaText(hijotxttitle, estilParsejat.getSearchBarH2Color());
			}
			if((estilParsejat.getSearchBarH2FontFamily() != null) && (!estilParsejat.getSearchBarH2FontFamily().equals(""))) {
				activity.canviarFont(hijotxttitle, estilParsejat.getSearchBarH2FontFamily());
			}
			if((estilParsejat.getSearchBarH2FontSize() != null) && (!estilParsejat.getSearchBarH2FontSize().equals(""))) {
				// The size string must parse as a float, for example "14" gives 14 scaled pixels;
				// a non-numeric value throws NumberFormatException out of getChildView.
				hijotxttitle.setTextSize(Float.parseFloat(estilParsejat.getSearchBarH2FontSize()));
			}
		}
		// The product text view is always hidden in child rows.
		hijotxtproducts.setVisibility(View.GONE);
		hijotxttitle.setText(oCat.getName());
		
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return this.children.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {

	   return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		// Styling happens only at inflation, and the group title text is never set in this method,
		// so the group row shows only what the layout holds.
		if (convertView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_group, null);
			
			//Estil
			
			if(estilParsejat != null) {
				TextView catTitle = (TextView) convertView.findViewById(R.id.cat_title);
				myActivity activity = (myActivity) context;

				if((estilParsejat.getSearchBarH1Color() != null) && (!estilParsejat.getSearchBarH1Color().equals(""))) {
					activity.pintarRgbaText(catTitle, estilParsejat.getSearchBarH1Color());
				}
				
				if((estilParsejat.getSearchBarH1FontFamily() != null) && (!estilParsejat.getSearchBarH1FontFamily().equals(""))) {
					activity.canviarFont(catTitle, estilParsejat.getSearchBarH1FontFamily());
				}
				
				if((estilParsejat.getSearchBarH1FontSize() != null) && (!estilParsejat.getSearchBarH1FontSize().equals(""))) {
					catTitle.setTextSize(Float.parseFloat(estilParsejat.getSearchBarH1FontSize()));
				}
				
				if((estilParsejat.getSearchBarBgColor() != null) && (!estilParsejat.getSearchBarBgColor().equals(""))) {
					// The background colour goes on the whole group row, not just the title.
					activity.pintarRgba(convertView, estilParsejat.getSearchBarBgColor());
				}
			}
			
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		
		return true;
	}
}
