/*
 * Binds a vector of ItemEntry objects to grid cells showing an image, title and subtitle. Each
 * cell is inflated once and its views cached in an ImageGridViewHolder kept as the tag. Every call
 * rebinds all fields and links the holder to its entry.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.R;

import java.util.Vector;

public final class ImageGridAdapter extends BaseAdapter
{
	/**
	 * Every element must be an ItemEntry, since getView casts without checking.
	 */
	private Vector         items;
	private LayoutInflater inflater;

	public ImageGridAdapter( Context context, Vector items )
	{
		inflater   = LayoutInflater.from( context );
		this.items = items;
	}

	public final int getCount()
	{
		return items.size();
	}

	public final Object getItem( int position )
	{
		return items.elementAt( position );
	}

	public final long getItemId( int position )
	{
		return position;
	}

	/**
	 * All fields are set on both fresh and recycled cells, so a reused cell never keeps a previous
	 * entry's image or text.
	 */
	public final View getView( int position, View convertView, ViewGroup parent )
	{
		ItemEntry entry = (ItemEntry) items.elementAt( position );
		ImageGridViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate( R.layout.item_grid_element, null );

			holder          = new ImageGridViewHolder(this);
			holder.image    = (ImageView) convertView.findViewById( R.id.image );
			holder.title    = (TextView)  convertView.findViewById( R.id.title );
			holder.subtitle = (TextView)  convertView.findViewById( R.id.subtitle );
			convertView.setTag( holder );
		}
		else {
			holder = (ImageGridViewHolder) convertView.getTag();
		}
		holder.image.setImageBitmap( entry.image );
		holder.title.setText( entry.title );
		holder.subtitle.setText( entry.subtitle );
		// Keeps the bound entry on the holder, so code holding the cell view can reach it through
		// getTag.
		holder.item = entry;

		return convertView;
	}
}
