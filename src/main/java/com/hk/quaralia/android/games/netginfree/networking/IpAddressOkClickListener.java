/*
 * OK handler of the IP-address dialog. It posts message code 5 with the typed text, the same code
 * SelectAddressClickListener posts when a saved row is tapped.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class IpAddressOkClickListener implements DialogInterface.OnClickListener {
    final IpAddressDialogClickListener owner;
    private final EditText text;

    IpAddressOkClickListener(IpAddressDialogClickListener ipAddressDialogClickListener, EditText editText) {
        this.owner = ipAddressDialogClickListener;
        this.text = editText;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.owner.activity.postMessage(5, this.text.getText().toString());
    }
}
