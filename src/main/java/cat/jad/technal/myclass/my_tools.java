package cat.jad.technal.myclass;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cat.jad.technal.R;

public class my_tools {
	public void customToast(Activity activity, String message){
		View v = activity.getLayoutInflater().inflate(R.layout.custom_toast, null);
		TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		txtMessage.setText(message);
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 50);
		toast.setView(v);
		toast.show();
	}
}
