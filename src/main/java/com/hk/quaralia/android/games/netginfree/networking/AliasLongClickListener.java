/*
 * Opens an edit dialog when an address row is long-pressed. The row's Integer tag indexes the
 * activity's addresses vector, and the entry found there is split on ";" to prefill the IP and
 * alias fields. OK hands both fields, the pressed row and the list container to
 * AliasSaveClickListener, which rewrites the entry and refills the container. Cancel just closes
 * the dialog.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.R;

final class AliasLongClickListener implements View.OnLongClickListener {
    final TCPLocalHostConnectionActivity activity;
    private final LinearLayout container;

    AliasLongClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity, LinearLayout linearLayout) {
        this.activity = tcpLocalHostConnectionActivity;
        this.container = linearLayout;
    }

    public final boolean onLongClick(View view) {
        String[] split = ((String) this.activity.addresses.elementAt(((Integer) view.getTag()).intValue())).split(";");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(GameStateSerializer.localize("設定連線"));
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.ip_alias, null);
        ((TextView) linearLayout.findViewById(R.id.label_alias)).setText(GameStateSerializer.localize("別名"));
        ((TextView) linearLayout.findViewById(R.id.label_ip)).setText(GameStateSerializer.localize("IP地址"));
        EditText aliasField = (EditText) linearLayout.findViewById(R.id.text_alias);
        EditText ipField = (EditText) linearLayout.findViewById(R.id.text_ip);
        ipField.setText(split[0]);
        builder.setView(linearLayout);
        if (split.length > 1) {
            aliasField.setText(split[1]);
        }
        builder.setPositiveButton(GameStateSerializer.localize("好"), new AliasSaveClickListener(this, aliasField, ipField, view, this.container));
        builder.setNegativeButton(GameStateSerializer.localize("取消"), new AliasCancelClickListener(this));
        builder.show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
