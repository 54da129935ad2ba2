package cat.jad.technal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cat.jad.technal.myclass.globalFunctions;

import org.json.JSONObject;

/**
 * Formulari del compte. L'usuari i el catàleg venen de les preferències "datos" que escriu
 * SelectRegionActivity. La pàgina comprova el compte i respon pel pont (JavaScriptComm): setSession
 * i després checkAccountOK, checkAccountKO o rememberKO.
 */
public class firstLogin extends Activity {

	private TextView txt_pin;
	private EditText login;
	private EditText pwd;
	private String catalog;
	private ProgressDialog progressDialog;
	private globalFunctions obj_func;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Com a l'splash, la compilació technal té el seu propi layout
		if(globalFunctions.checkTargetCompilation(this).contains("technal")){
			setContentView(R.layout.technal_login);
		}else{
			setContentView(R.layout.first_login);
		}
		obj_func = new globalFunctions(this, this);

		txt_pin = (TextView) findViewById(R.id.txt_pin);
		login = (EditText) findViewById(R.id.login);
		pwd = (EditText) findViewById(R.id.pwd);

		SharedPreferences datos = getSharedPreferences("datos", MODE_PRIVATE);
		login.setText(datos.getString("user", ""));
		catalog = datos.getString("catalog", "");
		txt_pin.setText(catalog);

		// checkAccountKO el tanca quan la pàgina respon; la tecla enrere també, si la resposta no arriba
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
	}

	/**
	 * onClick de but_login
	 */
	public void doLogin(View v){
		String user = login.getText().toString();
		String password = pwd.getText().toString();

		if(user.isEmpty() || password.isEmpty()){
			Toast.makeText(this, R.string.empty_fields, Toast.LENGTH_LONG).show();
			return;
		}

		progressDialog.show();
		// Els valors van com a cadenes JavaScript escapades
		obj_func.callJSFunction("webservice.checkAccount(" + JSONObject.quote(user) + ","
				+ JSONObject.quote(password) + "," + JSONObject.quote(catalog) + ");");
	}

	public ProgressDialog getProgressDialog(){
		return progressDialog;
	}
}
