/*
 * Builds the server selection dialog: a scrollable list of saved server rows above a single-line
 * text field. Pressing the positive button posts the typed text as code 6. The created dialog is
 * stored in activity.dialog so ServerItemClickListener can post a row's text as code 6 and then
 * dismiss it.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog.Builder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

final class ServerDialogClickListener implements View.OnClickListener {
    final TCPServerConnectionActivity activity;

    ServerDialogClickListener(TCPServerConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Builder dialogBuilder = new Builder(activity);
        dialogBuilder.setTitle(GameStateSerializer.localize("\u4f3a\u670d\u5668"));
        LinearLayout dlgView = new LinearLayout(activity);
        dlgView.setOrientation(LinearLayout.VERTICAL);
        dlgView.setPadding(5, 2, 5, 2);
        dlgView.setLayoutParams(new LayoutParams(-1, -2));
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setLayoutParams(new LayoutParams(-1, -2));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Weight 1 lets the scroll view shrink to share
        // the height with the text field below instead of pushing it out of view.
        scroll.setLayoutParams(new LayoutParams(-1, -2, 1f));
        activity.fillAddressList(list);
        dlgView.addView(scroll);
        EditText proxyField = new EditText(activity);
        proxyField.setSingleLine();
        proxyField.setLayoutParams(new LayoutParams(-1, -2));
        dlgView.addView(proxyField);
        dialogBuilder.setView(dlgView);
        dialogBuilder.setPositiveButton(GameStateSerializer.localize("\u597d"), new ServerDialogOkListener(this, proxyField));
        dialogBuilder.setNegativeButton(GameStateSerializer.localize("\u53d6\u6d88"), new ServerDialogCancelListener(this));

        // The dialog is kept on the activity, not only shown, so a row tap can close it.
        activity.dialog = dialogBuilder.create();
        activity.dialog.show();
    }
}
