/*
 * Gets a gateway user session, builds a Terminal sized from font metrics, then waits for the
 * default prompt without first checking that one is set. connect(u, p) and connect(u, p,
 * autoConnect) throw UnsupportedOperationException. Like the other sessions, it hands the shared
 * listener list to both the Terminal and its reader.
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
 * Always connects with type TELNET_SSH, whatever the node's type; connect() and connect(autoConnect)
 * open it.
 */
public class TelnetSSHSession extends GateProSession {
public TelnetSSHSession(GatePro gatePro,V_PolicyExchangeBO policyExchangeBO) {
		super( gatePro, policyExchangeBO);

	}
	@Override
	public void connect(String u, String p) throws Exception {
		throw new UnsupportedOperationException();

	}
	@Override
	public void connect() throws Exception {
		// autoConnect is always false here.
		connect(false);
	}
	@Override
	public void connect(boolean autoConnect) throws Exception {
		userSessionId = getUserSessionId(policyExchangeBO);
		// A negative session id aborts before any Terminal is built.
		if(userSessionId<0)
			throw new Exception();
		// Fixed credentials are passed.
		connect(policyExchangeBO, autoConnect ,"", "s", userSessionId);
		// Blocks up to 5.5 s; a timeout sets failed rather than throwing.
		waitFor(promt);
	}
	@Override
	public void connect(String u, String p, boolean autoConnect) throws Exception {
	   throw new UnsupportedOperationException();
	}

	/**
	 * Can be called directly; it builds and wires the Terminal but does not wait.
	 */
	public  void connect(V_PolicyExchangeBO policyExchangeBO, boolean autoConnect, String username, String password, int userSessionId) throws Exception {

		String connectionType = "TELNET_SSH";
		try {
			/**
			 * Get info windows for terminal columns and rows
			 */
			int width = 1024;
			int height = 800;
			// Same pixel-to-cell conversion as SSHSession, but a failure is printed and the raw
			// 1024 and 800 remain as the sizes.
			try {
				UserStyleBO style = Styler.getStyles()[1];
				Font font = Styler.getRealFont(style.getFont());
				FontMetrics fm = SwingUtilities2.getFontMetrics(null, font);
				int charWidth = fm.charWidth('@');
				int charHeight = fm.getHeight();
				width = width / charWidth;
				height = (height - 70) / charHeight;

			} catch (Exception ex) {

				ex.printStackTrace();
			}
			   // Height comes before width in the argument order.
			   terminal = new Terminal(policyExchangeBO.getVendorCode(), policyExchangeBO.getExchangeTypeCode(),
					policyExchangeBO.getExchangeName(), policyExchangeBO.getExchangeIp(),
					policyExchangeBO.getExchangePort(), connectionType, policyExchangeBO.getExchangeId().intValue(), height,
					width, 12, autoConnect, username, password, userSessionId, policyExchangeBO.getExchange_ip_id(),
					policyExchangeBO.getExchange_port_id(), gatepro,listListeners);
			// The reader gets the same list, so output reaches this session's receiveData.
			terminal.getReader().setGateProListeners(listListeners);
		} catch (Exception e) {
			// The caller's connect fails with the error instead of waiting on no terminal.
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Adds to the same list object the Terminal and reader were given at connect.
	 */
	public void addListener(GateProListener listener) {
		listListeners.add(listener);
	}
	/**
	 * Removes from that same shared list object.
	 */
	@Override
	public void removeListener(GateProListener listener) {
		listListeners.remove(listener);
	}

}
