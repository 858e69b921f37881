/*
 * Sets up a two-device card game over Bluetooth RFCOMM: it lists bonded and newly discovered
 * devices, and lets the user either connect to one as a client or run an accept loop as host. Both
 * sides exchange single-key JSON commands through Connection objects that call back into onMessage
 * and onDisconnected. The host answers each join_game with the full player list, and the client
 * rebuilds its own list from that reply. When start_game is sent or received, the clients vector
 * is handed to GinRummyViewActivity.connections and the activity finishes. Views and the broadcast
 * receiver exist only after Bluetooth is enabled, so onDestroy undoes them only when deviceList is
 * set.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hk.quaralia.android.games.netginfree.BaseActivity;
import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.R;
import com.hk.quaralia.android.games.netginfree.Config;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.graphics.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * Activity allowing user to select the device (client) or accept client connections (server)
 */
public class BTConnectionActivity extends BaseActivity implements ConnectionListener, Runnable {
	/**
	 * nameUUIDFromBytes is deterministic, so host and client derive the same service UUID from the
	 * same bytes, and the client's connect finds the host's record.
	 */
	private static final UUID APP_UUID = UUID.nameUUIDFromBytes("GIN_RUMMY1.0B".getBytes());
	
	BluetoothAdapter bluetoothAdapter;

	BluetoothServerSocket serverSocket;
	/**
	 * Open connections. The host holds up to maxClients; a client holds only its link to the host.
	 * It is set to null once the connections are handed to the game screen, so onDestroy leaves
	 * them open.
	 */
	Vector clients = new Vector();
	/**
	 * Runs on the thread that creates the activity. run() and the failure paths post numbered
	 * messages here (1 with an accepted socket, 2 with a localized text, 3 with the discovered
	 * list).
	 */
	private Handler mHandler = new BluetoothHandler(this);
	/**
	 * Identifiers loaded in onCreate. updateButtons compares them with each client's password (the
	 * uuid sent in join_game) to decide whether resuming is allowed.
	 */
	private Vector savedPlayers;
	private Button help;

	/**
	 * Request codes that onActivityResult switches on.
	 */
	private final int REQUEST_ENABLE_BT = 4;
	private final int REQUEST_DISCOVERABLE = 5;
		
	LinearLayout deviceList;
	ScrollView scrollView;
	ToggleButton discoverableToggle;
	Button scanButton;
	Button hostButton;
	ImageView backgroundImage;
	
	Vector discoveredDevices;
	
	/**
	 * With 1, the first accepted socket is kept while clients is empty; a second is sent a
	 * disconnect command and closed.
	 */
	int maxClients = 1;

	/**
	 * One receiver handles all four actions registered below; a single unregisterReceiver in
	 * onDestroy removes every filter.
	 */
	private final BroadcastReceiver mReceiver = new BluetoothStateReceiver(this);

	/**
	 * Registers the receivers and creates the buttons, listeners and the list of discovered and bonded devices
	 */
	 private void initViews(){
		 //Register for broadcasts when a device is discovered
		 IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		 registerReceiver(mReceiver, filter);

		 //Register for broadcasts when discovery has finished  
		 filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		 registerReceiver(mReceiver, filter);
		 
		 //catch enabled/disabled changes
		 filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		 registerReceiver(mReceiver, filter);
		 
		 //catch discoverability changes
		 filter = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		 registerReceiver(mReceiver, filter);

		// The layout is inflated only after the receivers are registered, and only on this path,
		// where Bluetooth is known to be enabled.
		setContentView(R.layout.bluetooth_connection_activity);

		help = (Button)findViewById(R.id.help);

		help.setText(GameStateSerializer.localize("幫助"));
		help.setOnClickListener(new ManualButtonListener(this));
		
		deviceList = (LinearLayout)findViewById(R.id.devices);
		// Assumes the layout nests the device list directly inside a ScrollView; addPlayerEntry
		// scrolls this parent.
		scrollView = (ScrollView)deviceList.getParent();
		
		discoverableToggle = (ToggleButton)findViewById(R.id.discoverable);
		discoverableToggle.setText(GameStateSerializer.localize("使裝置可被偵測"));
		// The same localized label is used for both states, so the toggle's checked state shows
		// only in its look, not its text.
		discoverableToggle.setTextOff(discoverableToggle.getText());
		discoverableToggle.setTextOn(discoverableToggle.getText());

		//set button states
		discoverableToggle.setChecked(bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		discoverableToggle.setOnClickListener(new DiscoverableButtonListener(this));
		
		scanButton = (Button)findViewById(R.id.scan);
		scanButton.setText(GameStateSerializer.localize("偵測新裝置"));
	
		hostButton = (Button)findViewById(R.id.host);
		hostButton.setText(GameStateSerializer.localize("主持遊戲"));
		hostButton.setOnClickListener(new WaitToggleListener(this));

		scanButton.setOnClickListener(new DiscoveryToggleListener(this));
		
		Bitmap bm = BitmapUtils.loadAsset(this, "images/connect.png");
		backgroundImage = (ImageView)findViewById(R.id.bg);

		backgroundImage.setImageBitmap(bm);
		
		// With null, only bonded devices are listed, with no "new devices" section.
		showDeviceList(null);
	}

	 /**
	  * queues lengthy tasks in the handler's message queue 
	  * @param message - message type
	  * @param object - supplementary information needed
	  */
	void postMessage(int message, Object object) {
		android.os.Message m = new Message();
		m.what = message;
		m.obj = object;
		mHandler.sendMessage(m);
	}

	/**
	 * As host, tells all clients to start the game and returns the connections;
	 * as client, drops the connection to the host
	 * @param isRestore - whether the saved game is resumed
	 */
	void startGame(boolean isRestore) {
		// A non-null serverSocket marks this device as host.
		if(serverSocket != null){
			String message = createCommand("command", "start_game").toString();
			for(int ii = 0; ii < clients.size(); ii++){
				((Connection)clients.elementAt(ii)).send(message);
				((Connection)clients.elementAt(ii)).setListener(null);
			}
			// Clearing each listener above stops this activity from getting callbacks. Nulling
			// clients keeps onDestroy from closing connections the game now owns.
			GinRummyViewActivity.connections = this.clients;
			this.clients = null;
			
			Intent intent = new Intent();
			intent.putExtra("is_restore_game", isRestore);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		// As client, the only connection is the host at index 0; closing it removes it and redraws
		// the device list.
		onDisconnected((Connection)clients.elementAt(0));
	}

	/**
	 * Adds a device to the display to allow the user to select
	 */
	private void addDeviceEntry(final String name, final String address) {
		TextView button = new TextView(this);
		
		button.setTextColor(Color.WHITE);
		button.setText(name);
		// The address is kept as the view's tag so the click listener can connect without parsing
		// the label.
		button.setTag(address);
		button.setBackgroundResource(android.R.drawable.list_selector_background);
		button.setClickable(true);
		button.setFocusable(true);
		button.setTextSize(20.0f);
		button.setOnClickListener(new DeviceClickListener(this));
		button.setPadding(4, 10, 4, 10);

		LinearLayout divider = new LinearLayout(this);
		divider.setMinimumHeight(1);
		divider.setBackgroundColor(Color.DKGRAY);
		
		deviceList.addView(button);
		deviceList.addView(divider);
	}

	/**
	 * Shows the discovered or connected devices
	 * @param devices - discovered devices as "name\naddress" entries, or null
	 */
	void showDeviceList(Vector devices){
		deviceList.removeAllViews();
		
		TextView text = new TextView(this);
		text.setText(GameStateSerializer.localize("已配對的裝置"));
		text.setPadding(5, 2, 5, 2);
		text.setTextColor(Color.BLACK);
		text.setBackgroundColor(Color.GRAY);
		
		deviceList.addView(text);

		Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();

		// The background image shows only when both lists are empty, e.g. 0 bonded and devices
		// null or of size 0.
		backgroundImage.setVisibility(bonded.size() > 0 || 
				(devices != null && devices.size() > 0) ? View.GONE : View.VISIBLE);

		if(bonded.size() > 0){
			for(BluetoothDevice d : bonded){
				addDeviceEntry(d.getName(), d.getAddress());
			}
		}
		else{
			text = new TextView(this);
			text.setText(GameStateSerializer.localize("沒有已配對的裝置"));
			text.setPadding(5, 2, 5, 2);
			deviceList.addView(text);
		}
		
		if(devices != null){
			text = new TextView(this);
			text.setText(GameStateSerializer.localize("新裝置"));
			text.setPadding(5, 2, 5, 2);
			text.setTextColor(Color.BLACK);
			text.setBackgroundColor(Color.GRAY);
			deviceList.addView(text);

			if(devices.size() > 0){
				for(int ii = 0; ii < devices.size(); ii++){
					// Each entry must be "name\naddress". For example "Phone\n00:11:22:33:44:55"
					// gives a label of Phone and a tag of the address.
					String[] bits = ((String)devices.elementAt(ii)).split("\n");
					addDeviceEntry(bits[0], bits[1]);
				}
			}
			else{
				text = new TextView(this);
				text.setText(GameStateSerializer.localize("沒有其他新裝置"));
				text.setPadding(5, 2, 5, 2);
				deviceList.addView(text);
			}
		}
	}
	
	/**
	 * Adds a potential player to the display
	 */
	private void addPlayerEntry(boolean isHost, String name){
		TextView button = new TextView(this);
		
		button.setTextColor(Color.WHITE);
		button.setText((isHost ? GameStateSerializer.localize("主持") : GameStateSerializer.localize("賓客")) + ": " + name);
		button.setBackgroundResource(android.R.drawable.list_selector_background);
		button.setTextSize(20.0f);
		button.setPadding(4, 10, 4, 10);

		LinearLayout divider = new LinearLayout(this);
		divider.setMinimumHeight(1);
		divider.setBackgroundColor(Color.DKGRAY);
		
		deviceList.addView(button);
		deviceList.addView(divider);
		
		// Posting defers the scroll to a later pass of the UI queue, after the new rows have been
		// added, so the last row comes into view.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	/**
	 * Enables client to attempt to connect to device based on BD address
	 * @param address - Bluetooth address of the device
	 */
	boolean connectToDevice(String address) {
		BluetoothSocket socket = null;
		try {
			// Discovery is cancelled first because an ongoing scan slows down or disrupts
			// connection attempts.
			if (bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}
			
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
			
			socket = device.createRfcommSocketToServiceRecord(APP_UUID);

			// Blocks until the host accepts or the attempt fails; any failure falls into the catch
			// below.
			socket.connect();

			BluetoothConnection c = new BluetoothConnection(socket);
			c.setState(0);
			clients.add(c);
			c.setListener(this);

			// The first message identifies the player: its name under join_game and the device id
			// as uuid. The host stores these as name and password.
			JSONObject message = createCommand("join_game", Config.userName);
			message.put("uuid", GinRummyActivity.deviceId);
			c.send(message.toString());

			setTitle(GameStateSerializer.localize("已連線的玩家"));	

			// While connected, the client cannot host, scan or toggle discoverability.
			hostButton.setEnabled(false);
			scanButton.setEnabled(false);
			discoverableToggle.setEnabled(false);
			backgroundImage.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (socket != null) socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Failure closes the half-open socket and queues an error text and the current
			// discovered list. The method still returns true.
			postMessage(2, GameStateSerializer.localize("連線失敗"));
			postMessage(3, discoveredDevices);
		}
	
		return true;
	}
	
	/**
	 * Centralized way to build a command
	 * @param command - command to place in first entry
	 * @param value - parameter
	 * @return the command object
	 */
	static JSONObject createCommand(String command, String value){
		// A JSONException is only printed, so the result may be an empty object.
		JSONObject object = new JSONObject();
		try {
			object.put(command, value);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return object;
	}
	
	/**
	 * Updates the display and all clients with the host and client names
	 */
	final void broadcastPlayers(){
		deviceList.removeAllViews();
		// Keys are numbered from 0. With two clients the message is
		// {"host_name":H,"client_name0":A,"client_name1":B}, and onMessage reads until the first
		// missing index.
		JSONObject object = createCommand("host_name", Config.userName);
		addPlayerEntry(true, Config.userName);
		
		try {
			for(int ii = 0; ii < clients.size(); ii++){
				String name = ((Connection)clients.elementAt(ii)).getName();
				object.put("client_name" + ii, name);
				addPlayerEntry(false, name);
			}
			
			String message = object.toString();
			
			for(int ii = 0; ii < clients.size(); ii++){
				((Connection)clients.elementAt(ii)).send(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Buttons are appended after the player rows, because each rebuild starts from
		// removeAllViews.
		updateButtons();
	}
	
	/**
	 * Adds/updates buttons needed to start a new game or resume the old one
	 */
	private synchronized void updateButtons() {
		if(clients.size() > 0){	
			if(serverSocket != null){
				// Resume requires the same count and every client password in savedPlayers. For
				// example, one saved id X and one client whose password is X enables the button; a
				// different id disables it.
				boolean isResumed = savedPlayers.size() == clients.size();
				
				if(isResumed){
					for(int ii = 0; ii < clients.size(); ii++){
						if(!savedPlayers.contains(((Connection)clients.elementAt(ii)).getPassword())){
							isResumed = false;
							break;
						}
					}
				}
	
				Button resume = new Button(this);
				resume.setText(GameStateSerializer.localize("繼續遊戲"));
				
				if(isResumed){
					resume.setOnClickListener(new BluetoothResumeClickListener(this));
				}
				else{
					resume.setEnabled(false);
				}
				
				deviceList.addView(resume);
			}
			
			// The same button means "start new" on the host and "leave" on a client; one listener
			// handles both.
			Button b = new Button(this);
			b.setText(serverSocket != null ? GameStateSerializer.localize("開始新遊戲") : GameStateSerializer.localize("離開"));
			
			b.setOnClickListener(new BluetoothStartOrLeaveClickListener(this));
	
			deviceList.addView(b);
		}
	}

	/**
	 * Cancels any running discovery and starts a new one
	 */
	void startDiscovery() {
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		
		// Shows the indeterminate progress enabled in onCreate and resets the list to bonded
		// devices before the receiver fills discoveredDevices.
		setProgressBarIndeterminateVisibility(true);
		setTitle(GameStateSerializer.localize("偵測中") + "...");
		showDeviceList(null);
		
		// The vector is reused, so any reference already posted to the handler sees the cleared
		// contents.
		if(discoveredDevices == null){
			discoveredDevices = new Vector();
		}
		else{
			discoveredDevices.clear();
		}
		
		bluetoothAdapter.startDiscovery();
	}

	// Closes and drops the connection if still open, then refreshes the display
	@Override
	public synchronized void onDisconnected(Connection connection) {
		// The isClosed check keeps a second disconnect report for the same connection from
		// redrawing or broadcasting again.
		if(!connection.isClosed()){
			connection.close();
			clients.remove(connection);
	
			// A client goes back to the device list; the host sends the shrunken player list to
			// the remaining clients.
			if(serverSocket == null){
				postMessage(3, discoveredDevices);
			}
			else{
				broadcastPlayers();
			}
		}
	}

	/**
	 * Dispatches on the first key present: join_game arrives at the host, host_name at a client,
	 * and command at a client. Any JSON error is printed and the message dropped.
	 */
	@Override
	public synchronized void onMessage(Connection connection, String message) {
		try{
			JSONObject object = new JSONObject(message);
			if(!object.isNull("join_game")){
				connection.setName(object.getString("join_game"));
				connection.setPassword(object.optString("uuid"));
				broadcastPlayers();
			}
			else if(!object.isNull("host_name")){
				// Client side: the host's list replaces the display, reading client_name0,
				// client_name1, ... until an index is missing.
				deviceList.removeAllViews();
				addPlayerEntry(true, object.getString("host_name"));
				
				int ii = 0;
				
				while(!object.isNull("client_name" + ii)){
					addPlayerEntry(false, object.getString("client_name" + ii));
					ii++;
				}
				
				updateButtons();
			}
			else if(!object.isNull("command")){
				String command = object.getString("command");
				if(command.equals("start_game")){
					// Same handover as the host's start path, except this result carries no
					// restore flag.
					GinRummyViewActivity.connections = this.clients;
					connection.setListener(null);
					this.clients = null;
					
					setResult(RESULT_OK);
					finish();
				}
				else if(command.equals("disconnect")){
					onDisconnected(connection);
					// A disconnect command is also what the host sends when it is full, so a
					// rejected client sees the failure text.
					postMessage(2, GameStateSerializer.localize("連線失敗"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// Views are built only once the user enables Bluetooth; declining ends the activity as
			// cancelled.
			if (resultCode == Activity.RESULT_OK) {
				initViews();
			}
			else{
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		case REQUEST_DISCOVERABLE:
			if(resultCode == Activity.RESULT_OK){
					discoverableToggle.setChecked(true);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loaded before the views, so updateButtons always has a list to compare against.
		savedPlayers = BitmapUtils.loadUuids(this);
		
		// Must be requested before any content view is set, which happens later in initViews.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

  		setTitle(GameStateSerializer.localize("裝置清單"));
		
		// A null default adapter means the device has no Bluetooth; the dialog's only button leads
		// out of the activity.
		if ((bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()) != null) {
			if (bluetoothAdapter.isEnabled() == false) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
			else{
				initViews();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(GameStateSerializer.localize("未能啟動藍牙裝置") + "!");
			builder.setPositiveButton(GameStateSerializer.localize("好"), new CloseFinishListener(this));
			builder.setCancelable(false);
			builder.create().show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		//stop the receiver that initViews registered
		if(deviceList != null){
			// deviceList is non-null only when initViews ran, which is also when the receiver was
			// registered; unregistering otherwise would throw.
			if(bluetoothAdapter.isDiscovering()){
				bluetoothAdapter.cancelDiscovery();
			}
			
			// Closing the server socket makes a blocked accept in run() throw, ending its loop.
			unregisterReceiver(mReceiver);
		}
		
		if(serverSocket != null){
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Null after a handover to the game screen, so those connections stay open.
		if(clients != null) {
			for(int ii = 0; ii < clients.size(); ii++){
				((Connection)clients.elementAt(ii)).close();
			}
		}
	}

	// BACK leaves directly or asks before dropping connections; SEARCH is consumed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no connections, back leaves at once; otherwise a dialog asks before dropping
			// them.
			if(clients.size() == 0){
				setResult(RESULT_CANCELED);
				finish();
			}
			else if (clients.size() > 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(GameStateSerializer.localize("取消連線") + "?");
				builder.setPositiveButton(GameStateSerializer.localize("是"), new CancelFinishListener(this));
				builder.setNegativeButton(GameStateSerializer.localize("否"), new NoOpDialogListener3(this));
				builder.create().show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Ignore search key when we're THIS activity
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}
	
	@Override
	public void run() {
		try {
            // When hosting starts mid-scan, the list is refreshed through the handler with the
            // devices found so far.
            if (bluetoothAdapter.isDiscovering()) {
                postMessage(3, discoveredDevices);
            }

            // Registers an SDP record under APP_UUID so clients using the same UUID can find this
            // host.
            serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord("BTGin",APP_UUID);
            
            for(;;){
                // Blocks until a client connects or the server socket is closed elsewhere, which
                // throws IOException and leaves the loop.
                BluetoothSocket btSocket = serverSocket.accept();

    			// This check runs on the accepting thread, while the handler adds the connection
    			// later, so the count seen here may lag behind sockets still in the queue.
    			if(clients.size() < maxClients){
    				android.os.Message msg = new Message();
    				msg.what = 1;
    				msg.obj = btSocket;
    				
    				mHandler.sendMessage(msg);
    			}
    			else{
    				try {
	    				// A rejected client gets a disconnect command, terminated with CRLF,
	    				// before its socket is closed; write and close failures are caught
	    				// separately so close is still attempted.
	    				btSocket.getOutputStream().write((createCommand("command", "disconnect") + "\r\n").toString().getBytes());
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    				try {
    					btSocket.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
            }
		} catch (IOException e) {
			e.printStackTrace();
			
			// Skipped after a handover, when clients is null, so the game's connections are not
			// closed.
			if(clients != null) {
				for(int ii = 0; ii < clients.size(); ii++){
					((Connection)clients.elementAt(ii)).close();
				}
				
	  			postMessage(2, GameStateSerializer.localize("已取消"));
	  			postMessage(3, discoveredDevices);
			}
		}

		// Reset on every exit so startGame and onDisconnected treat this device as a client again.
		serverSocket = null;
	}

}
