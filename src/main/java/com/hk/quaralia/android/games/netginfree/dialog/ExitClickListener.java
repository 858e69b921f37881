/*
 * Exit button for the disconnect alert: finishes the owner's activity without saving, whichever
 * button value arrives.
 */
package com.hk.quaralia.android.games.netginfree.dialog;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{
	final DisconnectDialogThread	parent;

	ExitClickListener(DisconnectDialogThread parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		parent.owner.activity.finish();
	}
}
