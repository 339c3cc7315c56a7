/*
 * Lists the entries of the file_transfer_options array resource and reports the position of the
 * tapped row to the host. The host must implement FileTransferOptionListener, or the cast throws
 * ClassCastException.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/** The four ways to send a file: photo, video, gallery image, file chooser. */
public final class FileTransferFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.file_transfer_options, android.R.layout.simple_list_item_1));
		list.setOnItemClickListener(this);
		return list;
	}

	/**
	 * The position indexes the resource array, so reordering that array changes which option each
	 * index means.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((FileTransferOptionListener) getActivity()).onFileTransferOptionSelected(position);
	}
}
