/*
 * Saves an edited address entry from the alias dialog back into the activity's two address
 * vectors. It then passes the saved list on and redraws the rows.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

final class AliasSaveClickListener implements DialogInterface.OnClickListener {
    final AliasLongClickListener owner;
    private final EditText aliasInput;
    private final EditText ipInput;
    private final LinearLayout container;
    private final View view;

    AliasSaveClickListener(AliasLongClickListener aliasLongClickListener, EditText aliasField, EditText ipField, View view, LinearLayout linearLayout) {
        this.owner = aliasLongClickListener;
        this.aliasInput = aliasField;
        this.ipInput = ipField;
        this.view = view;
        this.container = linearLayout;
    }

    /**
     * Commas and semicolons are removed because entries are split on ";" and joined with ",".
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        String alias = this.aliasInput.getText().toString().trim().replace(",", "").replace(";", "");
        String ip = this.ipInput.getText().toString().trim().replace(",", "").replace(";", "");
        // The entry at the pressed row's tag index is the one being replaced, in both vectors.
        String stored = (String) this.owner.activity.addresses.elementAt(((Integer) this.view.getTag()).intValue());
        this.owner.activity.addresses.remove(stored);
        // The saved-list position is taken before removal so that the rewritten entry returns to
        // the same slot. An entry at index 2 stays at index 2, which keeps the order.
        i = this.owner.activity.savedAddresses.indexOf(stored);
        this.owner.activity.savedAddresses.remove(stored);
        // Stored entries have the form "ip;alias"
        this.owner.activity.savedAddresses.insertElementAt(ip + ";" + alias, i);
        // The visible list gets the same new string at the row's original index, so both vectors
        // hold matching entries.
        this.owner.activity.addresses.insertElementAt((String) this.owner.activity.savedAddresses.elementAt(i), ((Integer) this.view.getTag()).intValue());
        dialogInterface.dismiss();
        // This runs only after both vectors are updated. fillAddressList then rebuilds the
        // container's rows so the edit shows.
        TCPLocalHostConnectionActivity.joinAddresses(this.owner.activity.savedAddresses);
        this.owner.activity.fillAddressList(this.container);
    }
}
