/*
 * Button handler that starts ManualActivity, passing the string extra doc with the value
 * manual_bluetooth.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.Intent;
import android.view.View;

import com.hk.quaralia.android.games.netginfree.ManualActivity;

final class ManualButtonListener implements View.OnClickListener
{
	final BTConnectionActivity activity;
	
    ManualButtonListener(BTConnectionActivity play) {
		activity = play;
	}

	@Override
	public final void onClick(View v)
	{
		Intent i = new Intent(activity, ManualActivity.class);
		i.putExtra("doc", "manual_bluetooth");
		activity.startActivity(i);
	}
}
