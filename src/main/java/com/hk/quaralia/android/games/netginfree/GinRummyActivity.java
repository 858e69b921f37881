/*
 * Title screen: hosts a TitleView and sends its menu commands, the options menu and the back key
 * to dialogs and other activities. handleMenuCommand maps negative command codes to the game-mode
 * chooser, preferences, instructions, statistics, a store page and two prompts. The preferences
 * screen returns through onActivityResult, which reloads Config. startLocalGame is static and
 * picks between a resume prompt and opponent selection. Tickets are granted on creation when due,
 * and the title view is recycled when the window loses focus.
 */
package com.hk.quaralia.android.games.netginfree;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import app.state.GameState;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.graphics.GameHost;
import com.hk.quaralia.android.games.netginfree.tournament.TournamentActivity;

public class GinRummyActivity extends BaseActivity implements GameHost {
    private AlertDialog connectionDialog = null;
    /**
     * scale is set by BaseActivity.onCreate and is 0 before then. For example, with a scale of 1.5
     * a base size of 20 becomes 30.
     */
    public static float scaleByDensity(float baseSize) {
        return scale * baseSize;
    }

    // Offers to resume a saved local game, otherwise opens opponent selection.
    static void startLocalGame(GinRummyActivity activity) {
        // Type 0 matches the saved-game slot 0 checked below. The intent is handed to the resume
        // and new-game listeners, which decide what to launch.
        Intent intent = new Intent(activity, GinRummyViewActivity.class);
        intent.putExtra("is_local_game", true);
        intent.putExtra("type", 0);
        if (GameDatabase.loadSavedGame(activity, 0) instanceof GameState) {
            Builder builder = new Builder(activity);
            builder.setTitle(GameStateSerializer.localize("Net Gin") + " Free");
            builder.setMessage(GameStateSerializer.localize("繼續遊戲") + "?");
            builder.setPositiveButton(GameStateSerializer.localize("是"), new ResumeGameClickListener(activity, intent));
            builder.setNeutralButton(GameStateSerializer.localize("否"), new NewGameClickListener(activity, intent));
            builder.setNegativeButton(GameStateSerializer.localize("取消"), new GameDialogDismissListener(activity));
            builder.setCancelable(true);
            builder.create().show();
        } else {
            Intent opponentIntent = new Intent(activity, SelectOpponentActivity.class);
            // This reads back the 0 just put on the intent, so opponent selection always gets type
            // 0 from here.
            opponentIntent.putExtra("type", intent.getIntExtra("type", 0));
            activity.startActivity(opponentIntent);
        }
    }

    TitleView gameView;

    /**
     * Command codes are negative ints. Any code without a case, including -1, is ignored.
     */
    public final void handleMenuCommand(Integer command) {
        AlertDialog dialog;
        Builder builder;

        final String appName = GameStateSerializer.localize("Net Gin") + " Free";

        switch (command.intValue()) {
        case -5:
            // connectionDialog is kept so a second mode chooser is not stacked on one that is
            // already showing.
            if (connectionDialog == null || !connectionDialog.isShowing()) {
                // MenuClickListener gets the chosen position, so the order of these five labels
                // must match what it expects.
                CharSequence options[] = new CharSequence[] {
                        GameStateSerializer.localize("本機遊戲"), GameStateSerializer.localize("本機遊戲") + ": " + GameStateSerializer.localizeTournament("挑戰賽"), GameStateSerializer.localize("連線: 藍牙"), GameStateSerializer.localize("連線: 網路"),
                        GameStateSerializer.localize("連線: 伺服器")};
                builder = new Builder(this);
                builder.setTitle(GameStateSerializer.localize("遊戲模式"));
                builder.setItems(options, new MenuClickListener(this));
                connectionDialog = builder.create();
                connectionDialog.show();
            }
            break;
        case -3:
            // Request code 0 is the one handled in onActivityResult.
            startActivityForResult(new Intent(this, PreferencesActivity.class), 0);
            break;
        case -2:
            startActivity(new Intent(this, InstructionActivity.class));
            overridePendingTransition(R.anim.zoom_enter, R.anim.fade_exit);
            break;
        case -4:
            startActivity(new Intent(this, StatisticsActivity.class));
            break;
        case -6:
            // The market URI names a package other than this app's own.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.hk.quaralia.android.games.netgin")));
            break;
        case -7:
            builder = new Builder(this);
            builder.setTitle(appName);
            builder.setMessage(GameStateSerializer.localize("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"));
            builder.setPositiveButton(GameStateSerializer.localize("是"), new FacebookYesListener(this));
            builder.setNegativeButton(GameStateSerializer.localize("否"), new GameDialogDismissListener(this));
            dialog = builder.create();
            dialog.show();
            break;
        case -8:
            builder = new Builder(this);
            builder.setTitle(appName);
            builder.setMessage(GameStateSerializer.localize("發表評分，送你多個新背景！現在就為 Net Gin 評分嗎？"));
            builder.setPositiveButton(GameStateSerializer.localize("是"), new RateClickListener(this));
            builder.setNegativeButton(GameStateSerializer.localize("否"), new GameDialogDismissListener(this));
            dialog = builder.create();
            dialog.show();
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
        case (0):
            // Preferences are reloaded on any result, including a cancel, so Config always
            // reflects what the screen saved.
            loadPreferences(this);
            // On a restart request, the returned intent is started again for a result after its
            // flag is removed, so the next return without the flag ends the cycle.
            if (resultCode == RESULT_OK && intent.getBooleanExtra("IS_RESTART_PREFERENCE", false)) {
                intent.removeExtra("IS_RESTART_PREFERENCE");
                startActivityForResult(intent, requestCode);
            }
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.title);
        LinearLayout blockView = (LinearLayout)findViewById(R.id.view_block);
        gameView = new TitleView(this);
        blockView.addView(gameView);
        // This runs on every creation of the title screen, and TournamentActivity decides whether
        // any tickets are due.
        TournamentActivity.grantTicketsIfDue((Context) this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items get null titles here. onPrepareOptionsMenu sets the localized titles each time
        // the menu opens, so a language change shows without rebuilding the menu.
        menu.add(Menu.NONE, 3, Menu.NONE, null).setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(Menu.NONE, 1, Menu.NONE, null).setIcon(android.R.drawable.ic_menu_revert);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        String appName;
        Builder builder;
        AlertDialog dialog;
        boolean result = true;
        switch (keyCode) {
        // Back asks for confirmation instead of finishing, and FinishGameListener handles the yes
        // answer.
        case KeyEvent.KEYCODE_BACK:
            appName = GameStateSerializer.localize("Net Gin") + " Free";
            builder = new Builder(this);
            builder.setTitle(appName);
            builder.setMessage(GameStateSerializer.localize("離開遊戲") + "?");
            builder.setPositiveButton(GameStateSerializer.localize("是"), new FinishGameListener(this));
            builder.setNegativeButton(GameStateSerializer.localize("否"), new GameDialogDismissListener(this));
            dialog = builder.create();
            dialog.show();
            break;
        // The search key is consumed and does nothing.
        case KeyEvent.KEYCODE_SEARCH:
            break;
        default:
            result = super.onKeyDown(keyCode, msg);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case 3:
            startActivity(new Intent(this, AboutActivity.class));
            overridePendingTransition(R.anim.zoom_enter, 0);
            break;
        case (1):
            result = true;
            // This ends the whole process, not just this activity, so BaseActivity's static state
            // is rebuilt on the next launch.
            System.exit(0);
            break;
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem;
        for (int i = 0; i < menu.size(); ++ i) {
            menuItem = menu.getItem(i);
            switch (menuItem.getItemId()) {
            case 3:
                menuItem.setTitle(GameStateSerializer.localize("關於"));
                break;
            case 1:
                menuItem.setTitle(GameStateSerializer.localize("離開"));
                break;
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The view is recycled only when focus is lost, and nothing here rebuilds it when focus
        // returns.
        if (!hasFocus) {
            gameView.recycle();
        }
    }
}
