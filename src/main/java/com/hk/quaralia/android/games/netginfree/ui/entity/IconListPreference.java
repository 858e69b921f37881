/*
 * Preference row that shows an icon beside its title and summary and opens a single-choice dialog
 * in which each entry has its own icon. One layout is inflated in init and returned from both
 * getView and onCreateView, and setBaseBitmap, setTitle and setSummary write into it directly.
 * When tintColor is non-empty, each dialog icon is the base bitmap tinted with that entry's value
 * parsed as a colour integer; otherwise icons are loaded per entry value as a character thumbnail
 * or as a PNG from imageFolder. Choosing an entry asks the change listener first and writes the
 * value to the default shared preferences only if it agrees.
 */
package com.hk.quaralia.android.games.netginfree.ui.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.R;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;

import java.util.Vector;

public class IconListPreference extends ListPreference implements DialogInterface.OnClickListener
{
    private Context         context;
    /**
     * Single view reused by getView and onCreateView; its icon, title and summary views are
     * updated in place by the setters.
     */
    private TableLayout     layout;
    /**
     * baseBitmap keeps the last untinted source passed to setBaseBitmap and is recycled when
     * replaced; it also feeds the per-entry tinted icons in the dialog.
     */
    private Bitmap          baseBitmap = null, overlayBitmap = null;

    private String          imageFolder = "images/";
    /**
     * Empty means no tinting; otherwise it must parse as a decimal int colour, since setBaseBitmap
     * calls Integer.valueOf on it.
     */
    private String          tintColor = "";
    private CharSequence[]  entryValues;
    private CharSequence[]  entries;

    public IconListPreference( Context context ) {
        super( context );
        init(context);
    }

    public IconListPreference( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init(context);
    }
    
    private void init(Context context)
    {
        this.context = context;
        layout = (TableLayout) LayoutInflater.from(context).inflate(R.layout.image_preference_element, null);
    }
    
	/**
	 * Shows the bitmap in the row icon, tinted when tintColor is set, and keeps the untinted input
	 * so the dialog can tint it again per entry. The previously stored source is recycled first,
	 * so a caller must not pass that same Bitmap again or keep drawing it.
	 */
	public final void setBaseBitmap( Bitmap baseBitmap )
	{
	    Bitmap resultBitmap = baseBitmap;
	    ImageView image = (ImageView) layout.findViewById(R.id.icon);
	    
	    if (this.baseBitmap != null) this.baseBitmap.recycle();
	    
	    if (!"".equals(tintColor)) {
	        int alphaColor = Integer.valueOf(tintColor).intValue();
	        resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(resultBitmap);
	        canvas.drawBitmap(baseBitmap, 0f, 0f, null);
	        // SCREEN blending lightens the base image toward the tint colour while keeping its
	        // shading; the overlay is then drawn on top without blending.
	        canvas.drawColor(alphaColor, PorterDuff.Mode.SCREEN);
	        // Here the corner pixels become transparent only when an overlay exists, whereas the
	        // dialog icons always have their corners cleared.
	        if (overlayBitmap != null) {
	            canvas.drawBitmap(overlayBitmap, 0f, 0f, null);
	            
	            // Clear corners
                resultBitmap.setPixel(0, 0, 0);
                resultBitmap.setPixel(resultBitmap.getWidth()-1, 0, 0);
                resultBitmap.setPixel(0, resultBitmap.getHeight()-1, 0);
                resultBitmap.setPixel(resultBitmap.getWidth()-1, resultBitmap.getHeight()-1, 0);
	        }
	            
	    }

	    // The view shows the tinted copy while the field keeps the untinted input, so a later tint
	    // never stacks on an earlier one.
	    image.setImageBitmap(resultBitmap);
	    image.setBackgroundColor(Color.WHITE);
	    this.baseBitmap = baseBitmap;
	}
	
	public final void setImageFolder( String imageFolder )
	{
	    this.imageFolder = imageFolder;
	}

	@Override
	public View getView( View convertView, ViewGroup parent )
	{
	    return layout;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
	    // which is a list position for an item tap and negative for a dialog button, so only item
	    // taps reach the listener. A change listener must be set before an item is chosen, since
	    // it is called without a null check.
	    if (which >= 0) {
            OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
            // The value is written only when the listener returns true; for example, tapping item
            // 1 stores entryValues[1] under this preference's key.
            if (listener.onPreferenceChange(this, entryValues[which].toString())) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(getKey(), entryValues[which].toString());
                editor.commit();
            }
        }
        super.onClick( dialog, which ); 
	}
	
	@Override
	protected View onCreateView( ViewGroup parent )
	{
	    // Refreshes the icon from baseBitmap, the untinted source, each time the row view is
	    // created.
	    ImageView image = (ImageView)layout.findViewById( R.id.icon );
        image.setImageBitmap(baseBitmap);
        return layout;
	}

	@Override
	protected void onPrepareDialogBuilder( AlertDialog.Builder dialogBuilder )
	{
		// Both arrays are indexed in parallel below, so entries must be at least as long as
		// entryValues.
		entryValues = getEntryValues();
		entries = getEntries();
		Vector text = new Vector();
		Vector icons = new Vector();
		
		for (int i=0; i<entryValues.length; i++) 
		{
			text.add(new StringBuilder(entries[i]));
			if (!"".equals(tintColor)) {
                // In tint mode the entry value itself is the colour, parsed as a decimal int, so
                // baseBitmap must already be set through setBaseBitmap.
                int alphaColor = Integer.valueOf(entryValues[i].toString()).intValue();
                Bitmap resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(baseBitmap, 0f, 0f, null);
                canvas.drawColor(alphaColor, PorterDuff.Mode.SCREEN);
                if (overlayBitmap != null) {
                    canvas.drawBitmap(overlayBitmap, 0f, 0f, null);
                }

                // Clear corners
                resultBitmap.setPixel(0, 0, 0);
                resultBitmap.setPixel(resultBitmap.getWidth()-1, 0, 0);
                resultBitmap.setPixel(0, resultBitmap.getHeight()-1, 0);
                resultBitmap.setPixel(resultBitmap.getWidth()-1, resultBitmap.getHeight()-1, 0);
                
                icons.add(new BitmapDrawable(context.getResources(), resultBitmap));
            } else {
                String entryValue = entryValues[i].toString();
                // Values starting with chara and at most 8 characters long are loaded as character
                // thumbnails; a value chara12 has 7 characters and takes that path, while any
                // other value loads imageFolder + value + .png, e.g. images/x.png by default.
                if (entryValue.startsWith("chara") && entryValue.length() <= 8) {
                    icons.add(new BitmapDrawable(context.getResources(), BitmapUtils.loadCharaThumbnail(context, entryValues[i].toString())));
                } else {
                    icons.add(new BitmapDrawable(context.getResources(), BitmapUtils.loadAsset(context, imageFolder + entryValues[i].toString() + ".png")));
                }
			}
		}
		IconTextAdapter adapter = new IconTextAdapter(context, text, icons);
		// Switches the adapter's text from its default white to opaque black.
		adapter.setTextColor();
		
		// No positive button: choosing an item confirms, and both item taps and the cancel button
		// are routed to onClick.
		dialogBuilder.setPositiveButton( null, null );
		dialogBuilder.setNegativeButton( GameStateSerializer.localize("取消"), this );
		dialogBuilder.setAdapter(adapter, this);
	}
	
	@Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        super.setOnPreferenceChangeListener(onPreferenceChangeListener);
    }
	
	@Override
	public void setSummary(CharSequence summary) {
	    TextView text = (TextView)layout.findViewById(R.id.summary);
	    // A null summary only hides the summary view and leaves the superclass summary unchanged
	    // instead of clearing it.
	    if (summary != null) {
	        text.setText(summary);
	        text.setVisibility(View.VISIBLE);
	        super.setSummary(summary);
	    } else {
	        text.setVisibility(View.GONE);
	    }
	}
	
	@Override
	public void setTitle(CharSequence title) {
	    TextView text = (TextView)layout.findViewById(R.id.title);
	    text.setText(title);
	    super.setTitle(title);
	}


}
