/*
 * Opens SSL sockets from the default SSL socket factory, with keep-alive, no Nagle delay and a
 * 30-minute read timeout (30 * 60 * 1000 = 1,800,000 ms). The session overload also performs a
 * handshake: it sends a request code and the session id, reads the server's session id back, and
 * returns the socket only if that reply is usable, otherwise null. It stores the socket and both
 * object streams in static fields, so each such call replaces those of the previous call; the
 * two-argument overload leaves them untouched.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JOptionPane;

public class RMISSLClientSocketFactory {

	protected static ObjectOutputStream output = null;
    protected static ObjectInputStream input = null;
    protected static Socket socket = null;

    public static Socket createSocket( String host, int port, String sessionId)
            throws IOException {
        try {
            SSLSocketFactory sf = (SSLSocketFactory)
            SSLSocketFactory.getDefault();
            socket = sf.createSocket(host, port);
            socket.setKeepAlive(true);
            socket.setSoTimeout(30 * 60 * 1000);
            socket.setTcpNoDelay(true);

            output = new ObjectOutputStream(socket.getOutputStream());
            final boolean[] readingSession = { true };
            // While readingSession is set, any reply that needs class resolution is rejected. A
            // String or null is read without resolving a class, so only those pass; the rejection
            // is caught below and yields null.
            input = new ObjectInputStream(socket.getInputStream()) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (readingSession[0]) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in session reply");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException {
                    if (readingSession[0]) {
                        throw new InvalidClassException("unexpected proxy class in session reply");
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };

            // The request code is followed by the session id, and the reply is the server's
            // session id.
            output.writeInt(Constant.CONNECTION_CHECK_SESSION_TIME_OUT);
            output.writeObject(sessionId);        		
            output.flush();
            
            // read from server: a String, or null
            sessionId = (String) input.readObject();        		
            // Cleared after the reply so later reads on the shared input stream resolve classes
            // normally.
            readingSession[0] = false;
            // A null or "-1" reply closes the socket and tells the user the session timed out.
            if(sessionId == null || sessionId.equals("-1")){
                socket.close();
                JOptionPane.showMessageDialog(null, "Session time out");
                return null;
            }
            return socket;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Socket createSocket( String host, int port) throws IOException {
        try {
            SSLSocketFactory sf = (SSLSocketFactory)
            SSLSocketFactory.getDefault();
            SSLSocket sslsocket = (SSLSocket) sf.createSocket(host, port);
            sslsocket.setKeepAlive(true);
            sslsocket.setSoTimeout(30 * 60 * 1000);
            sslsocket.setTcpNoDelay(true);
            return sslsocket;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
