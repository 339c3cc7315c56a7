// Stand-in for the Android support library (android.support.v4), written from its callers.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

/**
 * A fragment shown in a dialog: show(transaction, tag) adds it with the tag and shows the dialog from
 * onCreateDialog, which by default holds the fragment's view.
 */
public class DialogFragment extends Fragment {
	private Dialog dialog;
	private boolean stacked;

	public void show(FragmentTransaction transaction, String tag) {
		stacked = transaction.stacked;
		transaction.add(0, this, tag).commit();
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity());
	}

	/** Closes the dialog and takes the fragment away (by popping its back-stack entry if it made one). */
	public void dismiss() {
		if (!isAdded()) {
			return;
		}
		if (stacked) {
			getFragmentManager().pop();
		} else {
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	@Override
	void viewReady() {
		final Dialog d = onCreateDialog(null);
		dialog = d;
		if (getView() != null) {
			d.setContentView(getView());
		}
		d.setOwnerActivity(getActivity());
		d.setOnDismissListener(x -> {
			if (dialog == d) {
				dismiss();
			}
		});
		d.show();
	}

	@Override
	void viewGone() {
		Dialog d = dialog;
		dialog = null;
		d.dismiss();
	}
}
