package com.hk.quaralia.android.games.netginfree.networking;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Line-based UTF-8 messaging over a Bluetooth socket: one reader thread, and a keep-alive restarted
 * on every send. The Bluetooth twin of SocketConnection.
 */
public class BluetoothConnection implements Connection, Runnable
{
	
	private BluetoothSocket socket;
	ConnectionListener listener;
	private Thread readThread;
	private Thread keepAliveThread;
	
	private Handler handler;
	private String name;
	private String password;
	OutputStream output;
	
	// number of echo messages sent by the keep-alive since the last send
	int echoCount;
	
	/**
	 * BluetoothSocket has no isClosed, so the connection keeps its own flag.
	 */
	private boolean closed = false;
	
	/**
	 * -1 until a caller assigns a state.
	 */
	private int state = -1;

	public BluetoothConnection(BluetoothSocket socket)
	{
		// The handler binds to the constructing thread's looper, so callbacks arrive there rather
		// than on the reader thread.
		this.handler = new LocalMessageHandler(this);
		try {
			output = socket.getOutputStream();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		this.socket = socket;
	}
	
	public final int getState()
	{
		return state;
	}
	
	public final void setState(int state)
	{
		this.state = state;
	}

	public final void setListener(ConnectionListener listener)
	{
		this.listener = listener;
		// Only the first call starts the reader; later calls just swap the listener.
		if (this.readThread == null) {
			readThread = new Thread(this);
			readThread.start();
		}
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getName()
	{
		return this.name;
	}

	/**
	 * Returns true only when the bytes were written on an open connection. It returns false after
	 * close or on an IOException.
	 */
	public synchronized boolean send(String text)
	{
		// Each message is terminated by CRLF, the framing the reader splits on.
		text += "\r\n";
		try {
			if (!closed) {
				// Shares a lock with the keep-alive so an echo never interleaves bytes with a
				// message.
				synchronized (output) {
					output.write(text.getBytes("UTF-8"));
				}
				
				// Every successful send replaces the keep-alive thread, which resets the echo count
				// to zero.
				if (keepAliveThread != null && keepAliveThread.isAlive()) {
					keepAliveThread.interrupt();
				}
				keepAliveThread = new KeepAliveThread(this);
				keepAliveThread.start();
				
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write also stops the keep-alive, so it does not keep echoing on a broken
			// stream.
			if (keepAliveThread != null && keepAliveThread.isAlive()) {
				keepAliveThread.interrupt();
			}
		}
		return false;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public final boolean isClosed()
	{
		return this.closed;
	}

	/**
	 * Only the first call closes the streams and socket and returns true. Later calls do nothing
	 * and return false.
	 */
	public boolean close()
	{
		if (!closed) {
			// Set before closing, so the reader's loop condition sees it once its blocked read
			// fails.
			closed = true;
			// Each close is tried independently so one failure does not skip the rest.
			try {
				this.socket.getInputStream().close();
			} catch (Exception e) {}
			try {
				this.socket.getOutputStream().close();
			} catch (Exception e) {}
			try {
				this.socket.close();
			} catch (Exception e) {}
			return true;
		}
		else {
			return false;
		}
	}
	
	public final String getPassword()
	{
		return this.password;
	}

	
	/**
	 * Reader thread: each non-blank line becomes message 1 on the handler, and message 2 is sent
	 * once when the loop ends, whatever the cause.
	 */
	public void run()
	{
		// If getInputStream fails, input stays null and the first read ends the loop through the
		// catch, so message 2 is still sent.
		InputStream input = null;
		try {
			input = socket.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		while (!closed) {
			String str = "";
			
			// A fresh buffer per line. It starts at 4096 bytes and grows up to the 32768-byte cap
			// checked below.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);
			
			int b;
			try {
				buffer.reset();
				for (;;) {
					// Reads byte by byte: CR is dropped, LF ends a line, EOF or 32768 bytes
					// without a newline ends the loop.
					b = input.read();
					if (b == -1) throw new Exception("Socket read error.");
					if (b == '\r') continue;
					if (b == '\n') break;
					if (buffer.size() == 32768) throw new Exception("Buffer overflow");
					buffer.write(b);
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			try {
				// If the encoding fails, str stays empty and the line is skipped below.
				str = buffer.toString("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Blank lines, including bare CRLF, are skipped.
			if (str.equals(""))
				continue;
			
			// Lines read before a listener is set wait here, polling every 20 ms, instead of being
			// dropped.
			while (listener == null) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = str;
			this.handler.sendMessage(msg);
		}
		// On any exit the handler gets message 2, which LocalMessageHandler delivers as onDisconnected.
		Message msg = new Message();
		msg.what = 2;
		this.handler.sendMessage(msg);
	}
}
