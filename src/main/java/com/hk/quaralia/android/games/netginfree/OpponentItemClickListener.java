package com.hk.quaralia.android.games.netginfree;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk.quaralia.android.games.netginfree.ui.entity.Opponent;

/**
 * Starts a local game against the tapped opponent, then closes the selection screen. Opponents
 * whose selected flag is false ignore taps.
 */
final class OpponentItemClickListener implements AdapterView.OnItemClickListener {
    final SelectOpponentActivity activity;

    OpponentItemClickListener(SelectOpponentActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (((Opponent)this.activity.opponents.elementAt(position)).selected) {
            Intent intent;
            (intent = new Intent(this.activity, GinRummyViewActivity.class)).putExtra("is_local_game", true);
            // The game type is passed on from the intent that opened this screen, with 0 when it
            // is missing.
            intent.putExtra("type", this.activity.getIntent().getIntExtra("type", 0));
            intent.putExtra("is_restore", false);
            String chara = ((Opponent)this.activity.opponents.elementAt(position)).code;
            intent.putExtra("chara", chara);
            int difficulty = SelectOpponentActivity.opponentLevel(chara);
            intent.putExtra("difficulty", difficulty);
            // Difficulty 6 or 7 plays 3 matches; every other difficulty plays 2.
            intent.putExtra("matches", difficulty != 6 && difficulty != 7 ? 2 : 3);
            this.activity.startActivity(intent);
            // Finishing here means going back from the game does not return to the opponent list.
            this.activity.finish();
        }

    }
}
