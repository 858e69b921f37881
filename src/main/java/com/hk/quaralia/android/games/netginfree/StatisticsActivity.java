/*
 * Shows three views inside one container: a score table rendered as HTML in a WebView, an
 * achievement list and an item grid. onCreate inflates the layout and records the layout WebView's
 * parameters and fading edge so later WebViews can copy them. It then wires the three toggle
 * buttons to listener classes, builds the score HTML from GameDatabase and displays it. Switching
 * views hides the other blocks. showHtml swaps in a fresh WebView each time. showAchievements and
 * showItems destroy any WebView, build their list or grid on first use, and afterwards only toggle
 * its visibility.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.hk.quaralia.android.games.netginfree.achievements.Achievement;
import com.hk.quaralia.android.games.netginfree.achievements.AchievementAdapter;
import com.hk.quaralia.android.games.netginfree.achievements.Link;
import com.hk.quaralia.android.games.netginfree.achievements.Achievements;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.game.GameRecord;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.ui.CardImageCache;
import com.hk.quaralia.android.games.netginfree.ui.entity.ImageGridAdapter;
import com.hk.quaralia.android.games.netginfree.ui.entity.ItemEntry;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

// Show Score and achievements
public class StatisticsActivity extends BaseActivity {
	// Achievement Adapter
	AchievementAdapter achievementAdapter;
	// Achievement Block View
	LinearLayout achievementBlock;
	// Achievements list view
	ListView achievementList;
	// Vector for achievement entry
	Vector achievements = new Vector();
	// Tab buttons
	ToggleButton allTimeButton, achievementButton, itemButton;
	// Container
	RelativeLayout container;
	// Web view
	WebView webView;
	// Item adapters
	ImageGridAdapter itemAdapter;
	// Item Block
	LinearLayout itemBlock;
	// Item grid
	GridView itemGrid;
	// Vector for item entry
	Vector itemEntries = new Vector();
	// Layout parameters
	private RelativeLayout.LayoutParams webLayoutParams;
	// Fading edge length
	private int fadingEdgeLength;
	// Text
	String text;

	// Accessor for the tab listeners
	static void loadHtml(StatisticsActivity activity, String html) {
		// Static entry point that lets the tab listener classes reach the private showHtml.
		activity.showHtml(html);
	}

	// Show score and achievements
	private void showHtml(String html) {
		// Hide the items ui
		if (itemGrid != null) {
			// itemGrid and itemBlock are assigned together in showItems, so a non-null grid means
			// the block exists and can be hidden.
			itemBlock.setVisibility(View.GONE);
		}
		if (achievementList != null) {
			achievementBlock.setVisibility(View.GONE);
		}

		WebView view;
		// A new WebView is built on every call instead of reloading the old one. It copies the
		// layout parameters and fading edge length captured from the layout's WebView in onCreate.
		view = new WebView(this);
		view.setLayoutParams(webLayoutParams);
		view.setFadingEdgeLength(fadingEdgeLength);
		view.setVerticalFadingEdgeEnabled(true);
		view.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType exists only from API 11, hence the version check before forcing software
		// rendering.
		if (Build.VERSION.SDK_INT >= 11) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		view.setInitialScale(100);
		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		view.setWebViewClient(new StatisticsWebViewClient(this));
		// The previous view is cleared, destroyed and removed before the new one is added, so the
		// container holds at most one WebView.
		if (webView != null) {
			webView.clearView();
			webView.destroy();
			container.removeView(webView);
		}
		webView = view;
		container.addView(webView);
		// Wraps the fragment in an XHTML document with a UTF-8 meta tag, loaded with "/" as the
		// base URL.
		webView
				.loadDataWithBaseURL(
						"/",
						  "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"DTD/xhtml1-transitional.dtd\">" +
						  "<html><head><META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=UTF-8\" /></head>" +
						  "<body marginwidth=\"1\" marginheight=\"1\" leftmargin=\"1\" topmargin=\"1\">" +
						   html + "</body></html>",
						  "text/html", "UTF-8", "/");
	}

	// Show the achievement list
	static void showAchievements(StatisticsActivity activity) {
		// The WebView is destroyed and the field is set to null, so a later showHtml finds nothing
		// to tear down a second time.
		if (activity.webView != null) {
			activity.webView.clearView();
			activity.webView.destroy();
			activity.container.removeView(activity.webView);
			activity.webView = null;
		}
		if (activity.itemGrid != null) {
			activity.itemBlock.setVisibility(View.GONE);
		}
		// The list is built once; later calls skip to showing the block.
		if (activity.achievementList == null) {
			Bitmap medal = BitmapUtils.loadAsset(activity, "images/medal.png");
			Bitmap lockedMedal = BitmapUtils.loadGrayscale(activity, "images/medal.png");
			activity.achievementList = (ListView) activity.container.findViewById(R.id.achievement_list);
			activity.achievementBlock = (LinearLayout) activity.container.findViewById(R.id.achievement_list_block);
			ImageView info = (ImageView) activity.container.findViewById(R.id.achievement_info);
			info.setImageResource(android.R.drawable.ic_menu_info_details);
			info.setOnClickListener(new AchievementHelpListener(activity));
			Vector unlocked = GameDatabase.getAchievements(activity);
			Vector list = new Vector();
			// Scans achievement ids 0 to 33 and skips nulls. A stored unlock is matched against
			// the achievement's position in the compacted list as a decimal string. For example,
			// the third non-null achievement counts as unlocked if the database set contains "2".
			for (int i = 0; i < 34; i++) {
				Link achievement = Achievements.getAchievement(i);
				if (achievement != null) {
					achievement.visited = unlocked.contains(String.valueOf(list.size()));
					list.add(achievement);
				}
			}
			for (int i = 0; i < list.size(); i++) {
				Link achievement = (Link) list.elementAt(i);
				// Display numbers start at 1. Locked entries get the grayscale medal and "???" as
				// title, while the url is passed either way.
				activity.achievements.add(new Achievement(i + 1,
						achievement.visited ? medal : lockedMedal,
						achievement.visited ? achievement.title : "???",
						achievement.url, achievement.visited));
			}
			activity.achievementAdapter = new AchievementAdapter(activity, activity.achievements);
			activity.achievementList.setAdapter(activity.achievementAdapter);
		}
		activity.achievementBlock.setVisibility(View.VISIBLE);
	}

	// Show the item grid
	static void showItems(StatisticsActivity activity) {
		if (activity.webView != null) {
			activity.webView.clearView();
			activity.webView.destroy();
			activity.container.removeView(activity.webView);
			activity.webView = null;
		}
		if (activity.achievementList != null) {
			activity.achievementBlock.setVisibility(View.GONE);
		}
		// Same lazy pattern as the achievement list: the grid and its adapter are built only on
		// the first call.
		if (activity.itemGrid == null) {
			activity.itemGrid = (GridView) activity.container.findViewById(R.id.items_grid);
			activity.itemBlock = (LinearLayout) activity.container.findViewById(R.id.items_grid_block);
			ImageView info = (ImageView) activity.container.findViewById(R.id.items_info);
			info.setImageResource(android.R.drawable.ic_menu_info_details);
			info.setOnClickListener(new ItemHelpListener(activity));
			Hashtable itemCounts = GameDatabase.getAllItemCounts(activity);
			// Covers item ids 1 to 70, keyed by boxed Integer. A count above 1 shows as " x N",
			// for example " x 3", while a count of exactly 1 shows a blank label. A missing or
			// zero count gets the placeholder image with the real id kept.
			for (int i = 1; i <= 70; i++) {
				if (itemCounts.containsKey(i) && ((Integer) itemCounts.get(i)).intValue() > 0) {
					activity.itemEntries.add(new ItemEntry(CardImageCache.getCardImage(activity, i),
							((Integer) itemCounts.get(Integer.valueOf(i))).intValue() > 1
									? " x " + itemCounts.get(Integer.valueOf(i)) : " ", "", i));
				} else {
					// Placeholder image for items not owned
					activity.itemEntries.add(new ItemEntry(CardImageCache.getCardImage(activity, 99999), " ", "", i));
				}
			}
			activity.itemAdapter = new ImageGridAdapter(activity, activity.itemEntries);
			activity.itemGrid.setAdapter(activity.itemAdapter);
		}
		activity.itemBlock.setVisibility(View.VISIBLE);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Create and initialize the activity.
	 * 
	 * @param bundle
	 *            the Android bundle that contains the activity's saved state
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title for
		// fullscreen

		// Create layout
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.statistics_activity, null);
		// The WebView from the layout serves as a template: its layout parameters, fading edge
		// length and parent container are recorded here, and the first showHtml call replaces it.
		webView = (WebView) v.findViewById(R.id.web_view);
		webLayoutParams = (RelativeLayout.LayoutParams) webView
				.getLayoutParams();
		fadingEdgeLength = webView.getVerticalFadingEdgeLength();
		container = (RelativeLayout) webView.getParent();
		ImageView bg = (ImageView) v.findViewById(R.id.bg);
		Bitmap bgBitmap = CardImageCache.getBackground(this);
		bg.setImageBitmap(bgBitmap);
		// Content is set only after requestWindowFeature, which must precede it.
		setContentView(v);

		allTimeButton = (ToggleButton) findViewById(R.id.btn_all_time);
		// The text field holds the score tab label for now and is overwritten with the score HTML
		// further down.
		text = GameStateSerializer.localize("績分榜");
		allTimeButton.setText(text);
		allTimeButton.setTextOn(text);
		allTimeButton.setTextOff(text);
		allTimeButton.setOnClickListener(new ScoreTabListener(this));
		achievementButton = (ToggleButton) findViewById(R.id.btn_achievement);
		String achievementText = GameStateSerializer.localize("成就");
		achievementButton.setText(achievementText);
		achievementButton.setTextOn(achievementText);
		achievementButton.setTextOff(achievementText);
		achievementButton.setOnClickListener(new AchievementTabListener(this));
		itemButton = (ToggleButton) findViewById(R.id.btn_item);
		String itemText = GameStateSerializer.localizeTournament("物品");
		itemButton.setText(itemText);
		itemButton.setTextOn(itemText);
		itemButton.setTextOff(itemText);
		itemButton.setOnClickListener(new ItemTabListener(this));

		// High score table
		StringBuilder stats = new StringBuilder();

		Vector topRecords;
		// Each distinct match count gets its own section with its own top scores.
		Vector matches = GameDatabase.getMatchNumbers(this);

		int i;
		// The font size is the game's text size plus 2, in pixels; for example, a textSize of 14
		// gives 16px.
		stats.append("<font color='#404040' style='font-size:" + (GinRummyActivity.textSize + 2) + "px'><table width='100%' style='text-align:center; padding:3px; border-style: dotted;"
				+ "border-width: 3px; border-color: teal;'>");
		GameRecord r;
		// With no match counts recorded, the table holds a single localized "no records" row.
		if (matches.size() == 0) {
			stats.append("<tr><td colspan='3' align='center'>");
			stats.append(GameStateSerializer.localize("沒有記錄"));
			stats.append("</td></tr>");
		} else {
			stats.append("<tr><td colspan='3' align='center'>" +  GameStateSerializer.localize("小統計只限本機遊戲") + "</td></tr>");
			for (int j = 0; j < matches.size(); j++) {
				topRecords = GameDatabase.getTopScores(this,
							((Integer) matches.elementAt(j)).intValue());
				stats.append("<tr><td colspan='3' align='center'>");
				stats.append(" (" + matches.elementAt(j) + " " + GameStateSerializer.localize("場") + ")");
				stats.append("</td></tr>");
				for (i = 0; i < topRecords.size(); i++) {
					r = (GameRecord) topRecords.elementAt(i);
					Calendar c = Calendar.getInstance();
					c.setTime(r.savedAt);
					// Calendar months are zero-based, hence the +1. There is no zero padding, so
					// month index 2 prints as 3.
					stats.append("<tr><td>" + (i + 1) + ".</td><td>"
							+ c.get(Calendar.YEAR) + "-"
							+ (c.get(Calendar.MONTH) + 1) + "-"
							+ c.get(Calendar.DAY_OF_MONTH) + "</td>");
					stats.append("<td align='right'>" + r.score + "</td></tr>");
				}
			}
		}
		stats.append("</table></font>");
		text = stats.toString();

		showHtml(text);

		// Marks the score tab as selected to match the HTML just shown; the other two buttons keep
		// their default state.
		allTimeButton.setChecked(true);
	}

	// Destroy statistics Activity
	@Override
	public void onDestroy() {
		// Release all the image
		CardImageCache.recycleAll();
		// Cached bitmaps, including the background and item images taken from CardImageCache, are
		// released before the framework tears down the activity.
		super.onDestroy();
	}
}
