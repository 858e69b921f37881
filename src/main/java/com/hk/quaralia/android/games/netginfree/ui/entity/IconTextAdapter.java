/*
 * Adapter for rows of text beside an icon, drawn from two vectors indexed in parallel by list
 * position. getView inflates a row once, caches its views in an IconTextViewHolder stored as the
 * row's tag, and rebinds text and icon when a view is recycled. Each holder is also recorded in a
 * table keyed by the position it was last bound to.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.R;

import java.util.Hashtable;
import java.util.Vector;

public final class IconTextAdapter extends BaseAdapter
{

	/**
	 * Must be at least as long as texts, since getCount uses texts and getView indexes both by
	 * position.
	 */
	private Vector         icons;
	private Vector         componentNames = null;
	private Vector         texts;
	/**
	 * Maps each position to the holder bound there; a recycled view's holder is stored again under
	 * its new position, so one holder can sit under several keys.
	 */
	private Hashtable      holders       = new Hashtable();
	private SelectionListener listener      = null;
	private LayoutInflater inflater;
	private int textSize = 0;
	/**
	 * Opaque white by default; the colour is applied only when a row is first inflated, so
	 * setTextColor must be called before rows are created.
	 */
	private int textColor = 0xffffffff;

	public IconTextAdapter( Context context, Vector texts, Vector icons )
	{
		inflater = LayoutInflater.from( context );
		this.texts = texts;
		this.icons = icons;
		this.componentNames = null;
	}
	
	public final void setTextColor()
	{
		textColor = 0xff000000;
	}

	public final int getCount()
	{
		return texts.size();
	}

	public final Object getItem( int position )
	{
		// Returns the position itself, boxed, rather than the text or icon.
		return position;
	}

	public final long getItemId( int position )
	{
		return position;
	}

	public final View getView( int position, View convertView, ViewGroup parent )
	{
		IconTextViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate( R.layout.list_item_icon_text, null );

			holder      = new IconTextViewHolder(this);
			holder.text = (TextView) convertView.findViewById( R.id.text );
			holder.text.setTextColor( textColor );
			// Zero keeps the layout's own size; any other value is applied in dip.
			if (textSize != 0) holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			holder.icon = (ImageView) convertView.findViewById( R.id.icon );
			convertView.setTag( holder );

			holder.text.setText( (CharSequence) texts.elementAt( position ) );
			holder.icon.setImageDrawable( (Drawable) icons.elementAt( position ) );
			if (listener != null) {
				// The listener has no callbacks; only the text lookup remains
				texts.elementAt( position );
			}
		}
		else {
			holder = (IconTextViewHolder) convertView.getTag();
			holder.text.setText( (CharSequence) texts.elementAt( position ) );
			holder.icon.setImageDrawable( (Drawable) icons.elementAt( position ) );
		}
		holders.put( position, holder );
		if (componentNames != null) {
			// Set only when componentNames exists; it must then line up with texts by position.
			holder.componentName = (ComponentName) componentNames.elementAt( position );
		}

		return convertView;
	}
}
