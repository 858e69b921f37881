/*
 * Positive-button handler for the tournament rules dialog. Pressing it runs no code of its own, so
 * the dialog just closes. It keeps the info listener that built it.
 */
package com.hk.quaralia.android.games.netginfree.tournament;

import android.content.DialogInterface;

final class InfoDismissListener implements DialogInterface.OnClickListener
{
    final TournamentInfoListener infoListener;
    
     InfoDismissListener( TournamentInfoListener infoListener ){
        
         this.infoListener = infoListener;
     }
    
    @Override
    public final void onClick( DialogInterface dialog, int whichButton ) {
        //nothing to do
    }
}
