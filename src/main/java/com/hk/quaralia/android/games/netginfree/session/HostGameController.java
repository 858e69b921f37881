package com.hk.quaralia.android.games.netginfree.session;

import app.state.GameState;
import com.hk.quaralia.android.games.netginfree.Config;
import com.hk.quaralia.android.games.netginfree.GameStateSerializer;
import com.hk.quaralia.android.games.netginfree.GameTableView;
import com.hk.quaralia.android.games.netginfree.GinRummyActivity;
import com.hk.quaralia.android.games.netginfree.GinRummyViewActivity;
import com.hk.quaralia.android.games.netginfree.data.GameDatabase;
import com.hk.quaralia.android.games.netginfree.graphics.GameCodec;
import com.hk.quaralia.android.games.netginfree.networking.Connection;
import com.hk.quaralia.android.games.netginfree.networking.ConnectionListener;
import com.hk.quaralia.android.games.netginfree.networking.UuidTcpConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Vector;

/**
 * Controller for multiplayer games. One seat is controlled by the player
 * and the other seats are controlled by the connected parties.
 */
public final class HostGameController extends GameController implements ConnectionListener {
	
	/** The connected seats. */
	private Vector seats;
	
	/** The seat indexes. */
	public static final int[] seatIndices = new int[] { 1 };

	/** The game table view. */
	GameTableView view;
	
	/** The parent activity. */
	private GinRummyViewActivity activity;
	
	/** The seat names. */
	public String[] seatNames = new String[2];
	
	/** Tracks which seats are ready for the next round. */
	boolean[] seatDone = new boolean[] { true, true };
	
	/** The message queue. */
	Vector messageQueue = new Vector();
	
	/** The queue thread. */
	volatile Thread queueThread;
	
	/** The saved game to resume once all seats have joined. */
	private GameState savedGame;
	
	/** Cleared when a peer quits. */
	boolean active = true;
	
	/** The current player's character. */
	private String character;
	
	/** The random rank used to decide which side hosts. */
	private int randomRank;
	
	/**
	 * Instantiates a host game controller.
	 * 
	 * @param seats the connected seats
	 * @param parent the parent activity
	 * @param chara the current character name
	 * @param loadGame whether to resume a saved game
	 */
	public HostGameController(Vector seats, GinRummyViewActivity parent, String chara, boolean loadGame) {
		super(3);
		this.character = chara;
		this.seats = seats;
		this.activity = parent;
		
		// With no connected seats the activity is closed and no further setup happens.
		if(seats.size() == 0)
		{
			parent.finish();
			return;
		}
		
		if(loadGame) {
			Object saved = GameDatabase.loadSavedGame(parent, mode);
			if(saved instanceof GameState) {
				GameState save = (GameState) saved;
				String[] ids = (String[])save.properties.get("uuid");
				int elems = 0;
				// A save without the "uuid" property counts no ids and is not resumed.
				for (int i=0; ids != null && i<ids.length; i++)
					if ( ids[i] != null )
						elems++;
				// The saved game is resumed only if every connected seat's password matches a
				// saved id; each match is placed at the saved id's index to keep the saved seat
				// order.
				if ( ids != null && elems == this.seats.size() ) {
					Connection[] copySeats = new Connection[2];
					int copyLength = 0;
					for(int x = 0; x < seats.size(); x++)
					{
						String uuid = ((Connection)seats.elementAt(x)).getPassword();
						for(int i = 0; i < ids.length; i++)
						{
							if(uuid != null && uuid.equals(ids[i]))
							{
								copyLength++;
								copySeats[i] = (Connection)seats.elementAt(x);
								break;
							}
						}
					}
					// Seats are reordered only when every connection matched; otherwise the
					// original order is kept and savedGame stays null.
					if(copyLength == this.seats.size()) {
						this.seats.removeAllElements();
						for(int i = 0; i < copySeats.length; i++)
						{
							if(copySeats[i] != null)
								this.seats.addElement(copySeats[i]);
						}
						savedGame = save; 
					}
				}
			}
		}
		for (int i = 0; i < this.seats.size(); i++) {
			Connection client = (Connection) this.seats.elementAt(i);
			seatNames[i] = client.getPassword();
			client.setListener(this);
			// State 2 sends a random rank of 3..1000001 to decide hosting; state 0 sends rank 1,
			// which the peer treats as accepted hosting.
			if (client.getState() == 2) {
				// Ranks start at 3 so they never collide with the fixed ranks 0 and 1 or the
				// acceptance threshold of 2.
				randomRank = (int)(Math.random()*999999)+3;
				client.send(createInitHost(randomRank, Config.userName).toString());
			}
			else if (client.getState() == 0) {
				client.send(createInitHost(1, Config.userName).toString());
			} else if(client.isClosed()) {
				parent.finish();
				return;
			}
		}
	}
	
	/**
	 * Create the host information.
	 * 
	 * @param order the rank sent to the peer
	 * @param name the device's name
	 * @return the host information message
	 */
	private JSONObject createInitHost(int order, String name) {
		JSONObject message = new JSONObject();
		try {
			message.put("command", "InitHost");
			message.put("rank", order);
			message.put("name", name);
			message.put("chara", character);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return message;
	}
	
	/**
	 * Creates the seat message with the specified name and seat.
	 * @param name the seat name
	 * @param seat the seat position
	 * @return the seat message
	 */
	private JSONObject createSeatMessage(String name, int seat) {
		// Rank 0 tells the peer it joins as a seat rather than hosting.
		JSONObject message = createInitHost(0, name);
		try {
			message.put("seat_pos", seat);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return message;
	}
	
	/**
	 * Creates a command message.
	 * 
	 * @param command the command to send, currently for the "Discard", "Quit", "GetStock",
	 * 			"GetDiscard", "Next", "Knock" and "BigGin"
	 * @param data the tile to discard. Applicable for "Discard" and "Knock" messages.
	 * 
	 * @return the command message
	 */
	private static JSONObject createCommand(String command, String data) {
		JSONObject message = new JSONObject();
		try {
			message.put("command", command);
			// A null argument is sent as an empty string so the "data" key is always present.
			message.put("data", data == null? "": data);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return message;
	}
	
	/**
	 * Sends a game info message.
	 * 
	 * @param seat the connection
	 * @param info the message to send
	 */
	private static void sendGameInfo(Connection seat, JSONObject info) {
		JSONObject realInfo = info;
		try {
			// The payload is wrapped as {"ginrummygameinfo":{"data":encoded}}; if encoding fails,
			// the unencoded message is sent instead.
			String gamestate = GameCodec.encode(info.toString());
			JSONObject gameinfo = new JSONObject();
			gameinfo.put("data", gamestate);
			realInfo = new JSONObject();
			realInfo.put("ginrummygameinfo", gameinfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		seat.send(realInfo.toString());
	}
	
	/**
	 * Decodes the game info.
	 * 
	 * @param message the message to decode
	 * @return the decoded message
	 */
	static JSONObject decodeGameInfo(JSONObject message) {
		JSONObject gameinfo = message.optJSONObject("ginrummygameinfo");
		if (gameinfo != null && !gameinfo.isNull("data")) { 
			try {
				// If decoding fails the original message is returned unchanged.
				message = new JSONObject(GameCodec.decode(gameinfo.getString("data")));
			} catch (Exception ex) {
				ex.printStackTrace(); 
			}
		}
		return message;
	}
	
	/**
	 * Starts the current game.
	 */
	private void startGame() {
		Integer matches = (Integer)game.properties.get("matches");
		if(matches == null)
			matches = Config.matches;
		view = activity.createGame(this, matches);
		
		try {
			JSONObject seatMapping = new JSONObject();
			JSONObject seatPackage = new JSONObject();
			for(int i = 0; i < seats.size(); i++)
			{
				Connection client = (Connection)seats.elementAt(i);
				seatPackage.put(client.getPassword(), 
					client.getState());
			}
			seatMapping.put("seat_mapping", seatPackage);
			
			JSONObject charaMapping = new JSONObject();
			JSONArray charaPackage = new JSONArray(); 
			charaPackage.put(this.character);
			for(int i=0; i<GameTableView.currentChara.length; i++) {
				charaPackage.put( GameTableView.currentChara[i] );
			}
			charaMapping.put("chara_mapping", charaPackage);
			
			JSONObject message = GameStateSerializer.buildGameInfo(game);
			message.put("matches", matches);
			for(int i = 0; i < seats.size(); i++)
			{
				Connection client = (Connection)seats.elementAt(i);
				// Each peer's seat is marked not ready until it sends "Next".
				seatDone[client.getState()] = false;
				
				// The seat mapping is sent only to UUID-based connections.
				if (client instanceof UuidTcpConnection)
					client.send(seatMapping.toString());
				
				client.send(charaMapping.toString()); 
				sendGameInfo(client, message);
			}		
			
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.hk.quaralia.android.games.netginfree.session.GameController#onEvent(int, java.lang.String, java.lang.String)
	 */
	@Override
	public final void onEvent(int fromSeat, String command, String arg) {
		if(command.equals("UpdateSnap")) {
			try {
				JSONObject message = GameStateSerializer.buildGameInfo(game);
				// The action code is added to the "ginrummygameinfo" object of the built message,
				// so peers can animate the move.
				if(arg != null) {
					JSONObject gameinfo = message.getJSONObject("ginrummygameinfo");
					gameinfo.put("action", arg);
				}
				for(int i = 0; i < seats.size(); i++)
				{
					Connection client = (Connection)seats.elementAt(i);
					sendGameInfo(client, message);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} else {
			// Non-snapshot commands are sent to the first seat, which is the hosting connection
			// for a joined peer.
			view.deselectAll(); 
			Connection host = (Connection)seats.firstElement();
			JSONObject message = createCommand(command, arg);
			host.send(message.toString());
			view.requestRedraw();
		}
		
		super.onEvent(fromSeat, command, arg);
	}
	
	/* (non-Javadoc)
	 * @see com.hk.quaralia.android.games.netginfree.networking.ConnectionListener
	 * #onDisconnected(com.hk.quaralia.android.games.netginfree.networking.Connection)
	 */
	@Override
	public final synchronized void onDisconnected(Connection socket) {
		if(seats.size() == 0)
			return;
		
		JSONObject message = createCommand("Quit", null);
		for(int i = 0; i < seats.size(); i++)
		{
			Connection client = (Connection)seats.elementAt(i);
			// The quit command is sent only when this side is seat 0 or when quitting locally
			// (socket null); every open connection is closed either way.
			if(!client.isClosed()) {
				// seat 0 is the hosting side
				if(currentSeat == 0 || socket == null)
					client.send(message.toString()); 
				client.close();
			}
		}
		seats.clear();
		
		// With a table view the quit is queued so the UI plays out pending updates first;
		// otherwise the activity closes immediately.
		if(view != null) 
			new QueuedMessageThread(this, message);
		else
			activity.finish();
	}

	/* (non-Javadoc)
	 * @see com.hk.quaralia.android.games.netginfree.networking.ConnectionListener
	 * #onMessage(com.hk.quaralia.android.games.netginfree.networking.Connection, java.lang.String)
	 */
	@Override
	public final void onMessage(Connection user, String message) {
		try {
			JSONObject requestData = new JSONObject(message);
			if (!requestData.isNull("command")) {
				String command = requestData.getString("command");
				if (command.equals("InitHost")) {
					int rank = requestData.getInt("rank");
					String name = requestData.getString("name");
					String chara = requestData.getString("chara");
					// Ranks above 2 are random tie-break ranks; the higher rank hosts (becomes 1),
					// the lower joins (becomes 0), and a tie re-rolls and resends.
					boolean bAccepted = rank > 2;
					if(bAccepted) {
						if(rank > randomRank)
						{
							rank = 1;
						}
						else if(rank < randomRank)
						{
							rank = 0;
						} else {
							randomRank = (int)(Math.random()*999999)+3;
							Connection host = (Connection)seats.firstElement();
							host.send(createInitHost(randomRank, Config.userName).toString());
						}
					}
					// Rank 1 means this side hosts: it creates the game if needed, assigns the
					// peer a seat and starts once every seat has joined.
					if (rank == 1) {
						
						if(game == null) {
							game = new GameState(4, Config.ginVariant);	
							for (int x = 0; x < game.getPlayers().length; x++) 
								game.getPlayers()[x].setLabel("");
							
							currentSeat = 0;
							game.getPlayers()[currentSeat].setLabel(Config.userName);
						}
						
						boolean bAllJoin = true;
						for (int x = 0; x < seats.size(); x++) {
							Connection client = (Connection) seats.elementAt(x);
							if (client == user) {
								// Peers are assigned seats from seatIndices by their position in
								// the seat list, so the single peer takes seat 1.
								client.setState(seatIndices[x]);
								client.setName(name);
								GameTableView.setChara(
									client.getState() - 1, 
									chara );
								game.getPlayers()[client.getState()].setLabel(client.getName());
								client.send(
									createSeatMessage(Config.userName, 
									client.getState()).toString()
								);
							} else if (client.getState() == -1) { 
								bAllJoin = false;

							}
						}
						
						if(!bAllJoin)
							return;
						
						// The stored save for this mode is cleared before play starts; a matched
						// save is resumed from memory.
						GameDatabase.saveGame(activity, mode, null);
						
						if(savedGame != null)
						{
							game = savedGame;
							restored = true;
							savedGame = null;
							startGame();
						}
						else
							startGame();
					} else if (rank == 0) {
						Connection host = (Connection) seats.firstElement();
						if(currentSeat == -1) {
							// A joining side takes the seat the host assigned only if it has none
							// yet and the index is in range.
							int seatPos = requestData.getInt("seat_pos");
							if(seatPos >= 0 && seatPos < seatDone.length)
								currentSeat = seatPos;
						}
						host.setState(0);
					}
				} else {
						String arg = requestData.getString("data");
						HostActionThread thread = new HostActionThread(this,user, command, arg);
						thread.start();
				}
			} else if(!requestData.isNull("ginrummygameinfo")) {
				// The first game info builds the table; later ones are queued so they apply in
				// order after animations.
				if(snapshot == null) {
					JSONObject gameinfo = decodeGameInfo(requestData);
					snapshot = GameStateSerializer.restoreGame(gameinfo, currentSeat);
					int matches = gameinfo.optInt("matches", Config.matches);
					view = activity.createGame(this, matches);
					view.postUpdate();
				}
				else {
					new QueuedMessageThread(this, requestData);
				}
			} else if(!requestData.isNull("seat_mapping")) {
				JSONObject seatMapping = requestData.getJSONObject("seat_mapping");
				if(!seatMapping.isNull(GinRummyActivity.deviceId))
				{
					int mappedSeat = seatMapping.getInt(GinRummyActivity.deviceId);
					// Seat indexes outside the seat range are ignored.
					if(mappedSeat >= 0 && mappedSeat < seatDone.length)
						currentSeat = mappedSeat;
				}
			} else if(!requestData.isNull("chara_mapping")) {
				JSONArray charaMapping = requestData.getJSONArray("chara_mapping"); 
				GameTableView.setChara(0, 
						charaMapping.getString((currentSeat+1) % 2));
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.hk.quaralia.android.games.netginfree.session.GameController#finishTurn()
	 */
	@Override
	public final boolean finishTurn() {
		
		// The continue button stays disabled until all seats report ready or a knock snapshot
		// arrives.
		view.getContinueButton().setEnabled(false);
		
		// A non-host only tells the host it is ready; the host deals and pushes the new state to
		// every seat.
		if (currentSeat != 0) {
			Connection host = (Connection) seats.firstElement();
			host.send(createCommand("Next", null).toString());
			view.requestRedraw();
		} else {
			super.finishTurn();
			try {
				JSONObject realInfo = GameStateSerializer.buildGameInfo(game);
				for (int i = 0; i < seats.size(); i++) {
					Connection otherSeat = (Connection) seats.elementAt(i);
					seatDone[otherSeat.getState()] = false;
					sendGameInfo(otherSeat, realInfo);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		// Always returns false, regardless of whether the deal succeeded.
		return false; 
	}
	
	/* (non-Javadoc)
	 * @see com.hk.quaralia.android.games.netginfree.session.GameController#refreshSnapshot()
	 */
	@Override
	public final com.hk.quaralia.android.games.netginfree.game.GameState refreshSnapshot() {
		return super.refreshSnapshot();
	}
	
	/**
	 * Checks if all seats are ready.
	 * 
	 * @return true, if all are ready
	 */
	public final boolean allSeatsReady() {
		for(int i = 0; i < seatDone.length; i++)
		{
			if(!seatDone[i])
				return false;
		}
		return true;
	}
}
