/*
 * Creates and upgrades the SQLite schema that GameDatabase reads and writes: lookup values, saved
 * games, scores, inventory items, character wins and achievements. A new file gets every table
 * plus starting rows, while a version 1 file only gains the achievement table. Achievement setup
 * queries the lookup table, so lookup must exist first.
 */
package com.hk.quaralia.android.games.netginfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.hk.quaralia.android.games.netginfree.achievements.Achievements;

import java.util.Date;

public final class GameDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public GameDatabaseHelper(Context context) {
        // Raising this version makes onUpgrade run for older files, so it needs a matching branch
        // there.
        super(context, "netgin.db", null, 2);
        this.context = context;
    }

    @Override public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lookup (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE saved_game (guid TEXT PRIMARY KEY, type NUMERIC, data TEXT, timestamp NUMERIC)");
        // Holds only the best records per match count; the matches column is filled from
        // GameRecord.matches by insertScore.
        db.execSQL("CREATE TABLE score (guid TEXT PRIMARY KEY, score NUMERIC, matches NUMERIC, timestamp NUMERIC)");
        db.execSQL("CREATE TABLE item_v2 (item_id NUMERIC PRIMARY KEY, count NUMERIC, link_id TEXT DEFAULT NULL)");
        db.execSQL("CREATE TABLE chara (chara_name TEXT PRIMARY KEY, wins NUMERIC)");
        // Seeds item 0 with a stack of 20, so getItemCount(0) returns 20 instead of -1 on a new
        // install.
        db.execSQL("INSERT INTO item_v2 (item_id, count) VALUES(0,20)");
        db.execSQL("INSERT INTO lookup VALUES('last_ticket_update'," + new Date().getTime() + ")");
        // Runs after lookup is created because createAchievementTable queries it.
        createAchievementTable(db);
    }
    
    private static void createAchievementTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE achievement (idx TEXT PRIMARY KEY, data TEXT DEFAULT NULL)");
        // an already unlocked wallpaper becomes achievement 9
    	Cursor wallpaper = db.rawQuery("SELECT value FROM lookup WHERE key=? AND value='Y'", new String[] {"is_wallpaper_unlocked"});
    	boolean unlocked = wallpaper.moveToNext();
    	wallpaper.close();
    	if (unlocked) {
        	SQLiteStatement ins = db.compileStatement("INSERT INTO achievement (idx) VALUES(?)");
        	ins.bindString(1, String.valueOf(Achievements.DECORATOR));
        	ins.executeInsert();
        	ins.close();
    	}
    }

	@Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Version 1 files already hold the other tables, so only achievement is added.
    	if (oldVersion <= 1) {
    		createAchievementTable(db);
    	}
    }	
}
