/*
 * Binds a vector of Opponent objects to list rows showing avatar, name, title, win progress and an
 * optional badge. Each row is inflated once, its views are cached in an OpponentViewHolder tag,
 * and every call rebinds all of them. The win line joins a localized label, the current wins and,
 * when SelectOpponentActivity.nextWinTarget returns a positive number, that next target.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.R;
import com.hk.quaralia.android.games.netginfree.SelectOpponentActivity;

import java.util.Vector;

public final class OpponentAdapter extends BaseAdapter
{
	private Vector         items;
	private LayoutInflater inflater;

	public OpponentAdapter( Context context, Vector items )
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

	public final View getView( int position, View convertView, ViewGroup parent )
	{
		Opponent entry = (Opponent) items.elementAt( position );
		OpponentViewHolder holder;
		if (convertView == null) {
			convertView  = inflater.inflate( R.layout.item_opponent, null );

			holder              = new OpponentViewHolder(this);
		    holder.avatar       = (ImageView) convertView.findViewById( R.id.image );
		    holder.name         = (TextView) convertView.findViewById( R.id.name );
		    holder.nationality  = (TextView) convertView.findViewById( R.id.nationality );
		    // Nationality is hidden when the row is inflated and never shown again, though its
		    // text is still set on each bind.
		    holder.nationality.setVisibility(View.GONE);
		    holder.title        = (TextView) convertView.findViewById( R.id.title );
		    holder.wins         = (TextView) convertView.findViewById( R.id.wins );
		    holder.badge        = (ImageView) convertView.findViewById( R.id.icon );
			convertView.setTag( holder );
		}
		else {
			holder = (OpponentViewHolder) convertView.getTag();
		}
		holder.avatar.setImageBitmap( entry.avatar );
		holder.name.setText( entry.name );
		holder.nationality.setText( entry.nationality );
		holder.title.setText( entry.title );
		// A target of 0 or less drops the suffix: 3 wins with target 5 gives label: 3/5, while
		// target 0 gives label: 3.
		int winTarget = SelectOpponentActivity.nextWinTarget(entry.wins);
		holder.wins.setText( GameStateSerializer.localize("勝") + ": " + entry.wins + (winTarget > 0? "/" + winTarget : ""));
		// A null badge sets the view to GONE, so rows without a badge take no space for it.
		holder.badge.setVisibility(entry.titleBadge == null? View.GONE : View.VISIBLE);
		holder.badge.setImageBitmap(entry.titleBadge);
		holder.opponent = entry;

		return convertView;
	}
}
