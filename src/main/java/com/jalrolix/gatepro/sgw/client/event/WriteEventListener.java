/*
 * Listener interface; writeOccurred receives each WriteEvent that is fired.
 */
package com.jalrolix.gatepro.sgw.client.event;

import java.util.EventListener;

public interface WriteEventListener extends EventListener {
	public void writeOccurred(WriteEvent e);
}
