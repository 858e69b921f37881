package com.hk.quaralia.android.games.netginfree;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.ui.CardImageCache;
import com.hk.quaralia.android.games.netginfree.ui.entity.Opponent;
import com.hk.quaralia.android.games.netginfree.ui.entity.OpponentAdapter;

import java.util.Hashtable;
import java.util.Vector;

// Choose Opponent Activity, an Activity that allows the user to select an
// opponent
public class SelectOpponentActivity extends BaseActivity {
	// Opponent grid
    private GridView vGrid;
    // Grid adapters
    private OpponentAdapter opponentAdapter;
	// Question Mark
    private ImageView vInfoImg;
    // Container
    private RelativeLayout vContainer;
    // Vector Opponents
    Vector opponents = new Vector();

	// Next win threshold above the given count
	public static int nextWinTarget(int level) {
		// Zero or negative counts, and counts of 100 or more, give 0, meaning no further
		// threshold; for example 7 gives 10 and 35 gives 50.
		if (level > 0) {
			if (level < 5) {
				return 5;
			} else if (level < 10) {
				return 10;
			} else if (level < 20) {
				return 20;
			} else if (level < 35) {
				return 35;
			} else if (level < 50) {
				return 50;
			} else if (level < 70) {
				return 70;
			} else if (level < 100) {
				return 100;
			}
		}

		return 0;
	}

	// Map a chara id to its opponent level
	static int opponentLevel(String charaId) {
		int level = 2;
		// Strips "chara" and parses the rest; a non-numeric id throws NumberFormatException. Ids 3
		// and any unlisted number keep the default level 2.
		switch (Integer.valueOf(charaId.replace("chara", ""))) {
		case 1:
			level = 1;
			break;
		case 2:
			level = 3;
			break;
		case 4:
			level = 5;
			break;
		case 5:
			level = 6;
			break;
		case 6:
			level = 7;
			break;
		default:
			break;
		}
		return level;
	}

	/**
	 * Set up the UI for the screen.
	 */
	private void loadOpponents() {
		// Get grid views
		int i;
		// The grid is built once; later calls only make it visible again, so the opponents vector
		// is not filled twice.
		if (vGrid == null) {
			vGrid = (GridView) vContainer.findViewById(R.id.items_grid);
			vGrid
					.setOnItemClickListener(new OpponentItemClickListener(this));
			Hashtable charaWins = GameDatabase.getAllCharaWins(this);

			// Hidden at first and shown only if at least one opponent below stays locked.
			vInfoImg.setVisibility(View.GONE);

			int levelPhotoId;

			// Load the opponents
			Bitmap icon;
			for (i = 1; i <= 6; i++) {
				String cardId = "chara" + i;
				String name = "";
				String position = "";
				switch (i) {
				case 1:
					name = "Charlotte";
					position = "Newbie";
					break;
				case 2:
					name = "Dominic";
					position = "Rookie";
					break;
				case 3:
					name = "Zhou";
					position = "Average";
					break;
				case 4:
					name = "Rick";
					position = "Skilled";
					break;
				case 5:
					name = "Joyanne";
					position = "Veteran";
					break;
				case 6:
					name = "Arjun";
					position = "Pro";
					break;
				}

				// For chara3 this gives chara2; the next chara unlocks once the previous one has
				// any entry in the wins table, even one with zero wins.
				String previousId = previousCharaId(cardId);
				Integer wins = (Integer) charaWins.get(cardId);
				if (wins == null) {
					wins = 0;
				}

				// Unlocked when first, or when the previous chara has a record
				if (i == 1 || charaWins.containsKey(previousId)) {
					// Win counts map to badge images level1 to level8 with the same limits as
					// nextWinTarget; for example 12 wins give level3. Zero wins show no badge.
					levelPhotoId = 0;
					if (wins.intValue() > 0) {
						if (wins.intValue() < 5) {
							levelPhotoId = 1;
						} else if (wins.intValue() < 10) {
							levelPhotoId = 2;
						} else if (wins.intValue() < 20) {
							levelPhotoId = 3;
						} else if (wins.intValue() < 35) {
							levelPhotoId = 4;
						} else if (wins.intValue() < 50) {
							levelPhotoId = 5;
						} else if (wins.intValue() < 70) {
							levelPhotoId = 6;
						} else if (wins.intValue() < 100) {
							levelPhotoId = 7;
						} else if (wins.intValue() >= 100) {
							levelPhotoId = 8;
						}
					}
					icon = BitmapUtils.loadCharaIcon(this, cardId);
					String levelPhotoFile = null;
					Bitmap levelPhoto = null;
					if (levelPhotoId > 0) {
						levelPhotoFile = "images/level" + levelPhotoId
								+ ".png";
						levelPhoto = BitmapUtils.loadAsset(this,
								levelPhotoFile);
					}
					opponents.add(new Opponent(icon, cardId, name, "",
							position, true, wins.intValue(), levelPhoto));
				} else {
					// Locked opponents show a silhouette and no badge, but keep their win count.
					icon = BitmapUtils.loadBlackSilhouette(this, cardId);
					opponents.add(new Opponent(icon, cardId, name, "",
							position, false, wins.intValue(), null));
					vInfoImg.setVisibility(View.VISIBLE);
				}
			}
			opponentAdapter = new OpponentAdapter(this,
					opponents);

			vGrid.setAdapter(opponentAdapter);
		}
		vGrid.setVisibility(View.VISIBLE);
	}

	// Get previous character id
	private static String previousCharaId(String charaId) {
		// Returns an empty string when the number part cannot be parsed; for chara1 it returns
		// chara0, which no opponent uses.
		String prevCharId = "";
		charaId = charaId.replace("chara", "");
		try {
			int i = Integer.parseInt(charaId);
			i--;
			prevCharId = "chara" + i;
		} catch (NumberFormatException e) {
		}
		return prevCharId;
	}

	// Finish screen
	@Override
	public void finish() {
		super.finish();
	}

	// Config changed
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
		// Requested after super.onCreate but before setContentView; it must stay ahead of any
		// content being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title for
														// fullscreen
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.select_opponent_activity, null);
		ImageView bg = (ImageView) v.findViewById(R.id.bg);
        Bitmap bgBitmap = BitmapUtils.loadAssetBitmap(this, "images/bg.jpg", false);
		bg.setImageBitmap(bgBitmap);
		setContentView(v);

		// The container is taken as the first child of the inflated root, so the layout must keep
		// the RelativeLayout in that place.
		vContainer = (RelativeLayout) v.getChildAt(0);

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText("~ "
				+ GameStateSerializer.localizeTournament("選擇對手") + " ~");

		vInfoImg = (ImageView) v.findViewById(R.id.info);
		vInfoImg.setImageResource(android.R.drawable.ic_dialog_info);
		vInfoImg
				.setOnClickListener(new ChallengeLockedClickListener(this));

		loadOpponents();
	}

	// Destroy activity
	@Override
	public void onDestroy() {
		// Release all the image
		CardImageCache.recycleAll();
        super.onDestroy();
    }
}
