/*
 * Connects without caller credentials, mapping a FIREWALL node to SSH or TELNET by its port, and
 * passes the fixed 1024 and 800 as Terminal sizes with no font conversion. connect() runs the same
 * steps as connect(false). Both skip the prompt wait when promt is null or empty. The credential
 * overloads throw UnsupportedOperationException.
 */
package com.jalrolix.gatepro.sgw.client.session;

import com.jalrolix.gatepro.database.BO.V_PolicyExchangeBO;
import com.jalrolix.gatepro.sgw.client.api.GatePro;
import com.jalrolix.gatepro.sgw.client.api.Terminal;

public class TelnetSession extends GateProSession {
	public TelnetSession(GatePro gatePro,V_PolicyExchangeBO policyExchangeBO) {
		super( gatePro, policyExchangeBO);

	}
	@Override
	public void connect(String u, String p) throws Exception {
		throw new UnsupportedOperationException();

	}
	@Override
	public void connect() throws Exception {
		// A negative session id aborts before any Terminal is built.
		userSessionId = getUserSessionId(policyExchangeBO);
		if(userSessionId<0)
			throw new Exception();
		// Uses the same fixed username and password as TelnetSSHSession.
		connect(policyExchangeBO, false ,"", "s", userSessionId);
		// With no prompt set there is nothing to wait for, so connect returns as soon as the
		// Terminal is built.
		if(promt!=null && !promt.isEmpty())
			waitFor(promt);
	}
	@Override
	public void connect(boolean autoConnect) throws Exception {
		userSessionId = getUserSessionId(policyExchangeBO);
		if(userSessionId<0)
			throw new Exception();
		// Same steps as connect(), with the caller's autoConnect.
		connect(policyExchangeBO,autoConnect ,"", "s", userSessionId);
		if(promt!=null && !promt.isEmpty())
			waitFor(promt);
	}
	@Override
	public void connect(String u, String p, boolean autoConnect) throws Exception {
	   throw new UnsupportedOperationException();
	}

	/**
	 * Can be called directly; it builds and wires the Terminal but never waits.
	 */
	public  void connect(V_PolicyExchangeBO policyExchangeBO, boolean autoConnect, String username, String password, int userSessionId) throws Exception {

		String connectionType = policyExchangeBO.getConnectionTypeCode();
		// Port "22" turns FIREWALL into SSH and any other port into TELNET; every other type is
		// kept.
		if (connectionType.equals("FIREWALL")) {
			if (policyExchangeBO.getExchangePort().equalsIgnoreCase("22")) {
				connectionType = "SSH";
			} else {
				connectionType = "TELNET";
			}
		}
		try {
			// No font metrics here: these pixel numbers are passed straight through as the sizes.
			int width = 1024;
			int height = 800;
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
	@Override
	public void removeListener(GateProListener listener) {
		listListeners.remove(listener);
	}

}
