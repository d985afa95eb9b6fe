/*
 * Event that carries written bytes with its source; it stores the array reference, and that
 * reference is null when only a source is given.
 */
package com.jalrolix.gatepro.sgw.client.event;

import java.util.EventObject;

public class WriteEvent extends EventObject {
	private byte[] b;

	public WriteEvent(final Object source) {
		super(source);
	}

	public WriteEvent(final Object source, final byte[] b) {
		this(source);
		this.b = b;
	}

	public byte[] getBytes() {
		return b;
	}

}
