/*
 * Binds each Message of the list to a row layout, filling title, description and link text and
 * taking the row's picture from the application's image cache by the message's image key, with the
 * application's default image when the cache has no entry.
 */
package com.dallanor.dalilse7tak;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<Message> {
	private final int resource;

	public CustomListViewAdapter(Context context, int resource, List<Message> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old contents, so every view is set again on each call; skipping
		// one would show a previous message's data.
		View row = convertView;
		// inflated with the list's context, so that the row's onShare reaches the activity
		if (row == null) row = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
		Message message = getItem(position);
		MainApplication app = (MainApplication) getContext().getApplicationContext();

		((TextView) row.findViewById(R.id.txtTitle)).setText(message.getTitle());
		((TextView) row.findViewById(R.id.txtDescription)).setText(message.getDescription());
		((TextView) row.findViewById(R.id.txtLink)).setText(message.getLink() == null ? "" : message.getLink().toString());
		// The cache is filled by WorkerThread, so until it holds this key get returns null and the
		// default picture shows.
		Bitmap image = app.getImageCache().get(message.getImage());
		((ImageView) row.findViewById(R.id.imgImage)).setImageBitmap(image != null ? image : app.getDefaultImg());
		return row;
	}
}
