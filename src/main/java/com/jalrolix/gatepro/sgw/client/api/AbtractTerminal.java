/*
 * Base Swing panel for a terminal tab that reaches an exchange through a GatePro proxy over an SSL
 * socket. connectToProxy opens the socket and keeps its object streams in oos and ois. It then
 * sends a connection-type int followed by a ConnectionBO that describes the exchange, the screen
 * size and the login. After that, sendCommand and sendCommandWithoutCheck write ACTION_SEND_KEY
 * and the command string on the same oos. downloadListCommands fills the commands array, and
 * getCommands and checkCommand (when autoConnect is true) iterate it, so it must be set before
 * they run. Subclasses supply closeSocket, which destroy calls, and requestFocusOnRightComponent.
 */
package com.jalrolix.gatepro.sgw.client.api;

import com.jalrolix.gatepro.database.BO.ConnectionBO;
import com.jalrolix.gatepro.sgw.client.api.gui.APIScreen;
import com.jalrolix.gatepro.sgw.client.api.gui.GateProGUI;
import com.jalrolix.gatepro.sgw.client.api.gui.SearchForm;
import com.jalrolix.gatepro.sgw.client.common.CommandBO;
import com.jalrolix.gatepro.sgw.client.common.Constant;
import com.jalrolix.gatepro.sgw.client.common.IOFile;
import com.jalrolix.gatepro.sgw.client.common.LanguageBundleUtils;
import com.jalrolix.gatepro.sgw.client.common.MyConstants;
import com.jalrolix.gatepro.sgw.client.common.MyFileFilter;
import com.jalrolix.gatepro.sgw.client.common.RMISSLClientSocketFactory;
import com.jalrolix.gatepro.sgw.client.terminal.vt320;

import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public abstract class AbtractTerminal extends JPanel implements MyConstants {

    protected String exchangeAlias;
    protected int exchangeId;
    protected GateProGUI gatepro;
    protected GatePro gateproCmd;
    protected String exchangeIp;
    protected String exchangePort;
    protected Long exchange_ip_id;

    public Long getExchange_ip_id() {
        return exchange_ip_id;
    }

    public void setExchange_ip_id(Long exchange_ip_id) {
        this.exchange_ip_id = exchange_ip_id;
    }

    public Long getExchange_port_id() {
        return exchange_port_id;
    }

    public void setExchange_port_id(Long exchange_port_id) {
        this.exchange_port_id = exchange_port_id;
    }
    protected Long exchange_port_id;    
    protected String connectionType;
    protected String exchangeType;
    protected String vendorCode;
    protected boolean autoConnect;
    /**
     * Socket opened by connectToProxy and closed by the subclass's closeSocket;
     * downloadListCommands opens its own local socket and never touches this one.
     */
    protected Socket proxySocket;
    protected String fgc;
    protected String bgc;
    protected int bufferSize;
    protected int row;
    protected int col;
    protected boolean autoSendKey;
    protected int autoCharCode;
    protected int autoCharKey;
    protected int autoCharMod;
    protected int autoTime;
    /**
     * Colour names mapped to AWT colours by initColor; fgc and bgc hold keys into this map and are
     * set to "black" and "white" by loadProperties.
     */
    protected HashMap<String, Color> colors = new HashMap<String, Color>();
    /**
     * Shared command channel to the proxy: connectToProxy writes the handshake while holding the
     * oos lock, and both send methods are synchronized on this panel.
     */
    protected ObjectOutputStream oos;
    protected ObjectInputStream ois;
    protected CommandBO[] commands;
    protected Clipboard clipboard = null;
    protected JLabel statusBar;
    protected JPopupMenu popup;
    protected JMenuItem record;
    protected JMenuItem stop;
    protected JMenuItem execute;
    protected APIScreen terminal;
    protected vt320 emulation;
    protected static boolean debug = false;
    protected static SearchForm searchForm;
    /**
     * Buffer row recorded from emulation whenever a command ending in a carriage return is sent.
     */
    protected int lastCmdIndex = 0;
    /**
     * Row marks read by saveLogByParagraph as start/end pairs.
     */
    protected ArrayList<Integer> listSaveLogMark = new ArrayList<Integer>();
    protected int terminalType;
    protected int userSessionId;
    protected String user;
    protected String pass;
    /**
     * Static counter shared by every terminal, so each new instance takes the next keyId; it wraps
     * back to 0 once it reaches Integer.MAX_VALUE.
     */
    protected static int incrementKey = 0;
    protected int keyId = 0;
    protected JMenuItem setFileOut;
    protected JMenuItem unsetFileOut;
    /**
     * Set to true at the very start of connectToProxy, before the connection is attempted, so it
     * stays true even when the connect fails.
     */
    protected boolean initOos = false;
    protected int init = 0;

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }
    protected boolean isLoop = false;

    public int getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(int loopTime) {
        this.loopTime = loopTime;
    }
    protected int loopTime = -1;

    public int getStartIndexLoop() {
        return startIndexLoop;
    }

    public void setStartIndexLoop(int startIndexLoop) {
        this.startIndexLoop = startIndexLoop;
    }    
    protected int startIndexLoop = -1;
    protected int lastChange;
    protected boolean ignoreError = false;
    protected boolean connected = false;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isIgnoreError() {
        return ignoreError;
    }

    public void setIgnoreError(boolean ignoreError) {
        this.ignoreError = ignoreError;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * The empty override means this panel never installs a look-and-feel delegate, not even during
     * the JPanel constructor, because that constructor calls updateUI.
     */
    @Override
    public void updateUI() {
    }

    public AbtractTerminal() {
        if (incrementKey == Integer.MAX_VALUE) {
            incrementKey = 0;
        }
        // Example: with incrementKey at 2, this terminal gets keyId 2 and leaves the counter at 3.
        keyId = incrementKey;
        incrementKey++;
    }

    /**
     * Returns the command names with an empty string always first, skipping entries whose name is
     * null; for example, names ["ls", null, "ps"] give ["", "ls", "ps"]. commands is iterated
     * without a null check, so it must have been set by setCommands or downloadListCommands.
     */
    public String[] getCommands() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("");
        for (CommandBO cmd : commands) {
            if (cmd.getName() != null) {
                list.add(cmd.getName());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    public void setCommands(CommandBO[] commands) {
        this.commands = commands;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    protected void initColor() {
        colors.put("black", Color.black);
        colors.put("red", Color.red);
        colors.put("green", Color.green);
        colors.put("yellow", Color.yellow);
        colors.put("blue", Color.blue);
        colors.put("magenta", Color.magenta);
        colors.put("orange", Color.orange);
        colors.put("pink", Color.pink);
        colors.put("cyan", Color.cyan);
        colors.put("white", Color.white);
        colors.put("gray", Color.gray);
        colors.put("darkgray", Color.darkGray);
    }

    /**
     * Fixed defaults rather than stored settings; autoCharKey 10 is the line-feed character code
     * that goes with VK_ENTER.
     */
    protected void loadProperties() {
        fgc = "black";
        bgc = "white";
        bufferSize = Constant.defaultVDUBufferSize;
        autoSendKey = false;
        autoCharCode = KeyEvent.VK_ENTER;
        autoCharKey = 10;
        autoCharMod = 0;
        autoTime = 30;
    }

    /**
     * Returns true once the handshake is written, returns false after a TLS handshake failure, and
     * rethrows any other IOException after tearing the terminal down.
     */
    protected boolean connectToProxy(boolean autoConnect, String username, String pass) throws IOException {
        try {
            initOos = true;
            // 1123 is the fallback port used when no port can be read from gateproCmd or gatepro.
            int connectProxyPort = 1123;
            int sessionId = 0;

            String connectProxyIp;
            // gateproCmd takes precedence over gatepro. If either lookup throws, the port is reset
            // to 1123, and sessionId stays 0 unless getSessionId had already succeeded.
            if (gateproCmd != null) {
                connectProxyIp = gateproCmd.getGateproIp();
                try {
                    connectProxyPort = gateproCmd.getGateproPort();
                    sessionId = gateproCmd.getSessionId();
                } catch (Exception e) {
                    connectProxyPort = 1123;
                }
            } else {
                connectProxyIp = gatepro.getGateproIp();
                try {
                    connectProxyPort = gatepro.getGateproPort();
                    sessionId = gatepro.getSessionId();
                } catch (Exception e) {
                    connectProxyPort = 1123;
                }
            }
            proxySocket = RMISSLClientSocketFactory.createSocket(connectProxyIp, connectProxyPort);          
            // The output stream is built before the input stream because the ObjectInputStream
            // constructor blocks until the peer's stream header arrives; reversing the order can
            // deadlock if the peer does the same.
            oos = new ObjectOutputStream(proxySocket.getOutputStream());
            ois = new ObjectInputStream(proxySocket.getInputStream());

            // The type int and the ConnectionBO are written and flushed as one unit while holding
            // the oos lock.
            synchronized (oos) {
                ConnectionBO connectionBO = new ConnectionBO();
                // A connectionType that matches none of the three names, or is null, sends 0;
                // equalsIgnoreCase on the literal makes null safe here.
                int connectionTypeInt = 0;
                if ("TELNET".equalsIgnoreCase(connectionType)) {
                    connectionTypeInt = Constant.CONNECTION_TYPE_TELNET_INT;
                } else if ("SSH".equalsIgnoreCase(connectionType)) {
                    connectionTypeInt = Constant.CONNECTION_TYPE_SSH_INT;
                } else if ("TELNET_SSH".equalsIgnoreCase(connectionType)) {
                    connectionTypeInt = Constant.CONNECTION_TYPE_TELNET_SSH_INT;
                }
                // The type goes out as a bare int ahead of the object and is also copied into the
                // ConnectionBO itself.
                oos.writeInt(connectionTypeInt);
                connectionBO.setConnectionType(connectionTypeInt);
                // The session id travels as a String inside the ConnectionBO.
                connectionBO.setSessionId("" + sessionId);
                connectionBO.setExchangeId(exchangeId);
                connectionBO.setExchangeIp(exchangeIp);
                connectionBO.setExchangePort(exchangePort);
                connectionBO.setCol(col);
                connectionBO.setRow(row);
                connectionBO.setAutoConnect(autoConnect);
                connectionBO.setTerminalType(terminalType);
                connectionBO.setUserSessionId(userSessionId);
                connectionBO.setUsername(username);
                connectionBO.setPass(pass);
                oos.writeObject(connectionBO);
                oos.flush();
            }
            return true;
        }catch (SSLHandshakeException she){
            she.printStackTrace();
            JOptionPane.showMessageDialog(this, "Please follow the instruction in the help page\nto put SSH Proxy to your trusted host in Java.", "SSLHandshakeException",
                    JOptionPane.ERROR_MESSAGE);            
            return false;
        }catch (IOException ioe) {
            destroy();
            GateProGUI.progressBar.setVisible(false);
            JOptionPane.showMessageDialog(this, LanguageBundleUtils.getString("message.unreachable"), "",
                    JOptionPane.ERROR_MESSAGE);
            throw ioe;
        }
    }

    /**
     * Clears the static searchForm shared by all terminals, then lets the subclass close its
     * connection.
     */
    public void destroy() {
        searchForm = null;
        closeSocket();
    }
    /**
     * Remembered across saveToFile calls; stays null until a first save succeeds.
     */
    protected File currentDir;//Current directory chooser

    /**
     * The chooser starts in the last used directory, or the working directory the first time.
     * Nothing is written unless the user approves, and cancelling or closing the overwrite prompt
     * aborts without writing.
     */
    protected void saveToFile(String content, String fileType) {
        File file = null;
        JFileChooser fc = new JFileChooser();

        if (currentDir == null) {
            fc.setCurrentDirectory(new File("."));
        } else {
            fc.setCurrentDirectory(currentDir);
        }
        // Added next to the chooser's default all-files filter, so it offers the filter without
        // forcing it.
        fc.addChoosableFileFilter(new MyFileFilter(fileType));
        int result = fc.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            file = fc.getSelectedFile();
            if (file.exists()) {
                int response = JOptionPane.showConfirmDialog(fc,
                        "Overwrite existing file?", "Confirm Overwrite",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                if (response != JOptionPane.OK_OPTION) {
                    file = null;
                    content = null;
                    return;
                }
            }
            currentDir = file.getParentFile();
            System.out.println("Current dir " + currentDir.getAbsolutePath());
            IOFile.writeFile(file, fileType, content);
        }
    }

    /**
     * listSaveLogMark holds start/end row pairs, both ends inclusive. An odd count means the last
     * range is still open, and it is closed with the cursor row. For example, marks [3, 5, 10]
     * with the cursor on row 24 become [3, 5, 10, 24] and save rows 3–5 and 10–24. The closing
     * mark stays in the list afterwards.
     */
    protected void saveLogByParagraph() {
        if ((listSaveLogMark.size() % 2) == 1) {
            listSaveLogMark.add(terminal.getTerm().getCursorRow());
        }
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < listSaveLogMark.size(); i += 2) {
            // Each row is fetched from the terminal screen and followed by CRLF; a pair whose
            // start is greater than its end adds nothing.
            for (int j = listSaveLogMark.get(i); j <= listSaveLogMark.get(i + 1); j++) {
                content.append(terminal.getTerm().getRowText(j)).append("\r\n");
            }
        }
        saveToFile(content.toString(), "log");
    }

    /**
     * Opens its own short-lived proxy connection to fetch the allowed command names for an
     * exchange. The request code is followed by the autoConnect flag, the exchange id and the
     * session id, in that order. A read failure or an empty reply leaves commands as an empty
     * array. A failure before the read leaves commands unchanged.
     */
    public void downloadListCommands(boolean autoConnect, int exchangeId) {
        try {
            int connectProxyPort = 1123;
            int sessionId = 0;

            String connectProxyIp;
            if (gateproCmd != null) {
                connectProxyIp = gateproCmd.getGateproIp();
                try {
                    connectProxyPort = gateproCmd.getGateproPort();
                    sessionId = gateproCmd.getSessionId();
                } catch (Exception e) {
                    connectProxyPort = 1123;
                }
            } else {
                connectProxyIp = gatepro.getGateproIp();
                try {
                    connectProxyPort = gatepro.getGateproPort();
                    sessionId = gatepro.getSessionId();
                } catch (Exception e) {
                    connectProxyPort = 1123;
                }
            }
            // These locals shadow the fields, so this lookup leaves the terminal's main proxy
            // connection untouched.
            Socket proxySocket = RMISSLClientSocketFactory.createSocket(connectProxyIp, connectProxyPort);          
            ObjectOutputStream oos = new ObjectOutputStream(proxySocket.getOutputStream());
            // Only String and String[] may be deserialised; any other class in the reply raises
            // InvalidClassException, which the read's catch turns into an empty command list.
            ObjectInputStream ois = new ObjectInputStream(proxySocket.getInputStream()) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!String[].class.getName().equals(name) && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in command list");
                    }
                    return super.resolveClass(desc);
                }
            };
            oos.writeInt(Constant.CONNECTION_GET_COMMANDS);
            oos.writeBoolean(autoConnect);//AutoConnect
            oos.writeInt(exchangeId);
            // sessionId is written as an object (a boxed Integer), whereas exchangeId is written
            // as a raw int.
            oos.writeObject(sessionId);
            oos.flush();

            ArrayList<CommandBO> array = new ArrayList<CommandBO>();
            try {
                String names[] = (String[]) ois.readObject();
                if (names != null && names.length > 0) {
                    CommandBO command = null;
                    for (int i = 0; i < names.length; i++) {
                        command = new CommandBO();
                        command.setName(names[i]);
                        array.add(command);
                    }
                }
                proxySocket.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                proxySocket.close();
            }
            this.commands = array.toArray(new CommandBO[array.size()]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void changeTabName(String name) {
    }

    public abstract void closeSocket();

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getExchangeAlias() {
        return exchangeAlias;
    }

    public void setExchangeAlias(String exchangeAlias) {
        this.exchangeAlias = exchangeAlias;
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

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public Socket getProxySocket() {
        return proxySocket;
    }

    public void setProxySocket(Socket proxySocket) {
        this.proxySocket = proxySocket;
    }

    public ObjectOutputStream getOut() {
        return oos;
    }

    public ObjectInputStream getIn() {
        return ois;
    }

    public APIScreen getTerminal() {
        return terminal;
    }

    public void setTerminal(APIScreen terminal) {
        this.terminal = terminal;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public abstract void requestFocusOnRightComponent();

    protected String getKeys(String keys) {
        return LanguageBundleUtils.getString(keys);
    }

    /**
     * Same writes as sendCommand, but without checkCommand. It is synchronized so two sends cannot
     * interleave their int and string. I/O errors are swallowed, so a dead connection is silent to
     * the caller.
     */
    public synchronized void sendCommandWithoutCheck(String command) throws Exception {
        try {
            oos.writeInt(ACTION_SEND_KEY);
            oos.writeObject(command);
            oos.flush();
            emulation.setIsReceive(false);
            // Only a command ending in a carriage return updates lastCmdIndex, so partial
            // keystrokes leave it alone; the isEmpty test guards charAt.
            if (!command.isEmpty() && command.charAt(command.length() - 1) == '\r') {

                lastCmdIndex = emulation.getCurrentRowOfBuffer();
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Uses the same wire format as sendCommandWithoutCheck: ACTION_SEND_KEY, then the command
     * string. A disallowed command throws an Exception carrying the command text, and I/O errors
     * are swallowed.
     */
    public synchronized void sendCommand(String command) throws Exception {
        try {
            if (checkCommand(command)) {

                oos.writeInt(ACTION_SEND_KEY);
                oos.writeObject(command);
                oos.flush();
                emulation.setIsReceive(false);
                if (!command.isEmpty() && command.charAt(command.length() - 1) == '\r') {
                    lastCmdIndex = emulation.getCurrentRowOfBuffer();
                }
            } else {
                throw new Exception(" ---->Ban khong duoc phep su dung lenh " + command);
            }
        } catch (IOException ex) {
        }
    }

    /**
     * An empty command, or any command when autoConnect is false, passes unchecked. Otherwise the
     * command passes if it starts with any allowed name: with "show" allowed, both "show all\r"
     * and "showx" pass. commands must already be filled, usually by downloadListCommands.
     */
    public boolean checkCommand(String command) {
        if (command.isEmpty() || !autoConnect) {
            return true;
        } else {
            for (int i = 0; i < commands.length; i++) {
                if (command.startsWith(commands[i].getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public String toString() {
        // For example, keyId 2 with alias "X" gives "#2 X".
        return "#" + getKeyId() + " " + getExchangeAlias();
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getInit() {
        return init;
    }

    public void setInit(int init) {
        this.init = init;
    }
}
