/*
 * Shows a Vector of Achievement objects as list rows, where count, item and id are all read from
 * the vector by position. getView inflates the row layout only when no recycled view is given. It
 * keeps the row's child views in an AchievementViewHolder stored as the view's tag, so reused rows
 * skip the findViewById lookups. Locked achievements are drawn in lighter grey text than unlocked
 * ones.
 */
package com.hk.quaralia.android.games.netginfree.achievements;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.R;

import java.util.Vector;

/**
 *
 * Affiche le titre et le contenu d'une succés
 */
public final class AchievementAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/** La liste des succés */
	private Vector items;

	/**
	 * The vector is kept as given, so later changes to it show on the next getCount or getView
	 * call.
	 */
	public AchievementAdapter(Context context, Vector items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.elementAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so an id follows the slot and not the achievement if the
		// vector is reordered.
		return position;
	}

	/**
	 * Obtiens la vue representant un succés
	 * 
	 * @param position la position de l'élément dans la liste
	 * @param convertView la vue existante si disponible (peut être null)
	 * @param parent le group parent
	 * @return la vue
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Achievement achievement = (Achievement) items.elementAt(position);
		AchievementViewHolder holder;

		// A recycled view always carries the holder set as its tag when it was first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.achievement_list_element, null);
			holder = new AchievementViewHolder(this);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (AchievementViewHolder) convertView.getTag();
		}

		holder.number.setText(achievement.label);
		holder.icon.setImageBitmap(achievement.icon);
		// GONE rather than INVISIBLE, so a row without an icon takes no space for it.
		holder.icon.setVisibility(achievement.icon == null ? View.GONE : View.VISIBLE);
		holder.achievement = achievement;
		holder.title.setText(achievement.title);
		holder.content.setText(achievement.content);

		// Colours are reset on every call because a recycled row keeps the colours of the
		// achievement it showed before.
		if (achievement.unlocked) {
			holder.number.setTextColor(Color.rgb(0x25, 0x25, 0x25));
			holder.title.setTextColor(Color.rgb(0x25, 0x25, 0x25));
			holder.content.setTextColor(Color.rgb(0x30, 0x30, 0x30));
		} else {
			holder.number.setTextColor(Color.rgb(0x75, 0x75, 0x75));
			holder.title.setTextColor(Color.rgb(0x75, 0x75, 0x75));
			holder.content.setTextColor(Color.rgb(0x80, 0x80, 0x80));
		}

		return convertView;
	}

}
