/*
 * Click handler for the restart button that TournamentActivity.onCreate adds when a saved
 * tournament exists. It hides the clicked button and clears the list container's background. It
 * then re-enables every tournament row, hiding each row's overlay and making the row visible
 * again.
 */
package com.hk.quaralia.android.games.netginfree.tournament;

import android.view.View;
import android.widget.RelativeLayout;

import com.hk.quaralia.android.games.netginfree.R;

import java.util.Vector;

final class ClearOverlayListener implements View.OnClickListener
{
    final TournamentActivity activity;
    
    private final Vector tournamentItems;
    
     ClearOverlayListener( TournamentActivity enclosing, Vector tournamentItems ){
         
         this.activity = enclosing;
         
         this.tournamentItems = tournamentItems;
     }
     
    @Override
    public final void onClick( View v ) {
        v.setVisibility(View.GONE);
        activity.container.setBackgroundResource(0);

        // The rows are held untyped in the Vector, so each element is cast to RelativeLayout
        // before use.
        for(int i=0; i<tournamentItems.size(); i++)
        {
            ((RelativeLayout)tournamentItems.elementAt(i)).setEnabled(true);
            ((RelativeLayout)tournamentItems.elementAt(i)).findViewById(R.id.overlay).setVisibility(View.GONE);
            ((RelativeLayout)tournamentItems.elementAt(i)).setVisibility(View.VISIBLE);
        }
    }
}
