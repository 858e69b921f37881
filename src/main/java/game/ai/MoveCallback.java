package game.ai;

/**
 * MoveCallback.java
 *
 * Callback used by MoveChooser.suggestMove(): onAttempt is called with the
 * move type before a move is tried, onSuccess when that move was made.
 */

public interface MoveCallback {
  
  /**
   * Called only after the state accepted the move announced by onAttempt.
   */
  public void onSuccess(int type);
  
  public void onAttempt(int type);
  
}
