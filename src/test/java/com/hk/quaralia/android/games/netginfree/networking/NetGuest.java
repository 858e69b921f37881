package com.hk.quaralia.android.games.netginfree.networking;

import static org.junit.Assert.assertTrue;

import com.hk.quaralia.android.games.netginfree.GameStateSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The guest device of LanPlayTest and RelayPlayTest: a second program instance, started by the
 * host test in its own JVM (not run by the build on its own). It takes its steps from the host
 * test's "@@ " lines on stdin and answers on stdout. gin.test.mode is "lan" or "relay".
 */
@RunWith(RobolectricTestRunner.class)
public class NetGuest {

	@Test
	public void guest() throws Exception {
		boolean lan = "lan".equals(System.getProperty("gin.test.mode"));
		// A distinct ANDROID_ID from the host's. Item 3 opens the LAN lobby and item 4 the relay
		// lobby.
		NetPlayer me = new NetPlayer("guest-device-" + System.getProperty("gin.test.mode"), lan ? 3 : 4);
		// No echo and no process: the host's lines come from stdin, and answers go to stdout,
		// where the host's reader picks up the "@@ " lines.
		Link host = new Link(System.in, System.out, null, null);
		String failed = GameStateSerializer.localize("連線失敗");
		if (lan) {
			TCPLocalHostConnectionActivity lobby = (TCPLocalHostConnectionActivity) me.lobby;
			NetPlayer.typeAddress(lobby, host.expect("address"));
			// no password: join, see both players, leave
			host.expect("hosting");
			lobby.connectButton.performClick();
			NetPlayer.answer("");
			// The list is complete once it shows three lines.
			NetPlayer.await("the player list", () -> NetPlayer.rows(lobby.playersLayout).split("\n").length == 3);
			host.tell("listed " + NetPlayer.rows(lobby.playersLayout).replace('\n', '|'));
			host.expect("seen");
			NetPlayer.click(lobby.playersLayout, GameStateSerializer.localize("離開"));
			NetPlayer.await("leaving", () -> lobby.clients.isEmpty() && lobby.connectButton.isEnabled());
			host.tell("left");
			// a password: the wrong one is refused after connecting, the right one joins
			String password = host.expect("hosting");
			lobby.connectButton.performClick();
			// The trailing x makes the password wrong. The refusal comes after connecting, as a
			// toast.
			NetPlayer.answer(password + "x");
			NetPlayer.await("the refusal", () -> lobby.clients.isEmpty() && failed.equals(ShadowToast.getTextOfLatestToast()));
			host.tell("refused");
			lobby.connectButton.performClick();
			NetPlayer.answer(password);
			NetPlayer.await("the player list", () -> NetPlayer.rows(lobby.playersLayout).split("\n").length == 3);
			host.tell("listed " + NetPlayer.rows(lobby.playersLayout).replace('\n', '|'));
		} else {
			TCPServerConnectionActivity lobby = (TCPServerConnectionActivity) me.lobby;
			String key = host.expect("key");
			lobby.connectButton.performClick();
			// Everything from the last '@' is kept, and only the part before it is wrong. For
			// example, "abc@h" becomes "wrong@h".
			NetPlayer.answer("wrong" + key.substring(key.lastIndexOf('@')));
			NetPlayer.await("the refusal", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
			// The lobby must empty its connections and re-enable connect before the right key is
			// tried.
			NetPlayer.await("the reset", () -> lobby.connections.isEmpty() && lobby.connectButton.isEnabled());
			host.tell("refused");
			host.expect("seen");
			lobby.connectButton.performClick();
			NetPlayer.answer(key);
			NetPlayer.await("the player list", () -> NetPlayer.rows(lobby.playersLayout).split("\n").length == 3);
			host.tell("listed " + NetPlayer.rows(lobby.playersLayout).replace('\n', '|'));
		}
		me.start();
		host.tell("end " + NetPlayer.summary(me.playHand()));
		// The host's "bye" carries nothing after the word. The test then passes, and JUnitCore
		// exits with 0, which Link.bye checks.
		assertTrue(host.expect("bye").isEmpty());
	}
}
