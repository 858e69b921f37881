package com.hk.quaralia.android.games.netginfree.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Handler;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;

/**
 * LAN play between two program instances on loopback: this test is the host, NetGuest in a second
 * JVM the guest. Title, mode "network", the host types its address, hosts without and then with a
 * password; the guest joins, leaves, is refused a wrong password, joins; the host starts and both
 * play a hand to its end over the link. A second case has two plain clients connect at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LanPlayTest {

	@Test
	public void hostAndGuestPlayAHandOverTheLan() throws Exception {
		NetPlayer me = new NetPlayer("lan-host-device", 3);
		TCPLocalHostConnectionActivity lobby = (TCPLocalHostConnectionActivity) me.lobby;
		NetPlayer.typeAddress(lobby, "127.0.0.1");
		assertEquals("127.0.0.1", lobby.ipAddressButton.getText().toString());
		lobby.hostButton.performClick();
		// An empty password hosts without one.
		NetPlayer.answer("");
		assertTrue(lobby.serverSocket != null);
		// Row prefixes for host and guest in the player list, localized the way the app localizes
		// them.
		String host = GameStateSerializer.localize("主持") + ": ", guest = GameStateSerializer.localize("賓客") + ": ";

		try (Link other = Link.toGuest("gin.test.mode=lan")) {
			other.tell("address 127.0.0.1");
			other.tell("hosting");
			String seen = other.expect("listed");
			// The guest's rows, joined by '|', show the host first and then the guest.
			assertTrue(seen, seen.startsWith(host) && seen.contains("|" + guest));
			assertTrue(NetPlayer.rows(lobby.playersLayout).contains("\n" + guest));
			other.tell("seen");
			other.expect("left");
			NetPlayer.await("the guest to go", () -> !NetPlayer.rows(lobby.playersLayout).contains(guest));

			// stop waiting, then host again with a password, which shows for copying
			lobby.hostButton.performClick();
			// Pressing host while hosting asks whether to stop, and OK confirms.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			NetPlayer.await("hosting to stop", () -> lobby.serverSocket == null && lobby.hostButton.isEnabled());
			lobby.hostButton.performClick();
			NetPlayer.answer("pw");
			// With a password, the identity line ends in ": pw".
			NetPlayer.await("the password", () -> lobby.identityView.getText().toString().endsWith(": pw"));
			other.tell("hosting pw");
			other.expect("refused");
			assertEquals(host, NetPlayer.rows(lobby.playersLayout).substring(0, host.length()));
			assertTrue(other.expect("listed").contains("|" + guest));
			String rows = NetPlayer.rows(lobby.playersLayout);
			// rows() marks a disabled view with " (off)", and this button must be disabled here.
			assertTrue(rows, rows.contains("\n" + guest) && rows.contains(GameStateSerializer.localize("繼續遊戲") + " (off)"));

			NetPlayer.click(lobby.playersLayout, GameStateSerializer.localize("開始新遊戲"));
			me.start();
			String mine = NetPlayer.summary(me.playHand());
			// Both sides must end the hand with the same stock, discards and hand sizes.
			assertEquals(mine, other.expect("end"));
			other.bye();
			// Only after the guest program has exited does the host's table report the broken
			// link.
			me.awaitDisconnectNotice();
		}
	}

	@Test
	public void hostClosesAClientThatConnectedWithTheFirstBeyondTheLimit() throws Exception {
		TCPLocalHostConnectionActivity lobby = (TCPLocalHostConnectionActivity) new NetPlayer("lan-host-device", 3).lobby;
		NetPlayer.typeAddress(lobby, "127.0.0.1");
		lobby.hostButton.performClick();
		NetPlayer.answer("");
		assertTrue(lobby.serverSocket != null);
		Handler handler = ReflectionHelpers.getField(lobby, "handler");
		// Two raw sockets rather than program instances, so neither sends anything.
		try (Socket first = new Socket("127.0.0.1", 7889); Socket second = new Socket("127.0.0.1", 7889)) {
			// both are accepted before the lobby's looper runs, so both reach its handler
			for (long end = System.currentTimeMillis() + NetPlayer.LIMIT_MS; sockets(handler) < 2; Thread.sleep(10))
				assertTrue("timed out", System.currentTimeMillis() < end);
			NetPlayer.await("the first client", () -> lobby.clients.size() == 1);
			second.setSoTimeout(5000);
			// The host closes the second client, so the read sees end of stream (-1) within 5
			// seconds instead of blocking.
			assertEquals(-1, second.getInputStream().read());
		} finally {
			// Closing the server in finally frees the port even when an assertion fails.
			lobby.serverSocket.close();
		}
	}

	/** The accepted sockets waiting in the handler's queue. */
	private static int sockets(Handler handler) {
		StringBuilder b = new StringBuilder();
		handler.dump(b::append, "");
		// The split keeps trailing empty parts (-1), so n matches give n + 1 parts. For example,
		// two sockets give 3 parts, and the method returns 2.
		return b.toString().split("obj=Socket\\[", -1).length - 1;
	}
}
