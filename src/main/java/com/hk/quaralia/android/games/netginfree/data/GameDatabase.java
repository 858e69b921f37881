package com.hk.quaralia.android.games.netginfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.hk.quaralia.android.games.netginfree.game.GameRecord;
import com.hk.quaralia.android.games.netginfree.graphics.Base64Util;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.graphics.GameCodec;

import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

/** Convenience methods to access NetGIN's save games / high scores database */
public final class GameDatabase {	
	
	/** Save a serializable object into the database
	 * @param context context to be used for database access
	 * @param type game type
	 * @param data object to be saved. If null then the existing game of that type
	 * is just deleted and nothing is inserted
	 * @return 'true' if successfully saved 
	 */
	public static boolean saveGame(Context context, int type, Object data)
	{
	    SQLiteDatabase db = openDatabase(context);
	    SQLiteStatement ins = null;
	    try {
	    	// Only one saved game per type is kept: the old one is removed before the new row goes
	    	// in, and a null data leaves none.
	    	db.execSQL("DELETE FROM saved_game WHERE type=" + type);
	    	if (data == null) return true;

	    	ins = db.compileStatement("INSERT INTO saved_game (guid, type, data, timestamp) VALUES (?,?,?,?)");
		    String guid = UUID.randomUUID().toString();
		    ins.bindString(1, guid);
		    ins.bindLong(2, type);
		    try {
		    	// Encoding is serialize, then Base64, then GameCodec; loadSavedGame reverses it in
		    	// the opposite order, so both must change together.
		    	ins.bindString(3, GameCodec.encode(Base64Util.encode(BitmapUtils.serialize(data))));
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	// The earlier DELETE has already run, so a failed encode leaves no saved game of
		    	// this type.
		    	return false;
		    }
		    ins.bindLong(4, new Date().getTime());
		    ins.execute();
		    return true;
	    } finally {
	    	// fault tolerance against all sorts of exceptions
	        if (ins != null) try { ins.close(); } catch (Exception e) { }
        	if (db != null) try { db.close(); } catch (Exception e) { }
	    }
	}
	
	/** Loads a saved game from the database
	 * @param context context to be used for database access
	 * @param type game type
	 * @return the deserialized saved game, or null if there is none or it cannot be read
	 */
	public static Object loadSavedGame(Context context, int type)
	{
	    SQLiteDatabase db = openDatabase(context);
	    Cursor savedgame = null;
	    try { 
		    savedgame = db.rawQuery("SELECT data FROM saved_game WHERE type=" + type + " LIMIT 1", null);
		    // At most one row because of LIMIT 1; the loop returns on the first row and null when
		    // empty.
		    while (savedgame.moveToNext()) {
		    	try {
					// Any decode or deserialize failure is reported as null, the same as no saved
					// game.
					return BitmapUtils.deserialize(Base64Util.decode(GameCodec.decode(savedgame.getString(0))));
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    		return null;
		    	}
		    }
		    return null;
	    } finally {
	    	// fault tolerance against all sorts of exceptions
	    	if (savedgame != null) try { savedgame.close(); } catch (Exception e) { }
	        if (db != null) try { db.close(); } catch (Exception e) { }
	    }	
	}
	
	/** Saves a value into the database's lookup table
	 * @param key key name
	 * @param value value to be saved
	 * @return 'true' if successfully saved 
	 */
	public static boolean setLookupValue(Context context, String key, String value)
	{
	    SQLiteDatabase db = openDatabase(context);
	    SQLiteStatement ins = null;
	    try {
	    	// Delete then insert keeps one row per key; a null value reaching bindString throws
	    	// instead of storing NULL.
	    	db.execSQL("DELETE FROM lookup WHERE key=?", new Object[]{key});
		    ins = db.compileStatement("INSERT INTO lookup (key, value) VALUES (?,?)");
		    ins.bindString(1, key);
		    ins.bindString(2, value);
		    return (ins.executeInsert() != -1);
	    } finally {
	    	// fault tolerance against all sorts of exceptions
	        if (ins != null) try { ins.close(); } catch (Exception e) { }
        	if (db != null) try { db.close(); } catch (Exception e) { }
	    }
	}
	
	/** Loads a lookup value from the database
	 * @return the stored value, or defaultValue if the key is not present
	 */
	public synchronized
	static String getLookupValue(Context context, String key, String defaultValue)
	{
	    SQLiteDatabase db = openDatabase(context);
	    Cursor lookup = null;
	    try { 
		    lookup = db.rawQuery("SELECT value FROM lookup WHERE key=?", new String[]{key});
		    while (lookup.moveToNext()) return lookup.getString(0);
		    return defaultValue;
	    } finally {
	    	// fault tolerance against all sorts of exceptions
	    	if (lookup != null) try { lookup.close(); } catch (Exception e) { }
	        if (db != null) try { db.close(); } catch (Exception e) { }
	    }
	}
	
	/** Creates a high score record in the database and keeps only the best 30 records
	 * for the same match count
	 * @param record the record holding the score and match count
	 * @return the guid of the new record
	 */
	public static String insertScore(Context context, GameRecord record)
	{
		SQLiteDatabase db = openDatabase(context);
		// Compiled before the try, so a failure here leaves the database open.
		SQLiteStatement ins = db.compileStatement("INSERT INTO score (guid, score, matches, timestamp) VALUES (?,?,?,?)");
		try {
			String guid = UUID.randomUUID().toString();
			ins.bindString(1, guid);
			ins.bindLong  (2, record.score);
			// The score table stores the match count in its matches column, which getTopScores
			// reads back the same way.
			ins.bindLong  (3, record.matches);
			ins.bindLong  (4, new Date().getTime());
			ins.execute();
			// Closed before reassignment so the finally block closes only the DELETE statement.
			ins.close();
			// Trims only the match count just inserted; other counts keep their rows. Ties on
			// score keep the newer row, matching the order in getTopScores.
			ins = db.compileStatement("DELETE FROM score WHERE matches=? AND guid NOT IN " +
					  					"(SELECT guid FROM score WHERE matches=? ORDER BY score DESC, timestamp DESC LIMIT 30)");
			ins.bindLong(1, record.matches);
			ins.bindLong(2, record.matches);
			ins.execute();
			return guid;
		} finally {
		        // fault tolerance against all sorts of exceptions
		        if (ins != null) try { ins.close(); } catch (Exception e) { }
		        if (db != null) try { db.close(); } catch (Exception e) { }
		}	
	}
		
	
	/**
	 * Every call opens a new helper and connection, and each caller closes it in its finally
	 * block.
	 */
	private static SQLiteDatabase openDatabase(Context context)
	{
		GameDatabaseHelper helper = new GameDatabaseHelper(context);
		return helper.getWritableDatabase();
	}

	/* access to the item_v2 table */

	/** Returns an Hashtable which maps all items in the database 
	 * @param context context to be used for database access
	 * @return an Hashtable which maps [ItemId, StackSize] to [Integer, Integer] items in database
	 */
	public static Hashtable getAllItemCounts(Context context) {
		Cursor itemrecords = null;
		Hashtable results = new Hashtable();
		SQLiteDatabase db = openDatabase(context);
		try {
			itemrecords = db.rawQuery("SELECT item_id, count FROM item_v2 ORDER BY item_id", null);
			while (itemrecords.moveToNext()) {
				// Keys and values are autoboxed Integer, so lookups must use Integer keys.
				results.put(itemrecords.getInt(0), itemrecords.getInt(1));
			}
		} finally {
			if (itemrecords != null) try { itemrecords.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
		return results;
	}
	
	/** Returns the number of one particular item with that item id in the database (in stock) 
	 * @param context context to be used for database access
	 * @param itemId the item id
	 * @return the number of that item with that id, or -1 if no such item exists 
	 */
	public static Integer getItemCount(Context context, int itemId) {
		SQLiteDatabase db = openDatabase(context);
		Cursor itemrecord = null;
		try { 
			itemrecord = db.rawQuery("SELECT count FROM item_v2 WHERE item_id=?", new String[]{String.valueOf(itemId)});
			while (itemrecord.moveToNext()) return itemrecord.getInt(0);
			// -1 marks a missing item, distinct from a stored count of 0.
			return -1;
		} finally {
			if (itemrecord != null) try { itemrecord.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
	}

	/** Adds another (stack of) item to our inventory 
	 * @param context context to be used for database access
	 * @param itemId the item id
	 * @param count stack size which you'd like this item to be added to inventory
	 */
	public static void addItem(Context context, int itemId, int count) {
		SQLiteDatabase db = openDatabase(context);
		SQLiteStatement ins = db.compileStatement("INSERT INTO item_v2 (item_id, count) VALUES(?,?)");
		try {
			ins.bindLong(1, itemId);
			ins.bindLong(2, count);
			try {
				// A duplicate item_id violates the primary key; the catch turns the insert into
				// adding count to the existing stack.
				ins.executeInsert();
			} catch (SQLiteConstraintException e) {
				// Closed before reassignment so the finally block closes only the UPDATE
				// statement.
				ins.close();
				ins = db.compileStatement("UPDATE item_v2 SET count=count+? WHERE item_id = ?");
				ins.bindLong(1, count);
				ins.bindLong(2, itemId);
				ins.execute();
			}
		} finally {
			// fault tolerance against all sorts of exceptions
			if (ins != null) try { ins.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
	}

	/** Updates the internal character winning history table
	 * @param context context to be used for database access
	 * @param chara the character name whose win count is increased by one
	 */
	public static void addCharaWin(Context context, String chara) {
		SQLiteDatabase db = openDatabase(context);
		SQLiteStatement ins = db.compileStatement("INSERT INTO chara (chara_name, wins) VALUES(?, ?)");
		try {
			ins.bindString(1, chara);
			ins.bindLong(2, 1);
			try {
				ins.executeInsert();
			} catch (SQLiteConstraintException e) {
				ins.close();
				ins = db.compileStatement("UPDATE chara SET wins=wins+1 WHERE chara_name = ?");
				ins.bindString(1, chara);
				ins.execute();
			}
		} finally {
			// fault tolerance against all sorts of exceptions
			if (ins != null) try { ins.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
	}

	/** Returns an Hashtable which maps all internal character names
	 * to their number of wins
	 * @param context context to be used for database access
	 * @return an Hashtable which maps [CharacterName, Wins]
	 * to [String, Integer] items in database
	 */
	public static Hashtable getAllCharaWins(Context context) {
		Cursor wins = null;
		Hashtable results = new Hashtable();
		SQLiteDatabase db = openDatabase(context);
		try {
			// chara_name is the primary key, so DISTINCT never removes rows here.
			wins = db.rawQuery("SELECT DISTINCT chara_name, wins FROM chara", null);
			while (wins.moveToNext()) {
				results.put(wins.getString(0), wins.getInt(1));
			}
		} finally {
			if (wins != null) try { wins.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
		return results;
	}
	
	/** Returns the number of times a particular character has won 
	 * @param context context to be used for database access
	 * @param chara the character name 
	 * @return the number of times, or 0 if the character is not recorded
	 */
	public static int getCharaWins(Context context, String chara) {
		SQLiteDatabase db = openDatabase(context);
		Cursor charawin = null;
		try { 
			charawin = db.rawQuery("SELECT wins FROM chara WHERE chara_name=?", new String[]{chara});
			while (charawin.moveToNext()) return charawin.getInt(0);
			return 0;
		} finally {
			if (charawin != null) try { charawin.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
	}
	
	/** Deletes all saved data of a specified type
	 * @param context context to be used for database access
	 * @param scores 'true' if all top scores should be deleted
	 * @param endless 'true' if all endless data should be deleted
	 */
	public synchronized static
	void clearData(Context context, boolean scores, boolean endless) {
		SQLiteDatabase db = openDatabase(context);
		try {
			if (scores) db.execSQL("DELETE FROM score");
			if (endless) {
				// Only these six keys and endless saves of type 2 are cleared; other lookup values
				// survive.
				db.execSQL("DELETE FROM lookup WHERE key='endless_alltime_pts'");
				db.execSQL("DELETE FROM lookup WHERE key='endless_pts'");
				db.execSQL("DELETE FROM lookup WHERE key='endless_wons'");
				db.execSQL("DELETE FROM lookup WHERE key='endless_cpu_alltime_pts'");
				db.execSQL("DELETE FROM lookup WHERE key='endless_cpu_pts'");
				db.execSQL("DELETE FROM lookup WHERE key='endless_cpu_wons'");
				db.execSQL("DELETE FROM saved_game WHERE type=2");
			}
		} finally {
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
	}	

	/** Inserts an achievement into the internal database
	 * @param context context to be used for database access
	 * @param id achievement identifier
	 * @return 'true' if successfully inserted, 'false' if it already exists
	 */
	public static
	boolean unlockAchievement(Context context, int id) {
		SQLiteDatabase db = openDatabase(context);
		SQLiteStatement ins = db.compileStatement("INSERT INTO achievement (idx) VALUES(?)");
		try {
			ins.bindString(1, String.valueOf(id));
			try {
				ins.executeInsert();
			} catch (SQLiteConstraintException e) {
				// The finally block closes it again; the double close is swallowed.
				ins.close();
				return false;
			}
		} finally {
			if (ins != null) try { ins.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
		return true;
	}	
	
	
	/** Returns the achievements unlocked so far
	 * @param context context to be used for database access
	 * @return a list of strings holding the identifiers of the unlocked achievements
	 */
	public static
	Vector getAchievements(Context context) {
		Cursor cur = null;
		Vector results = new Vector();
		SQLiteDatabase db = openDatabase(context);
		try { 
			cur = db.rawQuery("SELECT idx FROM achievement", null);
			while (cur.moveToNext()) results.add(cur.getString(0));
		} finally {
			if (cur != null) try { cur.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
		return results;
	}
	
	/** Returns a collection of 'GameRecord' containing the top 10 scores from the database
	 * @param matchCount match count the scores were recorded for
	 * @return a collection of 'GameRecord' representing top scores
	 */
	public static
	Vector getTopScores(Context context, int matchCount) {
		Cursor cur = null;
		Vector results = new Vector();
		SQLiteDatabase db = openDatabase(context);
		try { 
			// Reads at most 10 of the up to 30 rows kept per match count by insertScore.
			cur = db.rawQuery("SELECT guid, score, timestamp FROM score WHERE matches=" +
							matchCount + " ORDER BY score DESC, timestamp DESC LIMIT 10", null);
			while (cur.moveToNext()) {
				GameRecord high = new GameRecord();
				high.guid = cur.getString(0);
				high.score = cur.getInt(1);
				high.savedAt = new Date(cur.getLong(2));
				// The match count is restored into matches, mirroring how insertScore stored
				// it.
				high.matches = matchCount;
				results.add(high);
			}
		} finally {
			if (cur != null) try { cur.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
		return results;
	}

	/** Returns the distinct match counts for which high scores have been recorded
	 * @param context context to be used for this operation
	 * @return a vector of distinct match counts, highest first
	 */
	public static
	Vector getMatchNumbers(Context context) {
		Cursor cur = null;
		Vector results = new Vector();
		SQLiteDatabase db = openDatabase(context);
		try { 
			cur = db.rawQuery("SELECT DISTINCT matches FROM score ORDER BY matches DESC", null);
			while (cur.moveToNext()) results.add(new Integer(cur.getInt(0)));
		} finally {
			if (cur != null) try { cur.close(); } catch (Exception e) { }
			if (db != null) try { db.close(); } catch (Exception e) { }
		}
		return results;
	}

	
}
