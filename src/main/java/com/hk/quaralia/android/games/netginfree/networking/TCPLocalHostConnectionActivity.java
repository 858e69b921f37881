/*
 * Runs the lobby for a local-network game over TCP on port 7889, either hosting (a ServerSocket
 * bound to one of the device's own addresses) or joining a host by address. A background accept
 * thread in run() and the socket connections both report back through the Handler or the
 * ConnectionListener callbacks, and both change the shared clients Vector and the player list.
 * Host and clients exchange single JSON objects: join_game requests, a host_name/client_nameN
 * player roster, and command values start_game, disconnect and quit. Whether serverSocket is
 * non-null decides every host-versus-client branch. Starting a game hands the clients Vector to
 * GinRummyViewActivity and nulls it here, so onDestroy leaves those connections open.
 */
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
import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.R;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lobby screen that acts as the accept loop (Runnable) on the host and as the listener for every
 * connection's messages and disconnects.
 */
public class TCPLocalHostConnectionActivity extends BaseActivity
		implements ConnectionListener, Runnable
{
    /**
     * Both the host's ServerSocket and a joining client's Socket use this port, so host and
     * clients must agree on it.
     */
    private static final int PORT_NUMBER = 7889;

    /**
     * Message codes handled by the ServerHandler; SHOW_PLAYERS carries an accepted client Socket
     * in Message.obj.
     */
    private static final int SHOW_PLAYERS = 1;

    private static final int REMOVE_PLAYERS = 3;

    private static final int SHOW_TOAST = 4;

    /**
     * Non-null only while hosting; run() sets it back to null after the accept loop ends.
     */
    ServerSocket serverSocket;
    Button ipAddressButton;
    Button connectButton;
    LinearLayout playersLayout;
    ScrollView scrollView;
    ImageButton clipboardButton;

    private Button helpButton;
    /**
     * Ids of the players in a previous game, compared with each client's uuid (stored as the
     * connection's password) to decide whether that game can be resumed.
     */
    private Vector previousPlayerIds;

    Button hostButton;
    TextView identityView;
    /**
     * Password a joining client must send; a join_game request with any other password is refused.
     */
    String pendingInput = "";
    /**
     * Used both as the ServerSocket backlog and as the limit in run(), so with 1 a second device
     * is turned away while one client is connected.
     */
    int maxClients = 1;
    /**
     * Connection objects; on a client it holds just the link to the host. Set to null once the
     * connections are handed to the game view.
     */
    Vector clients = new Vector();
    /**
     * Entries are an address or "address;alias"; savedAddresses holds those the user entered, and
     * these also appear in addresses.
     */
    Vector addresses = new Vector();
    Vector savedAddresses = new Vector();

    private Handler handler = new ServerHandler(this);
    ImageView backgroundView;

    AlertDialog dialog;

    /**
     * Any thread can call this; the work runs wherever the handler's looper runs, which lets the
     * accept thread ask for UI updates.
     */
    void postMessage(int code, Object data)
    {
        Message message = new Message();
        message.what = code;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * Fill a layout with one row per known address. Saved addresses get a remove
     * button and may show an alias.
     * 
     * @param layout the layout to fill
     */
    void fillAddressList(LinearLayout layout)
    {
        // Rows are rebuilt from scratch, so calling this again after an address or alias changes
        // cannot leave stale rows.
        layout.removeAllViews();
        for (int i = 0; i < addresses.size(); ++ i) {
            SelectAddressClickListener clickListener = new SelectAddressClickListener(this);
            LinearLayout row = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.ip_list_element, null);
            LinearLayout item = (LinearLayout)row.findViewById(R.id.address_item);
            TextView addressView = (TextView)row.findViewById(R.id.text);
            TextView aliasView = (TextView)row.findViewById(R.id.alias);
            // Only the part before the first ';' is shown as the address; parts[1], if present, is
            // the alias.
            String[] parts = ((String)addresses.elementAt(i)).split(";");
            addressView.setText(parts[0]);
            item.setBackgroundResource(android.R.drawable.list_selector_background);
            item.setClickable(true);
            item.setFocusable(true);
            item.setOnClickListener(clickListener);
            Button removeButton = (Button)row.findViewById(R.id.remove);
            // The lookup uses the bare address, which containsAddress also matches against an
            // "address;alias" entry.
            if (!containsAddress(savedAddresses, addressView.getText().toString())) {
                removeButton.setVisibility(View.GONE);
                aliasView.setVisibility(View.GONE);
            } else {
                if (parts.length > 1) {
                    aliasView.setText(parts[1]);
                    // swap the text sizes of the address and its alias
                    float textSize = addressView.getTextSize();
                    // With the sizes swapped, a named address shows its alias at the address's
                    // former size and the address at the alias's former size.
                    addressView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aliasView.getTextSize());
                    aliasView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else {
                    aliasView.setVisibility(View.GONE);
                }
                // The row index and the full entry are kept as tags so the long-click and remove
                // listeners know which entry to work on.
                item.setTag(Integer.valueOf(i));
                item.setLongClickable(true);
                item.setOnLongClickListener(new AliasLongClickListener(this, layout));
                removeButton.setTag(addresses.elementAt(i));
                removeButton.setOnClickListener(new RemoveAddressClickListener(this, layout));
            }
            layout.addView(row);
            // A 1-pixel divider goes between rows but not after the last, so three addresses give
            // three rows and two dividers.
            if (i < addresses.size() - 1) {
                LinearLayout divider = new LinearLayout(this);
                divider.setMinimumHeight(1);
                divider.setBackgroundColor(Color.LTGRAY);
                layout.addView(divider);
            }
        }
    }

    /**
     * On the host, tell all clients to start the game and hand the connections over
     * to the game view. On a client, quit the connection to the host.
     * 
     * @param isRestoreGame true if a previous game should be resumed
     */
    void startGameOrLeave(boolean isRestoreGame)
    {
        // Hosting: every client gets start_game with its listener already cleared, so later
        // traffic no longer reaches this activity.
        if (serverSocket != null) {
            final String message = buildCommand("command", "start_game").toString();
            for (int i = 0; i < clients.size(); ++ i) {
                Connection conn = (Connection)clients.elementAt(i);
                conn.setListener(null);
                conn.send(message);
            }
            // The game view takes over the same Vector; the is_restore_game extra tells the caller
            // whether to resume.
            GinRummyViewActivity.connections = clients;
            clients = null; // so it isn't closed in onDestroy
            Intent intent = new Intent();
            intent.putExtra("is_restore_game", isRestoreGame);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A client has exactly one connection, the host; it says quit and then closes its own side
        // through onDisconnected.
        Connection conn = (Connection)clients.elementAt(0);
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
        TextView tv2 = new TextView(this);
        tv2.setTextColor(Color.WHITE);
        // The role label is localized and the player name appended, giving a row of the form
        // "label: name".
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
        // Posted rather than run at once, so it runs on a later turn of the UI thread, after the
        // rows just added are queued for layout.
        scrollView.post(new ScrollToBottom(this));
    }

    /**
     * Start hosting a game on the selected address and listen for clients on a
     * separate thread.
     */
    final boolean startHosting()
    {
        boolean result = false;
        // The UI switches into hosting mode before the bind is tried; on failure the handler is
        // sent REMOVE_PLAYERS and a toast.
        setTitle(GameStateSerializer.localize("等待其他裝置連線"));
        ipAddressButton.setEnabled(false);
        connectButton.setEnabled(false);
        hostButton.setText(GameStateSerializer.localize("停止等候"));
        backgroundView.setVisibility(View.GONE);
        try {
            final String hostName = ipAddressButton.getText().toString();
            // The address comes from the IP button's text, so hosting binds to the interface the
            // user picked or typed.
            InetAddress address = InetAddress.getByName(hostName) ;
            // Any failure here, such as an unresolvable name, an address that is not local or a
            // port already in use, lands in the catch and the method returns false.
            serverSocket = new ServerSocket(PORT_NUMBER, maxClients, address);
            // With no clients yet this lists only the host and adds no buttons.
            refreshPlayerList();
            if (!containsAddress(addresses, hostName) && !containsAddress(savedAddresses, hostName)) {
                // save newly entered ip addresses
                savedAddresses.add(hostName);
                addresses.add(hostName);
                joinAddresses(savedAddresses);
            }
            // The accept loop runs on its own thread because accept() blocks.
            Thread thread = new Thread(this);
            thread.start();
            result = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            postMessage(SHOW_TOAST, GameStateSerializer.localize("錯誤的IP地址"));
            postMessage(REMOVE_PLAYERS, null);
        }
        return result;
    }

    /**
     * Join a game. The person who plays will connect to the host's IP address and port. This
     * is accomplished with a blocking "connect" call, which fails if a connection to the host
     * cannot be established in five seconds.
     * 
     * @param server the host's IP address
     * @param pwd the pairing password
     * @return true if the connection was successful
     */
    boolean joinHost(String server, String pwd)
    {
        boolean result = false;
        try {
            Socket socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(server, PORT_NUMBER);
            socket.connect(socketAddress, 5000);
            SocketConnection conn = new SocketConnection(socket);
            // The join request goes out right after connecting; the host answers with the player
            // roster or with a disconnect command.
            conn.setState(0);
            clients.add(conn);
            conn.setListener(this);
            JSONObject parentObj = buildCommand("join_game", Config.userName);
            // A JSONException here is only logged, and the request is still sent with whatever
            // fields were added.
            try { parentObj.put("password", pwd);
            parentObj.put("game_name", "GIN_RUMMY1.0B");
            parentObj.put("uuid", GinRummyActivity.deviceId);
            } catch (JSONException ex) { ex.printStackTrace(); }
            conn.send(parentObj.toString());
            setTitle(GameStateSerializer.localize("已連線的玩家"));
            ipAddressButton.setEnabled(false);
            connectButton.setEnabled(false);
            hostButton.setEnabled(false);
            backgroundView.setVisibility(View.GONE);
            // A new address is stored in both lists, which is what later gives it a remove button
            // in fillAddressList.
            if (!containsAddress(savedAddresses, server)) {
                // save newly entered ip addresses
                savedAddresses.add(server);
                addresses.add(server);
                joinAddresses(savedAddresses);
            }
            result = true;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            postMessage(SHOW_TOAST, GameStateSerializer.localize("連線失敗"));
            postMessage(REMOVE_PLAYERS, null);
        }
        return result;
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
        boolean result = false;
        for (int i = 0; i < items.size(); ++ i) {
            String address = (String)items.elementAt(i);
            if (address.equals(name) || address.startsWith(name + ";")) {
                result = true;
                break;
            }
        }
        return result;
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
        final JSONObject obj = new JSONObject();
        // A put failure is only logged, so the caller gets an empty object.
        try { obj.put(command, input); } catch (JSONException ex) { ex.printStackTrace(); }
        return obj;
    }

    /**
     * Refresh the list of player names and send it to all clients.
     */
    private void refreshPlayerList()
    {
        // Host side: rebuilds the local rows and sends every client the same roster, e.g.
        // {"host_name":"A","client_name0":"B"}.
        playersLayout.removeAllViews();
        JSONObject obj = buildCommand("host_name", Config.userName);
        addPlayerRow(true, Config.userName);
        try {
            for (int i = 0; i < clients.size(); ++ i) {
                Connection conn = (Connection)clients.elementAt(i);
                String name = conn.getName();
                // Keys are numbered with no gaps, because a client reads client_name0,
                // client_name1 and so on until a key is missing.
                obj.put("client_name" + i, name);
                addPlayerRow(false, name);
            }
            String info = obj.toString();
            for (int i = 0; i < clients.size(); ++ i) {
                Connection conn = (Connection)clients.elementAt(i);
                conn.send(info);
            }
        }
        catch (JSONException ex) { ex.printStackTrace(); }
        // Buttons are appended after the player rows, so they always come last in the layout.
        updatePlayerButtons();
    }

    /**
     * Join a list of addresses within a single string.
     * 
     * @param items the address list
     */
    static void joinAddresses(Vector items)
    {
        String result = "";
        for (int i = 0; i < items.size(); ++ i) {
            String item = (String)items.elementAt(i);
            // A comma goes before every item but the first, so ["a", "b;x"] becomes "a,b;x".
            if (i > 0) {
                result += ",";
            }
            result += item;
        }
    }

    private synchronized void updatePlayerButtons()
    {
        // With no connections no buttons appear at all; a client gets only the leave button.
        if (clients.size() > 0) {
            if (serverSocket != null) {
                // Resuming needs the same number of players and every client's uuid among the
                // stored ids; e.g. stored {u1} with one client sending u1 enables it, while a
                // client sending u2 leaves it disabled.
                boolean canResume = (previousPlayerIds.size() == clients.size());
                if (canResume) {
                    for (int i = 0; i < clients.size(); ++ i) {
                        Connection conn = (Connection)clients.elementAt(i);
                        if (!previousPlayerIds.contains(conn.getPassword())) {
                            canResume = false;
                            break;
                        }
                    }
                }
                Button button = new Button(this);
                button.setText(GameStateSerializer.localize("繼續遊戲"));
                if (canResume) {
                    button.setOnClickListener(new LanResumeClickListener(this));
                } else {
                    button.setEnabled(false);
                }
                playersLayout.addView(button);
            }
            Button button = new Button(this);
            button.setText((serverSocket != null)?
                (GameStateSerializer.localize("開始新遊戲")) : (GameStateSerializer.localize("離開")));
            button.setOnClickListener(new LanStartOrLeaveClickListener(this));
            playersLayout.addView(button);
        }
    }

    @Override
	public final synchronized void onDisconnected(Connection connection)
    {
        // The isClosed check makes repeat calls harmless, e.g. a quit message followed by the
        // socket's own disconnect report.
        if (!connection.isClosed()) {
            connection.close();
            if (clients != null) {
                clients.remove(connection);
                // A client that loses the host clears its screen through the handler; the host
                // instead sends the smaller roster to the remaining clients.
                if (serverSocket == null) {
                    // client
                    postMessage(REMOVE_PLAYERS, null);
                } else {
                    // server
                    refreshPlayerList();
                }
            }
        }
    }

    @Override
	public final synchronized void onMessage(Connection conn, String message)
    {
        try {
            final JSONObject obj = new JSONObject(message);
            // Checks run in a fixed order, join_game, then host_name, then command; a message with
            // none of these keys is ignored.
            if (!obj.isNull("join_game")) {
                // Both the password and the game-name string must match exactly what joinHost
                // sends; a mismatch gets an explicit disconnect before the socket is closed.
                if (!obj.getString("password").equals(pendingInput) ||
                    !obj.getString("game_name").equals("GIN_RUMMY1.0B")) {
                    // disconnect if the game name or the password doesn't match
                    conn.send(buildCommand("command", "disconnect").toString());
                    onDisconnected(conn);
                } else {
                    conn.setName(obj.getString("join_game"));
                    // The joiner's uuid is stored as the connection's password, which
                    // updatePlayerButtons later compares with the saved player ids.
                    conn.setPassword(obj.optString("uuid"));
                    refreshPlayerList();
                }
            } else if (!obj.isNull("host_name")) {
                // Client side: the host's roster replaces the whole list each time it arrives.
                playersLayout.removeAllViews();
                addPlayerRow(true, obj.getString("host_name"));
                for (int i = 0; !obj.isNull("client_name" + i); ++ i) {
                    addPlayerRow(false, obj.getString("client_name" + i));
                }
                updatePlayerButtons();
            } else if (!obj.isNull("command")) {
                final String instruction = obj.getString("command");
                // On a client this mirrors the host's handover, but the result carries no
                // is_restore_game extra.
                if (instruction.equals("start_game")) {
                    conn.setListener(null);
                    GinRummyViewActivity.connections = clients;
                    clients = null; // so it isn't closed in onDestroy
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
        // The saved player ids are loaded before any client can connect, because
        // updatePlayerButtons reads them.
        previousPlayerIds = BitmapUtils.loadUuids(this);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        postMessage(REMOVE_PLAYERS, null);
        setContentView(R.layout.tcp_connection_activity);
        // create bitmaps
        final Bitmap connectBitmap = BitmapUtils.loadAsset(this, "images/connect.png");
        backgroundView = (ImageView)findViewById(R.id.bg);
        backgroundView.setImageBitmap(connectBitmap);
        helpButton = (Button)findViewById(R.id.help);
        helpButton.setText(GameStateSerializer.localize("幫助"));
        helpButton.setOnClickListener(new ManualOpenClickListener(this));
        // identity and ip address buttons
        identityView = (TextView)findViewById(R.id.identity);
        ipAddressButton = (Button)findViewById(R.id.ip_address);
        playersLayout = (LinearLayout)findViewById(R.id.players);
        // clipboard button
        final Bitmap clipboardImage = BitmapUtils.loadAsset(this, "images/clipboard.png");
        clipboardButton = (ImageButton)findViewById(R.id.clipboard_btn);
        clipboardButton.setImageBitmap(clipboardImage);
        clipboardButton.setOnClickListener(new CopyKeyClickListener(this));
        // The players list is assumed to sit directly inside the ScrollView used for scrolling to
        // the bottom.
        scrollView = (ScrollView)playersLayout.getParent();
        hostButton = (Button)findViewById(R.id.host);
        hostButton.setText(GameStateSerializer.localize("主持遊戲"));
        hostButton.setOnClickListener(new PasswordDialogClickListener(this));
        connectButton = (Button)findViewById(R.id.connect);
        connectButton.setText(GameStateSerializer.localize("連線"));
        connectButton.setOnClickListener(new GamePasswordDialogClickListener(this));
        // Display an ip_address label
        TextView textView = (TextView)findViewById(R.id.ip_label);
        final String ipLabel = GameStateSerializer.localize("IP地址") + ":";
        textView.setText(ipLabel);
        try {
            // Loopback addresses are skipped, so only addresses that other devices could reach are
            // offered.
            for (final Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface)en.nextElement();
                final Enumeration enumIpAddr = intf.getInetAddresses();
                // only the first address of each interface is used
                if (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        addresses.add(inetAddress.getHostAddress()) ;
                    }
                }
            }
        }
        catch (SocketException ex) { ex.printStackTrace(); }
        // The first address found becomes the default for hosting, and tapping the button offers
        // the others; with none, a dialog that cannot be cancelled is shown instead.
        if (addresses.size() > 0) {
            final String addresses_string = "";
            final String[] addresses_strings = addresses_string.split(",");
            for (int i = 0; i < addresses_strings.length; ++ i) {
                if (!addresses_strings[i].equals("")) {
                    savedAddresses.add(addresses_strings[i]);
                    addresses.add(addresses_strings[i]);
                }
            }
            ipAddressButton.setText((String)addresses.firstElement());
            ipAddressButton.setOnClickListener(new IpAddressDialogClickListener(this));
        } else {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(GameStateSerializer.localize("沒有可用連線"));
            builder.setPositiveButton(GameStateSerializer.localize("好"),
                new CancelResultClickListener(this));
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    @Override
	public void onDestroy()
    {
        super.onDestroy();
        // Closing the server socket makes the blocked accept() in run() throw, which ends the
        // accept loop.
        if (serverSocket != null && !serverSocket.isClosed()) {
            try { serverSocket.close(); }
            catch (IOException ex) { ex.printStackTrace(); }
        }
        // After the connections are handed to the game view clients is null, so nothing here
        // touches them.
        if (clients != null) synchronized (clients) {
            // Each remaining connection is told to quit before it is closed, so the peer can tear
            // down its side. The accept thread does the same under this lock when the server
            // socket closes.
            final String message = buildCommand("command", "quit").toString();
            for (int i = 0; i < clients.size(); ++ i) {
                final Connection conn = (Connection)clients.elementAt(i);
                conn.send(message);
                conn.close();
            }
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        // Back asks for confirmation only while a connection exists; the search key is consumed
        // and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && clients.size() > 0) {
            // confirm cancelling the connection
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage(GameStateSerializer.localize("取消連線") + "?");
            builder.setPositiveButton(GameStateSerializer.localize("是"), new FinishOnClickListener(this));
            builder.setNegativeButton(GameStateSerializer.localize("否"), new NoOpDialogClickListener(this));
            builder.create().show();
        } else if (keyCode != KeyEvent.KEYCODE_SEARCH) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
	public void run()
    {
        // Server only
        while (!serverSocket.isClosed()) {
            try {
                // Blocks until a device connects or the socket is closed.
                Socket clientSocket = serverSocket.accept();
                // Sockets beyond maxClients are told to disconnect with a single line ending in
                // CRLF, then closed, and are never added; a failure on such a socket ends only it.
                // Accepted sockets go to the handler, so the list is changed on the UI thread.
                if (clients.size() < maxClients) {
                    postMessage(SHOW_PLAYERS, clientSocket);
                } else {
                    try { clientSocket.getOutputStream().write((buildCommand("command", "disconnect")
                        + "\r\n").toString().getBytes()); }
                    catch (IOException ex) { ex.printStackTrace(); }
                    try { clientSocket.close(); }
                    catch (IOException ex) { ex.printStackTrace(); }
                }
            }
            catch (IOException ex) {
                // Reaching this means hosting has ended, so every client is dropped and the screen
                // is reset through the handler.
                if (clients != null) synchronized (clients) {
                    final String message = buildCommand("command", "quit").toString();
                    for (int i = 0; i < clients.size(); ++ i) {
                        final Connection conn = (Connection)clients.elementAt(i);
                        conn.send(message);
                        conn.close();
                    }
                    clients.removeAllElements();
                    postMessage(SHOW_TOAST, GameStateSerializer.localize("已取消"));
                    postMessage(REMOVE_PLAYERS, null);
                }
            }
        }
        // Clearing the field puts later code back on the non-hosting branches.
        serverSocket = null;
    }
}
