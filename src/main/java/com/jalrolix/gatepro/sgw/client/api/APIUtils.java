/*
 * Client-side helpers that each open a new socket to the server, send one request code and its
 * arguments over Java object streams, read a single reply and close the socket. All four calls
 * share one static socket field, and the two int calls also share a static result field, so each
 * call overwrites what the previous one left. When the GUI progress bar exists, it gets a message
 * before the exchange and is hidden afterwards. Failures are printed and swallowed: the int calls
 * then return -1 and the object calls return null.
 */
package com.jalrolix.gatepro.sgw.client.api;

import com.jalrolix.gatepro.database.BO.AttachFileBO;
import com.jalrolix.gatepro.sgw.client.api.gui.GateProGUI;
import com.jalrolix.gatepro.sgw.client.common.Constant;
import com.jalrolix.gatepro.sgw.client.common.LanguageBundleUtils;
import com.jalrolix.gatepro.sgw.client.common.RMISSLClientSocketFactory;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class APIUtils extends RMISSLClientSocketFactory {

    protected static Socket socket = null;
    /**
     * Reset to -1 at the start of each int call, so a failed call returns -1 rather than a
     * previous call's reply.
     */
    private static int result = -1;

    public static int createApiSessionId(String host, int port, String appkey, String pass) {
        result = -1;
        try {
            if (GateProGUI.progressBar != null) {
                GateProGUI.progressBar.setMessage(LanguageBundleUtils.getString("message.authenValidate"));
            }
            // createSocket is called statically and comes from the parent socket factory class.
            socket = createSocket(host, port);
            // The output stream is built before the input stream because the ObjectInputStream
            // constructor blocks until it reads the peer's stream header; reversing the order can
            // stall both ends if the server does the same.
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            oos.writeInt(Constant.CONNECTION_GET_API_SESSION_ID);
            oos.writeObject(appkey);
            oos.writeObject(pass);
            oos.flush();
            // If the connection or any write fails before this read completes, result stays -1.
            result = ois.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (GateProGUI.progressBar != null) {
                GateProGUI.progressBar.setVisible(false);
            }
            try {
                socket.close();
            } catch (Exception ex) {
            }
            // Returning from finally discards any pending throwable, including errors the catch
            // above does not handle, so callers see only the return value.
            return result;
        }
    }

    public static int createUserApiSession(String gateproIp, int gateproPort, int sessionId, int exchangeId, int exchange_ip_id, int exchange_port_id, AttachFileBO attachFileBO) {
        result = -1;
        try {
            if (GateProGUI.progressBar != null) {
                GateProGUI.progressBar.setMessage(LanguageBundleUtils.getString("message.create_user_session"));
            }
            socket = createSocket(gateproIp, gateproPort);
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            oos.writeInt(Constant.CONNECTION_GET_USER_API_SESSION_ID);
            // writeObject boxes sessionId to an Integer while the three ids after it use writeInt,
            // so the server must read them with readObject and then readInt, in that order.
            oos.writeObject(sessionId);
            oos.writeInt(exchangeId);
            oos.writeInt(exchange_ip_id);
            oos.writeInt(exchange_port_id);
            oos.flush();
            result = ois.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (GateProGUI.progressBar != null) {
                GateProGUI.progressBar.setVisible(false);
            }
            try {
                socket.close();
            } catch (Exception ex) {
            }
            return result;
        }
    }

    /**
     * Returns whatever object the server sends, or null on any failure, and the caller must cast
     * it.
     */
    public static Object getApiPolicyExchanges(String gateproIp, int gateproPort, int sessionId) {
        Object reply = null;
        try {
            if (GateProGUI.progressBar != null) {
                GateProGUI.progressBar.setMessage(LanguageBundleUtils.getString("message.get_policy_exchange"));
            }
            socket = createSocket(gateproIp, gateproPort);
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            if (socket != null && !socket.isClosed()) {
                oos.writeInt(Constant.CONNECTION_GET_API_POLICY_EXCHANGE);
                oos.writeObject(sessionId);
                oos.flush();
                reply = ois.readObject();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (GateProGUI.progressBar != null) {
                GateProGUI.progressBar.setVisible(false);
            }
            try {
                socket.close();
            } catch (Exception ex) {
            }
            return reply;
        }
    }

    /**
     * Works like getApiPolicyExchanges but also sends ip and port as String objects after the
     * boxed session id.
     */
    public static Object getPolicyExchangeOnDemand(String gateproIp, int gateproPort, int sessionId, String ip, String port) {
        Object reply = null;
        try {
            if (GateProGUI.progressBar != null) {
                GateProGUI.progressBar.setMessage(LanguageBundleUtils.getString("message.get_policy_exchange"));
            }
            socket = createSocket(gateproIp, gateproPort);
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            if (socket != null && !socket.isClosed()) {
                oos.writeInt(Constant.CONNECTION_GET_API_POLICY_EXCHANGE_DEMANND);
                oos.writeObject(sessionId);
                oos.writeObject(ip);
                oos.writeObject(port);
                oos.flush();
                reply = ois.readObject();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (GateProGUI.progressBar != null) {
                GateProGUI.progressBar.setVisible(false);
            }
            try {
                socket.close();
            } catch (Exception ex) {
            }
            return reply;
        }
    }
}
