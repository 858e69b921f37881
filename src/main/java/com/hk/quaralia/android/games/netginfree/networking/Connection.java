/*
 * Contract for a line-based message link to one peer, with a settable name, password, integer
 * state and listener; send and close report success as booleans.
 */
package com.hk.quaralia.android.games.netginfree.networking;

public interface Connection
{
    public int getState() ;
    
    public void setState(int state);

    public void setListener(ConnectionListener listener);

    public void setName(String name);

    public String getName();

    public boolean send(String message);

    public void setPassword(String string);

    public boolean isClosed();

    public boolean close();

    public String getPassword();

}
