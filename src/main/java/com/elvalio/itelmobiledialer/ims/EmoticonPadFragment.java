/*
 * Shows each entry of EmoticonList.emoticons as an icon-and-text cell in a four-column grid, and
 * reports each tap by position to the hosting activity. The host must implement
 * EmoticonSelectedListener, or the cast in onItemClick throws ClassCastException.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The emoticons; a tapped one goes to the activity's EmoticonSelectedListener. */
public final class EmoticonPadFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds one map per emoticon, keyed "icon" and "text", which SimpleAdapter binds to the
		// icon and text1 views of the platform layout.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Emoticon emoticon : EmoticonList.emoticons) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", emoticon.drawable);
			item.put("text", emoticon.text);
			items.add(item);
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(4);
		grid.setAdapter(new SimpleAdapter(getActivity(), items, android.R.layout.activity_list_item, new String[] { "icon", "text" },
				new int[] { android.R.id.icon, android.R.id.text1 }));
		grid.setOnItemClickListener(this);
		return grid;
	}

	/**
	 * The grid position is the index into EmoticonList.emoticons, because the items were built in
	 * that order.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((EmoticonSelectedListener) getActivity()).onEmoticonSelected(position);
	}
}
