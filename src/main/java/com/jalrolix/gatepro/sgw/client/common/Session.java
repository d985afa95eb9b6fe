package com.jalrolix.gatepro.sgw.client.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * A session defines the properties to be established for this use of the Terminal.
 * 
 */

public class Session implements Serializable
{
	private String hostIP = null, protocol = null, hostname = null, user = null;
	private int port = 0;
	private byte[] password = null;

	public Session()
	{
		this(null, null, null, null, 0, null);
	}

	/**
	 * A null or empty hostname falls back to hostIP, and a null user to "root". The password array
	 * is stored as given, not copied.
	 */
	public Session(String hostIP, String protocol, String hostname, String user, int port, byte[] password)
	{
		this.hostIP = hostIP;
		this.protocol = protocol;
		this.hostname = (hostname == null || hostname.length() == 0 ? hostIP : hostname);
		this.user = (user == null ? "root" : user	);	//$NON-NLS-1$
		this.port = port;
		this.password = password;
	}
	
	/**
	 * Shows hostname when it differs from hostIP, otherwise user@hostIP, or hostIP alone when
	 * there is no user. After the no-argument constructor both are null.
	 */
	public String toString()
	{
		return (Objects.equals(this.hostname, this.hostIP)
			? (user == null || user.length() == 0 ? this.hostIP : user + "@" + this.hostIP)	//$NON-NLS-1$
			: this.hostname);
	}

	public void setHostname(String hn){this.hostname=hn;}
	public String getHostname(){return hostname;}
	public void setUser(String u){this.user=u;}
	public String getUser(){return user;}
	public void setHostIP(String hi){this.hostIP=hi;}
	public String getHostIP(){return hostIP;}
	public void setPort(int p){this.port=p;}
	public int getPort(){return port;}
	public void setProtocol(String p){this.protocol=p;}
	public String getProtocol(){return protocol;}
	public void setPassword(byte[] pwd){this.password=pwd;}
	public byte[] getPassword(){return password;}
}
