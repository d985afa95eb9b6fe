/*
 * Background reader that turns a terminal's object stream into events. Each message is an int
 * action code, read first, followed by a serialized String payload. Read data goes to the
 * registered GateProListeners when that list is set (API mode), or else to the panel's own
 * terminal (GUI mode), and in both cases to the vt320 emulation and to every ReadEventListener. An
 * authentication failure marks the panel inactive and either shows an error dialog or forwards the
 * message to the listeners. The loop ends on interrupt or on an IO or class error, after which the
 * stream and the panel's socket are closed.
 */
package com.jalrolix.gatepro.sgw.client.api.gui;

import com.jalrolix.gatepro.sgw.client.api.Terminal;
import com.jalrolix.gatepro.sgw.client.common.LanguageBundleUtils;
import com.jalrolix.gatepro.sgw.client.common.MyConstants;
import com.jalrolix.gatepro.sgw.client.event.ReadEvent;
import com.jalrolix.gatepro.sgw.client.event.ReadEventListener;
import com.jalrolix.gatepro.sgw.client.session.GateProListener;
import com.jalrolix.gatepro.sgw.client.terminal.vt320;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.SocketException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

public class APIReaderThread extends Thread implements MyConstants {
    private Terminal myPanel;
    private ObjectInputStream ois;
    private vt320 emulation;
    /**
     * Monitor that getRoot holds while it sends its request and then waits on; root is what
     * getRoot returns once woken.
     */
    private Object lock = new Object();
    private DefaultMutableTreeNode root;
    /**
     * Static and false here, so the console trace lines in run print only if it is changed in
     * code.
     */
    private static boolean debug = false;
    protected EventListenerList listenerList;

    public APIReaderThread(Terminal myPanel, vt320 emulation) {
        this.emulation = emulation;
        this.myPanel = myPanel;
        this.ois = myPanel.getIn();
        listenerList = new EventListenerList();
    }

    @Override
    public void run() {
        if (debug) {
            System.out.println("New connection");
        }
        // Reading starts only once the connection is up, so the shared progress bar from the
        // connecting phase is hidden here.
        if (GateProGUI.progressBar != null && GateProGUI.progressBar.isShowing()) {
            GateProGUI.progressBar.setVisible(false);
        }
        while (!interrupted() && ois != null) {
            try {
                if (debug) {
                    System.out.println("Waiting for result");
                }
                // The action code decides how much more to read: both handled cases read exactly
                // one String object next.
                int serverResponeAction = ois.readInt();
                String result;
                switch (serverResponeAction) {
                    // data from the server
                    case ACTION_READ_REQUEST:
                        result = (String) ois.readObject();
                        // A non-null listener list selects API mode. Only the GUI branch writes to
                        // the panel's terminal and marks the panel connected.
                        if (gateProListeners != null) {
                            for (GateProListener listener : gateProListeners) {
                                listener.receiveData(result);
                            }
                            emulation.putString(result);
                            fireReadEvent(new ReadEvent(this, result));
                        } else {
                            myPanel.getTerminal().putString(result);
                            myPanel.setConnected(true);
                            emulation.putString(result);
                            fireReadEvent(new ReadEvent(this, result));
                        }

                        break;
                    // error message from the server
                    case AUTHENTICATION_FAIL:
                        String messageERROR = (String) ois.readObject();
                        myPanel.setIsActive(false);
                        System.out.println("EORROR " + messageERROR);
                        myPanel.setInit(1);
                        // The dialog appears only in GUI mode; API callers get the raw server
                        // message through receiveData instead.
                        if (gateProListeners == null) {
                            JOptionPane.showMessageDialog(null, LanguageBundleUtils.getString("message.authenError"), "Error", JOptionPane.ERROR_MESSAGE);
                        } else {
                            for (GateProListener listener : gateProListeners) {
                                listener.receiveData(messageERROR);
                            }
                        }
                        break;

                }
            } catch (IOException ioe) {
                // A SocketException is treated as the connection closing, so no trace is printed.
                // Any IOException still ends the loop.
                if (!(ioe instanceof SocketException)) {
                    ioe.printStackTrace();
                }

                break;
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();

                break;
            }
        }
        try {
            if (ois != null) {
                ois.close();
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // Runs even if closing the stream throws, so the socket is released either way.
            myPanel.closeSocket();

        }
    }

    public ArrayList<GateProListener> getGateProListeners() {
        return gateProListeners;
    }

    public void setGateProListeners(ArrayList<GateProListener> gateProListeners) {
        this.gateProListeners = gateProListeners;
    }
    /**
     * Null selects the GUI path in run; when set, every received string is passed to each listener
     * in list order.
     */
    protected ArrayList<GateProListener> gateProListeners;

    public void addReadListener(ReadEventListener listener) {
        listenerList.add(ReadEventListener.class, listener);
    }

    public void removeReadListener(ReadEventListener listener) {
        listenerList.remove(ReadEventListener.class, listener);
    }

    private void fireReadEvent(ReadEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores alternating class and listener entries, so the loop steps by
        // two and reads the listener at i + 1.
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == ReadEventListener.class) {
                ((ReadEventListener) listeners[i + 1]).readOccurred(e);
            }
        }
    }

    /**
     * Sends request code 1 while holding the output stream's monitor, so it cannot interleave with
     * other writers. It then waits on lock and returns root. If the write fails, it returns null;
     * if interrupted, it prints the trace and returns root as it stands.
     */
    public DefaultMutableTreeNode getRoot() {
        try {
            synchronized (lock) {
                synchronized (myPanel.getOut()) {
                    myPanel.getOut().writeInt(1);
                    myPanel.getOut().flush();
                }
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                return root;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
