/*
 * Embeds a vt320 terminal emulation in a Swing panel and links it to a proxy through the object
 * stream oos, with an APIReaderThread feeding proxy output back into the emulation. Each
 * constructor stores the exchange and connection fields and calls loadProperties, then
 * initComponents; every constructor except the one without credentials first needs connectToProxy
 * to succeed. initComponents builds the emulation, the screen, the status bar, the popup menu and
 * an idle auto-send timer, then starts the reader. Keystrokes leave through the overridden write
 * as ACTION_SEND_KEY commands; resize, the disconnect item and the session constructor send other
 * commands, each an int code followed by any payload. reconnect opens a new user API session,
 * connects again and replaces the reader.
 */
package com.jalrolix.gatepro.sgw.client.api;

import com.jalrolix.gatepro.database.BO.AttachFileBO;
import com.jalrolix.gatepro.sgw.client.api.gui.APIReaderThread;
import com.jalrolix.gatepro.sgw.client.api.gui.APIScreen;
import com.jalrolix.gatepro.sgw.client.api.gui.GateProGUI;
import com.jalrolix.gatepro.sgw.client.api.gui.SearchForm;
import com.jalrolix.gatepro.sgw.client.common.ColorBO;
import com.jalrolix.gatepro.sgw.client.common.Constant;
import com.jalrolix.gatepro.sgw.client.common.ExpressionColor;
import com.jalrolix.gatepro.sgw.client.common.Hotkey;
import com.jalrolix.gatepro.sgw.client.common.LanguageBundleUtils;
import com.jalrolix.gatepro.sgw.client.common.LoginInfoForm;
import com.jalrolix.gatepro.sgw.client.common.MyConstants;
import com.jalrolix.gatepro.sgw.client.common.MyFileFilter;
import com.jalrolix.gatepro.sgw.client.common.Session;
import com.jalrolix.gatepro.sgw.client.common.Styler;
import com.jalrolix.gatepro.sgw.client.session.GateProListener;
import com.jalrolix.gatepro.sgw.client.terminal.vt320;
import org.netbeans.lib.terminalemulator.Coord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * As the ClipboardOwner of whatever copy puts on the clipboard, it is told through lostOwnership
 * when another owner replaces those contents.
 */
public class Terminal extends AbtractTerminal implements MyConstants, ClipboardOwner {

    /**
     * Feeds proxy output into the emulation. Each reconnect creates and starts a new one, and
     * write treats a reader that is no longer alive as a closed connection.
     */
    protected APIReaderThread reader = null;
    /**
     * Created in initComponents and started or stopped only through setAuto. It replays the
     * configured auto key after autoTime minutes in which write was not called.
     */
    protected Timer autoSendTimer = null;
    /**
     * start, end, pattern, matcher and found are scratch state shared by the two paint methods;
     * each call resets start and end before using them.
     */
    private int start;
    private int end;
    private Pattern pattern;
    private Matcher matcher;
    private boolean found;
    private boolean isActive = true;
    /**
     * Set only by the constructor that takes a GatePro and its listeners; every reader created
     * here gets this list, so it is null for terminals built by the other constructors.
     */
    private ArrayList<GateProListener> listListener;

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * autoSendTimer is only created in initComponents, so this must not be called before it has
     * run.
     */
    public void setAuto(boolean auto) {
        if (auto) {
            // Converts minutes to milliseconds, for example autoTime 5 gives 5 * 60 * 1000 =
            // 300000.
            int delay = autoTime * 60 * 1000; // milliseconds

            // Both delays are set so that the first firing after start or restart waits as long as
            // the repeats.
            autoSendTimer.setDelay(delay);
            autoSendTimer.setInitialDelay(delay);
            // Start timer
            autoSendTimer.start();
        } else {
            // Stop timer
            autoSendTimer.stop();
        }
    }

    /**
     * Builds a GUI terminal through the constructor with credentials, and so with an empty vendor
     * code and exchange type. It then sends ACTION_AUTO_CONNECT followed by the serialized
     * Session, so oos must already exist when it writes.
     */
    public Terminal(GateProGUI gateProGUI, String exchangeAlias, String exchangeIp,
            String exchangePort, String connectionType, int exchangeId, int row, int col, int fontSize,
            Session session, boolean autoConnect, String username, String pass, int userSessionId, Long exchange_ip_id, Long exchange_port_id) throws IOException {
        this(gateProGUI, exchangeAlias, exchangeIp, exchangePort, connectionType, exchangeId, row, col, fontSize, autoConnect, username, pass, userSessionId, exchange_ip_id, exchange_port_id);

        try {
            // Waits 200 ms after the connection is set up before sending the auto-connect request;
            // an interrupt only cuts the wait short.
            Thread.sleep(200);
        } catch (InterruptedException ie) {
        }
        // SessionId
        synchronized (oos) {
            // Holding the oos lock keeps the command code and the session object together, so a
            // key written by another thread cannot fall between them.
            try {
                // write command code
                oos.writeInt(ACTION_AUTO_CONNECT);
                // write session to oos
                oos.writeObject(session);
                oos.flush();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Builds the terminal without connecting and without stored credentials. It marks it with init
     * = 1, so the first non-TELNET reconnect must ask for a login.
     */
    public Terminal(String vendorCode, String exchangeType, GateProGUI gatepro, String exchangeAlias, String exchangeIp,
            String exchangePort, String connectionType, int exchangeId, int row, int col, int fontSize,
            boolean autoConnect, Long exchange_ip_id, Long exchange_port_id) throws IOException {
        this.exchangeType = exchangeType;
        this.vendorCode = vendorCode;
        //this dung de goi lai gatepro
        this.gatepro = gatepro;
        this.exchangeAlias = exchangeAlias;
        this.exchangeIp = exchangeIp;
        this.exchangeId = exchangeId;
        this.exchangePort = exchangePort;
        this.connectionType = connectionType;
        this.setRow(row);
        this.setCol(col);
        this.autoConnect = autoConnect;
        terminalType = Constant.TERMINAL_TYPE_1;
        // reconnect checks this flag: while it is 1 and the type is not TELNET, credentials come
        // from a LoginInfoForm, and a successful connect there resets it to 0.
        init = 1;
        this.exchange_ip_id = exchange_ip_id;
        this.exchange_port_id = exchange_port_id;

        // Runs before initComponents, which reads autoTime, bufferSize, fgc, bgc and the auto-key
        // fields when it builds the timer, emulation and screen.
        loadProperties();

        initComponents();
    }

    /**
     * Used by the API. A GatePro rather than a GateProGUI is stored, in gateproCmd, so reconnect
     * takes the proxy address and session id from it. The listeners given here reach every reader
     * this terminal creates.
     */
    public Terminal(String vendorCode, String exchangeType, String exchangeAlias, String exchangeIp,
            String exchangePort, String connectionType, int exchangeId, int row, int col, int fontSize,
            boolean autoConnect, String username, String pass, int userSessionId, Long exchange_ip_id,
            Long exchange_port_id, GatePro gatepro, ArrayList<GateProListener> gateProListeners) throws IOException {
        this.exchangeType = exchangeType;
        this.vendorCode = vendorCode;
        this.exchangeAlias = exchangeAlias;
        this.exchangeIp = exchangeIp;
        this.exchangeId = exchangeId;
        this.exchangePort = exchangePort;
        this.connectionType = connectionType;
        this.row = row;
        this.col = col;
        this.autoConnect = autoConnect;
        this.userSessionId = userSessionId;
        this.exchange_ip_id = exchange_ip_id;
        this.exchange_port_id = exchange_port_id;
        terminalType = Constant.TERMINAL_TYPE_1;
        this.listListener = gateProListeners;
        this.gateproCmd = gatepro;
        // reconnect logs in again with these
        this.user = username;
        this.pass = pass;
        loadProperties();

        // If the connection fails, initComponents is skipped, and emulation, reader, terminal and
        // the timer stay unset.
        if (connectToProxy(autoConnect, username, pass)) {
            initComponents();
        }
    }

    /**
     * GUI constructor that stores the login, so a later reconnect can log in again, and builds the
     * components only once connectToProxy has succeeded.
     */
    public Terminal(String vendorCode, String exchangeType, GateProGUI gatepro, String exchangeAlias, String exchangeIp,
            String exchangePort, String connectionType, int exchangeId, int row, int col, int fontSize,
            boolean autoConnect, String username, String pass, int userSessionId, Long exchange_ip_id,
            Long exchange_port_id)
            throws IOException {
        this.exchangeType = exchangeType;
        this.vendorCode = vendorCode;
        //this dung de goi lai gatepro
        this.gatepro = gatepro;
        this.exchangeAlias = exchangeAlias;
        this.exchangeIp = exchangeIp;
        this.exchangeId = exchangeId;
        this.exchangePort = exchangePort;
        this.connectionType = connectionType;
        this.row = row;
        this.col = col;
        this.autoConnect = autoConnect;
        this.userSessionId = userSessionId;
        this.exchange_ip_id = exchange_ip_id;
        this.exchange_port_id = exchange_port_id;
        terminalType = Constant.TERMINAL_TYPE_1;
        // reconnect logs in again with these
        this.user = username;
        this.pass = pass;

        loadProperties();

        if (connectToProxy(autoConnect, username, pass)) {
            initComponents();
        }
    }

    public Terminal(GateProGUI gatepro, String exchangeAlias, String exchangeIp,
            String exchangePort, String connectionType, int exchangeId, int row, int col, int fontSize,
            boolean autoConnect, String username, String pass, int userSessionId,
            Long exchange_ip_id, Long exchange_port_id) throws IOException {

        // An empty vendor code keeps the Nokia handling in initComponents off, and it stays a
        // string so that its toUpperCase call works.
        this("", "", gatepro, exchangeAlias, exchangeIp, exchangePort, connectionType, exchangeId, row, col, fontSize,
                autoConnect, username, pass, userSessionId, exchange_ip_id, exchange_port_id);
    }

    /**
     * Builds everything in order: colours, command list, timer, the emulation and its reader, the
     * screen and its listeners, the popup. The reader starts last, once the screen it draws on is
     * in place.
     */
    private void initComponents() {

        initColor();

        downloadListCommands(autoConnect, exchangeId);
        int delay = autoTime * 60 * 1000;
        // The timer is only created here; setAuto at the end of this method decides whether it
        // runs.
        autoSendTimer = new Timer(delay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Replays the configured key as a press and then a typed character, so it goes
                // through the same emulation path as a key from the keyboard.
                emulation.keyPressed(autoCharCode, (char) autoCharKey, autoCharMod);
                emulation.keyTyped(autoCharCode, (char) autoCharKey, autoCharMod);
                
            }
        });

        // Anonymous vt320 that marks Delete presses on the screen and sends every outgoing byte
        // block to the proxy.
        emulation = new vt320(col, row) {
            @Override
            public void keyPressed(int keyCode, char keyChar, int modifiers) {
                // Uses the key code, or the character when the code is 0. Delete has code 127,
                // which fits in a byte unchanged, and so does a typed DEL character 127 with code
                // 0; both set the special flag.
                byte key;
                if (keyCode != 0) {
                    key = (byte) keyCode;
                } else {
                    key = (byte) keyChar;
                }
                if (key == KeyEvent.VK_DELETE) {
                    terminal.setIsSpecial(true);
                }
                super.keyPressed(keyCode, keyChar, modifiers);
            }

            @Override
            public void write(byte[] b) {
                // Every write restarts the idle countdown, so the auto key fires only after a full
                // autoTime period with nothing sent.
                if (autoSendKey) {
                    // Reset auto-send timer
                    autoSendTimer.restart();
                }

                // A dead reader means the connection has closed. Yes reconnects and No disables
                // the screen; either way these bytes are not sent.
                if (!reader.isAlive()) {
                    int n = JOptionPane.showConfirmDialog(Terminal.this,
                            " Connection is closed already!\n Do you want reconnect?",
                            "Error", JOptionPane.YES_NO_OPTION);
                    if (n == JOptionPane.YES_OPTION) {
                        reconnect();
                    } else {
                        terminal.setEnabled(false);
                    }
                    return;
                }
                // write data to the socket
                try {
                    // The proxy receives the ACTION_SEND_KEY code and then the bytes as a String
                    // decoded with the platform charset, both under the oos lock.
                    synchronized (oos) {
                        // write command code
                        oos.writeInt(ACTION_SEND_KEY);
                        // write data to oos
                        oos.writeObject(new String(b));
                        oos.flush();
                        //Ghi nhan lai dia chi con tro
                        if (b[b.length - 1] == 13) {
                            lastCmdIndex = getCurrentRowOfBuffer();
                        }
                    }
                } catch (IOException ioe) {
                }
            }
        };

        // The reader gets the emulation itself, so proxy output goes into the same vt320 that
        // sends keys.
        reader = new APIReaderThread(this, emulation);
        // The API's sessions listen from the first output on, the login prompt included.
        reader.setGateProListeners(listListener);
        terminal = new APIScreen(emulation);
        // Vendor codes starting with NOKIA in any letter case, for example nokia-x, switch the
        // screen to its Nokia handling.
        if (vendorCode.toUpperCase().startsWith("NOKIA")) {
            terminal.setNokiaCase(true);
        }
        terminal.initKeyListener();

        // The scrollback size is applied before the screen is laid out and before the reader
        // starts writing into it.
        emulation.setBufferSize(bufferSize);

        statusBar = new JLabel(" On Focus");

        // Setting up the GUI
        setLayout(new BorderLayout());

        add("Center", terminal);
        add("North", statusBar);

        // colors maps the configured foreground and background keys to Color values; focus changes
        // read the same keys again.
        terminal.setForeground(colors.get(fgc));
        terminal.setBackground(colors.get(bgc));

        // Shows focus by colour: gaining it restores the configured colours, losing it darkens
        // them. darker() scales each channel by 0.7, so twice turns 200,200,200 into 140 and then
        // 98.
        terminal.getTerm().getScreen().addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent evt) {
                terminal.getTerm().getScreen().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                //change color on focus
                terminal.getTerm().getScreen().requestFocus();
                terminal.setFocus(true);
                // An empty file name means no log file is open; otherwise a second status line
                // names the file being written.
                if (!terminal.getFileName().equals("")) {
                    statusBar.setText(getKeys("terminal.on_focus") + "\r\n "
                            + getKeys("terminal.saving_to_file") + " " + terminal.getFileName());
                } else {
                    statusBar.setText(getKeys("terminal.on_focus"));
                }
                statusBar.setForeground(colors.get(fgc));
                // Sets the panel's background, which shows around the screen, not the screen's own
                // colour.
                setBackground(colors.get(bgc));
                repaint();
            }

            @Override
            public void focusLost(FocusEvent evt) {
                terminal.getTerm().getScreen().setCursor(Cursor.getDefaultCursor());
                terminal.setFocus(false);
                //change color on focus
                Color current = colors.get(bgc);
                Color temp = current.darker().darker();
                setBackground(temp);
                //set status bar foreground
                current = colors.get(fgc);
                temp = current.darker().darker();
                if (!terminal.getFileName().equals("")) {
                    statusBar.setText(getKeys("terminal.off_focus") + "\r\n "
                            + getKeys("terminal.saving_to_file") + " " + terminal.getFileName());
                } else {
                    statusBar.setText(getKeys("terminal.off_focus"));
                }
                statusBar.setForeground(temp);
                repaint();
            }
        });

        // The popup must exist before the mouse listener below can show it; initPopup also sets up
        // the clipboard used by copy and paste.
        initPopup();

        // show the popup menu on the platform's popup trigger
        terminal.getTerm().getScreen().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                // Both press and release are checked because platforms differ on which of them
                // counts as the popup trigger.
                if (e.isPopupTrigger()) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        // Starts reading only now, then setAuto starts or stops the timer built above according to
        // autoSendKey.
        reader.start();
        setAuto(autoSendKey);
    }

    public void undoConnect() {
        reconnect();
    }

    /**
     * Gets a new user session id from APIUtils through the API's GatePro if set, or else the GUI.
     * It then connects with the stored login, or first asks for one, and starts a new reader with
     * the same emulation and listeners. Returns whether connectToProxy succeeded, and false if it
     * threw.
     */
    public boolean reconnect() {
        System.out.println("Reconnect");
        AttachFileBO attachFileBO = null;
        // A terminal of the API has no window, only the GatePro that created it.
        String gateproIp = gateproCmd != null ? gateproCmd.getGateproIp() : gatepro.getGateproIp();
        int gateproPort = gateproCmd != null ? gateproCmd.getGateproPort() : gatepro.getGateproPort();
        int sessionId = gateproCmd != null ? gateproCmd.getSessionId() : gatepro.getSessionId();

        // exchange_ip_id and exchange_port_id are unboxed here, so both must be non-null.
        userSessionId = APIUtils.createUserApiSession(gateproIp,
                gateproPort,
                sessionId,
                exchangeId,
                exchange_ip_id.intValue(),
                exchange_port_id.intValue(),
                attachFileBO);
        boolean chk = false;
        // TELNET connections and terminals already logged in reuse user and pass; others still at
        // init 1 show the login form first.
        if ((init != 1) || "TELNET".equalsIgnoreCase(connectionType)) {
            try {
                chk = connectToProxy(autoConnect, user, pass);
            } catch (IOException ex) {
                Logger.getLogger(Terminal.class.getName()).log(Level.SEVERE, null, ex);
            }
            reader = new APIReaderThread(this, emulation);
            reader.setGateProListeners(listListener);
            reader.start();
        } else {

            // The form is modal, so setVisible blocks until the user closes it and the fields
            // below hold what was entered.
            LoginInfoForm form = new LoginInfoForm(gatepro != null ? gatepro.getTaskPane() : null, exchangeId);
            form.setModal(true);
            form.setVisible(true);
            user = form.getTxtUsername();
            pass = form.getTxtPass();
            attachFileBO = null;
            // Requests the session again after the dialog closes; this id replaces the one
            // obtained at the start of the method.
            userSessionId = APIUtils.createUserApiSession(gateproIp,
                    gateproPort,
                    sessionId,
                    exchangeId,
                    exchange_ip_id.intValue(),
                    exchange_port_id.intValue(),
                    attachFileBO);
            try {
                chk = connectToProxy(autoConnect, user, pass);
                if (chk) {
                    // After a successful login, later reconnects reuse the stored credentials
                    // without the form.
                    init = 0;
                }
            } catch (IOException ex) {
                Logger.getLogger(Terminal.class.getName()).log(Level.SEVERE, null, ex);
            }

            reader = new APIReaderThread(this, emulation);
            reader.setGateProListeners(listListener);
            reader.start();

        }

        return chk;
    }

    /**
     * Builds the popup in its on-screen order and attaches each action; the clipboard is obtained
     * last, for copy and paste.
     */
    private void initPopup() {
        popup = new JPopupMenu();
        JMenuItem item = null;
        // Save-to-file: the chooser opens in the working directory with a log filter. An existing
        // file offers append, overwrite or cancel, with cancel preselected; a new file is opened
        // without appending.
        popup.add(setFileOut = new JMenuItem(getKeys("terminal.select_file_to_save")));
        setFileOut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // choose file
                File file = null;
                JFileChooser fc = new JFileChooser();

                fc.setCurrentDirectory(new File("."));
                fc.addChoosableFileFilter(new MyFileFilter("log"));

                int result = fc.showSaveDialog(Terminal.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    file = fc.getSelectedFile();
                    if (file.exists()) {
                        Object[] options = {getKeys("terminal.append"),
                            getKeys("terminal.overwrite"),
                            getKeys("terminal.cancel")};
                        int n = JOptionPane.showOptionDialog(Terminal.this,
                                "File " + file.getAbsolutePath() + getKeys("terminal.existed"), "Thong bao",
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null, options, options[2]);
                        // showOptionDialog returns the index of the chosen option, so 0 (YES) is
                        // append and 1 (NO) is overwrite. Cancel and closing the dialog match no
                        // case and leave logging unchanged.
                        switch (n) {
                            // append
                            case JOptionPane.YES_OPTION:
                                terminal.setFileOut(file.getAbsolutePath(), true);
                                unsetFileOut.setEnabled(true);
                                break;
                            // overwrite
                            case JOptionPane.NO_OPTION:
                                terminal.setFileOut(file.getAbsolutePath(), false);
                                unsetFileOut.setEnabled(true);
                                break;
                        }
                    } else {
                        terminal.setFileOut(file.getAbsolutePath(), false);
                        unsetFileOut.setEnabled(true);
                    }
                }
            }
        });
        popup.add(unsetFileOut = new JMenuItem(getKeys("terminal.unselect_file_to_save")));
        // Stays disabled until a file is chosen; choosing it stops writing and disables it again.
        unsetFileOut.setEnabled(false);
        unsetFileOut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                terminal.stopWriteFile();
                unsetFileOut.setEnabled(false);
            }
        });
        popup.addSeparator();
        popup.add(item = new JMenuItem("Copy"));
        // Accelerators: Ctrl+Insert copies, Alt+Insert copies and pastes, Shift+Insert pastes.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, ActionEvent.CTRL_MASK));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copy();
            }
        });
        popup.add(item = new JMenuItem(LanguageBundleUtils.getString("terminal.copyAndPaste")));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, ActionEvent.ALT_MASK));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyAndPaste();
            }
        });
        popup.add(item = new JMenuItem("Paste"));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, ActionEvent.SHIFT_MASK));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                paste();
            }
        });
        //refresh
        popup.add(item = new JMenuItem("Refresh"));
        // Refresh re-prints the last rows up to the cursor with the Hotkey expressions coloured,
        // writing them back from the row above the first one read.
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String result = "";
                // Falls back to 1 row when the configured count is not a number, and never reads
                // more rows than the cursor row number.
                int numRow = 1;
                ColorBO cbo = Hotkey.getCbo();
                try {
                    numRow = Integer.parseInt(cbo.getNumRow());
                    if (numRow > terminal.getTerm().getCursorRow()) {
                        numRow = terminal.getTerm().getCursorRow();
                    }
                } catch (Exception ex) {
                    System.err.print("So dong nhap khong dung dinh dang");
                }
                Coord coord = terminal.getTerm().getCursorCoord();
                coord.col = 0;
                // Collects rows upward from the cursor, each preceded by CRLF. With 3 rows and the
                // cursor on row 10 it reads rows 10, 9 and 8, builds
                // CRLF+row8+CRLF+row9+CRLF+row10 and leaves coord.row at 7.
                for (int i = 0; i < numRow; i++) {
                    result = "\r\n" + terminal.getTerm().getRowText(coord.row) + result;
                    coord.row--;
                }
                // Expressions and colour codes are parallel lists matched by index. Each
                // expression is applied both as a plain regex and as a start.#end pair.
                for (int i = 0; i < cbo.getExpression().size(); i++) {
                    String colorCode = cbo.getColorCode().get(i);
                    String expression = cbo.getExpression().get(i);

                    result = paintColorForRegularExpression(result, expression, colorCode);
                    result = paintColorForString(result, expression, colorCode);
                }
                terminal.getTerm().setTmpCursorCoord(coord);
                terminal.putString(result);
            }
        });
        popup.add(item = new JMenuItem(getKeys("terminal.hotkey")));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new Hotkey().setVisible(true);
            }
        });
        popup.add(item = new JMenuItem(getKeys("terminal.style")));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Styler styler = new Styler();
                styler.refresh();
                styler.setVisible(true);
            }
        });
        //search for regular expression
        popup.add(item = new JMenuItem(getKeys("terminal.search")));
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The SearchForm is created on first use, owned by the frame around gatepro, and
                // reused afterwards, so it keeps its state between searches.
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                        if (searchForm == null) {
                            searchForm = new SearchForm(JOptionPane.getFrameForComponent(gatepro), terminal);
                        }
                        searchForm.setVisible(true);
                    }
                });
            }
        });
        popup.addSeparator();
        popup.add(item = new JMenuItem(getKeys("terminal.saveResultSession")));
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Saves every row from 0 through the cursor row, each ending with CRLF.
                StringBuilder content = new StringBuilder();
                for (int i = 0; i <= terminal.getTerm().getCursorRow(); i++) {
                    content.append(terminal.getTerm().getRowText(i)).append("\r\n");
                }
                saveToFile(content.toString(), "log");
            }
        });
        item = new JMenuItem(getKeys("terminal.saveResult"));
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                StringBuilder content = new StringBuilder();
                // Starts at lastCmdIndex, the buffer row recorded when the last carriage return
                // was sent, so only the latest command and its output are saved.
                for (int i = lastCmdIndex; i <= terminal.getTerm().getCursorRow(); i++) {
                    content.append(terminal.getTerm().getRowText(i)).append("\r\n");
                }
                saveToFile(content.toString(), "log");
            }
        });
        popup.add(item);
        JMenu markLog = new JMenu(getKeys("terminal.logSession1"));
        markLog.add(item = new JMenuItem(getKeys("terminal.logMark")));
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Each mark stores the current cursor row; saveLogByParagraph works from these
                // recorded rows.
                listSaveLogMark.add(terminal.getTerm().getCursorRow());
            }
        });
        markLog.add(item = new JMenuItem(getKeys("terminal.logSession")));
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Saving is refused with a message until at least one mark exists.
                if (listSaveLogMark.isEmpty()) {
                    JOptionPane.showMessageDialog(Terminal.this, "Bạn chưa đánh dấu đoạn để ghi", "Thông báo", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    saveLogByParagraph();
                }
            }
        });
        popup.add(markLog);
        popup.addSeparator();

        //disconnect
        popup.add(item = new JMenuItem(getKeys("disconnect")));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                synchronized (oos) {
                    try {
                        // This command takes no payload.
                        oos.writeInt(ACTION_SIGNOUT);
                        oos.flush();
                    } catch (IOException ioe) {
                    }
                }
            }
        });
        //xu ly khi mat ket noi roi lai ket noi bang client
        popup.add(item = new JMenuItem(getKeys("terminal.reconnect")));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reconnect();
            }
        });

        try {
            // getSystemClipboard throws when there is no system clipboard or access is denied; a
            // private Clipboard then keeps copy and paste working inside this application.
            clipboard = this.getToolkit().getSystemClipboard();
        } catch (Exception ex) {
            if (debug) {
                System.out.println("Failed to get clipboard - copy and paste will not work");
            }
            clipboard = new Clipboard("sshclient.gui.SSHClient");
        }
    }

    /**
     * Does nothing when nothing is selected. Otherwise it takes clipboard ownership, so
     * lostOwnership clears the selection once another owner replaces the contents.
     */
    public void copy() {
        String data = terminal.getSelection();
        if (data == null || (data.length() == 0)) {
            return;
        }
        StringSelection selection = new StringSelection(data);
        clipboard.setContents(selection, this);
    }

    public void copyAndPaste() {
        copy();
        paste();
    }

    /**
     * Pasted text goes through emulation.write, so it is sent to the proxy as keystrokes, not
     * drawn on the screen directly. Content with no string flavor makes getTransferData throw, and
     * the message is printed.
     */
    public void paste() {
        if (clipboard == null) {
            return;
        }
        Transferable t = clipboard.getContents(this);
        try {

            byte[] buffer = ((String) t.getTransferData(DataFlavor.stringFlavor)).getBytes();
            emulation.write(buffer);
        } catch (Exception ioe) {
            System.out.println(ioe.getMessage());
        }
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        terminal.clearSelection();
    }

    /**
     * Screen dimensions count rows as height and columns as width. A zero size, seen before
     * layout, is ignored, and an unchanged size returns unless forced.
     */
    public void resize(boolean force) {
        Dimension dim = terminal.getDimension();

        if ((dim.height == 0) || (dim.width == 0)) {
            return;
        }

        // Check if we should notify TerminalEmulator about resizing
        if (!force && (row == dim.height) && (col == dim.width)) {
            return;
        }

        // If there are any changes in the width and height, set the new width and height in the Emulator
        if (!force) {
            row = dim.height;
            col = dim.width;
        }
        emulation.setScreenSize(col, row, true);

        try {
            // The command is followed by the row count and then the column count.
            oos.writeInt(ACTION_CHANGE_DIMENSIONS);
            oos.writeInt(row);
            oos.writeInt(col);
            oos.flush();
        } catch (IOException ioe) {
        }
    }

    /**
     * Stops the timer, closes the proxy socket, drops both streams, interrupts the reader and ends
     * file logging; any exception is swallowed.
     */
    @Override
    public void closeSocket() {
        try {
            // Stop timer
            if (autoSendTimer != null) {
                autoSendTimer.stop();
            }
            //Close Proxy Sock
            if (proxySocket != null && proxySocket.isConnected()) {
                proxySocket.close();
            }
            ois = null;
            oos = null;

            if (reader != null) {
                reader.interrupt();
            }
            if (terminal != null) {
                terminal.stopWriteFile();
            }
        } catch (IOException ioe) {
        } catch (Exception ex) {
        }
    }

    public Dimension getInnerSize() {
        return this.getSize();
    }

    public vt320 getEmulation() {
        return emulation;
    }

    // For Auto Script
    public void enableScriptBtn(boolean b) {
        // record and execute follow b and stop gets the opposite, so at any moment either
        // recording and executing or stopping is available.
        this.record.setEnabled(b);
        this.stop.setEnabled(!b);
        this.execute.setEnabled(b);
    }

    @Override
    public void requestFocusOnRightComponent() {
        getTerminal().getTerm().getScreen().requestFocus();
    }

    /**
     * Copies the text between matches unchanged and wraps each match in HEADEREXP plus colorCode
     * before it and HEADEREXP plus NULLCOLOR after it. For example \d+ on ab12cd gives ab, the
     * colour header, 12, the reset header, then cd. An invalid expression throws
     * PatternSyntaxException to the caller.
     */
    private String paintColorForRegularExpression(String result, String expression, String colorCode) {
        start = 0;
        end = 0;
        String text = "";
        pattern = Pattern.compile(expression);
        matcher = pattern.matcher(result);
        while (matcher.find()) {
            String segment = result.substring(end, matcher.start());
            text += segment;
            text += ExpressionColor.HEADEREXP + colorCode;
            text += matcher.group();
            text += ExpressionColor.HEADEREXP + ExpressionColor.NULLCOLOR;
            start = matcher.start();
            end = matcher.end();
            found = true;
        }
        // Appends what follows the last match; with no match end is still 0, so the whole input is
        // copied.
        if (end != result.length()) {
            text += result.substring(end, result.length());
        }
        if (!found) {
            System.out.println("No match found.");
        }

        return text;
    }

    /**
     * Handles expressions of the form start.#end: text from a match of the first regex to the end
     * of the next match of the second is coloured. An expression without a literal .# returns the
     * input unchanged.
     */
    private String paintColorForString(String result, String expression, String colorCode) {

        String text = "";
        Boolean check = true;
        start = 0;
        end = 0;
        Stack stkStart = new Stack();
        Stack stkEnd = new Stack();

        // The split pattern matches the literal two characters dot and hash, so start.#end yields
        // the start and end regexes as parts 0 and 1.
        String[] parts = expression.split("\\.\\#");
        if (parts.length > 1) {
            pattern = Pattern.compile(parts[0]);
            matcher = pattern.matcher(result);
            // stkStart gets every start offset of the first regex and stkEnd every end offset of
            // the second, both in text order; the stacks are read by index like lists.
            while (matcher.find()) {
                start = matcher.start();
                stkStart.push(start);
            }

            pattern = Pattern.compile(parts[1]);
            matcher = pattern.matcher(result);
            while (matcher.find()) {
                end = matcher.end();
                stkEnd.push(end);
            }

            // Pairs each start lying past the previous pair's end with the first end offset after
            // it. For x[ab]y[c]z with \[ and \], starts 1 and 6 and ends 5 and 9 give pairs 1-5
            // and 6-9, pushed after the leading 0.
            int end2 = 0;
            Stack stack = new Stack();
            stack.push("0");
            start = 0;
            end = 0;
            for (int i = 0; i < stkStart.size(); i++) {
                start = Integer.parseInt(stkStart.get(i).toString());
                if (start > end2) {
                    check = false;
                    for (int j = 0; j < stkEnd.size(); j++) {
                        end = Integer.parseInt(stkEnd.get(j).toString());
                        if (end > start && !check) {
                            stack.push(start);
                            stack.push(end);
                            end2 = end;
                            check = true;
                        }
                    }
                }
            }
            // The text length closes the list, so it reads 0, then start and end pairs, then the
            // length; a size above 2 means at least one pair was found.
            stack.push(result.length());
            start = 0;
            if (stack.size() > 2) {
                start = Integer.parseInt(stack.get(1).toString());
                text += result.substring(0, start);
                // Writes the prefix up to the first start, then each coloured pair followed by the
                // gap to the next start or the end. The example gives x, coloured [ab], y,
                // coloured [c], z.
                for (int i = 0; i < stack.size() / 2 - 1; i++) {
                    start = Integer.parseInt(stack.get(i * 2 + 1).toString());
                    end = Integer.parseInt(stack.get(i * 2 + 2).toString());
                    text += ExpressionColor.HEADEREXP + colorCode;
                    text += result.substring(start, end);
                    start = Integer.parseInt(stack.get(i * 2 + 3).toString());
                    text += ExpressionColor.HEADEREXP + ExpressionColor.NULLCOLOR;
                    text += result.substring(end, start);
                }
            } else {
                text = result;
            }
        } else {
            text = result;
        }
        return text;
    }

    public APIReaderThread getReader() {
        return reader;
    }

    /**
     * write checks whether the reader set here is alive to decide whether the connection has
     * closed.
     */
    public void setReader(APIReaderThread reader) {
        this.reader = reader;
    }
}
