/*
 * Event that carries a line of read text with its source; the text stays null when only a source
 * is given.
 */
package com.jalrolix.gatepro.sgw.client.event;

import java.util.EventObject;

public class ReadEvent extends EventObject {
	private String text;

	public ReadEvent(final Object source) {
		super(source);
	}

	public ReadEvent(final Object source, final String text) {
		this(source);
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
