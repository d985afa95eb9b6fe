/*
 * Checks NewSwingTerminal on an 80 by 24 vt320 whose write drops every byte, so no connection is
 * needed: find resumes after a partial match, key listeners hear the component's key events, and
 * writeLog has written its file when it returns.
 */
package com.jalrolix.gatepro.sgw.client.terminal;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.jalrolix.gatepro.sgw.client.UiDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

class NewSwingTerminalTest {

    @TempDir
    Path dir;

    private NewSwingTerminal screen() {
        NewSwingTerminal[] screen = new NewSwingTerminal[1];
        onEdt(() -> screen[0] = new NewSwingTerminal(new vt320(80, 24) {
            @Override
            public void write(byte[] b) {
            }
        }));
        return screen[0];
    }

    @Test
    void findTriesAgainAfterAPartialMatchEitherWay() {
        NewSwingTerminal screen = screen();
        onEdt(() -> {
            // In "xxyy", searching "xy" forward from column 0 matches 'x', fails on the second 'x'
            // and must retry at column 1; backward from column 3 must likewise land at (1,0),
            // column then row.
            screen.putString("xxyy");
            assertEquals(new Point(1, 0), screen.find("xy", new Point(0, 0), true, false, false, false)[0]);
            assertEquals(new Point(1, 0), screen.find("xy", new Point(3, 0), false, false, false, false)[0]);
        });
    }

    @Test
    void keyListenersHearTheComponentsKeys() {
        NewSwingTerminal screen = screen();
        StringBuilder heard = new StringBuilder();
        JFrame frame = new JFrame();
        onEdt(() -> {
            // key events reach a showing component only
            frame.add(screen);
            frame.setSize(300, 200);
            frame.setVisible(true);
            screen.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    heard.append(e.getKeyChar());
                }
            });
            // A KEY_TYPED event must carry VK_UNDEFINED as its key code; dispatchEvent delivers it
            // before returning, so heard is filled when the task ends.
            screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
            frame.dispose();
        });
        assertEquals("a", heard.toString());
    }

    @Test
    void theLogReachesItsFileAtOnce() throws Exception {
        NewSwingTerminal screen = screen();
        screen.writeLog(dir.resolve("a.log").toString(), "one");
        assertEquals("one", Files.readString(dir.resolve("a.log")));
    }
}
