/*
 * Runs a scripted session through a GatePro gateway from the command line. It builds the client
 * from system properties, falling back to built-in defaults, and opens a session to a node. It
 * logs in by sending each credential and waiting for the next prompt, runs one query and picks a
 * code out of the reply with a regex, then exits. The class is also the session's listener and
 * echoes every chunk it receives to standard output.
 */
package com.jalrolix.gatepro.sgw.client.api;

import com.jalrolix.gatepro.sgw.client.session.GateProListener;
import com.jalrolix.gatepro.sgw.client.session.GateProSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestAPI implements GateProListener {

    public TestAPI() {
    }

    @Override
    public void receiveData(String result) {
        System.out.print("" + result);
    }

    public static void main(String[] args) {

        try {
            GatePro api = new GatePro(System.getProperty("gatepro.host", "192.168.131.50"),
                    Integer.getInteger("gatepro.port", 8112),
                    System.getProperty("gatepro.appId", "YOUR_APP_ID"),
                    System.getProperty("gatepro.appPassword", "YOUR_APP_PASSWORD"));
            // 1. Connect to host:
            GateProSession telnetGateSession = api.createSession(System.getProperty("node.host", "192.168.4.53"),
                    System.getProperty("node.port", "5000")); //order: uri:port
            // The terminator is set before connecting, so it is in place for every line sent
            // below.
            telnetGateSession.setCommandTerminator("\r\n");

            // 2. Add listener:
            telnetGateSession.addListener(new TestAPI());
            telnetGateSession.setPromt("USERCODE:"); //set to wait for
            telnetGateSession.connect();
            // 3. Login:
            telnetGateSession.sendWait(System.getProperty("node.user", "YOUR_USERNAME"), "PASSWORD:");
            // Each sendWait sends one line and blocks until the given text appears. The user name
            // is answered at the password prompt, and the empty line in step 4 only waits for the
            // '<' command prompt.
            telnetGateSession.sendWait(System.getProperty("node.password", "YOUR_PASSWORD"), "DOMAIN:");
            // 4. Set prompt:
            telnetGateSession.sendWait("", "<");

            // 5. Run a command:
            String resultLg = telnetGateSession.sendWait("hgsdp:msisdn=840000000000,all;", "<");

            // Example of parsing the result
            Pattern pat = Pattern.compile("LMSID\\s*\\d\\-\\d+");
            Matcher matcher = pat.matcher(resultLg);
            if (matcher.find()) {
                String mscGtCodeParsed = matcher.group();
                // For a reply holding "LMSID 1-234", splitting on "LMSID" leaves " 1-234", and
                // splitting that on "-" gives "234" at index 1. The regex guarantees both splits
                // have a second part.
                String mscGTCode = mscGtCodeParsed.split("LMSID")[1].split("-")[1];
            }

            // 6. Exit
            telnetGateSession.exit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
