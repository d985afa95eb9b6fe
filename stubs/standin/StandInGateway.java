/*
 * STAND-IN, not the real security gateway: it serves the requests that the client sends, over
 * TLS with Java object streams, from the settings in stubs/gateway.properties (its port on
 * 127.0.0.1, the accepted app key and password, the policies and the allowed commands), and relays
 * a terminal connection to the node named in its ConnectionBO. Start: see the README.
 */
package standin;

import com.jalrolix.gatepro.database.BO.ConnectionBO;
import com.jalrolix.gatepro.database.BO.V_PolicyExchangeBO;
import com.jalrolix.gatepro.sgw.client.common.Constant;
import com.jalrolix.gatepro.sgw.client.common.MyConstants;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class StandInGateway {

    private final Properties settings = new Properties();
    private final ArrayList<V_PolicyExchangeBO> policies = new ArrayList<V_PolicyExchangeBO>();
    private final Map<Integer, String[]> commands = new HashMap<Integer, String[]>();
    private final Set<Integer> apiSessions = ConcurrentHashMap.newKeySet();
    private final Set<Integer> userSessions = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextId = new AtomicInteger(100);

    /**
     * policy.N = exchange id, name, ip, port, connection type, vendor, exchange type, ip id, port id;
     * commands.EXCHANGE_ID = the allowed command names, comma separated.
     */
    public StandInGateway(File settingsFile) throws Exception {
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        for (String key : settings.stringPropertyNames()) {
            String[] v = settings.getProperty(key).split(",");
            if (key.startsWith("policy.")) {
                V_PolicyExchangeBO policy = new V_PolicyExchangeBO(Long.valueOf(key.substring(7)), Long.valueOf(v[0]), v[5], null, null,
                        v[6], v[1], v[2], v[3], v[4]);
                policy.setExchange_ip_id(Long.valueOf(v[7]));
                policy.setExchange_port_id(Long.valueOf(v[8]));
                policies.add(policy);
            } else if (key.startsWith("commands.")) {
                commands.put(Integer.valueOf(key.substring(9)), v);
            }
        }
        policies.sort((a, b) -> a.getPolicyId().compareTo(b.getPolicyId()));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] storePassword = settings.getProperty("keystore.password").toCharArray();
        try (InputStream in = new FileInputStream(new File(settingsFile.getParentFile(), settings.getProperty("keystore")))) {
            keyStore.load(in, storePassword);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, storePassword);
        // Its own context: the JVM's default one is left to the client.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), new TrustManager[0], null);
        ServerSocket server = context.getServerSocketFactory().createServerSocket(Integer.parseInt(settings.getProperty("port")), 50,
                InetAddress.getByName("127.0.0.1"));
        for (String port : settings.getProperty("node.ports").split(",")) {
            new StandInNode(Integer.parseInt(port.trim()));
        }
        StandInNode.acceptEach(server, this::serve);
    }

    private void serve(Socket socket) {
        try (socket) {
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.flush();
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            while (true) {
                int code = ois.readInt();
                switch (code) {
                    case Constant.CONNECTION_GET_API_SESSION_ID: // API login
                        boolean valid = settings.getProperty("appKey").equals(ois.readObject())
                                & settings.getProperty("password").equals(ois.readObject());
                        oos.writeInt(valid ? newId(apiSessions) : -1);
                        break;
                    case Constant.CONNECTION_GET_USER_API_SESSION_ID: { // user session for an exchange
                        Object sessionId = ois.readObject();
                        int exchangeId = ois.readInt();
                        ois.readInt();
                        ois.readInt();
                        oos.writeInt(apiSessions.contains(sessionId) && policyOf(exchangeId) != null ? newId(userSessions) : -1);
                        break;
                    }
                    case Constant.CONNECTION_GET_API_POLICY_EXCHANGE: // all policies
                        oos.writeObject(apiSessions.contains(ois.readObject()) ? policies : null);
                        break;
                    case Constant.CONNECTION_GET_API_POLICY_EXCHANGE_DEMANND: { // the policies of an ip and port
                        Object sessionId = ois.readObject();
                        String ip = (String) ois.readObject();
                        String port = (String) ois.readObject();
                        ArrayList<V_PolicyExchangeBO> found = null;
                        if (apiSessions.contains(sessionId)) {
                            found = new ArrayList<V_PolicyExchangeBO>();
                            for (V_PolicyExchangeBO policy : policies) {
                                if (policy.getExchangeIp().equalsIgnoreCase(ip) && policy.getExchangePort().equalsIgnoreCase(port)) {
                                    found.add(policy);
                                }
                            }
                        }
                        oos.writeObject(found);
                        break;
                    }
                    case Constant.CONNECTION_GET_COMMANDS: { // allowed commands of an exchange
                        ois.readBoolean();
                        int exchangeId = ois.readInt();
                        boolean known = apiSessions.contains(ois.readObject());
                        oos.writeObject(known ? commands.getOrDefault(exchangeId, new String[0]) : new String[0]);
                        break;
                    }
                    case Constant.CONNECTION_CHECK_SESSION_TIME_OUT: { // session check
                        String sessionId = String.valueOf(ois.readObject());
                        oos.writeObject(apiSessions.contains(parse(sessionId)) ? sessionId : "-1");
                        break;
                    }
                    case Constant.CONNECTION_TYPE_SSH_INT:
                    case Constant.CONNECTION_TYPE_TELNET_INT:
                    case Constant.CONNECTION_TYPE_TELNET_SSH_INT:
                        relay(socket, ois, oos, (ConnectionBO) ois.readObject());
                        return;
                    default:
                        return;
                }
                oos.flush();
            }
        } catch (EOFException ex) {
            // the client closed the connection
        } catch (Exception ex) {
            if (!socket.isClosed()) {
                ex.printStackTrace();
            }
        }
    }

    private void relay(Socket client, ObjectInputStream ois, ObjectOutputStream oos, ConnectionBO connection) throws Exception {
        Socket node;
        try {
            if (!apiSessions.contains(parse(connection.getSessionId())) || !userSessions.contains(connection.getUserSessionId())) {
                throw new IOException("the session is not valid");
            }
            if (connection.getConnectionType() == Constant.CONNECTION_TYPE_SSH_INT && (isEmpty(connection.getUsername()) || isEmpty(connection.getPass()))) {
                throw new IOException("the SSH login needs a user and a password");
            }
            node = new Socket(connection.getExchangeIp(), Integer.parseInt(connection.getExchangePort()));
        } catch (IOException | NumberFormatException ex) {
            oos.writeInt(MyConstants.AUTHENTICATION_FAIL);
            oos.writeObject("Cannot connect to " + connection.getExchangeIp() + ":" + connection.getExchangePort() + ": " + ex.getMessage());
            oos.flush();
            return;
        }
        try (node) {
            Thread fromNode = new Thread(() -> {
                try {
                    InputStream in = node.getInputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        synchronized (oos) {
                            oos.writeInt(MyConstants.ACTION_READ_REQUEST);
                            oos.writeObject(new String(buffer, 0, n, StandardCharsets.UTF_8));
                            oos.flush();
                        }
                    }
                    client.close();
                } catch (IOException ex) {
                    // either side closed
                }
            });
            fromNode.setDaemon(true);
            fromNode.start();
            OutputStream toNode = node.getOutputStream();
            while (true) {
                int code = ois.readInt();
                if (code == MyConstants.ACTION_SEND_KEY) {
                    toNode.write(((String) ois.readObject()).getBytes(StandardCharsets.UTF_8));
                    toNode.flush();
                } else if (code == MyConstants.ACTION_CHANGE_DIMENSIONS) { // rows and columns
                    ois.readInt();
                    ois.readInt();
                } else if (code == MyConstants.ACTION_AUTO_CONNECT) { // the terminal's Session
                    ois.readObject();
                } else { // ACTION_SIGNOUT ends the session
                    return;
                }
            }
        }
    }

    private V_PolicyExchangeBO policyOf(int exchangeId) {
        for (V_PolicyExchangeBO policy : policies) {
            if (policy.getExchangeId().intValue() == exchangeId) {
                return policy;
            }
        }
        return null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private int newId(Set<Integer> ids) {
        int id = nextId.getAndIncrement();
        ids.add(id);
        return id;
    }

    private static Integer parse(String id) {
        try {
            return Integer.valueOf(id.trim());
        } catch (RuntimeException ex) {
            return -1;
        }
    }

    public static void main(String[] args) throws Exception {
        File settingsFile = new File(args.length > 0 ? args[0] : "stubs/gateway.properties");
        new StandInGateway(settingsFile);
        System.out.println("Stand-in gateway and nodes running; see " + settingsFile + ". Ctrl+C stops them.");
        Thread.currentThread().join();
    }
}
