package com.hk.quaralia.android.games.netginfree.achievements;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Garde les vues d'un élément de la liste des succés
 */
public final class AchievementViewHolder {
	/**
	 * Back reference to the owning adapter. The view fields are filled by getView right after
	 * construction.
	 */
	final AchievementAdapter adapter;
	public TextView number;
	public ImageView icon;
	public Achievement achievement;
	public TextView title;
	public TextView content;

	public AchievementViewHolder(AchievementAdapter achievementAdapter) {
		adapter = achievementAdapter;
	}
}
