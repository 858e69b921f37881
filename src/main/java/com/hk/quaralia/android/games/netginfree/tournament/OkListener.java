/*
 * Handler for the single button of the dialog shown when tickets are short; it performs no action,
 * so the dialog closes, and it keeps the owning activity.
 */
package com.hk.quaralia.android.games.netginfree.tournament;

import android.content.DialogInterface;

final class OkListener implements DialogInterface.OnClickListener
{
     final TournamentActivity activity;
     
     OkListener( TournamentActivity enclosing ){
         
         this.activity = enclosing;
     }
    
  @Override
  public final void onClick( DialogInterface dialog, int whichButton )
  {
      //nothing to do
  }
}
