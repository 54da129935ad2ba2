package cat.jad.technal.myclass;

import android.support.v4.app.DialogFragment;

public class DialogPopupTechnalSend extends DialogFragment {
}
