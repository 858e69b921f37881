/*
 * STAND-IN for the game's relay server (the "<default>" server of TCPServerConnectionActivity,
 * relay.cardserver.example on TCP 7890). It is not that service: it is a small local server that
 * speaks the same line protocol, so server play can be run and tested on one machine.
 *
 * Plain Java with no library, so it runs both from a test's classpath and on its own:
 *   javac -d /tmp/relay stubs/relay/RelayServer.java && java -cp /tmp/relay relay.RelayServer [port]
 * and point the app at it with -Dgin.relay.host=127.0.0.1 (and -Dgin.relay.port=N if not 7890),
 * or type this machine's address in the server dialog.
 *
 * Protocol: one JSON object per line, UTF-8, ended by CRLF (LF alone is accepted).
 *  1. First line from every client: {"identity":wanted|"guest","name":...,"uuid":...}.
 *     Reply: {"identity":granted,"uuid":<the sent uuid>}. A fresh identity is granted when
 *     "guest", empty, containing '@' or already taken.
 *  2. Host: {"host":game,"secret":s,"limit":n} registers a room under the host's identity.
 *     No reply.
 *  3. Guest: {"join":game,"identity":room,"secret":s}. An unknown room, another game, a wrong
 *     secret or a full room (guests >= limit - 1) gets {"command":"disconnect"} and the socket
 *     is closed. Otherwise every later line is passed on verbatim: a guest's to the host, the
 *     host's to every guest.
 *  4. When a side of a room closes, the other side gets {"command":"quit"} and is closed.
 *  5. Any client that has been sent nothing for the echo interval (50 s) gets an echo line,
 *     {"command":"echo", "data":"echo"}, which every client ignores.
 * Lines of a client that is in no room and that are neither host nor join are ignored.
 */
package relay;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelayServer
{
	public static final int DEFAULT_PORT = 7890;

	static final String ECHO = "{\"command\":\"echo\", \"data\":\"echo\"}";
	static final String QUIT = "{\"command\":\"quit\"}";
	static final String DISCONNECT = "{\"command\":\"disconnect\"}";

	private final String bindHost;
	private final int requestedPort;
	// time without a line sent to a client before it gets an echo line
	private final long echoIntervalMillis = 50000;
	private volatile boolean running;
	private ServerSocket serverSocket;
	private Thread acceptThread;
	private Thread echoThread;

	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	// identity -> client, for every identified client still connected
	private final Map<String, Client> identities = new HashMap<String, Client>();
	// host identity -> room
	private final Map<String, Room> rooms = new HashMap<String, Room>();
	private final SecureRandom random = new SecureRandom();

	/**
	 * @param port the TCP port to listen on; 0 takes any free port (see getPort)
	 */
	public RelayServer(int port)
	{
		this(null, port);
	}

	/**
	 * @param host the address to listen on, e.g. "127.0.0.1"; null for every interface
	 * @param port the TCP port to listen on; 0 takes any free port (see getPort)
	 */
	public RelayServer(String host, int port)
	{
		this.bindHost = host;
		this.requestedPort = port;
	}

	/** Binds the port and starts serving on background threads. */
	public synchronized void start() throws IOException
	{
		if (running) return;
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(bindHost == null ? new InetSocketAddress(requestedPort) : new InetSocketAddress(bindHost, requestedPort));
		running = true;
		acceptThread = new Thread(new Runnable() {
			public void run() { acceptLoop(); }
		}, "relay-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		echoThread = new Thread(new Runnable() {
			public void run() { echoLoop(); }
		}, "relay-echo");
		echoThread.setDaemon(true);
		echoThread.start();
	}

	/** The port actually bound, or -1 before start. */
	public int getPort()
	{
		ServerSocket s = serverSocket;
		return s == null ? -1 : s.getLocalPort();
	}

	/** Closes the listening socket and every client. */
	public void stop()
	{
		synchronized (this) {
			if (!running) return;
			running = false;
			try { serverSocket.close(); } catch (IOException e) { }
		}
		for (Client c : clients) {
			c.close();
		}
		if (echoThread != null) echoThread.interrupt();
		try {
			if (acceptThread != null) acceptThread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Number of open rooms; for tests. */
	public synchronized int roomCount()
	{
		return rooms.size();
	}

	private void acceptLoop()
	{
		while (running) {
			try {
				Socket socket = serverSocket.accept();
				Client c = new Client(socket);
				clients.add(c);
				Thread t = new Thread(c, "relay-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running) e.printStackTrace();
			}
		}
	}

	private void echoLoop()
	{
		while (running) {
			long interval = echoIntervalMillis;
			try {
				Thread.sleep(Math.max(20, Math.min(1000, interval / 5)));
			} catch (InterruptedException e) {
				return;
			}
			long now = System.currentTimeMillis();
			for (Client c : clients) {
				if (now - c.lastSent >= interval) {
					c.send(ECHO);
				}
			}
		}
	}

	private String freshIdentity()
	{
		final String letters = "abcdefghijkmnpqrstuvwxyz23456789";
		String id;
		do {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; ++i) {
				sb.append(letters.charAt(random.nextInt(letters.length())));
			}
			id = sb.toString();
		} while (identities.containsKey(id));
		return id;
	}

	/** Handshake: grant an identity and echo the uuid. */
	private synchronized String identify(Client c, Map<String, Object> obj)
	{
		Object wanted = obj.get("identity");
		String id = wanted instanceof String ? (String)wanted : "";
		if (id.equals("") || id.equals("guest") || id.indexOf('@') >= 0 || identities.containsKey(id)) {
			id = freshIdentity();
		}
		identities.put(id, c);
		c.identity = id;
		Object uuid = obj.get("uuid");
		return "{\"identity\":" + quote(id) + ",\"uuid\":" + quote(uuid == null ? "" : String.valueOf(uuid)) + "}";
	}

	private synchronized void host(Client c, Map<String, Object> obj)
	{
		if (rooms.containsKey(c.identity)) return;
		Room room = new Room();
		room.game = String.valueOf(obj.get("host"));
		Object secret = obj.get("secret");
		room.secret = secret == null ? "" : String.valueOf(secret);
		Object limit = obj.get("limit");
		room.limit = limit instanceof Number ? ((Number)limit).intValue() : 2;
		room.host = c;
		c.room = room;
		c.isHost = true;
		rooms.put(c.identity, room);
	}

	/** @return true if the client joined the room */
	private synchronized boolean join(Client c, Map<String, Object> obj)
	{
		Room room = rooms.get(String.valueOf(obj.get("identity")));
		Object secret = obj.get("secret");
		if (room == null || room.closed || !room.game.equals(String.valueOf(obj.get("join")))
				|| !room.secret.equals(secret == null ? "" : String.valueOf(secret))
				|| room.guests.size() >= room.limit - 1) {
			return false;
		}
		room.guests.add(c);
		c.room = room;
		return true;
	}

	/** Targets of a line from a client in a room. */
	private synchronized List<Client> peers(Client c)
	{
		List<Client> result = new ArrayList<Client>();
		Room room = c.room;
		if (room == null || room.closed) return result;
		if (c.isHost) {
			result.addAll(room.guests);
		} else if (room.host != null) {
			result.add(room.host);
		}
		return result;
	}

	/** A client is gone: close its room's other side with a quit line. */
	private void closed(Client c)
	{
		List<Client> others = new ArrayList<Client>();
		synchronized (this) {
			clients.remove(c);
			if (c.identity != null && identities.get(c.identity) == c) {
				identities.remove(c.identity);
			}
			Room room = c.room;
			if (room != null && !room.closed) {
				room.closed = true;
				rooms.remove(room.host.identity);
				if (room.host != c) others.add(room.host);
				for (Client g : room.guests) {
					if (g != c) others.add(g);
				}
			}
		}
		for (Client o : others) {
			o.send(QUIT);
			o.close();
		}
	}

	final class Room
	{
		String game;
		String secret;
		int limit;
		Client host;
		final List<Client> guests = new ArrayList<Client>();
		boolean closed;
	}

	final class Client implements Runnable
	{
		final Socket socket;
		private OutputStream out;
		String identity;
		Room room;
		boolean isHost;
		volatile long lastSent = System.currentTimeMillis();
		private volatile boolean closed;

		Client(Socket socket)
		{
			this.socket = socket;
		}

		synchronized boolean send(String line)
		{
			if (closed || out == null) return false;
			try {
				out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				lastSent = System.currentTimeMillis();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void close()
		{
			closed = true;
			try { socket.close(); } catch (IOException e) { }
		}

		public void run()
		{
			try {
				synchronized (this) {
					out = socket.getOutputStream();
				}
				InputStream in = new BufferedInputStream(socket.getInputStream());
				String line;
				while ((line = readLine(in)) != null) {
					if (line.length() == 0) continue;
					if (identity == null) {
						Map<String, Object> obj = parse(line);
						if (obj == null) continue;
						send(identify(this, obj));
					} else if (room == null) {
						Map<String, Object> obj = parse(line);
						if (obj == null) continue;
						if (obj.get("host") != null) {
							host(this, obj);
						} else if (obj.get("join") != null) {
							if (!join(this, obj)) {
								send(DISCONNECT);
								break;
							}
						}
						// anything else (echo) from a client in no room is ignored
					} else {
						for (Client p : peers(this)) {
							p.send(line);
						}
					}
				}
			} catch (IOException e) {
				// the link dropped
			} finally {
				close();
				closed(this);
			}
		}
	}

	/** Reads one line: up to LF, CR dropped, UTF-8. Null at the end of the stream. */
	static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for (;;) {
			int b = in.read();
			if (b == -1) {
				return null;
			}
			if (b == '\r') continue;
			if (b == '\n') break;
			if (buffer.size() >= (1 << 20)) throw new IOException("line too long");
			buffer.write(b);
		}
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	static String quote(String s)
	{
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); ++i) {
			char ch = s.charAt(i);
			switch (ch) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (ch < 0x20) {
					sb.append(String.format("\\u%04x", (int)ch));
				} else {
					sb.append(ch);
				}
			}
		}
		return sb.append('"').toString();
	}

	/** Parses a JSON object line; null if it is not one. Numbers are Long or Double. */
	static Map<String, Object> parse(String line)
	{
		try {
			Parser p = new Parser(line);
			p.skip();
			Object v = p.value();
			p.skip();
			if (p.pos != line.length() || !(v instanceof Map)) return null;
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>)v;
			return m;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static final class Parser
	{
		final String s;
		int pos;

		Parser(String s) { this.s = s; }

		void skip()
		{
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) ++pos;
		}

		char next()
		{
			if (pos >= s.length()) throw new IllegalArgumentException("end of input");
			return s.charAt(pos++);
		}

		void expect(char c)
		{
			skip();
			if (next() != c) throw new IllegalArgumentException("expected " + c);
		}

		Object value()
		{
			skip();
			char c = s.charAt(pos);
			if (c == '{') {
				++pos;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				skip();
				if (s.charAt(pos) == '}') { ++pos; return m; }
				for (;;) {
					skip();
					if (s.charAt(pos) != '"') throw new IllegalArgumentException("key");
					String k = string();
					expect(':');
					m.put(k, value());
					skip();
					char d = next();
					if (d == '}') return m;
					if (d != ',') throw new IllegalArgumentException("expected ,");
				}
			}
			if (c == '[') {
				++pos;
				List<Object> l = new ArrayList<Object>();
				skip();
				if (s.charAt(pos) == ']') { ++pos; return l; }
				for (;;) {
					l.add(value());
					skip();
					char d = next();
					if (d == ']') return l;
					if (d != ',') throw new IllegalArgumentException("expected ,");
				}
			}
			if (c == '"') return string();
			if (s.startsWith("true", pos)) { pos += 4; return Boolean.TRUE; }
			if (s.startsWith("false", pos)) { pos += 5; return Boolean.FALSE; }
			if (s.startsWith("null", pos)) { pos += 4; return null; }
			int start = pos;
			while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) ++pos;
			String num = s.substring(start, pos);
			if (num.length() == 0) throw new IllegalArgumentException("value");
			if (num.indexOf('.') >= 0 || num.indexOf('e') >= 0 || num.indexOf('E') >= 0) {
				return Double.valueOf(num);
			}
			return Long.valueOf(num);
		}

		String string()
		{
			++pos; // opening quote
			StringBuilder sb = new StringBuilder();
			for (;;) {
				char c = next();
				if (c == '"') return sb.toString();
				if (c != '\\') { sb.append(c); continue; }
				char e = next();
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					sb.append((char)Integer.parseInt(s.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(e); // " \ /
				}
			}
		}
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		final RelayServer server = new RelayServer(port);
		server.start();
		System.out.println("relay stand-in listening on port " + server.getPort());
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() { server.stop(); }
		}));
		for (;;) {
			Thread.sleep(60000);
		}
	}
}
