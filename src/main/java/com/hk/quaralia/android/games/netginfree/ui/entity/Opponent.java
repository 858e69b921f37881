/*
 * Plain data holder for one opponent: avatar and optional title badge bitmaps, identifying and
 * display strings, a selection flag and a win count that OpponentAdapter displays.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.graphics.Bitmap;

public final class Opponent
{
    public Bitmap    avatar, titleBadge;
    public String    code, name, nationality, title;
    public boolean   selected;
    public int wins;

    public Opponent(Bitmap avatar, String code, String name, String nationality, String title, boolean selected, int wins, Bitmap title_badge) {
    	this.avatar = avatar;
    	this.code = code;
    	this.title = title;
    	this.nationality = nationality;
    	this.name = name;
    	this.selected = selected;
    	this.wins = wins;
    	this.titleBadge = title_badge;
    }
}
