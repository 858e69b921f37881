/*
 * Shows a ListPreference's entries as a scrollable column of checkbox rows in its dialog and
 * exposes their checked states. onPrepareDialogBuilder rebuilds the rows and the checkBoxes vector
 * each time the dialog is built. A row click toggles the checkbox whose index is stored in the
 * row's tag, and a positive close passes the dialog to the listener given to setDismissListener.
 * getCheckedStates reads the boxes in entry order, so it has nothing to return until the dialog
 * has been built at least once.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.R;

import java.util.Vector;

public class CheckboxListPreference extends ListPreference implements View.OnClickListener
{
	private Context		context;
	/**
	 * Holds each row's CheckBox in entry order; a row's tag is its index into this vector, which
	 * onClick relies on.
	 */
	private Vector       checkBoxes = new Vector();
	private DialogInterface.OnDismissListener dismissListener = null;
	private CharSequence[] entries;
	
	public CheckboxListPreference( Context context )
	{
		super( context );
		this.context = context;
	}
	
	public CheckboxListPreference( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		this.context = context;
	}
	
	public final void setDismissListener( DialogInterface.OnDismissListener dismissListener )
	{
	    this.dismissListener = dismissListener;
	}
	
	/**
	 * Returns null rather than an empty array when no rows exist, either before the first dialog
	 * or when there are no entries; element i matches entry i.
	 */
	public final boolean[] getCheckedStates()
	{
	    boolean[] result = null;
	    if (checkBoxes.size() > 0) {
	        result = new boolean[checkBoxes.size()];
	        for (int i=0; i<checkBoxes.size(); i++) {
	            result[i] = ((CheckBox)checkBoxes.elementAt(i)).isChecked();
	        }
	    }
	    return result;
	}

	@Override
	public void onClick( View v ) {
	    // The tag is the boxed row index set in onPrepareDialogBuilder, so clicking the third row
	    // toggles checkBoxes element 2.
	    Integer checkBoxIndex = (Integer) v.getTag();
	    CheckBox checkBox = (CheckBox) checkBoxes.elementAt(checkBoxIndex);
	    checkBox.setChecked(!checkBox.isChecked());
	}
	
	@Override
	public void onDialogClosed( boolean positiveResult ) {
	    if (positiveResult && dismissListener != null) {
	        dismissListener.onDismiss(getDialog());
	    }
	}

	@Override
	protected void onPrepareDialogBuilder( AlertDialog.Builder dialogBuilder )
	{
	    ScrollView scrollView = new ScrollView(context);
	    LinearLayout linearLayout = new LinearLayout(context);
	    scrollView.addView(linearLayout);
	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	    
	    entries = getEntries();
        // Cleared before refilling so indices restart at 0 on every rebuild and stay aligned with
        // the row tags.
        checkBoxes.clear();
        for (int i=0; i<entries.length; i++) 
        {
            TableLayout layout = (TableLayout) LayoutInflater.from(context).inflate(R.layout.checkbox_list_element, null);
	        
	        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.check_box);
	        checkBoxes.add(checkBox);
	        TextView text = (TextView) layout.findViewById(R.id.text);
	        text.setText(entries[i]);
	        
	        // A selector background plus clickable and focusable state make the whole row the
	        // touch target, routed to onClick(View).
	        layout.setBackgroundResource( android.R.drawable.list_selector_background );
	        layout.setTag(new Integer(i));
	        layout.setClickable(true);
	        layout.setFocusable(true);
	        layout.setOnClickListener(this);
	        
	        linearLayout.addView(layout);
        }
	    
	    dialogBuilder.setView(scrollView);
	    // Both buttons route to the onClick(DialogInterface, int) that ListPreference inherits, not
	    // to this class's onClick(View).
	    dialogBuilder.setPositiveButton(GameStateSerializer.localize("好"), this);
	    dialogBuilder.setNegativeButton(GameStateSerializer.localize("取消"), this);
    }
}
