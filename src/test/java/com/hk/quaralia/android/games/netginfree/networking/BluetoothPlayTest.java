/*
 * Drives the Bluetooth lobby through discovery, hosting and joining under Robolectric, with the
 * test playing the far device on the shadow sockets' pipes. Setup launches the title, picks
 * chooser item 2, builds the table from the intent the title started, then builds the lobby from
 * the intent the table started for a result. That lobby intent is kept so a finished lobby's
 * result can be handed back to the table, which then takes over the link. Waits alternate a
 * main-looper pump with a short sleep, so work posted by the lobby's background threads gets run,
 * and fail once LIMIT_MS passes.
 */
package com.hk.quaralia.android.games.netginfree.networking;

import android.app.*;
import android.bluetooth.*;
import android.content.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.*;
import com.hk.quaralia.android.games.netginfree.*;
import com.hk.quaralia.android.games.netginfree.graphics.GameCodec;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import java.io.*;
import java.util.Collections;
import java.util.concurrent.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bluetooth play from the title's mode chooser. The adapter and sockets are Robolectric's; the far
 * device is played by the test, which writes and reads the protocol lines on the socket pipes.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPlayTest {
	/**
	 * Bound in milliseconds for every polling loop here: await, Peer.expect and the handler-queue
	 * loop in the limit test.
	 */
	private static final long LIMIT_MS = 10000;

	private BluetoothAdapter adapter;
	private BluetoothDevice paired;
	private GinRummyViewActivity table; // the game screen that opened the lobby for result 3
	private Intent lobbyIntent;
	private BTConnectionActivity lobby;

	@Before
	public void openLobbyFromTitle() {
		Application app = RuntimeEnvironment.getApplication();
		// Sets the secure ANDROID_ID before any activity is built, so the app reads the same value
		// on every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "bluetooth-play-test");
		adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is enabled and the paired device is its only bonded one before the lobby is
		// created, so the lobby lists that device at startup.
		shadowOf(adapter).setEnabled(true);
		paired = device("00:11:22:33:44:55", "Paired phone", BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));

		GinRummyActivity title = Robolectric.buildActivity(GinRummyActivity.class).setup().get();
		title.handleMenuCommand(-5);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Robolectric starts nothing by itself: each screen is built from the intent its
		// predecessor recorded as started.
		table = Robolectric.buildActivity(GinRummyViewActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
		lobbyIntent = shadowOf(table).getNextStartedActivityForResult().intent;
		lobby = Robolectric.buildActivity(BTConnectionActivity.class, lobbyIntent).setup().get();
	}

	@Test
	public void hostListsDevicesGoesDiscoverableAcceptsAJoinerAndDeals() throws Exception {
		assertTrue(texts(lobby.deviceList).contains("Paired phone"));
		lobby.scanButton.performClick();
		assertTrue(adapter.isDiscovering());
		BluetoothDevice far = device("66:77:88:99:AA:BB", "Far phone", BluetoothDevice.BOND_NONE);
		// Broadcasts stand in for discovery: ACTION_FOUND adds the unbonded device to the list,
		// and DISCOVERY_FINISHED, handled once the looper is pumped, ends the scan.
		lobby.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, far));
		lobby.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		pump();
		assertTrue(texts(lobby.deviceList).contains("Far phone"));
		assertFalse(adapter.isDiscovering());
		assertTrue(lobby.hostButton.isEnabled());

		lobby.discoverableToggle.performClick();
		// The toggle asks for discoverability through a started-for-result activity; only the
		// RESULT_OK passed back checks the toggle.
		Intent request = shadowOf(lobby).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
		shadowOf(lobby).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(lobby.discoverableToggle.isChecked());

		Peer peer = hostAndJoin(far, "Far phone");
		assertTrue(texts(lobby.deviceList).contains(": Far phone"));
		// Index -1 clicks the list's last child; that makes the lobby send start_game to the peer
		// and finish.
		clickButton(lobby.deviceList, -1);
		assertEquals("start_game", peer.expect("command").getString("command"));
		assertTrue(lobby.isFinishing());
		shadowOf(table).receiveResult(lobbyIntent, shadowOf(lobby).getResultCode(), shadowOf(lobby).getResultIntent());

		// The peer answers as the joining player; the host replies with seat 1, the character
		// mapping and the dealt state.
		peer.send("{\"command\":\"InitHost\",\"rank\":1,\"name\":\"Far phone\",\"chara\":\"chara_female1\"}");
		assertEquals(1, peer.expect("seat_pos").getInt("seat_pos"));
		peer.expect("chara_mapping");
		// The dealt state travels GameCodec-encoded under "data", and the decoded text is JSON
		// again.
		String dealt = GameCodec.decode(peer.expect("ginrummygameinfo").getJSONObject("ginrummygameinfo").getString("data"));
		// keys travel as their index in GameStateSerializer.roundKeys: 9 playerInfo, 3 name, 4 cardText
		JSONArray seats = new JSONObject(dealt).getJSONObject("ginrummygameinfo").getJSONArray("9");
		assertEquals("Far phone", seats.getJSONObject(1).getString("3"));
		// Seat 1's card text is dot-separated, so ten pieces means ten cards were dealt to the
		// joiner.
		assertEquals(10, seats.getJSONObject(1).getString("4").split("\\.").length);
	}

	@Test
	public void hostRefusesADeviceBeyondTheLimitAndDropsALostOne() throws Exception {
		Peer first = hostAndJoin(paired, "Paired phone");
		// With one client held, the next device is sent a disconnect command and the client count
		// stays 1.
		Peer second = new Peer(shadowOf(lobby.serverSocket).deviceConnected(device("66:77:88:99:AA:BB", "Far phone", BluetoothDevice.BOND_NONE)));
		assertEquals("disconnect", second.expect("command").getString("command"));
		assertEquals(1, lobby.clients.size());
		// Closing the feeder ends the app's read on that socket, so the lobby drops the client and
		// its row.
		first.out.close();
		await(() -> lobby.clients.isEmpty());
		assertFalse(texts(lobby.deviceList).contains("Paired phone"));
		// With no client left, the list's last child is no longer a Button.
		assertFalse(lobby.deviceList.getChildAt(lobby.deviceList.getChildCount() - 1) instanceof Button);
	}

	@Test
	public void hostClosesADeviceThatConnectedWithTheFirstBeyondTheLimit() throws Exception {
		lobby.hostButton.performClick();
		await(() -> lobby.serverSocket != null);
		shadowOf(lobby.serverSocket).deviceConnected(paired);
		BluetoothSocket second = shadowOf(lobby.serverSocket).deviceConnected(device("66:77:88:99:AA:BB", "Far phone", BluetoothDevice.BOND_NONE));
		// both are accepted before the lobby's looper runs, so both reach its handler
		for (long end = System.currentTimeMillis() + LIMIT_MS; !ReflectionHelpers.<android.os.Handler>getField(lobby, "mHandler").hasMessages(1, second); Thread.sleep(10))
			assertTrue("timed out", System.currentTimeMillis() < end);
		pump();
		assertEquals(1, lobby.clients.size());
		// The shadow socket's private state shows the lobby closed the surplus connection rather
		// than leaving it open.
		assertEquals("CLOSED", ReflectionHelpers.getField(shadowOf(second), "state").toString());
	}

	@Test
	public void joinConnectsToPairedDeviceAndHandsTheLinkToTheGame() throws Exception {
		// Index 1 is the paired device's row; its confirmation dialog's positive button starts the
		// connection.
		clickButton(lobby.deviceList, 1);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pump();
		assertEquals(1, lobby.clients.size());
		// The client's private socket is the shadow socket, so the test can play the host on it.
		Peer peer = new Peer(ReflectionHelpers.<BluetoothSocket>getField(lobby.clients.elementAt(0), "socket"));
		assertEquals(BaseActivity.deviceId, peer.expect("join_game").getString("uuid"));
		// Answering as host names the host and this device as client_name0; the lobby then lists
		// ": Far host".
		peer.send("{\"host_name\":\"Far host\",\"client_name0\":\"Me\"}");
		await(() -> texts(lobby.deviceList).contains(": Far host"));
		peer.send("{\"command\":\"start_game\"}");
		await(() -> lobby.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lobby).getResultCode());
		shadowOf(table).receiveResult(lobbyIntent, shadowOf(lobby).getResultCode(), shadowOf(lobby).getResultIntent());
		JSONObject init = peer.expect("command");
		assertEquals("InitHost", init.getString("command"));
		assertEquals(1, init.getInt("rank"));
	}

	/** Hosts, lets the device connect and join as name, and checks the host lists it to the device. */
	private Peer hostAndJoin(BluetoothDevice device, String name) throws Exception {
		lobby.hostButton.performClick();
		// The server socket appears asynchronously after the click, so it is awaited before a
		// device connects.
		await(() -> lobby.serverSocket != null);
		// deviceConnected hands the accept call a socket and returns it, so the test holds the far
		// end.
		Peer peer = new Peer(shadowOf(lobby.serverSocket).deviceConnected(device));
		await(() -> lobby.clients.size() == 1);
		peer.send("{\"join_game\":\"" + name + "\",\"uuid\":\"far-uuid\"}");
		assertEquals(name, peer.expect("host_name").getString("client_name0"));
		return peer;
	}

	private BluetoothDevice device(String address, String name, int bond) {
		BluetoothDevice d = adapter.getRemoteDevice(address);
		shadowOf(d).setName(name); shadowOf(d).setBondState(bond);
		return d;
	}

	/**
	 * Buttons are TextViews too, so their labels are included; callers only test with contains.
	 */
	private static String texts(ViewGroup group) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof TextView) b.append(((TextView) group.getChildAt(i)).getText()).append('\n');
		return b.toString();
	}

	private static void clickButton(ViewGroup group, int index) { // index < 0 counts from the end
		group.getChildAt(index < 0 ? group.getChildCount() + index : index).performClick(); pump();
	}

	/**
	 * Runs only the tasks already queued; posts that a background thread makes afterwards need
	 * another pump.
	 */
	private static void pump() { shadowOf(Looper.getMainLooper()).idle(); }

	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + LIMIT_MS;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pump(); Thread.sleep(10);
		}
	}

	/** The far device: writes lines into the socket and collects the lines the app writes. */
	private static final class Peer {
		final OutputStream out;
		final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();

		Peer(BluetoothSocket socket) {
			// Bytes written to the feeder are what the app reads from its socket; the sink carries
			// what the app writes.
			out = shadowOf(socket).getInputStreamFeeder();
			BufferedReader in = new BufferedReader(new InputStreamReader(shadowOf(socket).getOutputStreamSink()));
			Thread reader = new Thread(() -> {
				// An IOException means the link ended, and reading simply stops.
				try { for (String line; (line = in.readLine()) != null; ) lines.add(line); } catch (IOException linkEnded) { }
			});
			// A daemon thread does not keep the JVM alive when a test ends with the link still
			// open.
			reader.setDaemon(true); reader.start();
		}

		void send(String line) throws Exception {
			// Lines end in CRLF and are UTF-8; the pump lets the app's handler act on the line it
			// read.
			out.write((line + "\r\n").getBytes("UTF-8")); out.flush(); pump();
		}

		// pumps the main looper until a line with the key arrives; echoes and other lines are skipped
		JSONObject expect(String key) throws Exception {
			long end = System.currentTimeMillis() + LIMIT_MS;
			while (System.currentTimeMillis() < end) {
				pump();
				String line = lines.poll(10, TimeUnit.MILLISECONDS);
				// Every line is parsed as JSON, so a non-JSON line throws; lines without the key
				// are taken from the queue and lost.
				if (line != null && new JSONObject(line).has(key)) return new JSONObject(line);
			}
			throw new AssertionError("no line with " + key);
		}
	}
}
