/*
 * Runs the dialog flow of a gin rummy tournament. It builds the round list for a tier, charges and
 * refunds tickets, awards prizes, and turns each match result into HTML dialogs with sounds.
 * handleMessage is the hub: message 0 judges a finished match against the round's minimum score
 * and shows a dialog, 3 fills in the dialog content, 4 plays its sound, and 5 acts on the button
 * pressed. Acting on a button can mean advancing currentRound, spending a ticket on a retry, or
 * saving and finishing the activity. setGame must be called before any message, because every HTML
 * builder reads the web view's scale from game.
 */
package com.hk.quaralia.android.games.netginfree.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hk.quaralia.android.games.netginfree.Config;
import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.GameTableView;
import com.hk.quaralia.android.games.netginfree.achievements.Achievements;
import com.hk.quaralia.android.games.netginfree.tournament.Tournament;
import com.hk.quaralia.android.games.netginfree.tournament.Round;
import com.hk.quaralia.android.games.netginfree.game.GameState;
import com.hk.quaralia.android.games.netginfree.game.GameRecord;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.ui.CardImageCache;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;

/**
 * Handles dialog workflow in a tournament game.
 *
 */
public final class TournamentResultHandler extends BaseGameDialog implements DialogHandler {

	/**
	 * Holds the tier, the ordered rounds and the currentRound index. handleMessage advances the
	 * index, and the HTML builders read rounds through it.
	 */
	private Tournament tournament;

	public TournamentResultHandler(final GinRummyViewActivity activity, int tier) {
		super(activity);

		if (tournament == null) {
			tournament = new Tournament();
		}

		tournament.tier = tier;

		/* 開局一次扣2張餐劵 */
		GinRummyActivity.ticketCount -= 2;
		// Item 0 in the database tracks the ticket stock, so the static count and the stored count
		// drop by two together. A fourth-place finish in buildResultHtml gives both back.
		GameDatabase.addItem(activity, 0, -2);

		// Each tier gets a fixed round list in play order: four rounds for tier 0, five for tiers
		// 1, 2 and 5, and six for tiers 3 and 4. A tier outside 0 to 5 leaves the list empty.
		switch (tier) {
			case 0:
				tournament.rounds.add(new Round(2, 30, 1));

				tournament.rounds.add(new Round(3, 1, 2, 3));

				tournament.rounds.add(new Round(3, 1, 3, 3));

				tournament.rounds.add(new Round(3, 1, 4, 3));
				break;

			case 1:
				tournament.rounds.add(new Round(2, 50, 3));
				tournament.rounds.add(new Round(3, 70, 3));

				tournament.rounds.add(new Round(3, 1, 2, 4));

				tournament.rounds.add(new Round(3, 1, 3, 4));

				tournament.rounds.add(new Round(3, 1, 4, 4));
				break;

			case 2:

				tournament.rounds.add(new Round(2, 70, 3));

				tournament.rounds.add(new Round(3, 80, 4));

				tournament.rounds.add(new Round(3, 1, 2, 4));

				tournament.rounds.add(new Round(3, 1, 3, 5));

				tournament.rounds.add(new Round(5, 1, 4, 5));
				break;

			case 3:

				tournament.rounds.add(new Round(2, 90, 4));

				tournament.rounds.add(new Round(3, 120, 4));
				tournament.rounds.add(new Round(3, 150, 5));

				tournament.rounds.add(new Round(3, 1, 2, 6));

				tournament.rounds.add(new Round(3, 1, 3, 6));

				tournament.rounds.add(new Round(5, 1, 4, 7));
				break;

			case 4:

				tournament.rounds.add(new Round(2, 120, 4));

				tournament.rounds.add(new Round(3, 150, 5));
				tournament.rounds.add(new Round(3, 120, 6));

				tournament.rounds.add(new Round(3, 1, 2, 7));

				tournament.rounds.add(new Round(3, 1, 3, 6));

				tournament.rounds.add(new Round(5, 1, 4, 7));
				break;

			case 5:

				tournament.rounds.add(new Round(2, 100, 4));

				tournament.rounds.add(new Round(3, 120, 5));

				tournament.rounds.add(new Round(3, 1, 2, 6));

				tournament.rounds.add(new Round(3, 1, 3, 6));

				tournament.rounds.add(new Round(5, 1, 4, 7));
				break;

			default:
				break;
		}
	}

	/**
	 * Creates a handler for an existing tournament.
	 */
	public TournamentResultHandler(final GinRummyViewActivity activity, Tournament tournament) {
		// Resumes a tournament. No tickets are charged, and the rounds of the given tournament are
		// used as they are.
		super(activity);

		this.tournament = tournament;
	}

	@Override
	public final int getType() {
		// Reports the match count of the round from getPreviousRound as this handler's type.
		return tournament.getPreviousRound().matches;
	}

	/**
	 * Create tournament result message.
	 */
	private String buildResultHtml(final int rank) {
		// Expects a rank from 1 to 4. The medal image is used only for ranks 1 to 3.
		final String medal = "images/medal" + rank + ".png";
		String result = "";

		// Stays 0 for fourth place and for a tier outside 0 to 5, so the prize image below is then
		// drawn for item 0.
		int itemId = 0;

		if (rank <= 3) {
			int i = 0;

			// Draws a prize at most three times, drawing again while the player already owns the
			// drawn item. After the third draw the item is kept even if owned, so duplicates are
			// possible.
			do {
				switch (tournament.tier) {
					case 0:
						// Better ranks draw from wider ranges. For tier 0, rank 1 gives ids 3 to
						// 13, rank 2 gives 3 to 11 and rank 3 gives 3 to 9. Tiers 1 to 3 shift the
						// same ranges up by 13 each.
						itemId = (int) (Math.random() * (rank == 1 ? 11 : rank == 2 ? 9 : 7)) + 3;
						break;

					case 1:
						itemId = (int) (Math.random() * (rank == 1 ? 11 : rank == 2 ? 9 : 7)) + 16;
						break;

					case 2:
						itemId = (int) (Math.random() * (rank == 1 ? 11 : rank == 2 ? 9 : 7)) + 29;
						break;

					case 3:
						itemId = (int) (Math.random() * (rank == 1 ? 11 : rank == 2 ? 9 : 7)) + 42;
						break;

					case 4:

						// Maps c to one of two suits (s is 1 or 2) and a value n. For example, c =
						// 5 gives s = 2, n = 2 and itemId = 2 * 13 + 2 = 28. Rank 1 allows c up to
						// 7, so the top id is 3 * 13 + 2 = 41.
						int c = (int) (Math.random() * (rank == 1 ? 8 : rank == 2 ? 7 : 6));

						// Convert to card id.
						int s = c % 2 + 1;
						int n = c / 2;
						itemId = n * 13 + s;
						break;

					case 5:
						// Tier 5 has its own ranges: ids 53 to 70 for rank 1, 53 to 64 for rank 2
						// and 53 to 59 for rank 3.
						itemId = (int) (Math.random() * (rank == 1 ? 18 : rank == 2 ? 12 : 7)) + 53;
						break;

					default:
						break;
				}
			} while (++i < 3 && GameDatabase.getItemCount(activity, itemId).intValue() > 0);

			/* 入錄奬品數量 */
			GameDatabase.addItem(activity, itemId, 1);

			/* 第一至第三名可獲得成就盃 */
			int award = -1;

			// Each tier reserves three consecutive award ids, so award = 100000 + 3 * tier + rank.
			// For example, tier 2 and rank 3 give 100009.
			switch (tournament.tier) {
				case 0:
					award = 100000 + rank;
					break;

				case 1:
					award = 100003 + rank;
					break;

				case 2:
					award = 100006 + rank;
					break;

				case 3:
					award = 100009 + rank;
					break;

				case 4:
					award = 100012 + rank;
					break;

				case 5:
					award = 100015 + rank;
					break;

				default:
					break;
			}

			if (award != -1) {
				GameDatabase.addItem(activity, award, 1);
			}
		} else {
			/* 第四名可獲回當初的餐劵 */
			GinRummyActivity.ticketCount += 2;
			GameDatabase.addItem(activity, 0, 2);
		}

		// The prize image is scaled to match the web view, as are the medal and star images.
		String cardImage = CardImageCache.getCardImageHtml(activity, itemId, game.getWebView().getScale());
		CardImageCache.recycleAll();

		// Fourth place shows the ticket item with an x2 suffix, matching the two tickets refunded
		// above. Ranks 1 to 3 show a medal image instead of a number.
		result = "<center><font color='#101010'><div style='padding-top:5px;'>"
				+ tournament.getTierName() + " - " + GameStateSerializer.localizeTournament("完成") + "!</div></font>"
				+"<font color='#505050'>"
				+ "<hr>"
				+ "<table><tr valign='middle'><td><font color='#505050'>" + GameStateSerializer.localizeTournament("排名") + ": </font></td><td>" + (rank <= 3 ? BitmapUtils.toHtmlImageTag(activity, medal, game.getWebView().getScale()) : "<font color='#101010'>" + rank + "</font>") + "</td></tr></table>"
				+ "<table><tr valign='middle'><td align='center'><font color='#505050'>" + GameStateSerializer.localizeTournament("得到物品") + "</font></td></tr><tr valign='middle'><td align='center'>" + cardImage  + (rank == 4 ? "x2" : "") + "</td></tr></table></font></center>";
		return result;
	}

	/**
	 * Create tournament round outcome message.
	 */
	private String buildOutcomeHtml(final boolean lost) {
		final String starOn = BitmapUtils.toHtmlImageTag(activity, "images/star_on.png", game.getWebView().getScale());
		final String starOff = BitmapUtils.toHtmlImageTag(activity, "images/star_off.png", game.getWebView().getScale());

		int i;

		Round round;

		// After a won type 2 round, the next round shown is the last round of the tournament. This
		// matches handleMessage, which advances currentRound by two in that case.
		if (!lost && tournament.getPreviousRound().type == 2) {
			round = (Round) tournament.rounds.lastElement();
		} else {
			round = tournament.getCurrentRound();
		}

		StringBuilder sb = new StringBuilder();

		sb.append("<center><font color='#101010'><div style='padding-top:5px;text-align:center'>");

		if (lost) {
			sb.append(GameStateSerializer.localizeTournament("未能晉級決賽"));
		} else {
			sb.append(GameStateSerializer.localizeTournament("成功晉級"));
		}

		sb.append("!</div></font>");
		sb.append("<hr>");

		sb.append("<font color='#505050'>");

		sb.append(GameStateSerializer.localizeTournament("下一關"));
		sb.append(": ");
		// The round named is currentRound + 2 after a won type 2 round, and currentRound + 1
		// otherwise. For example, with currentRound = 1 a won type 2 round describes round 3.
		sb.append(tournament.describeRound(tournament.currentRound + (tournament.getPreviousRound().type == 2 && !lost ? 2 : 1)));
		sb.append("<br>");

		sb.append(GameStateSerializer.localizeTournament("場數"));
		sb.append(": ");
		sb.append(round.matches);
		sb.append("<br>");

		sb.append(GameStateSerializer.localizeTournament("對手等級"));
		sb.append(": ");

		// Fills five star slots: starsFor lit stars, then unlit ones for the rest. For example,
		// opponent tier 4 gives 3 lit and 2 unlit.
		for (i = 0; i < starsFor(round.opponentTier); i++) {
			sb.append(starOn);
		}
		for (i = 0; i < 5 - starsFor(round.opponentTier); i++) {
			sb.append(starOff);
		}
		sb.append("<br>");

		// A minimum score of 1 or less is left out of the text.
		if (round.minScore > 1) {
			sb.append(GameStateSerializer.localizeTournament("最低晉級分數") + ": " + round.minScore + "<br>");
		}
		sb.append("</font>");
		sb.append("</center>");

		return sb.toString();
	}

	/**
	 * Convert opponent level to star count.
	 */
	private static int starsFor(final int level) {
		int stars;
		// Levels 2 and 3 give 2 stars, 4 and 5 give 3, 6 gives 4 and 7 gives 5. Any other level,
		// including 0, 1 or above 7, gives 1 star.
		switch (level) {
			case 2:
			case 3:
				stars = 2;
				break;
			case 4:
			case 5:
				stars = 3;
				break;
			case 6:
				stars = 4;
				break;
			case 7:
				stars = 5;
				break;

			default:
				stars = 1;
		}

		return stars;
	}

	private void saveGame() {
		/* Save the game. */
		GameDatabase.saveGame(activity, game.getGameSession().getMode(), null);

		// After this explicit save, the activity is told not to save again when destroyed. The
		// callers go on to call finish(), which leads to that destroy.
		activity.disableSaveOnDestroy();
	}

	/**
	 * Create round overview message.
	 */
	private String buildRoundSummary() {
		final String starOn = BitmapUtils.toHtmlImageTag(activity, "images/star_on.png", game.getWebView().getScale());
		final String starOff = BitmapUtils.toHtmlImageTag(activity, "images/star_off.png", game.getWebView().getScale());

		int i;

		StringBuilder sb = new StringBuilder();

		// Summarizes the round from getPreviousRound. Case 2 of handleMessage sets the game mode
		// from the same round's opponent tier.
		Round round = tournament.getPreviousRound();

		sb.append("<center><font color='#101010'><div style='padding-top:5px;text-align:center'>" + tournament.getTierName() + " - " + tournament.getCurrentRoundName() + "</div></font>");
		sb.append("<hr><font color='#505050'>");

		sb.append(GameStateSerializer.localizeTournament("場數"));
		sb.append(": ");
		sb.append(round.matches);
		sb.append("<br>");

		sb.append(GameStateSerializer.localizeTournament("對手等級"));
		sb.append(": ");
		for (i = 0; i < starsFor(round.opponentTier); i++) {
			sb.append(starOn);
		}
		for (i = 0; i < 5 - starsFor(round.opponentTier); i++) {
			sb.append(starOff);
		}
		sb.append("<br>");

		if (round.minScore > 1) {
			sb.append(GameStateSerializer.localizeTournament("最低晉級分數") + ": " + round.minScore + "<br>");
		}

		sb.append("</font></center>");
		return sb.toString();
	}

	/**
	 * Handle dialog messaging.
	 */
	@Override
	public final void handleMessage(int id, final Bundle data) {
		Bundle args = new Bundle();

		switch (id) {
			case 0:
				if (game.isMatchOver()) {
					/* Evaluate round result. */

					Bundle b = new Bundle();

					// View type 3 marks a round result, and view type 2 (set below) marks a retry
					// offer. Case 5 branches on this value when the dialog is answered.
					b.putInt("view_type", 3);

					boolean won = false;

					Round r = tournament.getPreviousRound();

					// Slot 0 of scoreBoard holds the player's score, and it must reach the round's
					// minScore to pass.
					won = game.getGameState().scoreBoard.getTotal(0) >= r.minScore;

					// A type 4 round ends the tournament with rank 1 on a pass or rank 2 on a
					// fail. Both outcomes play the promotion sound.
					if (r.type == 4) {
						if (won) {
							b.putString("content", buildResultHtml(1));
							b.putInt("snd", GameTableView.soundPlayer.promotionSound);
						} else {
							b.putString("content", buildResultHtml(2));
							b.putInt("snd", GameTableView.soundPlayer.promotionSound);
						}

						saveGame();
					} else if (r.type == 3) {
						if (won) {
							b.putString("content", buildResultHtml(3));
							b.putInt("snd", GameTableView.soundPlayer.promotionSound);
						} else {
							b.putString("content", buildResultHtml(4));
							b.putInt("snd", GameTableView.soundPlayer.failSound);
						}

						saveGame();
					} else {
						if (won) {
							b.putString("content", buildOutcomeHtml(false));
							b.putInt("snd", GameTableView.soundPlayer.promotionSound);
						} else if (r.type != 2) {
							// No retry is offered in tier 5 or when no tickets remain. View type
							// stays 3, so case 5 then saves and exits.
							if (tournament.tier == 5 || GinRummyActivity.ticketCount <= 0) {
								String notice = "<table width='100%' style='padding-top:50px;'><tr align='center' valign='middle'><td><font color='#101010'>"
										+ GameStateSerializer.localizeTournament("挑戰失敗") + "!</font></td></tr></table>";
								b.putString("content", notice);
								b.putInt("snd", GameTableView.soundPlayer.failSound);
							} else {
								b.putInt("view_type", 2);

								StringBuilder o = new StringBuilder();

								o.append("<center><font color='#101010'>");
								o.append("<div style='padding-top:5px;text-align:center'>");
								o.append(GameStateSerializer.localizeTournament("挑戰失敗"));
								o.append("!");

								// Shows the scores only when the round has a real threshold and
								// the player scored above zero.
								if (tournament.getPreviousRound().minScore > 1 && game.getGameState().scoreBoard.getTotal(0) > 0) {
									o.append("<hr>");
									o.append(GameStateSerializer.localizeTournament("你的分數") + ": " + game.getGameState().scoreBoard.getTotal(0));
									o.append("<br>");
									o.append(GameStateSerializer.localizeTournament("最低晉級分數") + ": " + tournament.getPreviousRound().minScore);
								}

								o.append("</div>");
								o.append("</font></center>");
								o.append("<hr>");

								o.append("<font color='#505050'>");
								o.append(GameStateSerializer.localizeTournament("用1張遊戲劵再挑戰") + "?");
								o.append("<br>");
								o.append(GameStateSerializer.localizeTournament("剩餘遊戲劵") + ": " + GinRummyActivity.ticketCount);
								o.append("</font>");

								b.putString("content", o.toString());
								b.putInt("snd", GameTableView.soundPlayer.failSound);
							}
						} else {
							// Reached only by a failed type 2 round. Case 5 still advances
							// currentRound by one for it.
							b.putString("content", buildOutcomeHtml(true));
							b.putInt("snd", GameTableView.soundPlayer.failSound);
						}
					}

					// Dialog type 4 is what cases 3, 4 and 5 match to render this content, play
					// the chosen sound and act on the answer.
					b.putInt("dialog_type", 4);
					game.showDialog(b);
				} else {
					// Next match.
					game.startGame();
				}
				break;

			case 2:
				args.putInt("dialog_type", 3);
				game.showDialog(args);
				// The game mode is set to the opponent level of the round about to be shown.
				game.getGameSession().getGame().setMode(tournament.getPreviousRound().opponentTier);
				break;

			case 3:
				// Sets the inherited script and content fields for the dialog being shown. For
				// other dialog types, content is left unchanged.
				script = "void(0);";

				switch (data.getInt("dialog_type")) {
					case 3:
						content = buildRoundSummary();
						break;

					case 4:
					case 8:
						content = data.getString("content");
						break;

					default:
						break;
				}
				break;

			case 4:
				switch (data.getInt("dialog_type")) {
					case 4:
					case 8:
						// Only dialogs built with an snd entry play a sound; the round summary of
						// type 3 carries none.
						if (data.containsKey("snd")) {
							GameTableView.soundPlayer.playSound(data.getInt("snd"));
						}
						break;

					default:
						break;
				}
				break;

			case 5:
				switch (data.getInt("dialog_type")) {
					case 3:
						// With no current round left, the tournament background is turned off
						// before the next match starts.
						if (tournament.getCurrentRound() == null) {
							game.useTournamentBackground(false);
						}
						game.startGame();
						break;

					case 4:
						/* Records game score. */
						final GameRecord record = new GameRecord();
						
						final GameState state = game.getGameSession().refreshSnapshot();

						// The score is taken for the side whose turn it is in the refreshed
						// snapshot. The match count is one less than the scoreboard's round
						// entries; for example, 4 entries give 3.
						record.score = state.scoreBoard.getTotal(state.turn);
						record.matches = state.scoreBoard.rounds.size() - 1;

						GameDatabase.insertScore(activity, record);
                        
						int viewType = data.getInt("view_type");
						
						if (viewType == 2) {
                            switch (data.getInt("button_id")) {
                                case 3:
                                    // Button 3 spends one ticket, in both the static count and
                                    // database item 0, and replays the same round. Any other
                                    // button saves and exits.
                                    GinRummyActivity.ticketCount--;
                                    GameDatabase.addItem(activity, 0, -1);

                                    /* 接上遊戲 */
                	                game.setBackground(Config.wallpaper);

                	                game.restartMatch();
                                    break;

                                default:
                                    /* Save and exit. */
                                    saveGame();
                                	activity.finish();
                                    break;
                            }
						} else if (viewType == 3) {
                            final Round r = tournament.getPreviousRound();
                            
                            boolean won = state.scoreBoard.getTotal(0) >= r.minScore;
                            
                            if (r.type == 4 || r.type == 3) {
                                /* Ask for a 5 star rating. */
                                if ("N".equals(GameDatabase.getLookupValue(activity, "is_rated", "N"))
                                		&& r.type == 4
                                		&& state.scoreBoard.getTotal(0) > 0) {
                                	Bundle o = new Bundle();

                                    o.putInt("view_type", 4);
                                    o.putString("content", "<center><font color='#101010'><div style='padding-top:5px;text-align:center'>" + GameStateSerializer.localizeTournament("恭喜你以第一名完成") + "!</div></font></center><hr><font color='#505050'>" + GameStateSerializer.localizeTournament("你喜歡 Net Gin 嗎？ 請花數秒鐘為我們打個5星評分吧，感謝支持！") + "</font>");
                                    o.putInt("snd", GameTableView.soundPlayer.promotionSound);
                                    o.putInt("dialog_type", 8);
                                    game.showDialog(o);
                                } else {
                                	activity.finish();
                                }
                            } else {
                            	// Passing a type 2 round skips one round. Any other pass, or a
                            	// failed type 2 round, moves on by one. A failed round of another
                            	// type saves and exits instead.
                            	if (won && r.type == 2) {
                                    tournament.currentRound = tournament.currentRound + 2;
                                } else {
                                    if (!won && r.type != 2) {
                                        /* Save and exit. */
                                        saveGame();
                                        activity.finish();
                                        break;
                                    }
                                    tournament.currentRound = tournament.currentRound + 1;
                                }

                                // This reads the round after currentRound has advanced, so the
                                // game mode takes the opponent level of the next round.
                                game.getGameSession().getGame().setMode(tournament.getPreviousRound().opponentTier);

                                /* 轉場 */
                                game.restartMatch();
                                
                                // A null current round switches on the tournament background.
                                // Otherwise the wallpaper is restored and the next opponent
                                // character is picked.
                                if (tournament.getCurrentRound() == null) {
                                    game.useTournamentBackground(true);
                                } else {
                                	/* 接上遊戲 */
                	                game.setBackground(Config.wallpaper);
                	                GameTableView.nextChara();
                                } 
                            }                      
                        }

						break;

					case 8:
                    	// Any button except 6 marks the rating prompt as answered, so case 5 will
                    	// not show it again. Every button finishes the activity.
                    	if (data.getInt("button_id") != 6) {
                            GameDatabase.setLookupValue(activity, "is_rated", "Y");

                            if (data.getInt("button_id") == 3) {
                            	/* 解鎖特別桌布 */
                                GameDatabase.setLookupValue(activity, "is_wallpaper_unlocked", "Y");

                                /* Launch Google Play */
                                GinRummyActivity.wallpaperUnlocked = true;
                                Achievements.unlock(activity, Achievements.DECORATOR);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // Button 3 also unlocks the special wallpaper and opens this app's
                                // store page through a market URI.
                                intent.setData(Uri.parse("market://details?id=com.hk.quaralia.android.games.netginfree"));
                                activity.startActivity(intent);
                            }
                        }

                        /* Exit. */
                        activity.finish();
						break;

					default:                
						break;
				}
				break;

			default:
				break;
		}

		// Runs after the local handling for every id, so the base class sees the content and
		// script set above.
		super.handleMessage(id, data);
	}

	@Override
	public final void setGame(final GameTableView game) {
		// Must be set before any message arrives, since every builder and handleMessage use game.
		this.game = game;
	}

	/**
	 * @return the tournament
	 */
	public final Tournament getTournament() {
		return tournament;
	}
}
