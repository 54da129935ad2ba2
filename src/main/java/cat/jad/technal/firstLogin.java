package cat.jad.technal;

import android.app.Activity;
import android.app.ProgressDialog;

public class firstLogin extends Activity {
	public ProgressDialog getProgressDialog() { return null; }
}
