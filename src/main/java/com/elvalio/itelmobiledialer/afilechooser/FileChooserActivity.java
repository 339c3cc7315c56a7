/*
 * Lets the user walk the external storage tree one folder at a time and returns the chosen file.
 * onCreate builds a plain list and shows the storage root. show refills the list for one folder;
 * onItemClick either descends into a folder or finishes with the file, and onBackPressed climbs to
 * the parent until the root is reached. The entries list and the adapter are filled together, so a
 * clicked position indexes both.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the device storage; a picked file comes back as a file Uri with RESULT_OK, back in the
 * top folder cancels.
 */
public class FileChooserActivity extends Activity implements AdapterView.OnItemClickListener {
	File root;
	File current;
	final List<File> entries = new ArrayList<File>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		root = Environment.getExternalStorageDirectory();
		show(root);
	}

	void show(File dir) {
		current = dir;
		setTitle(dir.getAbsolutePath());
		entries.clear();
		adapter.clear();
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			// Two passes over the sorted array: pass 0 adds folders and pass 1 adds files, so
			// folders come first, each group in name order; hidden entries are skipped.
			for (int pass = 0; pass < 2; pass++) {
				for (File f : files) {
					if (f.isDirectory() == (pass == 0) && !f.isHidden()) {
						entries.add(f);
						adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = entries.get(position);
		if (f.isDirectory()) {
			show(f);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (current.equals(root)) {
			super.onBackPressed();
		} else {
			show(current.getParentFile());
		}
	}
}
