/*
 * Negative button of the IP-address dialog. Its empty body means Cancel closes the dialog without
 * posting an address, so the shown address stays as it was.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;

final class IpAddressCancelClickListener implements DialogInterface.OnClickListener {
    final IpAddressDialogClickListener owner;

    IpAddressCancelClickListener(IpAddressDialogClickListener ipAddressDialogClickListener) {
        this.owner = ipAddressDialogClickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
