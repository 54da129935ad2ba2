package cat.jad.technal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cat.jad.technal.myclass.lstClientsAdapter;
import cat.jad.technal.myclass.myActivityMap;
import cat.jad.technal.myclass.objClient;

import java.util.ArrayList;

/**
 * Clients screen: the list of the clients the page loaded (gs.getoClient()), filtered by the
 * search box. A tap selects the client through obj_func.selectClient.
 */
public class client extends myActivityMap {

	private lstClientsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client);

		ArrayList<objClient> clients = gs.getoClient();
		if (clients == null){
			clients = new ArrayList<objClient>();
		}
		adapter = new lstClientsAdapter(this, clients);
		ListView lst_client = (ListView) findViewById(R.id.lst_client);
		lst_client.setAdapter(adapter);
		lst_client.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gs.setActiveClient(adapter.getItem(position));
				obj_func.selectClient();
			}
		});

		EditText src_client = (EditText) findViewById(R.id.src_client);
		src_client.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s.toString().toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
