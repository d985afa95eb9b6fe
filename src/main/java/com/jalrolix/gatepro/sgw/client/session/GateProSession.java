/*
 * Base of a command session to a node through a GatePro gateway. Subclasses build the Terminal in
 * connect; callers then send commands and block until a prompt appears in the collected output.
 * The constructor registers the session as its own listener, and connect hands that same list to
 * the Terminal and its reader, so output arrives in receiveData and accumulates in str. waitFor
 * polls str with checkEndCmd until the prompt shows or a retry limit runs out, and then sets
 * failed.
 */
package com.jalrolix.gatepro.sgw.client.session;

import com.jalrolix.gatepro.database.BO.V_PolicyExchangeBO;
import com.jalrolix.gatepro.sgw.client.api.APIUtils;
import com.jalrolix.gatepro.sgw.client.api.GatePro;
import com.jalrolix.gatepro.sgw.client.api.Terminal;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class GateProSession implements GateProListener{
	/**
	 * Set only by a subclass connect, so send and exit need a session that has connected first.
	 */
	protected Terminal terminal;
	/**
	 * This session is added first, in the constructor; connect passes this same list object to the
	 * Terminal and its reader.
	 */
	protected ArrayList<GateProListener> listListeners=new ArrayList<GateProListener>();
	protected GatePro gatepro;
	protected V_PolicyExchangeBO policyExchangeBO;
	/**
	 * Gateway user session id from getUserSessionId; subclasses treat a negative value as a failed
	 * connect.
	 */
	protected int userSessionId;
	
	/*
	 * Chứa kí tự dùng để kết thúc 1 command
	 * VD \r\n
	 */
	protected String commandTerminator;
	/*
	 * Chứa promt sau mỗi lần nhập 1 command
	 * VD >enable qua terminal tra ve Router>
	 * promt cho command enabale la Router>
	 * 
	 */
	protected String promt;
	protected boolean exited=false;
	/**
	 * Output collected since the last send; receiveData appends to it and checkEndCmd scans it.
	 */
	protected StringBuilder str=new StringBuilder();
	/**
	 * Once a waitFor times out this is set, and from then on every sendWait variant returns
	 * "FAILED" without sending anything.
	 */
	protected boolean failed = false;
	
	public GateProSession(GatePro gatepro, V_PolicyExchangeBO policyExchangeBO) {
		super();
		this.gatepro = gatepro;
		this.policyExchangeBO = policyExchangeBO;
		// Registering itself is how receiveData gets terminal output once connect shares
		// listListeners.
		addListener(this);
	}
	
	/**
	 * Connect trực tiếp tới node theo policyExchangeBO
	 * policyExchangeBO này phải có ip_id và port_id
	 * @param u
	 * @param p
	 * @throws Exception
	 */
	public abstract  void connect(String u, String p ,boolean autoConnect) throws Exception;
	
	/**
	 * Connect trực tiếp tới node theo policyExchangeBO
	 * policyExchangeBO này phải có ip_id và port_id
	 * @param u
	 * @param p
	 * @throws Exception
	 */
	public abstract  void connect(String u, String p) throws Exception;
	
	/**
	 * Connect tới node sử dụng proxy
	 * @throws Exception
	 */
	public abstract void connect() throws Exception;
	
	
	/**
	 * Connect tới node sử dụng proxy
	 * @param autoConnect autoConnect
	 * @throws Exception
	 */
	public abstract void connect(boolean autoConnect) throws Exception;
	/**
	 * Clears the buffer before sending so that earlier output cannot match the next prompt, then
	 * adds commandTerminator: "show ver" with "\r\n" sends "show ver\r\n". It always returns null,
	 * so replies are read through waitFor.
	 */
	public   String send(String cmd) throws Exception {
		str = new StringBuilder();
		terminal.sendCommand(cmd+commandTerminator);
		return null;
	}
	
	/**
	 * Sends the command, then waits for the given prompt using the 500 ms polling of
	 * waitFor(String).
	 */
	public  String sendWait(String cmd, String promt) throws Exception {
		if(failed) {
			return "FAILED";
		}
		send(cmd);
		return waitFor(promt);
	}
	
	/**
	 * Sends the command, then polls every timeout seconds, up to three sleeps.
	 */
	public String sendWait(String cmd, String promtStr, int timeout) throws Exception {
		if(failed) {
			return "FAILED";
		}
		send(cmd);
		return waitFor(promtStr, timeout);
	}

	/**
	 * Waits for the session's default promt.
	 */
	public String sendWait(String cmd) throws Exception {
		if(failed) {
			return "FAILED";
		}
		send(cmd);
		return waitFor(promt);
	}
	
	/**
	 * Resets the buffer and adds the terminator as send does, but passes the text to
	 * sendCommandWithoutCheck.
	 */
	protected   String sendWithoutCheck(String cmd) throws Exception {
		str = new StringBuilder();
		terminal.sendCommandWithoutCheck(cmd+commandTerminator);
		return null;
	}
	
	protected String sendWaitWithoutCheck(String cmd, String promtStr) throws Exception {
		if(failed) {
			return "FAILED";
		}
		sendWithoutCheck(cmd);
		return waitFor(promtStr);
	}

	protected  String sendWaitWithoutCheck(String cmd) throws Exception {
		if(failed) {
			return "FAILED";
		}
		sendWithoutCheck(cmd);
		return waitFor(promt);
	}
	
	
	/**
	 * Needs a terminal; exited is set only if destroy returns normally.
	 */
	public void exit() {
		terminal.destroy();
		exited=true;
	}
	
	public void addListener(GateProListener listener) {
		listListeners.add(listener);
	}
	
	public void removeListener(GateProListener listener) {
		listListeners.remove(listener);
	}

	public ArrayList<GateProListener> getListListeners() {
		return listListeners;
	}

	/**
	 * connect hands the current list object to the Terminal and reader, so set the list before
	 * connecting.
	 */
	public void setListListeners(ArrayList<GateProListener> listListeners) {
		this.listListeners = listListeners;
	}

	public GatePro getGatepro() {
		return gatepro;
	}

	public void setGatepro(GatePro gatepro) {
		this.gatepro = gatepro;
	}

	public int getUserSessionId() {
		return userSessionId;
	}

	public void setUserSessionId(int userSessionId) {
		this.userSessionId = userSessionId;
	}

	public String getCommandTerminator() {
		return commandTerminator;
	}

	public void setCommandTerminator(String commandTerminator) {
		this.commandTerminator = commandTerminator;
	}

	public String getPromt() {
		return promt;
	}

	public void setPromt(String promt) {
		this.promt = promt;
	}

	public boolean isExited() {
		return exited;
	}

	public void setExited(boolean exited) {
		this.exited = exited;
	}
	
	/**
	 * Checks the buffer before each sleep. With timeout 2 it sleeps 2 s up to three times (6 s);
	 * on the fourth check without a match it sets failed and returns whatever has arrived.
	 */
	public String waitFor(String endPromt, int timeout){
		int lifetime = 0;
		while (!checkEndCmd(endPromt)) {
			try {
				if (lifetime != 3) {
					Thread.sleep(timeout*1000);
					lifetime += 1;
				} else {
					failed = true;
					break;
				}

			} catch (InterruptedException ex) {
				// An interrupted sleep does not count toward lifetime, so that round is tried
				// again.
				ex.printStackTrace();
			}

		}

		return str.toString();
	}

	/**
	 * Up to eleven sleeps of 500 ms, so 5.5 s, before failed is set; the partial buffer is
	 * returned either way.
	 */
	public String waitFor(String endPromt) {
		int lifetime = 0;
		while (!checkEndCmd(endPromt)) {
			try {
				if (lifetime != 11) {
					Thread.sleep(500);
					lifetime += 1;
				} else {
					failed = true;
					break;
				}

			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

		}

		return str.toString();
	}

	public boolean checkEndCmd(String endPromt) {
		String strs = str.toString();
		// Pattern.quote makes the prompt literal, so '$' or '(' are not treated as regex; find
		// matches anywhere in the buffer, not only at the end.
		Pattern pattern = Pattern.compile(Pattern.quote(endPromt));
		Matcher match = pattern.matcher(strs);
		if (match.find()) {
			return true;
		}
		return false;

	}
	
	@Override
	public void receiveData(String data) {
		// Chunks are appended in the order they arrive; send clears the buffer between commands.
		str.append(data);
		
	}
	
	/**
	 * Asks APIUtils for a user session with the gateway's IP, port and session id and the node's
	 * exchange, IP and port ids; all three node ids must be set, since intValue is called on each.
	 */
	protected int getUserSessionId(V_PolicyExchangeBO node) {
		return APIUtils.createUserApiSession(gatepro.getGateproIp(), gatepro.getGateproPort(), gatepro.getSessionId(), node.getExchangeId().intValue(),
				node.getExchange_ip_id().intValue(), node.getExchange_port_id().intValue(), null);
	}
}
