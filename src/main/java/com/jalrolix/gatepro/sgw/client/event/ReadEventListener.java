/*
 * Listener interface; readOccurred receives each ReadEvent that is fired.
 */
package com.jalrolix.gatepro.sgw.client.event;

import java.util.EventListener;

public interface ReadEventListener extends EventListener {
	public void readOccurred(ReadEvent e);
}
