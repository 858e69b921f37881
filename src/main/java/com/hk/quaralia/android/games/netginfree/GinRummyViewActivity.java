/*
 * Hosts a gin rummy table and sets it up from the launching intent's extras. onCreate either
 * builds a LocalGameController at once, or starts a tournament picker, Bluetooth or TCP connection
 * activity and builds the controller in onActivityResult once that returns. createGame then builds
 * the GameTableView for a controller and picks its result handler from the same extras. The game
 * field stays null until createGame runs, and the menu, key and lifecycle handlers act on the
 * table through it. The static connections vector is handed to HostGameController after a
 * successful connection step, and its connections are closed if that step fails.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hk.quaralia.android.games.netginfree.session.GameController;
import com.hk.quaralia.android.games.netginfree.session.HostGameController;
import com.hk.quaralia.android.games.netginfree.session.LocalGameController;
import com.hk.quaralia.android.games.netginfree.dialog.LocalGameDialog;
import com.hk.quaralia.android.games.netginfree.dialog.ResultDialog;
import com.hk.quaralia.android.games.netginfree.dialog.TournamentResultHandler;
import com.hk.quaralia.android.games.netginfree.game.StateException;
import com.hk.quaralia.android.games.netginfree.graphics.GameHost;
import com.hk.quaralia.android.games.netginfree.graphics.GestureListener;
import com.hk.quaralia.android.games.netginfree.networking.BTConnectionActivity;
import com.hk.quaralia.android.games.netginfree.networking.Connection;
import com.hk.quaralia.android.games.netginfree.networking.TCPLocalHostConnectionActivity;
import com.hk.quaralia.android.games.netginfree.networking.TCPServerConnectionActivity;
import com.hk.quaralia.android.games.netginfree.tournament.Round;
import com.hk.quaralia.android.games.netginfree.tournament.Tournament;
import com.hk.quaralia.android.games.netginfree.tournament.TournamentActivity;

import java.util.Enumeration;
import java.util.Vector;

public class GinRummyViewActivity extends BaseActivity implements GameHost {
    /**
     * Open network connections read when a connection activity returns. On RESULT_OK they go to
     * HostGameController; on any other result each is closed and the field is reset to null.
     */
    public static Vector connections;
    /**
     * Set only for local type 4 games in createGame; the options menu handlers read it when the
     * session mode is 4.
     */
    private TournamentResultHandler tournament;
    /**
     * While true, onDestroy saves a local game; disableSaveOnDestroy clears it.
     */
    private boolean saveOnDestroy = true;
    /**
     * Null until createGame runs, so the lifecycle and key handlers check it before use.
     */
    GameTableView game;

    /**
     * Builds the table inside view_block and passes it the banner and message-box layouts, a
     * gesture detector and a result handler chosen by game kind. Local type 0 gets a
     * LocalGameDialog, type 2 gets none, type 4 gets a TournamentResultHandler, and non-local
     * games get a ResultDialog. The value i is passed to both dialog constructors.
     */
    public final GameTableView createGame(GameController gameController, int i) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.view_block);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.banner_layout);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.msgbox_layout);
        LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.msgbox_back);
        Bundle extras = getIntent().getExtras();
        if (extras.getBoolean("is_local_game", false)) {
            int i2 = extras.getInt("type");
            if (i2 == 0) {
                this.game = new GameTableView(this, linearLayout2, linearLayout3, relativeLayout, new GestureDetector(new GestureListener(this)), gameController, new LocalGameDialog(this, i));
            } else if (i2 == 2) {
                this.game = new GameTableView(this, linearLayout2, linearLayout3, relativeLayout, new GestureDetector(new GestureListener(this)), gameController, null);
            } else if (i2 == 4) {
                // A tournament kept in the game's properties under tournament_detail is reused.
                // Otherwise a new handler is made from the tournament_type extra, which
                // onActivityResult copies into this intent after the picker returns.
                Tournament tournament = (Tournament) gameController.getGame().properties.get("tournament_detail");
                if (tournament != null) {
                    this.tournament = new TournamentResultHandler(this, tournament);
                } else {
                    this.tournament = new TournamentResultHandler(this, extras.getInt("tournament_type"));
                }
                this.game = new GameTableView(this, linearLayout2, linearLayout3, relativeLayout, new GestureDetector(new GestureListener(this)), gameController, this.tournament);
            }
            // The optional chara extra replaces slot 0 of the static currentChara array, so the
            // change is seen by every GameTableView.
            if (extras.containsKey("chara")) {
                GameTableView.currentChara[0] = extras.getString("chara");
            }
            // difficulty is applied through a cast to LocalGameController, so the session passed
            // in when this extra is present must be of that class.
            if (extras.containsKey("difficulty")) {
                ((LocalGameController) this.game.getGameSession()).setDifficulty(extras.getInt("difficulty"));
            }
        } else {
            this.game = new GameTableView(this, linearLayout2, linearLayout3, relativeLayout, new GestureDetector(new GestureListener(this)), gameController, new ResultDialog(this, i));
        }
        linearLayout.addView(this.game);
        return this.game;
    }

    public final void disableSaveOnDestroy() {
        this.saveOnDestroy = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes match those used in onCreate and the options menu: 2 for either TCP
        // connection activity, 3 for Bluetooth, 4 for the tournament picker and 6 for preferences.
        switch (requestCode) {
            case 2:
            case 3:
                if (resultCode != RESULT_OK) {
                    if (connections != null) {
                        for (int i3 = 0; i3 < connections.size(); i3++) {
                            ((Connection) connections.elementAt(i3)).close();
                        }
                        connections = null;
                    }
                    finish();
                    return;
                }
                // The new controller is not stored here. It receives the shared connections and
                // the is_restore_game flag from the result, which is false when no intent comes
                // back.
                new HostGameController(connections, this, Config.defaultChara, intent != null ? intent.getBooleanExtra("is_restore_game", false) : false);
                return;
            case 4:
                if (resultCode == RESULT_OK) {
                    // The chosen tournament_type is copied into this activity's own intent so that
                    // createGame can read it when no stored tournament exists.
                    getIntent().putExtra("tournament_type", intent.getIntExtra("tournament_type", 0));
                    try {
                        new LocalGameController(this, 4, intent.getExtras());
                        return;
                    } catch (StateException e) {
                        // A StateException falls through to finish(), the same end as a cancelled
                        // picker.
                        e.printStackTrace();
                    }
                }
                finish();
                return;
            case 6:
                // On return from preferences, whatever the result code, they are reloaded through
                // GinRummyActivity.
                GinRummyActivity.loadPreferences(this);
                return;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // After a rotation or other configuration change, an existing table is redrawn and
        // notifyHelpRequested is called on it before the superclass handles the change.
        if (this.game != null) {
            this.game.requestRedraw();
            this.game.notifyHelpRequested();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.main);
        Bundle extras = getIntent().getExtras();
        // The flags are tested in order: local, Bluetooth, TCP to localhost, then TCP server. An
        // intent with none of them leaves the activity with no game.
        if (extras.getBoolean("is_local_game", false)) {
            if (!extras.containsKey("type")) {
                finish();
            }
            int i = extras.getInt("type");
            // A tournament (type 4) goes through TournamentActivity first, and its controller is
            // built in onActivityResult under code 4.
            if (i == 4) {
                startActivityForResult(new Intent(this, TournamentActivity.class), 4);
                return;
            }
            try {
                // Other local types build their controller straight away, and a StateException
                // ends the activity.
                new LocalGameController(this, i, getIntent().getExtras());
                return;
            } catch (StateException e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else if (extras.getBoolean("is_bt_game", false)) {
            startActivityForResult(new Intent(this, BTConnectionActivity.class), 3);
            return;
        } else if (extras.getBoolean("is_tcp_localhost_game", false)) {
            startActivityForResult(new Intent(this, TCPLocalHostConnectionActivity.class), 2);
            return;
        } else if (extras.getBoolean("is_tcp_game", false)) {
            startActivityForResult(new Intent(this, TCPServerConnectionActivity.class), 2);
            return;
        } else {
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 4, 5, 2 and 0 are the ones onPrepareOptionsMenu titles and onOptionsItemSelected
        // handles. Titles start as null and are set each time the menu is prepared.
        menu.add(0, 4, 0, null).setIcon(android.R.drawable.ic_menu_rotate);
        menu.add(0, 5, 0, null).setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(0, 2, 0, null).setIcon(android.R.drawable.ic_menu_manage);
        menu.add(0, 0, 0, null).setIcon(android.R.drawable.ic_menu_help);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.game != null) {
            this.game.pauseAds();
        }
        // The shared image cache is emptied and every bitmap is recycled, even while the game may
        // still be running; its table, taken off the window, draws no more.
        Enumeration keys = GameTableView.imageCache.keys();
        while (keys.hasMoreElements()) {
            ((Bitmap) GameTableView.imageCache.remove(keys.nextElement())).recycle();
        }
        if (this.game != null) {
            // A hosted network game is ended by calling onDisconnected with a null connection,
            // after game has already been set to null. A local game is saved unless
            // disableSaveOnDestroy was called.
            if (this.game.getGameSession() instanceof HostGameController) {
                HostGameController hostGameController = (HostGameController) this.game.getGameSession();
                this.game = null;
                hostGameController.onDisconnected((Connection) null);
            } else if ((this.game.getGameSession() instanceof LocalGameController) && this.saveOnDestroy) {
                this.game.saveGame(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back asks before leaving the game; the search key is swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Before any game exists (a network game still waiting for its peer) the prompt
            // shows too. It is skipped while the view is busy, but the key is consumed either way.
            if (this.game == null || !this.game.isBusy()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(GameStateSerializer.localize("Net Gin") + " Free");
                builder.setMessage(GameStateSerializer.localize("返回主畫面") + "?");
                builder.setPositiveButton(GameStateSerializer.localize("是"), new FinishGameListener(this));
                builder.setNegativeButton(GameStateSerializer.localize("否"), new GameDialogNeutralListener(this));
                builder.create().show();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Cases follow the ids added in onCreateOptionsMenu; any other id returns false so the
        // superclass chain may handle it.
        switch (menuItem.getItemId()) {
            case 0:
                startActivity(new Intent(this, InstructionActivity.class));
                return true;
            case 2:
                Intent intent = new Intent(this, PreferencesActivity.class);
                intent.putExtra("is_playing", true);
                startActivityForResult(intent, 6);
                return true;
            case 4:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                StringBuilder sb = new StringBuilder(String.valueOf(GameStateSerializer.localizeTournament("用2張遊戲劵重新挑戰此階段")));
                sb.append("?");
                // The message is two localized lines, the second ending with the remaining ticket
                // count. For example, with ticketCount 5 it ends in ": 5".
                builder.setMessage(new StringBuilder(String.valueOf(sb.toString())).append("\n").append(GameStateSerializer.localizeTournament("剩餘遊戲劵")).append(": ").append(GinRummyActivity.ticketCount).toString());
                builder.setPositiveButton(GameStateSerializer.localize("是"), new PenaltyDialogListener(this));
                builder.setNegativeButton(GameStateSerializer.localize("否"), new GameDialogIgnoreListener(this));
                builder.show();
                return true;
            case 5:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                StringBuilder sb2 = new StringBuilder();
                // For tournaments (mode 4) the message lists the tier and current round name. It
                // adds the previous round's minScore line when that score is above 1 and a current
                // round exists. Other modes show an empty message.
                if (this.game.getGameSession().getMode() == 4) {
                    Tournament tournament2 = this.tournament.getTournament();
                    Round previousRound = tournament2.getPreviousRound();
                    sb2.append(tournament2.getTierName()).append(" - ").append(tournament2.getCurrentRoundName()).append("\n");
                    if (previousRound.minScore > 1) {
                        sb2.append((tournament2.getCurrentRound() == null ? "" : new StringBuilder(String.valueOf(GameStateSerializer.localizeTournament("最低晉級分數"))).append(": ").append(previousRound.minScore).append("\n").toString()));
                    }
                }
                builder2.setMessage(sb2.toString());
                builder2.setPositiveButton(GameStateSerializer.localize("好"), new GameDialogDismissListener(this));
                builder2.show();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ads are paused here and resumed in onResume, following the activity's visibility.
        if (this.game != null) {
            this.game.pauseAds();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Titles and visibility are set on every preparation, not once in onCreateOptionsMenu, so
        // they follow the current localization and game state.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            switch (item.getItemId()) {
                case 0:
                    item.setTitle(GameStateSerializer.localize("遊戲規則"));
                    break;
                case 2:
                    item.setTitle(GameStateSerializer.localize("設定"));
                    break;
                case 4:
                    // Retry (id 4) shows only during an unfinished tournament match whose previous
                    // round has type 1, with at least 2 tickets and a tier other than 5. For
                    // example, with ticketCount 1 it stays hidden.
                    if (this.game == null || this.game.getGameSession().getMode() != 4 || this.game.isMatchOver()) {
                        item.setVisible(false);
                        break;
                    } else {
                        Tournament tournament2 = this.tournament.getTournament();
                        if (tournament2.getPreviousRound().type != 1 || GinRummyActivity.ticketCount < 2 || tournament2.tier == 5) {
                            item.setVisible(false);
                            break;
                        } else {
                            StringBuilder sb = new StringBuilder(String.valueOf(GameStateSerializer.localizeTournament("重新挑戰")));
                            sb.append("...");
                            item.setTitle(sb.toString());
                            item.setVisible(true);
                            break;
                        }
                    }
                case 5:
                    // The info item (id 5) appears only in tournament mode.
                    if (this.game == null || this.game.getGameSession().getMode() != 4) {
                        item.setVisible(false);
                        break;
                    } else {
                        item.setTitle(GameStateSerializer.localize("遊戲資訊"));
                        item.setVisible(true);
                        break;
                    }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.game != null) {
            this.game.resumeAds();
        }
    }
}
