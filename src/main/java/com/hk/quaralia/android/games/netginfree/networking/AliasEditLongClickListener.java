/*
 * Opens an edit dialog when a saved server row is long-pressed. The row's tag is an index into
 * activity.addresses, whose entries hold an address, a semicolon and an optional alias. The two
 * parts prefill the dialog's fields. The buttons hand those fields, the row and its container to
 * AliasSaveListener, or close through AliasCancelListener.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog.Builder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.R;

final class AliasEditLongClickListener implements View.OnLongClickListener {
    private final LinearLayout container;

    final TCPServerConnectionActivity activity;

    AliasEditLongClickListener(TCPServerConnectionActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Example: "srv;Home" splits into ["srv", "Home"], while an entry with no semicolon gives
        // a single element.
        String[] addr = ((String) activity.addresses.elementAt((Integer) v.getTag()))
                .split(";");

        Builder intentDlgBuilder = new Builder(activity);
        intentDlgBuilder.setTitle(GameStateSerializer.localize("\u8a2d\u5b9a\u9023\u7dda"));
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout whole = (LinearLayout) inflater.inflate(R.layout.ip_alias, null);
        ((TextView)whole.findViewById(R.id.label_alias)).setText(GameStateSerializer.localize("\u5225\u540d"));
        ((TextView)whole.findViewById(R.id.label_ip)).setText(GameStateSerializer.localize("IP\u5730\u5740"));
        EditText aliasField = (EditText)whole.findViewById(R.id.text_alias);
        EditText proxyField = (EditText)whole.findViewById(R.id.text_ip);
        proxyField.setText(addr[0]);
        intentDlgBuilder.setView(whole);
        // Only entries that carry an alias prefill the alias field; otherwise it keeps its
        // inflated content.
        if (addr.length > 1) {
            aliasField.setText(addr[1]);
        }
        intentDlgBuilder.setPositiveButton(GameStateSerializer.localize("\u597d"), new AliasSaveListener(this, aliasField, proxyField, v, container));
        intentDlgBuilder.setNegativeButton(GameStateSerializer.localize("\u53d6\u6d88"), new AliasCancelListener(this));

        intentDlgBuilder.show();
        // Returning false reports the long press to the view as not consumed.
        return false;
    }
}
