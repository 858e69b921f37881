/*
 * Builds the settings screen entirely in code. onCreate creates a PreferenceScreen and adds one
 * preference per setting, each with a key, a localized title, a default taken from the current
 * Config value and, for most lists, a change listener that is handed this activity. The boolean
 * intent extra is_playing selects a shorter menu. When it is true, the name, icon, wallpaper,
 * match, variant, full-screen and clear-record items are left out. Only hint, auto-arrange and
 * sound remain, plus orientation on screens not flagged small or tiny. The screen is installed at
 * the end and the stored orientation is applied.
 */
package com.hk.quaralia.android.games.netginfree;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.ui.entity.CheckboxListPreference;
import com.hk.quaralia.android.games.netginfree.ui.entity.IconListPreference;

// User Preferences screen
public class PreferencesActivity extends PreferenceActivity {
	public PreferencesActivity() {
	}

	// Search an EntrySet
	static CharSequence findEntry(ListPreference list, String val) {
		// Linear scan of the entry values, relying on entries and entry values being parallel
		// arrays: the index of the match selects the display text. When no value matches, for
		// example a stored value missing from the array, it returns null, which the callers pass
		// straight to setSummary.
		CharSequence[] vals = list.getEntryValues();
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].equals(val)) {
				return list.getEntries()[i];
			}
		}
		return null;
	}

	// Clear-Record checkbox preference
	CheckboxListPreference clearRecordPreference;
	// Entry text
	private CharSequence[] entries;

	// Destroy screen
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Activity created.
	@Override
	protected void onCreate(Bundle icicle) {
		// PreferenceActivity's own onCreate sets a content view, and window features must be
		// requested before any content is set, so this block runs before super.onCreate.
		if (Config.fullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title for
															// fullscreen
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(icicle);

		// Makes the hardware volume keys adjust the music stream while this screen is open.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(
				this);
		EditTextPreference textPreference = null;
		// A missing extra reads as false, so callers that omit it get the full menu.
		boolean partialMenu = getIntent().getBooleanExtra("is_playing", false);

		if (!partialMenu) {
			// User name
			textPreference = new EditTextPreference(this);
			textPreference.setKey("text_user_name_preference");
			// Multiplayer suffix
			textPreference.setTitle(GameStateSerializer.localize("玩家名字")
					+ " (" + GameStateSerializer.localize("網路模式") + ")");
			textPreference.setDialogTitle(textPreference.getTitle());
			textPreference.setText(Config.userName);
			// Player name length limit
			textPreference.getEditText().setSingleLine();
			// Together with setSingleLine this keeps the name on one line and caps typing at 16
			// characters.
			textPreference.getEditText().setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(16) });
			// update player name
			textPreference
					.setOnPreferenceChangeListener(new PlayerNameChangeListener(
							this));
			textPreference.setSummary(Config.userName);
			screen.addPreference(textPreference);

			// Player chara icon
			ListPreference iconPreference = new IconListPreference(this);
			((IconListPreference) iconPreference)
					.setEntries(Config.language == 2 ? R.array.player_pic
							: (Config.language == 3 ? R.array.player_pic_gb
									: (Config.language == 4 ? R.array.player_pic_jp
											: (Config.language == 5 ? R.array.player_pic_fr
													: R.array.player_pic_en))));
			// The entry text array is picked by Config.language: 2, 3, 4 and 5 each select their
			// own array and any other value selects the _en array. Entry values come from one
			// shared array, so the stored value does not change with language.
			iconPreference.setEntryValues(R.array.player_pic_values);
			iconPreference.setKey("text_player_pic_preference");
			iconPreference.setTitle(GameStateSerializer.localize("頭像") + " ("
					+ GameStateSerializer.localize("網路模式") + ")");
			iconPreference.setSummary(null);
			iconPreference.setDefaultValue(Config.defaultChara);
			{
				Bitmap bm;
				// Ids made of "chara" plus at most three characters, for example chara3, load
				// through loadCharaThumbnail. Any longer or differently prefixed value is loaded
				// as the asset images/chara/<value>.png.
				if (Config.defaultChara.startsWith("chara")
						&& Config.defaultChara.length() <= 8) {
					bm = BitmapUtils.loadCharaThumbnail(this,
							Config.defaultChara);
				} else {
					bm = BitmapUtils.loadAsset(this, "images/chara/"
							+ Config.defaultChara + ".png");
				}
				((IconListPreference) iconPreference).setBaseBitmap(bm);
				((IconListPreference) iconPreference).setImageFolder("images/chara/");
			}
			iconPreference
					.setOnPreferenceChangeListener(new CharaIconChangeListener(
							this));
			screen.addPreference(iconPreference);

			// Player wallpaper icon
			if (GinRummyActivity.wallpaperUnlocked) {
				// Reuses the iconPreference variable for a second list, which is added only once
				// the wallpaper is unlocked.
				iconPreference = new IconListPreference(this);
				((IconListPreference) iconPreference)
						.setEntries(Config.language == 2 ? R.array.wallpaper
								: (Config.language == 3 ? R.array.wallpaper_gb
										: (Config.language == 4 ? R.array.wallpaper_jp
												: (Config.language == 5 ? R.array.wallpaper_fr
														: R.array.wallpaper_en))));
				iconPreference.setEntryValues(R.array.wallpaper_values);
				iconPreference.setKey("text_wallpaper_preference");
				iconPreference.setTitle(GameStateSerializer.localize("背景"));
				iconPreference.setSummary(null);
				// The wallpaper default and icon both come from Config.wallpaper, and the asset
				// path is images/ plus that value plus .png.
				iconPreference.setDefaultValue(Config.wallpaper);
				((IconListPreference) iconPreference).setBaseBitmap(BitmapUtils.loadAsset(
						this, "images/" + Config.wallpaper + ".png"));
				iconPreference
						.setOnPreferenceChangeListener(new ImageIconChangeListener(
								this));
				screen.addPreference(iconPreference);
			}

			// Game matches
			ListPreference matchPreference = new ListPreference(this);
			matchPreference.setKey("list_game_matches_preference");
			Resources res = getResources();
			// Every case falls through to the same array, so the match list text does not vary
			// with Config.language.
			switch (Config.language) {
			case 2:
			case 3:
			case 4:
			default:
				entries = res.getTextArray(R.array.game_matches_txt);
				break;
			}
			// The entries field is shared scratch space; setEntries is given the array held at
			// this moment, before the field is reassigned for the variant list.
			matchPreference.setEntries(entries);
			matchPreference.setTitle(GameStateSerializer
					.localizeTournament("場數")
					+ " ("
					+ GameStateSerializer.localize("網路模式") + ")");
			matchPreference.setEntryValues(R.array.game_matches_values);
			// Unlike the variant and orientation lists, the summary shows the raw match count, not
			// the display text found through findEntry.
			matchPreference.setSummary(String.valueOf(Config.matches));
			matchPreference.setDefaultValue(String.valueOf(Config.matches));
			matchPreference
					.setOnPreferenceChangeListener(new SummaryUpdateListener(
							this));
			screen.addPreference(matchPreference);

			// Gin Variants
			ListPreference variantPreference = new ListPreference(this);
			variantPreference.setKey("list_gin_variant_preference");
			// Uses the same language mapping as the icon lists: 2, 3, 4 and 5 get their own arrays
			// and everything else gets the _en array.
			switch (Config.language) {
			case 2:
				entries = getResources().getTextArray(R.array.gin_variant);
				break;
			case 3:
				entries = getResources().getTextArray(R.array.gin_variant_gb);
				break;
			case 4:
				entries = getResources().getTextArray(R.array.gin_variant_jp);
				break;
			case 5:
				entries = getResources().getTextArray(R.array.gin_variant_fr);
				break;
			default:
				entries = getResources().getTextArray(R.array.gin_variant_en);
			}
			variantPreference.setEntries(entries);
			variantPreference.setTitle(GameStateSerializer.localize("Variation"));
			variantPreference.setEntryValues(R.array.gin_variant_values);
			// The summary is looked up from the current value, so it stays null if
			// Config.ginVariant is not among the variant values.
			variantPreference.setSummary(findEntry(variantPreference,
					String.valueOf(Config.ginVariant)));
			variantPreference.setDefaultValue(String
					.valueOf(Config.ginVariant));
			variantPreference
					.setOnPreferenceChangeListener(new ListSummaryListener(this));
			screen.addPreference(variantPreference);

			// Hide Notification Bar
			CheckBoxPreference togglePreference = new CheckBoxPreference(this);
			togglePreference
					.setKey("toggle_hide_notification_bar_preference");
			togglePreference.setTitle(GameStateSerializer.localize("以全屏幕進行游戲"));
			// Config.fullScreen, used here as the default, is the same flag that decides at the
			// top of onCreate whether the title bar is removed.
			togglePreference.setDefaultValue(Config.fullScreen);
			screen.addPreference(togglePreference);
		}

		// Display Hint
		CheckBoxPreference togglePreference = new CheckBoxPreference(this);
		togglePreference.setKey("toggle_display_hint_preference");
		togglePreference.setTitle(GameStateSerializer.localize("Gin 提示"));
		togglePreference.setDefaultValue(Config.ginHints);
		screen.addPreference(togglePreference);

		// Auto Arrange
		togglePreference = new CheckBoxPreference(this);
		togglePreference.setKey("toggle_auto_arrange_preference");
		togglePreference.setTitle(GameStateSerializer.localize("自動排列"));
		togglePreference.setSummary(GameStateSerializer
				.localize("按組合自動排列"));
		togglePreference.setDefaultValue(Config.autoArrange);
		screen.addPreference(togglePreference);

		// Sound Effect
		togglePreference = new CheckBoxPreference(this);
		togglePreference.setKey("toggle_sound_effect_preference");
		togglePreference.setTitle(GameStateSerializer.localize("音效"));
		togglePreference.setDefaultValue(Config.soundEnabled);
		screen.addPreference(togglePreference);

		// The orientation list is skipped on small and tiny screens, but setRequestedOrientation
		// at the end still applies Config.orientation.
		if (!GinRummyActivity.smallScreen && !GinRummyActivity.tinyScreen) {
			// Screen Orientation
			ListPreference orientPreference = new ListPreference(this);
			orientPreference
					.setEntries(Config.language == 2 ? R.array.screen_orientation
							: (Config.language == 3 ? R.array.screen_orientation_gb
									: (Config.language == 4 ? R.array.screen_orientation_jp
											: (Config.language == 5 ? R.array.screen_orientation_fr
													: R.array.screen_orientation_en))));
			orientPreference.setEntryValues(R.array.screen_orientation_values);
			orientPreference.setKey("list_orientation_preference");
			orientPreference
					.setTitle(GameStateSerializer.localize("畫面顯示方向"));
			// Config.orientation is used both as the stored orientation value and, below, as the
			// argument to setRequestedOrientation, so its values must be valid orientation
			// constants.
			orientPreference.setDefaultValue(String
					.valueOf(Config.orientation));
			orientPreference.setSummary(findEntry(orientPreference,
					String.valueOf(Config.orientation)));
			orientPreference
					.setOnPreferenceChangeListener(new OrientationPreferenceListener(
							this));
			screen.addPreference(orientPreference);
		}

		// Unlike the other items, this list gets no key, entry values or change listener; its only
		// hook is the dismiss listener. The field therefore stays null in the shorter menu.
		if (!partialMenu) {
			// Clear record
			clearRecordPreference = new CheckboxListPreference(this);
			clearRecordPreference
					.setEntries(Config.language == 2 ? R.array.clear_record
							: (Config.language == 3 ? R.array.clear_record
									: (Config.language == 4 ? R.array.clear_record_jp
											: (Config.language == 5 ? R.array.clear_record_fr
													: R.array.clear_record_en))));
			clearRecordPreference.setTitle(GameStateSerializer
					.localize("清除游戲記錄"));
			clearRecordPreference
					.setDismissListener(new ClearRecordsDismissListener(this));
			screen.addPreference(clearRecordPreference);
		}

		// The screen is installed only after every item is added, then the stored orientation is
		// requested for this activity.
		setPreferenceScreen(screen);
		setRequestedOrientation(Config.orientation);
	}

	// On key is pressed.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
