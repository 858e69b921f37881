/*
 * Resume-button handler that hands a restore request back to the caller. It adds the local-game,
 * type and restore extras to the activity's own launch intent, reports RESULT_OK with that intent
 * and finishes the activity.
 */
package com.hk.quaralia.android.games.netginfree.tournament;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class StartLocalGameListener implements View.OnClickListener
{
     final TournamentActivity activity;
    
     StartLocalGameListener( TournamentActivity enclosing ){
     
         this.activity = enclosing;
     }

    @Override
    public final void onClick( View v ) {

        final Intent intent = activity.getIntent();
        intent.putExtra( "is_local_game", true );
        // Type 4 matches the slot that TournamentActivity.onCreate passes to
        // GameDatabase.loadSavedGame when it looks for a save.
        intent.putExtra("type", 4);
        intent.putExtra("is_restore", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
