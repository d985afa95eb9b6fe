/*
 * Opens a node session with a username and password supplied by the caller; connect() and
 * connect(autoConnect) throw UnsupportedOperationException. connect(u, p, autoConnect) gets a
 * gateway user session, builds a Terminal sized from font metrics and wires the shared listener
 * list into it. It then blocks until the default prompt appears.
 */
package com.jalrolix.gatepro.sgw.client.session;

import com.jalrolix.gatepro.database.BO.V_PolicyExchangeBO;
import com.jalrolix.gatepro.sgw.client.api.GatePro;
import com.jalrolix.gatepro.sgw.client.api.Terminal;
import com.jalrolix.gatepro.sgw.client.common.Styler;
import com.jalrolix.gatepro.sgw.client.common.UserStyleBO;

import java.awt.Font;
import java.awt.FontMetrics;

import sun.swing.SwingUtilities2;

/**
 * Direct session with credentials; the overloads that take username and pass open a connection.
 */
public class SSHSession extends GateProSession {
	public SSHSession(GatePro gatePro,V_PolicyExchangeBO policyExchangeBO) {
		super( gatePro, policyExchangeBO);
	}
	@Override
	public void connect() throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public void connect(String username, String pass) throws Exception {
		// Delegates with autoConnect false.
		connect(username, pass, false);
	}

	@Override
	public void connect(boolean autoConnect) throws Exception {
		throw new UnsupportedOperationException();		
	}

	@Override
	public void connect(String u, String p, boolean autoConnect) throws Exception {
		// A negative id aborts with a bare Exception before any Terminal exists.
		userSessionId = getUserSessionId(policyExchangeBO);
		if (userSessionId < 0)
			throw new Exception();
		connect(policyExchangeBO, autoConnect, u, p, userSessionId);
		// Blocks up to 5.5 s; a timeout sets failed instead of throwing, so connect can return
		// without a prompt.
		waitFor(promt);
	}
	
	/**
	 * Can be called directly with another node or session id; it builds and wires the Terminal but
	 * does not wait for a prompt.
	 */
	public  void connect(V_PolicyExchangeBO policyExchangeBO, boolean autoConnect,String username, String password, int userSessionId) throws Exception {

		String connectionType = policyExchangeBO.getConnectionTypeCode();
		// FIREWALL nodes are mapped by port: "22" becomes SSH and any other port, such as "23",
		// becomes TELNET; every other type passes through unchanged.
		if (connectionType.equals("FIREWALL")) {
			if (policyExchangeBO.getExchangePort().equalsIgnoreCase("22")) {
				connectionType = "SSH";
			} else {
				connectionType = "TELNET";
			}
		}

		try {
			/**
			 * Get info windows for terminal columns and rows
			 */
			int width = 1024;
			int height = 800;
			// Converts the 1024x800 pixel area into cells using the second style's font. With an
			// '@' width of 8 and a line height of 16, width becomes 128 and height becomes
			// (800-70)/16 = 45.
			try {

				UserStyleBO style = Styler.getStyles()[1];
				Font font = Styler.getRealFont(style.getFont());
				FontMetrics fm = SwingUtilities2.getFontMetrics(null, font);
				int charWidth = fm.charWidth('@');
				int charHeight = fm.getHeight();
				width = width / charWidth;
				height = (height - 70) / charHeight;

			} catch (Exception ex) {
			}

			// If the metrics fail, the empty catch leaves 1024 and 800 as the sizes; height is
			// passed before width.
			terminal = new Terminal(policyExchangeBO.getVendorCode(), policyExchangeBO.getExchangeTypeCode(), policyExchangeBO.getExchangeName(),
					policyExchangeBO.getExchangeIp(), policyExchangeBO.getExchangePort(), connectionType, policyExchangeBO.getExchangeId().intValue(), height, width, 12,autoConnect, username, password, userSessionId,
					policyExchangeBO.getExchange_ip_id(), policyExchangeBO.getExchange_port_id(), gatepro, listListeners);
			// The reader gets the same list, so output reaches this session's receiveData.
			terminal.getReader().setGateProListeners(listListeners);
		} catch (Exception e) {
			// The caller's connect fails with the error instead of waiting on no terminal.
			e.printStackTrace();
			throw e;
		}
	}
}
