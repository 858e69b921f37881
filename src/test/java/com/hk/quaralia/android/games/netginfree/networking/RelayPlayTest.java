package com.hk.quaralia.android.games.netginfree.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import relay.RelayServer;

/**
 * Server play between two program instances through the relay stand-in, started here on a free
 * loopback port that the "<default>" server setting points at: this test hosts and reads its Game
 * Key, NetGuest in a second JVM is refused a wrong key and joins with the right one; both lobbies
 * list both players, the host starts and both play a hand to its end across the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayPlayTest {

	@Test
	public void hostAndGuestPlayAHandAcrossTheRelay() throws Exception {
		// Port 0 binds any free port. The properties are set only after start(), because getPort()
		// gives -1 before it.
		RelayServer relay = new RelayServer("127.0.0.1", 0);
		relay.start();
		System.setProperty("gin.relay.host", "127.0.0.1");
		System.setProperty("gin.relay.port", String.valueOf(relay.getPort()));
		try {
			NetPlayer me = new NetPlayer("relay-host-device", 4);
			TCPServerConnectionActivity lobby = (TCPServerConnectionActivity) me.lobby;
			assertEquals(TCPServerConnectionActivity.DEFAULT_SERVER, lobby.addressButton.getText().toString());
			lobby.hostButton.performClick();
			NetPlayer.answer("s3cret");
			NetPlayer.await("the Game Key", () -> lobby.identityView.getText().toString().startsWith("Key: s3cret@"));
			// The Game Key is the text after "Key: ", and the guest is given exactly this.
			String key = lobby.identityView.getText().toString().substring("Key: ".length());
			// Hosting must have registered exactly one room on the relay.
			assertEquals(1, relay.roomCount());

			try (Link other = Link.toGuest("gin.test.mode=relay", "gin.relay.host=127.0.0.1", "gin.relay.port=" + relay.getPort())) {
				other.tell("key " + key);
				other.expect("refused");
				String guest = GameStateSerializer.localize("賓客") + ": ";
				// A refused guest must not show up in the host's lobby.
				assertTrue(!NetPlayer.rows(lobby.playersLayout).contains(guest));
				other.tell("seen");
				String seen = other.expect("listed");
				assertTrue(seen, seen.startsWith(GameStateSerializer.localize("主持") + ": ") && seen.contains("|" + guest));
				assertTrue(NetPlayer.rows(lobby.playersLayout).contains("\n" + guest));

				NetPlayer.click(lobby.playersLayout, GameStateSerializer.localize("開始新遊戲"));
				me.start();
				String mine = NetPlayer.summary(me.playHand());
				assertEquals(mine, other.expect("end"));
				// Once the guest leaves, the host is expected to report the dropped link.
				other.bye();
				me.awaitDisconnectNotice();
			}
		} finally {
			// Clearing the properties keeps later tests in this JVM from pointing at a closed
			// port.
			relay.stop();
			System.clearProperty("gin.relay.host");
			System.clearProperty("gin.relay.port");
		}
	}
}
