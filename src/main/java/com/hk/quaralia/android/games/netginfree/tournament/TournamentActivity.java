/*
 * Tournament selection screen. onCreate tops up tickets, then builds one row per tier from the
 * saved medal counts. If a saved tournament exists, it also adds a resume button and covers the
 * rows with overlays until the restart button clears them. Tapping an unlocked row opens a
 * confirmation dialog, and its listeners hand the chosen tier or a resume request back to the
 * caller through setResult and finish. medalCounts is loaded once in onCreate and shared by every
 * row, so rows must be built only after it is set.
 */
package com.hk.quaralia.android.games.netginfree.tournament;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.BaseActivity;
import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.R;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;
import com.hk.quaralia.android.games.netginfree.ui.CardImageCache;
import app.state.GameState;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TournamentActivity extends BaseActivity implements View.OnClickListener
{
    private Bitmap lockBitmap;

    private Bitmap medal1Bitmap;
    private Bitmap medal2Bitmap;
    private Bitmap medal3Bitmap;
    
    private Bitmap trophyBitmap;

    /**
     * Item counts from GameDatabase.getAllItemCounts; getMedalCount looks them up with Integer
     * keys.
     */
    private Hashtable medalCounts;

    /**
     * Vertical list that receives the tier rows and, when a save exists, the restart button;
     * ClearOverlayListener clears its background.
     */
    LinearLayout container;

    /**
     * Inflater used by addTournamentItem; it is set in onCreate before any row is built.
     */
    private LayoutInflater inflater;

    /**
     * @param round 1,2,3
     */
    private int getMedalCount(int tier, int round)
    {
        // three medal counters per tier, keyed from 100000 upwards
        Integer count = null;
        // Each tier's key base is 3 times the tier above 100000, so tier 2 with round 1 reads key
        // 100007; tiers outside 0 to 5 read nothing and yield 0.
        switch (tier)
        {
            case 0:
                count = (Integer) medalCounts.get(100000 + round);
                break;
            case 1:
                count = (Integer) medalCounts.get(100003 + round);
                break;
            case 2:
                count = (Integer) medalCounts.get(100006 + round);
                break;
            case 3:
                count = (Integer) medalCounts.get(100009 + round);
                break;
            case 4:
                count = (Integer) medalCounts.get(100012 + round);
                break;
            case 5:
                count = (Integer) medalCounts.get(100015 + round);
                break;
        }

        // A missing entry counts as zero.
        return count == null ? 0 : count.intValue();
    }

    /**
     * Inflates one tier row and fills in its title, its lock or trophy icon, and the three medal
     * counts. It wires clicks only when the tier is unlocked, then appends the row to container
     * and returns it.
     */
    private RelativeLayout  addTournamentItem(String tournamentName, int tier)
    {
        RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.tournament_item, null);

        TextView textView = (TextView) item.findViewById(R.id.title);
        ImageView lockIcon = (ImageView) item.findViewById(R.id.lock);
        lockIcon.setImageBitmap(lockBitmap);

        textView.setText(tournamentName);

        ImageView tournamentIcon = (ImageView) item.findViewById(R.id.icon);
        tournamentIcon.setImageBitmap(trophyBitmap);

        // Tier 0 is always open; any other tier needs at least one round-1 medal in the tier
        // below, so tier 3 checks key 100007.
        boolean isTournamentUnlocked = tier == 0 || getMedalCount(tier - 1, 1) > 0;
        if(!isTournamentUnlocked)
        {
            tournamentIcon.setVisibility(View.GONE);
        }
        else
        {
            lockIcon.setVisibility(View.GONE);
        }
        
        int gold = getMedalCount(tier, 1);
        int silver = getMedalCount(tier, 2);
        int bronze = getMedalCount(tier, 3);

        ImageView medalIcon = (ImageView) item.findViewById(R.id.medal1);
        medalIcon.setImageBitmap(medal1Bitmap);
        textView = (TextView) item.findViewById(R.id.medal1_count);
        textView.setText("x " + gold);

        medalIcon = (ImageView) item.findViewById(R.id.medal2);
        medalIcon.setImageBitmap(medal2Bitmap);
        textView = (TextView) item.findViewById(R.id.medal2_count);
        textView.setText("x " + silver);

        medalIcon = (ImageView) item.findViewById(R.id.medal3);
        medalIcon.setImageBitmap(medal3Bitmap);
        textView = (TextView) item.findViewById(R.id.medal3_count);
        textView.setText("x " + bronze);

        if(isTournamentUnlocked)
        {
            // Only unlocked rows become clickable and carry the tier as their tag, and onClick
            // relies on that tag, so locked rows never reach onClick.
            item.setBackgroundResource(android.R.drawable.list_selector_background);

            item.setFocusable(true);
            item.setClickable(true);

            item.setOnClickListener(this);
            item.setTag(Integer.valueOf(tier));
        }

        container.addView(item);

        return item;
    }
    
    /**
     * Compares the current time with the last grant time: more than 24 hours gives 10 tickets, and
     * more than 12 hours gives 5. The grant is then capped so that ticketCount plus the grant is
     * at most 999.
     */
    public static void grantTicketsIfDue(Context context)
    {
        long now = new Date().getTime();

        // 24 hour
        // 12 hour
        
        int grant = 0;
        // The int products 86,400,000 and 43,200,000 ms fit in an int and are widened when added
        // to the long timestamp.
        if(now > GinRummyActivity.lastTicketUpdate + 1000*60*60*24)
        {
            grant = 10;
        }
        else if(now > GinRummyActivity.lastTicketUpdate + 1000*60*60*12)
        {
            // Example: with the last update at T and now at T+18h, 5 tickets are granted and T+12h
            // is stored, so the next 5-ticket grant comes once the time passes T+24h.
            grant = 5;

            // only half a day is consumed, the rest still counts toward the next grant
            now = GinRummyActivity.lastTicketUpdate + 1000*60*60*12;
        }

        if(grant > 0)
        {
            if(GinRummyActivity.ticketCount + grant > 999)
            {
                grant = 999 - GinRummyActivity.ticketCount;
            }

            // The database count and the in-memory GinRummyActivity.ticketCount are updated
            // together, and the new timestamp is stored under last_ticket_update and also kept in
            // memory.
            GameDatabase.addItem(context, 0, grant);
            GinRummyActivity.ticketCount += grant;
            GameDatabase.setLookupValue(context, "last_ticket_update", String.valueOf(now));
            
            GinRummyActivity.lastTicketUpdate = now;
        }
    }

    /**
     * onClick - Asks whether to spend tickets on the chosen tournament.
     */
    @Override
    public void onClick(View v)
    {
        // The tag was set in addTournamentItem, only on unlocked rows, and holds the tier index.
        int tournamentType = ((Integer)((RelativeLayout)v).getTag()).intValue();
        
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // At least two tickets are needed for the question dialog, and tier 5 gets an extra
        // localized line appended. With fewer tickets, only a notice with a do-nothing button is
        // shown.
        if(GinRummyActivity.ticketCount >= 2)
        {
            dialog.setMessage(GameStateSerializer.localizeTournament("用2張遊戲劵挑戰這比賽") + "?" + (tournamentType == 5 ? "\n(" + GameStateSerializer.localizeTournament("此比賽不許重新挑戰或續關。") + ")" : ""));
            dialog.setPositiveButton(GameStateSerializer.localize("是"), new TournamentSelectListener(this, tournamentType));
            dialog.setNegativeButton(GameStateSerializer.localize("否"), new CancelListener(this));
        }
        else
        {
            dialog.setMessage(GameStateSerializer.localizeTournament("需要2張遊戲劵"));
            dialog.setPositiveButton(GameStateSerializer.localize("好"), new OkListener(this));
        }

        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only delegates to BaseActivity; the screen is not rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * onCreate - Called when the Activity is created. Do whatever one-time initialization is required.
     */
    @Override
  public void onCreate( Bundle icicle )
  {
        super.onCreate(icicle);
        
        // Runs before the ticket count is displayed further down, so any grant made now shows in
        // that count.
        grantTicketsIfDue(this);
    
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.tournament_activity, null);
        setContentView(view);

        container = (LinearLayout)view.findViewById(R.id.tournament_layout);

        this.inflater = LayoutInflater.from(this);

        this.lockBitmap = BitmapUtils.loadAsset(this, "images/lock.png");

        this.medal1Bitmap = BitmapUtils.loadAsset(this, "images/medal1.png");
        this.medal2Bitmap = BitmapUtils.loadAsset(this, "images/medal2.png");
        this.medal3Bitmap = BitmapUtils.loadAsset(this, "images/medal3.png");
        
        this.trophyBitmap = BitmapUtils.loadAsset(this, "images/trophy.png");
        // Must be loaded before addTournamentItem and getMedalCount are called below.
        this.medalCounts = GameDatabase.getAllItemCounts(this);

        ImageView bg = (ImageView)view.findViewById(R.id.bg);
        Bitmap bgMap = BitmapUtils.loadAssetBitmap( this, "images/tour_back.jpg", false );

        // size is the larger display dimension. A smaller background is scaled into a size-by-size
        // square so that it covers the screen in either orientation.
        int size = GinRummyActivity.display.getWidth() > GinRummyActivity.display.getHeight() ? GinRummyActivity.display.getWidth() : GinRummyActivity.display.getHeight();
        Bitmap stretchedBgMap;
        Canvas canvas;
        if(bgMap.getWidth() < size)
        {
            stretchedBgMap = Bitmap.createBitmap( size, size, Bitmap.Config.RGB_565 );

            canvas = new Canvas(stretchedBgMap);
            Rect src = new Rect();
            src.left = 0;
            src.top = 0;
            src.right = bgMap.getWidth();
            src.bottom = bgMap.getHeight();

            Rect dest = new Rect();
            dest.left = 0;
            dest.top = 0;
            dest.bottom = size;
            dest.right = size;

            Paint paint = new Paint();
            paint.setDither(true);
            paint.setFilterBitmap(true);

            canvas.drawBitmap(bgMap, src, dest, paint);
        }
        else
        {
            // Otherwise a mutable RGB_565 copy is made so that the tint below can draw on it.
            stretchedBgMap = bgMap.copy(Bitmap.Config.RGB_565, true);
            canvas = new Canvas(stretchedBgMap);
        }

        // The source bitmap is recycled only after both branches have drawn or copied it.
        bgMap.recycle();

        // Screen-blends a dark red tint over the whole background.
        canvas.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN );

        bg.setImageBitmap(stretchedBgMap);

        ImageView info = (ImageView)view.findViewById(R.id.tickets);
        // Card image 0 from CardImageCache is shown in the tickets view beside the count.
        info.setImageBitmap(CardImageCache.getCardImage( this, 0 ));

        info = (ImageView)view.findViewById(R.id.info);
        info.setImageResource(android.R.drawable.ic_dialog_info);
        info.setOnClickListener(new TournamentInfoListener(this));

        TextView countView = (TextView) view.findViewById(R.id.count);
        countView.setText("x " + GinRummyActivity.ticketCount);
        
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("~ " + GameStateSerializer.localizeTournament("挑戰賽") + " ~");

        // Slot 4 is the same value that StartLocalGameListener sends as the type extra.
        Object saved = GameDatabase.loadSavedGame(this, 4);

        Button restartButton = null;
        LinearLayout buttonsLayout = (LinearLayout)view.findViewById(R.id.tournament_buttons);
        if(saved instanceof GameState)
        {
            GameState save = (GameState)saved;
            Tournament tournament = (Tournament)save.properties.get("tournament_detail");
            // Only a save that carries a Tournament under tournament_detail gets a resume button.
            // Otherwise restartButton stays null, which later decides whether the rows are
            // covered.
            if(tournament != null)
            {
                //restore
                Button resumeButton = new Button(this);
                resumeButton.setText(GameStateSerializer.localize("繼續遊戲") + ": " + Tournament.describeTier(tournament.tier) + " - " + tournament.getCurrentRoundName());
                resumeButton.setOnClickListener(new StartLocalGameListener(this));
                buttonsLayout.addView(resumeButton);

                restartButton = new Button(this);
                // The restart button is added to container before the rows, so it sits above them.
                container.addView(restartButton);
            }
        }

        Vector views = new Vector();

        views.add(addTournamentItem(Tournament.describeTier(0), 0));
        views.add(addTournamentItem(Tournament.describeTier(1), 1));
        views.add(addTournamentItem(Tournament.describeTier(2), 2));
        views.add(addTournamentItem(Tournament.describeTier(3), 3));

        // Tier 4 is added only after a round-1 medal in tier 3, so unlike the other tiers it is
        // hidden rather than shown locked; tier 5 is always listed.
        if(getMedalCount(3, 1) > 0)
        {
            views.add(addTournamentItem(Tournament.describeTier(4), 4));
        }
        views.add(addTournamentItem(Tournament.describeTier(5), 5));

        if(restartButton != null)
        {
            // With a save present, every row is disabled and its overlay is raised on top until
            // ClearOverlayListener reverses this.
            for(int i=0; i<views.size(); i++)
            {
                ((RelativeLayout)views.elementAt(i)).setEnabled(false);
                ((RelativeLayout)views.elementAt(i)).findViewById(R.id.overlay).setVisibility(View.VISIBLE);
                ((RelativeLayout)views.elementAt(i)).findViewById(R.id.overlay).bringToFront();
            }

            restartButton.setText(GameStateSerializer.localize("開始新遊戲"));
            restartButton.setOnClickListener(new ClearOverlayListener(this, views));
        }
        else
        {
            // Without a save, the container background is cleared at once, which matches the state
            // ClearOverlayListener leaves behind.
            container.setBackgroundResource(0);
        }
    }
    
    /**
    * onDestroy - Called before the Activity is destroyed. Clean up any resources here.
    */
   @Override
   public void onDestroy()
   {
       // Calls CardImageCache.recycleAll, the cache that supplied the tickets image, before the
       // superclass teardown.
       CardImageCache.recycleAll();

       super.onDestroy();
   }
}
