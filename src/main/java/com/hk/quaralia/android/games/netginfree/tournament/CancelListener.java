/*
 * Dialog button handler that runs no code of its own when pressed, so the dialog simply closes; it
 * keeps a reference to the tournament screen that created it.
 */
package com.hk.quaralia.android.games.netginfree.tournament;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener
{
    final TournamentActivity activity;
    
     CancelListener( TournamentActivity activity ){
         
         this.activity = activity;
     }
    
    @Override
    public final void onClick( DialogInterface dialog, int whichButton ) {
        // Nothing to do.
    }
}
