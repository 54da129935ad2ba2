package cat.jad.technal.myclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cat.jad.technal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class lstClientsAdapter extends ArrayAdapter<objClient> implements SectionIndexer, Filterable{

	private final Context context;
	private List<objClient> datos = new ArrayList<objClient>();
	private List<objClient> datosComplete = new ArrayList<objClient>();
	HashMap<String, Integer> alphaIndexer;
	String[] sections;

	public lstClientsAdapter(Context context, List<objClient> datos){
		super(context, R.layout.list_client_row,datos);
		this.context = context;
		this.datos.addAll(datos);
		this.datosComplete.addAll(datos);
		alphaIndexer = new HashMap<String,Integer>();
		int size = datos.size();
		for (int x = 0; x < size; x++){
			objClient client = datos.get(x);
			String initial = "";
			try {
				initial = client.getNom().substring(0, 1).toUpperCase();
			} catch (Exception e) {
				client.setNom("  ");
				initial = client.getNom().substring(0, 1).toUpperCase();
			}
			if (!alphaIndexer.containsKey(initial)) alphaIndexer.put(initial, x);
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_client_row, parent, false);
		TextView lbnom = (TextView) rowView.findViewById(R.id.nom);
		lbnom.setText(datos.get(position).getNom());
		TextView dades = (TextView) rowView.findViewById(R.id.dades);
		dades.setText(context.getResources().getString(R.string.TEL) + ". " + datos.get(position).getTlf() + " " + context.getResources().getString(R.string.CONTACTE) + ": " + datos.get(position).getContacte());

		if (position == 0){
			((TextView) rowView.findViewById(R.id.separator)).setText(datos.get(position).getNom().substring(0, 1).toUpperCase());
			((TextView) rowView.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
		} else {
			if (!datos.get(position).getNom().substring(0, 1).equalsIgnoreCase(datos.get(position-1).getNom().substring(0, 1))){
				((TextView) rowView.findViewById(R.id.separator)).setText(datos.get(position).getNom().substring(0, 1).toUpperCase());
				((TextView) rowView.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
			} else {
				((TextView) rowView.findViewById(R.id.separator)).setVisibility(View.GONE);
			}
		}

		return rowView;
	}

	// For the indexer
	public int getPositionForSection(int section) {
		return alphaIndexer.get(sections[section]);
	}

	// For the indexer
	public int getSectionForPosition(int position) {
		int section = 0;
		while (section + 1 < sections.length && alphaIndexer.get(sections[section + 1]) <= position) section++;
		return section;
	}

	public Object[] getSections() {
		return sections;
	}
	

	public int getCount() {
		return datos.size();
	}

	public objClient getItem(int index) {
		return datos.get(index);
	}
	
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.values != null){
					datos = (List<objClient>) results.values;
			        notifyDataSetChanged();
			    } else{
			        notifyDataSetInvalidated();
			    }
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					List<objClient> filteredClients = new ArrayList<objClient>();

					for (objClient currentClient : datosComplete ) {
						if (currentClient.getNom().toLowerCase().contains(constraint) || currentClient.getContacte().toLowerCase().contains(constraint))
						{
							filteredClients.add(currentClient);
						}
					}

					filterResults.values = filteredClients;
					filterResults.count = filteredClients.size();
				}
				return filterResults;
			}

		};

		return filter;
	}

}
