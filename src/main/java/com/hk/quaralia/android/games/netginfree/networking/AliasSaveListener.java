/*
 * Replaces the long-pressed saved server entry with the edited address and alias. The entry keeps
 * its place in both the saved list and the displayed list. The saved list then goes to
 * joinAddresses and the rows are rebuilt.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

final class AliasSaveListener implements DialogInterface.OnClickListener {
    private final View itemView;
    private final LinearLayout container;
    private final EditText aliasField;
    private final EditText ipField;

    final AliasEditLongClickListener owner;

    AliasSaveListener(AliasEditLongClickListener owner, EditText aliasField, EditText proxyField, View v, LinearLayout container) {
        this.owner = owner;
        this.aliasField = aliasField;
        this.ipField = proxyField;
        this.itemView = v;
        this.container = container;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String an, ip;
        an = aliasField.getText().toString();
        ip = ipField.getText().toString();

        // Commas and semicolons are stripped so the rebuilt entry has exactly one semicolon; for
        // example " srv; " becomes "srv" and "Ho,me" becomes "Home".
        an = an.trim().replace(",", "").replace(";", "");
        ip = ip.trim().replace(",", "").replace(";", "");

        String stored = (String) owner.activity.addresses.elementAt((Integer) this.itemView.getTag());
        owner.activity.addresses.remove(stored);
        // The index is read before removal so the new entry goes back into the same slot; stored
        // must be present in savedAddresses, or j is -1.
        int j = owner.activity.savedAddresses.indexOf(stored);
        owner.activity.savedAddresses.remove(stored);
        owner.activity.savedAddresses.insertElementAt(ip + ";"
            + an, j);
        owner.activity.addresses.insertElementAt(
            (String) owner.activity.savedAddresses.elementAt(j),
            (Integer) this.itemView.getTag()
            );

        dialog.dismiss();
        TCPServerConnectionActivity.joinAddresses(owner.activity.savedAddresses);
        owner.activity.fillAddressList(this.container);
    }
}
