/*
 * Callback for text data; GateProSession implements it to collect terminal output.
 */
package com.jalrolix.gatepro.sgw.client.session;

public interface GateProListener {
	public abstract void receiveData(String data);

}
