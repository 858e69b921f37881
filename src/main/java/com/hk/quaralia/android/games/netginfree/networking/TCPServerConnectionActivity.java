package com.hk.quaralia.android.games.netginfree.networking;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hk.quaralia.android.games.netginfree.BaseActivity;
import com.hk.quaralia.android.games.netginfree.Config;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.R;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Play over the relay game server: the host registers a room with an optional secret and gets a
 * Game Key ("secret@identity"); a guest joins with that key. Every device holds exactly one
 * connection, the one to the relay.
 */
public class TCPServerConnectionActivity extends BaseActivity
		implements ConnectionListener
{
    /**
     * Default relay port, overridable through gin.relay.port; see serverPort.
     */
    private static final int PORT_NUMBER = 7890;

    /**
     * The first entry of the server list. It stands for the built-in relay, see serverHost.
     */
    static final String DEFAULT_SERVER = "<default>";

    /**
     * Handler message codes. ServerJoinThread posts 1, 4 and 5 as literals, so these numbers must
     * stay in step with it.
     */
    private static final int JOIN_SOCKET = 1;

    private static final int HOST_SOCKET = 2;

    private static final int SHOW_KEY = 3;

    private static final int RESET = 4;

    private static final int SHOW_TOAST = 5;

    Button addressButton;
    Button connectButton;
    Button hostButton;
    LinearLayout playersLayout;
    ScrollView scrollView;
    ImageButton clipboardButton;
    TextView identityView;
    ImageView backgroundImage;

    private Button helpButton;
    /**
     * uuids of the last game's players, loaded in onCreate and compared with the guests' uuids for
     * the resume check.
     */
    private Vector previousPlayerIds;

    // the Game Key shown while hosting, copied by the clipboard button
    String lastMessage = "";
    // the identity asked of the relay; null asks for a fresh one
    String pendingName;
    // identity and uuid as granted by the relay
    String identity;
    String uuid;
    // number of guests a hosted room takes
    int mode = 1;
    // the secret of the hosted room; null on a guest
    private String secret;
    /**
     * Set to null once the game view takes the connections over; onDestroy and onDisconnected then
     * leave them alone.
     */
    Vector connections = new Vector();
    /**
     * Every server entry, with the built-in relay first. An entry may carry ";alias".
     */
    Vector addresses = new Vector();
    /**
     * Only entries the user added; the built-in relay is never among them.
     */
    Vector savedAddresses = new Vector();

    private Handler handler = new ServerMessageHandler(this);

    AlertDialog dialog;

    /**
     * Callable from worker threads: the handler runs the code on the thread it belongs to.
     */
    void postMessage(int code, Object data)
    {
        Message message = new Message();
        message.what = code;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * The host name of a server list entry. "<default>" is the built-in relay, which the system
     * property gin.relay.host may point at another machine (e.g. a local stand-in).
     * 
     * @param address the server list entry
     * @return the host name to connect to
     */
    static String serverHost(String address)
    {
        return address.equals(DEFAULT_SERVER) ? System.getProperty("gin.relay.host", "relay.cardserver.example") : address;
    }

    /**
     * The relay's port, 7890 unless the system property gin.relay.port says otherwise.
     */
    static int serverPort()
    {
        // Integer.getInteger returns the default when the property is absent or not a number.
        return Integer.getInteger("gin.relay.port", PORT_NUMBER).intValue();
    }

    /**
     * Read one line from the relay, byte by byte so nothing beyond the line is taken from the
     * stream, which is then handed on to a connection.
     * 
     * @param input the socket's input stream
     * @return the line without its CR / LF
     * @throws IOException at the end of the stream
     */
    String readLine(InputStream input) throws IOException
    {
        // CR is dropped anywhere in the line, not only before LF. A bare line ending returns "".
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (;;) {
            int b = input.read();
            if (b == -1) {
                throw new IOException("Socket read error.");
            }
            if (b == '\r') continue;
            if (b == '\n') break;
            buffer.write(b);
        }
        return buffer.toString("UTF-8");
    }

    /**
     * Fill a layout with one row per known server. Saved servers get a remove button and may show
     * an alias.
     * 
     * @param layout the layout to fill
     */
    void fillAddressList(LinearLayout layout)
    {
        // Clearing first lets this be called again after any change to the lists.
        layout.removeAllViews();
        for (int i = 0; i < addresses.size(); ++ i) {
            ServerItemClickListener clickListener = new ServerItemClickListener(this);
            LinearLayout row = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.ip_list_element, null);
            LinearLayout item = (LinearLayout)row.findViewById(R.id.address_item);
            TextView addressView = (TextView)row.findViewById(R.id.text);
            TextView aliasView = (TextView)row.findViewById(R.id.alias);
            // parts[0] is the address and parts[1], when present, is the alias shown for a saved
            // entry.
            String[] parts = ((String)addresses.elementAt(i)).split(";");
            addressView.setText(parts[0]);
            item.setBackgroundResource(android.R.drawable.list_selector_background);
            item.setClickable(true);
            item.setFocusable(true);
            item.setOnClickListener(clickListener);
            Button removeButton = (Button)row.findViewById(R.id.remove);
            // Rows whose address is not saved, such as the built-in relay, get neither a remove
            // button nor an alias.
            if (!containsAddress(savedAddresses, addressView.getText().toString())) {
                removeButton.setVisibility(View.GONE);
                aliasView.setVisibility(View.GONE);
            } else {
                if (parts.length > 1) {
                    aliasView.setText(parts[1]);
                    // swap the text sizes of the address and its alias
                    float textSize = addressView.getTextSize();
                    addressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aliasView.getTextSize());
                    aliasView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else {
                    aliasView.setVisibility(View.GONE);
                }
                // The tag holds the row's index into addresses so the long-click listener can find
                // the entry.
                item.setTag(Integer.valueOf(i));
                item.setLongClickable(true);
                item.setOnLongClickListener(new AliasEditLongClickListener(this, layout));
                // The remove button carries the full stored string, including any alias, so it can
                // be matched in the lists.
                removeButton.setTag(addresses.elementAt(i));
                removeButton.setOnClickListener(new DeleteClickListener(this, layout));
            }
            layout.addView(row);
            // Dividers go only between rows, never after the last one.
            if (i < addresses.size() - 1) {
                LinearLayout divider = new LinearLayout(this);
                divider.setMinimumHeight(1);
                divider.setBackgroundColor(Color.LTGRAY);
                layout.addView(divider);
            }
        }
    }

    /**
     * On the host, tell the guests to start the game and hand the connection over to the game
     * view. On a guest, quit the connection.
     * 
     * @param isRestoreGame true if a previous game should be resumed
     */
    void startGameOrLeave(boolean isRestoreGame)
    {
        // host() sets secret and join() clears it, so a non-null secret marks this device as the
        // host.
        if (secret != null) {
            final String message = buildCommand("command", "start_game").toString();
            for (int i = 0; i < connections.size(); ++ i) {
                Connection conn = (Connection)connections.elementAt(i);
                // Detaching the listener before the hand-over keeps this finishing activity from
                // handling any reply.
                conn.setListener(null);
                conn.send(message);
            }
            GinRummyViewActivity.connections = connections;
            connections = null; // so it isn't closed in onDestroy
            Intent intent = new Intent();
            intent.putExtra("is_restore_game", isRestoreGame);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A guest holds one connection, the relay, at index 0. Quit is sent before onDisconnected
        // closes it, so it still goes out.
        Connection conn = (Connection)connections.elementAt(0);
        conn.send(buildCommand("command", "quit").toString());
        onDisconnected(conn);
    }

    /**
     * Add a new row of player information text.
     * 
     * @param isHost true if the player is the host
     * @param name the player's name
     */
    private void addPlayerRow(boolean isHost, String name)
    {
        // Each row is followed by a 1-pixel dark grey divider.
        TextView tv2 = new TextView(this);
        tv2.setTextColor(Color.WHITE);
        tv2.setText(((isHost)? GameStateSerializer.localize("主持") : GameStateSerializer.localize("賓客")) + ": "
                        + name);
        tv2.setBackgroundResource(android.R.drawable.list_selector_background);
        tv2.setTextSize(20.000f);
        tv2.setPadding(4, 10, 4, 10);
        LinearLayout ll = new LinearLayout(this);
        ll.setMinimumHeight(1);
        ll.setBackgroundColor(Color.DKGRAY);
        playersLayout.addView(tv2);
        playersLayout.addView(ll);
        scrollView.post(new ScrollDownRunnable(this));
    }

    /**
     * Register a room on the relay on a separate thread. The key arrives with code 3.
     * 
     * @param password the room's secret, may be empty
     */
    void host(String password)
    {
        // An empty password still leaves secret non-null, which marks this device as the host.
        secret = password;
        setProgressBarIndeterminateVisibility(true);
        addressButton.setEnabled(false);
        connectButton.setEnabled(false);
        hostButton.setEnabled(false);
        backgroundImage.setVisibility(View.GONE);
        new ServerConnectThread(this, password).start();
    }

    /**
     * Join a room on the relay with its Game Key, on a separate thread.
     * 
     * @param key the Game Key, "secret@identity" or just the identity
     */
    void join(String key)
    {
        // Clearing the secret makes every later host check treat this device as a guest.
        secret = null;
        setTitle(GameStateSerializer.localize("已連線的玩家"));
        setProgressBarIndeterminateVisibility(true);
        addressButton.setEnabled(false);
        connectButton.setEnabled(false);
        hostButton.setEnabled(false);
        backgroundImage.setVisibility(View.GONE);
        new ServerJoinThread(this, key).start();
    }

    /**
     * Determine if a list of addresses contains a particular address.
     * 
     * @param items the address list
     * @param name the address name
     * @return true if the address name is in the address list
     */
    static boolean containsAddress(Vector items, String name)
    {
        return TCPLocalHostConnectionActivity.containsAddress(items, name);
    }

    /**
     * Helper to build a simple key / value command.
     * 
     * @param command the key in the key / value pair
     * @param input the value in the key / value pair
     * @return a JSON output containing a single key / value pair
     */
    static JSONObject buildCommand(String command, String input)
    {
        return TCPLocalHostConnectionActivity.buildCommand(command, input);
    }

    /**
     * Refresh the list of player names and send it to the guests.
     */
    private void refreshPlayerList()
    {
        playersLayout.removeAllViews();
        // e.g. two guests give {"host_name":H,"client_name0":A,"client_name1":B}.
        JSONObject obj = buildCommand("host_name", Config.userName);
        addPlayerRow(true, Config.userName);
        try {
            for (int i = 0; i < connections.size(); ++ i) {
                Connection conn = (Connection)connections.elementAt(i);
                String name = conn.getName();
                // Keys are numbered from 0 with no gaps, because the guest side reads until the
                // first missing index.
                obj.put("client_name" + i, name);
                addPlayerRow(false, name);
            }
            String info = obj.toString();
            for (int i = 0; i < connections.size(); ++ i) {
                Connection conn = (Connection)connections.elementAt(i);
                conn.send(info);
            }
        }
        catch (JSONException ex) { ex.printStackTrace(); }
        // Rebuilt after each refresh because removeAllViews also cleared the buttons.
        updatePlayerButtons();
    }

    /**
     * Join a list of addresses within a single string.
     * 
     * @param items the address list
     */
    static void joinAddresses(Vector items)
    {
        TCPLocalHostConnectionActivity.joinAddresses(items);
    }

    /**
     * Adds buttons only while a connection exists: resume and start on the host, only leave on a
     * guest.
     */
    private synchronized void updatePlayerButtons()
    {
        if (connections.size() > 0) {
            if (secret != null) {
                // Resuming is offered only when every guest's uuid appears in the stored ids.
                boolean canResume = (previousPlayerIds.size() == connections.size());
                if (canResume) {
                    for (int i = 0; i < connections.size(); ++ i) {
                        Connection conn = (Connection)connections.elementAt(i);
                        if (!previousPlayerIds.contains(conn.getPassword())) {
                            canResume = false;
                            break;
                        }
                    }
                }
                Button button = new Button(this);
                button.setText(GameStateSerializer.localize("繼續遊戲"));
                if (canResume) {
                    button.setOnClickListener(new ServerResumeClickListener(this));
                } else {
                    button.setEnabled(false);
                }
                playersLayout.addView(button);
            }
            Button button = new Button(this);
            button.setText((secret != null)?
                (GameStateSerializer.localize("開始新遊戲")) : (GameStateSerializer.localize("離開")));
            button.setOnClickListener(new ServerStartOrLeaveClickListener(this));
            playersLayout.addView(button);
        }
    }

    @Override
	public final synchronized void onDisconnected(Connection connection)
    {
        // The one connection to the relay is gone, so the screen goes back to its idle state.
        if (!connection.isClosed()) {
            connection.close();
            if (connections != null) {
                // When connections is null the game view owns them, so no list change or reset is
                // posted.
                connections.remove(connection);
                postMessage(RESET, null);
            }
        }
    }

    @Override
	public final synchronized void onMessage(Connection conn, String message)
    {
        try {
            // The first key present, in the order join_game, host_name, command, picks the branch.
            final JSONObject obj = new JSONObject(message);
            // Only the host receives join_game. The guest is disconnected unless both the secret
            // and the game name match exactly.
            if (!obj.isNull("join_game")) {
                // An empty secret matches only an empty password.
                if (!obj.getString("password").equals(secret) ||
                    !obj.getString("game_name").equals("GIN_RUMMY1.0B")) {
                    // disconnect if the game name or the password doesn't match
                    conn.send(buildCommand("command", "disconnect").toString());
                    onDisconnected(conn);
                } else {
                    conn.setName(obj.getString("join_game"));
                    // The uuid is kept as the connection's password for the resume check.
                    conn.setPassword(obj.optString("uuid"));
                    refreshPlayerList();
                }
            } else if (!obj.isNull("host_name")) {
                playersLayout.removeAllViews();
                addPlayerRow(true, obj.getString("host_name"));
                // Reads client_name0, client_name1 and so on until the first missing index,
                // matching refreshPlayerList's numbering.
                for (int i = 0; !obj.isNull("client_name" + i); ++ i) {
                    addPlayerRow(false, obj.getString("client_name" + i));
                }
                updatePlayerButtons();
            } else if (!obj.isNull("command")) {
                final String instruction = obj.getString("command");
                if (instruction.equals("start_game")) {
                    // The listener is cleared before the hand-over so this finishing activity gets
                    // no more messages.
                    conn.setListener(null);
                    GinRummyViewActivity.connections = connections;
                    connections = null; // so it isn't closed in onDestroy
                    // Unlike the host, a guest sets no is_restore_game extra.
                    setResult(RESULT_OK);
                    finish();
                } else if (instruction.equals("disconnect")) {
                    onDisconnected(conn);
                    postMessage(SHOW_TOAST, GameStateSerializer.localize("連線失敗"));
                } else if (instruction.equals("quit")) {
                    onDisconnected(conn);
                }
            }
        }
        catch (JSONException ex) { ex.printStackTrace(); }
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loaded before any guest can join, since updatePlayerButtons reads it.
        previousPlayerIds = BitmapUtils.loadUuids(this);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.tcp_connection_activity);
        // The reset is queued and handled after onCreate returns, by which time every view field
        // below is set.
        postMessage(RESET, null);
        // create bitmaps
        final Bitmap connectBitmap = BitmapUtils.loadAsset(this, "images/connect.png");
        backgroundImage = (ImageView)findViewById(R.id.bg);
        backgroundImage.setImageBitmap(connectBitmap);
        helpButton = (Button)findViewById(R.id.help);
        helpButton.setText(GameStateSerializer.localize("幫助"));
        helpButton.setOnClickListener(new OpenManualListener(this));
        // identity and server address buttons
        identityView = (TextView)findViewById(R.id.identity);
        addressButton = (Button)findViewById(R.id.ip_address);
        playersLayout = (LinearLayout)findViewById(R.id.players);
        // clipboard button
        final Bitmap clipboardImage = BitmapUtils.loadAsset(this, "images/clipboard.png");
        clipboardButton = (ImageButton)findViewById(R.id.clipboard_btn);
        clipboardButton.setImageBitmap(clipboardImage);
        clipboardButton.setOnClickListener(new CopyGameKeyClickListener(this));
        // The players layout's direct parent must be a ScrollView in the layout, or this cast
        // throws.
        scrollView = (ScrollView)playersLayout.getParent();
        hostButton = (Button)findViewById(R.id.host);
        hostButton.setText(GameStateSerializer.localize("主持遊戲"));
        hostButton.setOnClickListener(new PasswordClickListener(this));
        connectButton = (Button)findViewById(R.id.connect);
        connectButton.setText(GameStateSerializer.localize("連線"));
        connectButton.setOnClickListener(new GameKeyClickListener(this));
        TextView textView = (TextView)findViewById(R.id.ip_label);
        textView.setText(GameStateSerializer.localize("伺服器") + ":");
        // The built-in relay comes first and is never saved.
        addresses.add(DEFAULT_SERVER);
        final String addresses_string = "";
        final String[] addresses_strings = addresses_string.split(",");
        for (int i = 0; i < addresses_strings.length; ++ i) {
            if (!addresses_strings[i].equals("")) {
                savedAddresses.add(addresses_strings[i]);
                addresses.add(addresses_strings[i]);
            }
        }
        // The first element is always the built-in relay, so the button starts on it.
        addressButton.setText((String)addresses.firstElement());
        addressButton.setOnClickListener(new ServerDialogClickListener(this));
    }

    @Override
	public void onDestroy()
    {
        super.onDestroy();
        if (connections != null) {
            // Each remaining connection is told to quit before it is closed.
            final String message = buildCommand("command", "quit").toString();
            for (int i = 0; i < connections.size(); ++ i) {
                final Connection conn = (Connection)connections.elementAt(i);
                conn.send(message);
                conn.close();
            }
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        // Back asks for confirmation only while a connection exists. Search is consumed, and other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && connections.size() > 0) {
            // confirm cancelling the connection
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage(GameStateSerializer.localize("取消連線") + "?");
            builder.setPositiveButton(GameStateSerializer.localize("是"), new FinishActivityListener(this));
            builder.setNegativeButton(GameStateSerializer.localize("否"), new NoOpDialogListener(this));
            builder.create().show();
        } else if (keyCode != KeyEvent.KEYCODE_SEARCH) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
