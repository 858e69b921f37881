package com.hk.quaralia.android.games.netginfree.achievements;

/**
 *
 * Un lien est représenté par une chaîne de texte et l'url correspondante
 */
public final class Link {
	/** Le titre */
	public String title;
	/** L'adresse */
	public String url;
	public boolean visited;

	/**
	 * Leaves title and url null and visited false.
	 */
	public Link() {
	}

	/**
	 * Instancie un lien à partir d'un titre et d'une adresse.
	 * 
	 * @param title le titre
	 * @param link l'adresse du lien
	 */
	public Link(String title, String link) {
		this.title = title;
		url = link;
		// A new link always starts as not visited.
		visited = false;
	}
}
