/*
 * Positive-button handler of the ticket confirmation dialog. It writes the chosen tier into the
 * activity's launch intent as tournament_type, returns that intent with RESULT_OK and finishes the
 * screen.
 */
package com.hk.quaralia.android.games.netginfree.tournament;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class TournamentSelectListener implements DialogInterface.OnClickListener
{
    final TournamentActivity activity;
    
    // tier index of the chosen tournament
    private final int tournamentType;
    
    TournamentSelectListener( TournamentActivity activity, int tournamentType ){
        
        this.activity = activity;
        this.tournamentType = tournamentType;
    }
    
  @Override
  public final void onClick( DialogInterface dialog, int which )
  {
      // The activity's own launch intent is reused as the result, so any extras it arrived with
      // are returned too.
      Intent intent = activity.getIntent();
      intent.putExtra("tournament_type", tournamentType);
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
  }
}
