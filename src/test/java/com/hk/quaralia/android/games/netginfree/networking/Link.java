package com.hk.quaralia.android.games.netginfree.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The line channel between a host test and its guest device, a second program instance (NetGuest)
 * in its own JVM: "@@ " lines on the guest's stdin and stdout. Not part of the program.
 */
final class Link implements AutoCloseable {
	private final LinkedBlockingQueue<String> inbox = new LinkedBlockingQueue<String>();
	private final PrintStream outbox;
	private final Process guest;

	Link(InputStream in, OutputStream out, PrintStream echo, Process guest) {
		// Autoflush sends each line across at once.
		this.outbox = new PrintStream(out, true);
		this.guest = guest;
		Thread t = new Thread(() -> {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
				for (String line; (line = reader.readLine()) != null; ) {
					// Only "@@ " lines carry protocol. Every line, protocol or not, is echoed for
					// the log when echo is set.
					if (line.startsWith("@@ ")) inbox.add(line.substring(3));
					if (echo != null) echo.println("guest| " + line);
				}
			} catch (Exception e) {
				// the other side is gone
			}
			// A sentinel after the stream ends, so a waiting expect fails on the wrong word
			// instead of timing out.
			inbox.add("<gone>");
		});
		t.setDaemon(true);
		t.start();
	}

	/** Starts the guest device with these system properties; its output is echoed here. */
	static Link toGuest(String... properties) throws Exception {
		// The guest uses the same Java and class path as this test, and JUnitCore runs NetGuest.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false", "-Xmx1g"));
		for (String p : properties) cmd.add("-D" + p);
		cmd.addAll(Arrays.asList("org.junit.runner.JUnitCore", NetGuest.class.getName()));
		// stderr is merged so the one reader drains everything and the guest never blocks on a
		// full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		return new Link(p.getInputStream(), p.getOutputStream(), System.out, p);
	}

	void tell(String line) {
		outbox.println("@@ " + line);
	}

	/** Waits, running this device, for the other side's next line; it must start with the word. */
	String expect(String word) throws InterruptedException {
		// await keeps this device's looper running while it waits.
		NetPlayer.await("the other device to say " + word, () -> !inbox.isEmpty());
		String line = inbox.poll();
		assertTrue("expected " + word + ", got " + line, line.startsWith(word));
		// For example, "listed a|b" with the word "listed" returns "a|b".
		return line.substring(word.length()).trim();
	}

	/** The guest ends its program and passes its own checks. */
	void bye() throws InterruptedException {
		tell("bye");
		assertTrue(guest.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, guest.exitValue());
	}

	@Override
	public void close() {
		// Ends the guest if bye did not, so a failed test leaves no JVM running.
		if (guest != null) guest.destroyForcibly();
	}
}
