package com.jalrolix.gatepro.sgw.client.session;

import com.jalrolix.gatepro.database.BO.V_PolicyExchangeBO;
import com.jalrolix.gatepro.sgw.client.UiDriver;
import com.jalrolix.gatepro.sgw.client.api.APIUtils;
import com.jalrolix.gatepro.sgw.client.api.GatePro;
import com.jalrolix.gatepro.sgw.client.common.RMISSLClientSocketFactory;
import com.jalrolix.gatepro.sgw.client.exception.AuthenFailException;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * GatePro and its sessions against the in-process stand-in gateway and nodes.
 */
class GateProSessionTest {

    /**
     * Logged in once for the whole class; the test that must change the gateway port makes its own
     * GatePro instead.
     */
    private static GatePro api;

    @BeforeAll
    static void login() throws Exception {
        // The gateway must run first: the GatePro constructor logs in at once and throws
        // AuthenFailException when it cannot, as the first test checks.
        UiDriver.startGateway();
        api = new GatePro("127.0.0.1", 8112, "test-app", "test-secret");
    }

    /**
     * Output reaches heard through the listener, possibly from the terminal's reader thread, hence
     * the synchronized StringBuffer; "\r\n" ends each command, so an echoed command in a reply is
     * followed by \r\n.
     */
    private static GateProSession prepare(GateProSession session, StringBuffer heard) {
        session.setCommandTerminator("\r\n");
        session.setPromt("USERCODE:");
        session.addListener(heard::append);
        return session;
    }

    /**
     * exit must mark the session exited and close its proxy socket, after which the reader thread
     * has to end; join(5000) gives up after five seconds even if the thread lives on, so isAlive
     * is the real check.
     */
    private static void assertClosedAfterExit(GateProSession session) throws Exception {
        session.exit();
        assertTrue(session.isExited());
        assertTrue(session.terminal.getProxySocket().isClosed());
        session.terminal.getReader().join(5000);
        assertFalse(session.terminal.getReader().isAlive());
    }

    @Test
    void authenticatesWithTheRightKeyOnly() {
        assertTrue(api.isAuthenticated());
        assertTrue(api.getSessionId() > 0);
        assertThrows(AuthenFailException.class, () -> new GatePro("127.0.0.1", 8112, "test-app", "wrong"));
        // no gateway at that port
        assertThrows(AuthenFailException.class, () -> new GatePro("127.0.0.1", 5009, "test-app", "test-secret"));
    }

    @Test
    void telnetSessionLogsInRunsACommandAndExits() throws Exception {
        StringBuffer heard = new StringBuffer();
        GateProSession session = prepare(api.createSession("127.0.0.1", "5000"), heard);
        assertInstanceOf(TelnetSession.class, session);
        session.connect();
        // the login prompt, the first output, reaches the listeners
        assertTrue(heard.toString().startsWith("USERCODE:"));
        // sendWait sends the text and returns the output up to and including the awaited prompt,
        // here the echo, \r\n and "PASSWORD:".
        assertTrue(session.sendWait("operator", "PASSWORD:").endsWith("operator\r\nPASSWORD:"));
        session.sendWait("secret", "DOMAIN:");
        // An empty line answers the domain prompt; "<" is the command prompt that follows.
        session.sendWait("", "<");
        assertEquals("hgsdp:msisdn=1;\r\nhgsdp:msisdn=1;\r\n<", session.sendWait("hgsdp:msisdn=1;", "<"));
        // The password typed at PASSWORD: must never come back in the output heard.
        assertFalse(heard.toString().contains("secret"));
        assertTrue(api.getListSession().contains(session));
        assertClosedAfterExit(session);
    }

    @Test
    void aPromptThatNeverComesFailsTheSessionForLaterCommands() throws Exception {
        GateProSession session = prepare(api.createSession("127.0.0.1", "5000"), new StringBuffer());
        session.connect();
        // A prompt that never shows still ends sendWait, which returns what came so far; from then
        // on the session is failed, so the next sendWait gives "FAILED" and a listener added now
        // hears nothing within half a second.
        assertTrue(session.sendWait("operator", "NEVER").endsWith("PASSWORD:"));
        StringBuffer later = new StringBuffer();
        session.addListener(later::append);
        assertEquals("FAILED", session.sendWait("secret", "DOMAIN:"));
        Thread.sleep(500);
        assertEquals("", later.toString());
        session.exit();
    }

    @Test
    void sshPolicyAndFirewallOnPort22GiveSshSessions() throws Exception {
        // Port 22 gives an SSH session; port 5001 gets one from its policy, and connect without a
        // user and password is refused for it.
        assertInstanceOf(SSHSession.class, api.createSession("127.0.0.1", "22"));
        StringBuffer heard = new StringBuffer();
        GateProSession session = prepare(api.createSession("127.0.0.1", "5001"), heard);
        assertInstanceOf(SSHSession.class, session);
        assertThrows(UnsupportedOperationException.class, session::connect);
        session.connect("operator", "secret");
        assertTrue(heard.toString().startsWith("USERCODE:"));
        assertTrue(session.sendWait("operator", "PASSWORD:").endsWith("PASSWORD:"));
        assertEquals("SSH", session.terminal.getConnectionType());
        assertClosedAfterExit(session);
    }

    @Test
    void secureSessionConnectsAsTelnetSsh() throws Exception {
        StringBuffer heard = new StringBuffer();
        GateProSession session = prepare(api.createSecureSession("127.0.0.1", "5000"), heard);
        // createSecureSession puts the same telnet exchange in a TelnetSSHSession, whose terminal
        // reports TELNET_SSH.
        assertInstanceOf(TelnetSSHSession.class, session);
        session.connect();
        assertTrue(heard.toString().startsWith("USERCODE:"));
        assertEquals("TELNET_SSH", session.terminal.getConnectionType());
        assertTrue(session.sendWait("operator", "PASSWORD:").endsWith("PASSWORD:"));
        assertClosedAfterExit(session);
    }

    @Test
    void anIpAndPortWithoutPolicyGiveNoExchangeMatch() {
        // An unknown port and an unknown ip both throw, with "no exchange match" in the message,
        // instead of giving a session.
        Exception ex = assertThrows(Exception.class, () -> api.createSession("127.0.0.1", "6000"));
        assertTrue(ex.getMessage().contains("no exchange match"));
        ex = assertThrows(Exception.class, () -> api.createSecureSession("10.0.0.1", "5000"));
        assertTrue(ex.getMessage().contains("no exchange match"));
    }

    @Test
    void afterAutoConnectOnlyTheExchangesCommandsGoOut() throws Exception {
        List<GateProSession> sessions = new ArrayList<GateProSession>();
        GateProSession telnet = prepare(api.createSession("127.0.0.1", "5000"), new StringBuffer());
        // connect(true) and connect(user, password, true) turn on auto-connect; after it each of
        // the three session types refuses "reboot" with a message naming it and lets "show alarm"
        // through.
        telnet.connect(true);
        sessions.add(telnet);
        GateProSession ssh = prepare(api.createSession("127.0.0.1", "5001"), new StringBuffer());
        ssh.connect("operator", "secret", true);
        sessions.add(ssh);
        GateProSession secure = prepare(api.createSecureSession("127.0.0.1", "5000"), new StringBuffer());
        secure.connect(true);
        sessions.add(secure);
        for (GateProSession session : sessions) {
            Exception refused = assertThrows(Exception.class, () -> session.sendWait("reboot", "PASSWORD:"));
            assertTrue(refused.getMessage().contains("reboot"));
            assertTrue(session.sendWait("show alarm", "PASSWORD:").endsWith("show alarm\r\nPASSWORD:"));
            session.exit();
        }
    }

    @Test
    void policiesOfTheSession() {
        // Five policies with MSC-TELNET first; a session id the gateway does not know gives null
        // rather than an empty list.
        ArrayList<V_PolicyExchangeBO> policies = (ArrayList<V_PolicyExchangeBO>) APIUtils.getApiPolicyExchanges("127.0.0.1", 8112, api.getSessionId());
        assertEquals(5, policies.size());
        assertEquals("MSC-TELNET", policies.get(0).getExchangeName());
        assertEquals(Long.valueOf(21), policies.get(0).getExchange_port_id());
        assertNull(APIUtils.getApiPolicyExchanges("127.0.0.1", 8112, 1));
    }

    @Test
    void sessionSocketAcceptsAKnownSessionAndRefusesAnUnknownOne() throws Exception {
        Socket socket = RMISSLClientSocketFactory.createSocket("127.0.0.1", 8112, "" + api.getSessionId());
        assertNotNull(socket);
        socket.close();
        // For an unknown id createSocket shows a "Session time out" message that may block it, so
        // it runs on another thread while answer presses OK, after which it returns null; the
        // checked exception is wrapped because a Supplier cannot throw one.
        CompletableFuture<Socket> refused = CompletableFuture.supplyAsync(() -> {
            try {
                return RMISSLClientSocketFactory.createSocket("127.0.0.1", 8112, "1");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        assertEquals("Session time out", UiDriver.answer(JOptionPane.OK_OPTION));
        assertNull(refused.get());
    }

    @Test
    void aTerminalThatCannotReachTheGatewayFailsTheConnect() throws Exception {
        // A second login, so that changing its port leaves the shared api alone; the user session
        // id is fetched before the port changes, and each connect must then throw, as no gateway
        // is reachable at 5009.
        GatePro other = new GatePro("127.0.0.1", 8112, "test-app", "test-secret");
        TelnetSession telnet = (TelnetSession) other.createSession("127.0.0.1", "5000");
        SSHSession ssh = (SSHSession) other.createSession("127.0.0.1", "5001");
        TelnetSSHSession secure = (TelnetSSHSession) other.createSecureSession("127.0.0.1", "5000");
        int userSessionId = telnet.getUserSessionId(telnet.policyExchangeBO);
        // nothing listens there
        other.setGateproPort(5009);
        assertThrows(Exception.class, () -> telnet.connect(telnet.policyExchangeBO, false, "", "s", userSessionId));
        assertThrows(Exception.class, () -> ssh.connect(ssh.policyExchangeBO, false, "operator", "secret", userSessionId));
        assertThrows(Exception.class, () -> secure.connect(secure.policyExchangeBO, false, "", "s", userSessionId));
    }

    @Test
    void aClosedTerminalOfTheApiReconnects() throws Exception {
        StringBuffer heard = new StringBuffer();
        GateProSession session = prepare(api.createSession("127.0.0.1", "5000"), heard);
        session.connect();
        // The socket is closed and the reader thread allowed to end before reconnect, which
        // returns true and brings the node's greeting a second time.
        session.terminal.closeSocket();
        session.terminal.getReader().join(5000);
        assertTrue(session.terminal.reconnect());
        UiDriver.waitUntil(() -> heard.toString().equals("USERCODE:USERCODE:"), "the new greeting");
        session.exit();
    }

    @Test
    void anUnreachableNodeBringsItsMessageToTheListeners() throws Exception {
        StringBuffer heard = new StringBuffer();
        // Port 5009 has a policy, so the session is made, but its node is unreachable: connect
        // does not throw, the failure text reaches the listeners and the reader thread ends.
        GateProSession session = api.createSession("127.0.0.1", "5009");
        session.addListener(heard::append);
        session.connect();
        UiDriver.waitUntil(() -> heard.toString().startsWith("Cannot connect to 127.0.0.1:5009"), "the node's error");
        session.terminal.getReader().join(5000);
        assertFalse(session.terminal.getReader().isAlive());
    }
}
