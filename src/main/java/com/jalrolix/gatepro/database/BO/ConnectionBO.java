/*
 * Serializable value object that groups the address, credentials and session identifiers for one
 * connection. Its plain getters and setters store values exactly as given, with no validation,
 * copying or derived state.
 */
package com.jalrolix.gatepro.database.BO;

import java.io.Serializable;

public class ConnectionBO implements Serializable {

    private boolean autoConnect;
    private int col;
    private int connectionType;
    private int exchangeId;
    private String exchangeIp;
    /**
     * Unlike the other String fields, the port is not set by the constructor, so it is null until
     * setExchangePort is called.
     */
    private String exchangePort;
    /**
     * Held as a plain String, so it is written out with the rest of the object when serialized and
     * is returned as-is by getPass.
     */
    private String pass;
    private int row;
    private String sessionId;
    private int terminalType;
    private int userSessionId;
    private String username;

    /**
     * Sets sessionId, exchangeIp, username and pass to empty strings so their getters return ""
     * rather than null on a fresh object; the int fields start at 0 and autoConnect at false, as
     * Java defaults give.
     */
    public ConnectionBO() {
        this.sessionId = "";
        this.exchangeIp = "";
        this.username = "";
        this.pass = "";
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }
    
    

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(int exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getExchangeIp() {
        return exchangeIp;
    }

    public void setExchangeIp(String exchangeIp) {
        this.exchangeIp = exchangeIp;
    }

    public String getExchangePort() {
        return exchangePort;
    }

    public void setExchangePort(String exchangePort) {
        this.exchangePort = exchangePort;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public int getUserSessionId() {
        return userSessionId;
    }

    public void setUserSessionId(int userSessionId) {
        this.userSessionId = userSessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
