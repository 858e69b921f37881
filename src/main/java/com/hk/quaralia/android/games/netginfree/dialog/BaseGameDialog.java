/*
 * Base for the game dialogs: it sizes the message box body to the screen and renders HTML into the
 * table's web view. For code 3, handleMessage reads the bundle's dialog_type, lays out the body,
 * picks content for that type, and loads it wrapped in an XHTML page whose body onload runs the
 * script. For code 6, it only redoes the layout. Subclasses must set game through setGame before
 * any message arrives. They fill content and script for their own codes, then call this
 * handleMessage.
 */
package com.hk.quaralia.android.games.netginfree.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.GameTableView;
import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.R;

/**
 * 
 * @brief game base class
 * 
 */
public abstract class BaseGameDialog implements DialogHandler
{
	// --------------------------- FIELDS ---------------------------

	protected String	content, script;

	/**
	 * Holds the type from the last code-3 message; both layout passes use it to choose margins.
	 */
	private int			dialogType	= 0;

	protected GinRummyViewActivity			activity;

	/**
	 * Set only by the subclass setGame; every method here dereferences it.
	 */
	protected GameTableView				game;

	protected Display		display;

	// --------------------------- CONSTRUCTORS ---------------------------

	public BaseGameDialog(GinRummyViewActivity activity)
	{
		this.activity = activity;
		WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
	}

	// --------------------------- METHODS ---------------------------

	private void layoutDialogBody()
	{
		View v = game.getDialogLayout().findViewById(R.id.msgbox_body);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		Point outSize = new Point();

		// API 14 and up fill the point through getSize; older releases read the width and height
		// separately.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			display.getSize(outSize);
		}
		else
		{
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();
		}

		float maxHeightRatio = 2F;
		// Types 2 to 8 in portrait get only top and bottom margins, each an eighth of the height.
		// Type 6 uses a seventh: at 1600px, 1600/3.5=457, so each margin is 228.
		if (dialogType == 4 || dialogType == 3 || dialogType == 2 || dialogType == 5 || dialogType == 6 || dialogType == 7 || dialogType == 8)
		{
			if (outSize.y > outSize.x)
			{
				int verticalMargin = (dialogType == 6 ? (int) (outSize.y / 3.5F) : (outSize.y / 4));
				lp.bottomMargin = verticalMargin / 2;
				lp.topMargin = verticalMargin / 2;
			}
			else
			{
				int defaultDialogMargin = (int) GinRummyActivity.scaleByDensity(10.0F);
				lp.leftMargin = defaultDialogMargin;
				lp.rightMargin = defaultDialogMargin;
				lp.topMargin = defaultDialogMargin;
				lp.bottomMargin = defaultDialogMargin;
				if (dialogType == 1)
				{
					maxHeightRatio = 2.5F;
				}
			}
		}
		else
		{
			int defaultDialogMargin = (int) GinRummyActivity.scaleByDensity(10.0F);
			lp.leftMargin = defaultDialogMargin;
			lp.rightMargin = defaultDialogMargin;
			lp.topMargin = defaultDialogMargin;
			lp.bottomMargin = defaultDialogMargin;
			// Type 1 may grow to 2.5 times its width; other types grow to 2 times.
			if (dialogType == 1)
			{
				maxHeightRatio = 2.5F;
			}
		}

		// Any height beyond width times the ratio is split evenly onto both margins. With width
		// 400 and ratio 2, the cap is 800. A 1600px screen with 10px margins leaves 1580, so each
		// margin gains 390.
		int margin = outSize.y - lp.topMargin - lp.bottomMargin;
		float maxAvailableHeight = lp.width * maxHeightRatio;
		if (margin > maxAvailableHeight)
		{
			margin = (int) ((margin - maxAvailableHeight) / 2F);
			lp.topMargin += margin;
			lp.bottomMargin += margin;
		}

		// Setting the params again is what makes the changed margins take effect.
		game.getDialogLayout().findViewById(R.id.msgbox_body).setLayoutParams(lp);
	}

	@Override
	public void handleMessage(int what, Bundle data)
	{
		WebView webView;
		switch (what)
		{
		case 3:
			webView = game.getWebView();
			// The score view is hidden while a rendered dialog is shown.
			game.getScoreView().setVisibility(View.GONE);
			StringBuilder builder = new StringBuilder();
			// The type must be stored before layout, because layoutDialogBody reads it.
			dialogType = data.getInt("dialog_type");
			layoutDialogBody();
			// Unlisted types keep whatever content and script the subclass set before calling
			// here, such as ResultDialog's type 5.
			switch (dialogType)
			{
			default:
				break;

			case 2:
				// The scoreboard uses the subclass's getType and the guid passed in the bundle.
				content = GameStateSerializer.buildScoreBoard(activity, getType(), data.getString("guid"));
				script = "void(0);";
				break;

			case 1:
				content = GameStateSerializer.buildScoreSheet(game, game.getGameState());
				script = "void(0);";
				break;

			case 6:
				content = GameStateSerializer.buildKnockHtml(game.getGameState());
				script = "void(0);";
				break;

			case 7:
				content = GameStateSerializer.buildRoundDetails(game.getGameState());
				script = "void(0);";
				break;
			}

			// The base URL is null, and script runs from the body onload attribute.
			webView.loadDataWithBaseURL(null, builder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"DTD/xhtml1-transitional.dtd\">").append("<html>").append("<head>").append("<META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=UTF-8\" />").append("</head>").append("<body onload=\"").append(script).append("\" marginwidth=\"0\" marginheight=\"0\" leftmargin=\"0\" topmargin=\"0\">").append(content).append("</body>").append("</html>").toString(), "text/html", "UTF-8", null);

			break;

		case 6:
			// This re-layout keeps the dialogType from the last code-3 message.
			layoutDialogBody();
			break;
		}
	}
}
