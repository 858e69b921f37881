/*
 * Builds the dialog for choosing the host address: a scrollable list of saved addresses above a
 * free-text field prefilled with the current address. The dialog is kept in activity.dialog so
 * that SelectAddressClickListener can dismiss it after a row is tapped. OK instead sends the typed
 * text through IpAddressOkClickListener.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class IpAddressDialogClickListener implements View.OnClickListener {
    final TCPLocalHostConnectionActivity activity;

    IpAddressDialogClickListener(TCPLocalHostConnectionActivity tcpLocalHostConnectionActivity) {
        this.activity = tcpLocalHostConnectionActivity;
    }

    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(GameStateSerializer.localize("設定IP地址"));
        LinearLayout linearLayout = new LinearLayout(this.activity);
        // 1 is LinearLayout.VERTICAL. Among the layout params, -2 is WRAP_CONTENT and -1 is
        // MATCH_PARENT.
        linearLayout.setOrientation(1);
        linearLayout.setPadding(5, 2, 5, 2);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        LinearLayout addressList = new LinearLayout(this.activity);
        addressList.setOrientation(1);
        addressList.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ScrollView scrollView = new ScrollView(this.activity);
        scrollView.addView(addressList);
        // A weight of 1.0 lets the scroll view take the remaining height, which keeps the text
        // field visible below a long list.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
        // The rows go into the inner layout rather than the ScrollView, because a ScrollView may
        // hold only one direct child.
        this.activity.fillAddressList(addressList);
        linearLayout.addView(scrollView);
        EditText editText = new EditText(this.activity);
        editText.setSingleLine();
        editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        editText.setText(this.activity.ipAddressButton.getText());
        linearLayout.addView(editText);
        builder.setView(linearLayout);
        builder.setPositiveButton(GameStateSerializer.localize("好"), new IpAddressOkClickListener(this, editText));
        builder.setNegativeButton(GameStateSerializer.localize("取消"), new IpAddressCancelClickListener(this));
        this.activity.dialog = builder.create();
        this.activity.dialog.show();
    }
}
