package com.hk.quaralia.android.games.netginfree.achievements;

import android.graphics.Bitmap;

/**
 * Un succés affiché dans la liste des succés
 */
public final class Achievement {
	/** Le numéro du succés, suivi d'un point */
	public String label;
	/**
	 * l'image du succés (peut être null si aucune image n'est
	 * disponible)
	 */
	public Bitmap icon;
	/** Le titre du succés */
	public String title;
	/** Le texte du succés */
	public String content;
	public boolean unlocked;

	public Achievement(int num, Bitmap ic, String tit, String cont, boolean unlockStatus) {
		// The number becomes the label with a trailing point, for example 3 gives "3.".
		label = num + ".";
		// May be null. The adapter then hides the image view.
		icon = ic;
		title = tit;
		content = cont;
		unlocked = unlockStatus;
	}
}
