package cat.jad.technal;

import android.app.Activity;

import java.util.List;

public class loading extends Activity {
	public void closeSession(boolean a, boolean b) {}
	public void startSqliteZips(List<String> zips) {}
	public void nextSqliteZip() {}
	public void startSincroMediaContentsSplitted(String json) {}
	public void mediaContentValidated(boolean ok) {}
	public void updateView(String text) {}
}
