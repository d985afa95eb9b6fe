/*
 * STAND-IN, not a real network node: a small TCP device for the stand-in gateway to relay to.
 * It echoes what it receives (CR as CRLF), asks USERCODE:, PASSWORD: (not echoed) and DOMAIN:,
 * then gives the prompt "<" and answers each command line with that line and a new "<".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class StandInNode {

    private static final String[] LOGIN_PROMPTS = {"USERCODE:", "PASSWORD:", "DOMAIN:"};

    public StandInNode(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptEach(server, this::converse);
    }

    /**
     * Hands each connection to the server, on a thread of its own, until the server is closed.
     */
    static void acceptEach(ServerSocket server, Consumer<Socket> handler) {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread connection = new Thread(() -> handler.accept(socket));
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException ex) {
                    // closed
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void converse(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            // 0 to 2: the login prompts answered so far; 3: logged in
            int stage = 0;
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            boolean lastWasCR = false;
            send(out, LOGIN_PROMPTS[0]);
            int b;
            while ((b = in.read()) != -1) {
                if (b == '\n' && lastWasCR) {
                    lastWasCR = false;
                    continue;
                }
                lastWasCR = b == '\r';
                if (b != '\r' && b != '\n') {
                    line.write(b);
                    if (stage != 1) {
                        out.write(b);
                        out.flush();
                    }
                    continue;
                }
                String reply = "\r\n";
                if (stage < 2) {
                    reply += LOGIN_PROMPTS[stage + 1];
                } else if (stage == 2) {
                    reply += "<";
                } else {
                    reply += line.toString(StandardCharsets.UTF_8) + "\r\n<";
                }
                stage = Math.min(stage + 1, 3);
                line.reset();
                send(out, reply);
            }
        } catch (IOException ex) {
            // the gateway closed the connection
        }
    }

    private static void send(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
