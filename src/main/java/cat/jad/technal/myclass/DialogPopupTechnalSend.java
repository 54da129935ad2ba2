package cat.jad.technal.myclass;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.jad.technal.R;

/**
 * Popup of orders to send the information by mail. Its send control calls
 * orders.sendMailPopupTechnal (android:onClick in technal_popup_sobre), which reads the fields
 * under the control's parent.
 */
public class DialogPopupTechnalSend extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.technal_popup_sobre, container, false);
		v.findViewById(R.id.button_amagar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return v;
	}
}
