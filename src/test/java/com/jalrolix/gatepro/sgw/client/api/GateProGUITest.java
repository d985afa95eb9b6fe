package com.jalrolix.gatepro.sgw.client.api;

import com.jalrolix.gatepro.sgw.client.api.gui.ButtonTabComponent;
import com.jalrolix.gatepro.sgw.client.api.gui.GateProGUI;
import com.jalrolix.gatepro.sgw.client.api.gui.TabbedPaneAPI;
import com.jalrolix.gatepro.sgw.client.common.ColorBO;
import com.jalrolix.gatepro.sgw.client.common.Hotkey;
import com.jalrolix.gatepro.sgw.client.common.Styler;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.netbeans.lib.terminalemulator.Coord;
import org.netbeans.lib.terminalemulator.Extent;

import static com.jalrolix.gatepro.sgw.client.UiDriver.answer;
import static com.jalrolix.gatepro.sgw.client.UiDriver.button;
import static com.jalrolix.gatepro.sgw.client.UiDriver.chooseFile;
import static com.jalrolix.gatepro.sgw.client.UiDriver.find;
import static com.jalrolix.gatepro.sgw.client.UiDriver.later;
import static com.jalrolix.gatepro.sgw.client.UiDriver.onEdt;
import static com.jalrolix.gatepro.sgw.client.UiDriver.waitInDialog;
import static com.jalrolix.gatepro.sgw.client.UiDriver.waitUntil;
import static com.jalrolix.gatepro.sgw.client.UiDriver.waitWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Gatepro Lite in a real window against the in-process stand-in gateway and nodes.
 */
class GateProGUITest {

    /**
     * Set on the event thread in show and read by every test.
     */
    private static GateProGUI gui;
    private static TabbedPaneAPI tabs;
    @TempDir
    Path dir;

    @BeforeAll
    static void show() throws Exception {
        com.jalrolix.gatepro.sgw.client.UiDriver.startGateway();
        onEdt(() -> {
            // A second window differing only in the last argument is built in the refusal test,
            // which expects the login to be refused there.
            gui = new GateProGUI("127.0.0.1", 8112, "test-app", "test-secret");
            gui.showMe(null);
            tabs = gui.getTaskPane().getOpenedSessionPane();
        });
    }

    @AfterAll
    static void close() {
        // Disposes the window that holds the GUI panel.
        onEdt(() -> SwingUtilities.getWindowAncestor(gui).dispose());
    }

    @AfterEach
    void closeTabs() {
        onEdt(() -> {
            // Each call removes the tab at index 0, so the loop ends once every tab is gone.
            while (tabs.getTabCount() > 0) {
                ButtonTabComponent.closeTerminalPane((Terminal) tabs.getComponentAt(0), tabs);
            }
        });
    }

    private static void add(GateProGUI window, String ipPort) {
        onEdt(() -> window.setConnectInfo(ipPort));
        // The click goes through later, since Add may open a message or a login form that waits
        // for an answer.
        later(() -> button(window, "Add").doClick());
    }

    private static Terminal open(String ipPort) {
        int count = tabs.getTabCount();
        add(gui, ipPort);
        // The count is taken before Add, so a tab already open in the same test does not satisfy
        // the wait.
        waitUntil(() -> tabs.getTabCount() == count + 1, "a new tab");
        // the Add that opens the tab has ended
        onEdt(() -> { });
        Terminal terminal = (Terminal) tabs.getSelectedComponent();
        // USERCODE: is the node's first prompt; its arrival shows the connection reached the node.
        waitUntil(() -> screen(terminal).contains("USERCODE:"), "the node's greeting");
        return terminal;
    }

    private static Terminal loggedIn(String ipPort) {
        Terminal terminal = open(ipPort);
        // Answers three prompts, each with a line end; the third answer is empty, which matches
        // the DOMAIN: line in the saved session transcript.
        type(terminal, "operator\nsecret\n\n");
        // The node's command prompt is <.
        waitUntil(() -> screen(terminal).endsWith("<"), "the prompt");
        return terminal;
    }

    private static void type(Terminal terminal, String text) {
        JComponent screen = terminal.getTerminal().getTerm().getScreen();
        // later: a key may open a question that waits for its answer
        later(() -> {
            for (char c : text.toCharArray()) {
                // Each character, newline included, goes as its own KEY_TYPED event carrying only
                // the char.
                screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    private static String screen(Terminal terminal) {
        StringBuilder text = new StringBuilder();
        onEdt(() -> {
            // Only rows 0 through the cursor row are read, so blank rows below the cursor are left
            // out; trim then drops the spaces at both ends of the whole text.
            for (int i = 0; i <= terminal.getTerminal().getTerm().getCursorRow(); i++) {
                text.append(i > 0 ? "\n" : "").append(terminal.getTerminal().getTerm().getRowText(i));
            }
        });
        return text.toString().trim();
    }

    private static JMenuItem item(Component menu, String text) {
        // A JMenu keeps its items in its popup, reached through getMenuComponents; for anything
        // else, such as the terminal's popup, the children are its components.
        Component[] children = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : ((java.awt.Container) menu).getComponents();
        for (Component child : children) {
            if (child instanceof JMenuItem && text.equals(((JMenuItem) child).getText())) {
                return (JMenuItem) child;
            }
            // Submenus are searched recursively, after the item itself has been compared.
            JMenuItem inMenu = child instanceof JMenu ? item(child, text) : null;
            if (inMenu != null) {
                return inMenu;
            }
        }
        return null;
    }

    private static void click(Terminal terminal, String text) {
        JMenuItem item = item(terminal.popup, text);
        // The click goes through later, because several items open a chooser or a question that
        // waits.
        later(item::doClick);
    }

    private static boolean showsColour(Terminal terminal) {
        JComponent screen = terminal.getTerminal().getTerm().getScreen();
        // Paints the screen, at its current size, into an off-screen image on the event thread.
        BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> screen.paint(image.getGraphics()));
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                // Looks for any pixel with strong red and blue and little green: for example,
                // 200,40,200 passes, while white 255,255,255 fails on green.
                if (((rgb >> 16) & 255) > 120 && ((rgb >> 8) & 255) < 80 && (rgb & 255) > 120) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void addRefusesABadFormatAWrongKeyAndAnUnknownNode() {
        add(gui, "node-1");
        // node-1 has no host:port form.
        assertEquals("Connect format invalid!! Please type again in valid format", answer(JOptionPane.OK_OPTION));
        GateProGUI[] wrong = new GateProGUI[1];
        onEdt(() -> wrong[0] = new GateProGUI("127.0.0.1", 8112, "test-app", "wrong"));
        add(wrong[0], "127.0.0.1:5000");
        assertEquals("Your login info invalid!!!Please check again", answer(JOptionPane.OK_OPTION));
        add(gui, "127.0.0.1:6000");
        // The key is right this time, but port 6000 matches no exchange.
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("You have no exchange match"));
        // None of the three refusals left a tab.
        assertEquals(0, tabs.getTabCount());
    }

    @Test
    void telnetTabShowsTheNodesAnswer() {
        Terminal terminal = loggedIn("127.0.0.1:5000");
        assertEquals("MSC-TELNET", tabs.getTitleAt(tabs.getSelectedIndex()));
        assertEquals("TELNET", terminal.getConnectionType());
        type(terminal, "show alarm\n");
        // The command shows after the prompt, then again on its own line, then a new prompt.
        waitUntil(() -> screen(terminal).endsWith("<show alarm\nshow alarm\n<"), "the answer");
    }

    @Test
    void sshTabAsksForUserAndPasswordFirst() {
        // a refused form, then closed, opens nothing
        add(gui, "127.0.0.1:5001");
        // The SSH login form is the dialog holding a password field.
        JPasswordField password = waitInDialog(JPasswordField.class);
        JDialog form = (JDialog) SwingUtilities.getWindowAncestor(password);
        later(() -> button(form.getContentPane(), "Login").doClick());
        // Login with an empty form is refused, and the form stays open.
        assertEquals("User name must not be empty", answer(JOptionPane.OK_OPTION));
        onEdt(() -> form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING)));
        waitUntil(() -> !form.isShowing(), "the login form to close");
        // The empty onEdt runs after the events queued by the closing, so the tab count is read
        // once they have been handled.
        onEdt(() -> { });
        assertEquals(0, tabs.getTabCount());

        add(gui, "127.0.0.1:5001");
        JPasswordField password2 = waitInDialog(JPasswordField.class);
        JDialog form2 = (JDialog) SwingUtilities.getWindowAncestor(password2);
        onEdt(() -> {
            // JPasswordField is a JTextField too, so the predicate excludes it to reach the user
            // field.
            find(form2.getContentPane(), JTextField.class, f -> !(f instanceof JPasswordField)).setText("operator");
            password2.setText("secret");
            button(form2.getContentPane(), "Login").doClick();
        });
        waitUntil(() -> tabs.getTabCount() == 1, "the SSH tab");
        onEdt(() -> { });
        Terminal terminal = (Terminal) tabs.getSelectedComponent();
        assertEquals("SSH", terminal.getConnectionType());
        assertEquals("MSC-SSH", tabs.getTitleAt(tabs.getSelectedIndex()));
        waitUntil(() -> screen(terminal).contains("USERCODE:"), "the node's greeting");

        // a reconnect logs in with the same user and password
        click(terminal, "Disconnect");
        waitUntil(() -> !terminal.getReader().isAlive(), "the connection to close");
        type(terminal, "x");
        answer(JOptionPane.YES_OPTION);
        // The greeting shows again, without a login form, appended to the old one on the same row.
        waitUntil(() -> screen(terminal).equals("USERCODE:USERCODE:"), "the new greeting");
    }

    @Test
    void stpExchangeOpensATelnetSshTab() {
        Terminal terminal = open("127.0.0.1:5002");
        assertEquals("TELNET_SSH", terminal.getConnectionType());
        assertEquals("STP-NODE", tabs.getTitleAt(tabs.getSelectedIndex()));
    }

    @Test
    void copyPasteAndCopyAndPaste() throws Exception {
        Terminal terminal = open("127.0.0.1:5000");
        // Selects row 0, columns 0 through 3 inclusive, which is USER out of USERCODE:.
        onEdt(() -> terminal.getTerminal().getTerm().setSelectionExtent(new Extent(Coord.make(0, 0), Coord.make(0, 3))));
        click(terminal, "Copy");
        waitUntil(() -> "USER".equals(clipboard()), "the copy");
        click(terminal, "Paste");
        // The pasted text shows after USERCODE: on the same row.
        waitUntil(() -> screen(terminal).equals("USERCODE:USER"), "the pasted text");
        click(terminal, "Copy and paste");
        // Copy and paste takes the same selection and sends it at once, so USER appears twice.
        waitUntil(() -> screen(terminal).equals("USERCODE:USERUSER"), "the copied and pasted text");
    }

    /**
     * Returns null while the clipboard holds no text or cannot be read, so the wait keeps polling.
     */
    private static String clipboard() {
        try {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception ex) {
            return null;
        }
    }

    @Test
    void searchSelectsTheTextAndRefusesAnEmptyOne() {
        Terminal terminal = open("127.0.0.1:5000");
        click(terminal, "Search");
        // The search form is the dialog holding a checkbox.
        JCheckBox backward = waitInDialog(JCheckBox.class);
        JDialog form = (JDialog) SwingUtilities.getWindowAncestor(backward);
        AbstractButton find = button(form.getContentPane(), "Tìm kiếm");
        later(find::doClick);
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Từ khóa tìm kiếm không được rỗng"));
        onEdt(() -> {
            find(form.getContentPane(), JTextField.class, f -> true).setText("CODE");
            find(form.getContentPane(), JCheckBox.class, c -> "Tìm ngược lên trên".equals(c.getText())).setSelected(true);
            find.doClick();
        });
        // The click ran inside onEdt, so the selection is already set when onEdt returns.
        assertEquals("CODE", terminal.getTerminal().getSelection());
        onEdt(() -> find(form.getContentPane(), JTextField.class, f -> true).setText("NOPE"));
        later(find::doClick);
        // A keyword that is not on the screen gives a message rather than a selection.
        assertEquals("Đã tìm đến dòng cuối", answer(JOptionPane.OK_OPTION));
        onEdt(() -> button(form.getContentPane(), "Đóng").doClick());
        // a partial match just before the real one, either way
        type(terminal, "xxyy");
        waitUntil(() -> screen(terminal).equals("USERCODE:xxyy"), "the echo");
        onEdt(() -> {
            // In USERCODE:xxyy the x's are at columns 9 and 10. The x at 9 only starts a partial
            // match, since xx differs from xy. Both calls, from column 0 with the fourth argument
            // true and from column 12 with it false, return column 10 as the start.
            assertEquals(new Point(10, 0), terminal.getTerminal().find("xy", new Point(0, 0), true, false, false, false)[0]);
            assertEquals(new Point(10, 0), terminal.getTerminal().find("xy", new Point(12, 0), false, false, false, false)[0]);
        });
    }

    @Test
    void hotkeyItemThenRefreshColoursTheMatchingRows() {
        // A fresh ColorBO empties the shared Hotkey settings, so no expression set elsewhere
        // colours the screen.
        Hotkey.setCbo(new ColorBO());
        Terminal terminal = loggedIn("127.0.0.1:5000");
        type(terminal, "show alarm\n");
        waitUntil(() -> screen(terminal).endsWith("show alarm\n<"), "the answer");
        click(terminal, "Hotkey...");
        Hotkey[] hotkey = {waitWindow(Hotkey.class)};
        later(() -> button(hotkey[0].getContentPane(), "Insert").doClick());
        JDialog[] editor = new JDialog[1];
        // The expression editor is the first showing window owned by the Hotkey window.
        waitUntil(() -> (editor[0] = (JDialog) java.util.Arrays.stream(hotkey[0].getOwnedWindows()).filter(Window::isShowing).findFirst().orElse(null)) != null, "the editor");
        onEdt(() -> {
            find(editor[0].getContentPane(), JTextField.class, f -> f.isEditable()).setText("alarm");
            button(editor[0].getContentPane(), "OK").doClick();
        });
        waitUntil(() -> !editor[0].isShowing(), "the editor to close");
        onEdt(() -> {
            // The row-count field is found by the 1 it still holds; ColorBO's numRow sets how many
            // rows Refresh repaints.
            JTextField rows = find(hotkey[0].getContentPane(), JTextField.class, f -> "1".equals(f.getText()));
            rows.setText("5");
            button(hotkey[0].getContentPane(), "OK").doClick();
        });
        String before = screen(terminal);
        // There is no colour before Refresh, so the colour found later comes from Refresh and not
        // from saving the expression.
        assertFalse(showsColour(terminal));
        click(terminal, "Refresh");
        waitUntil(() -> showsColour(terminal), "the coloured rows");
        // Refresh colours rows but leaves their text as it was.
        assertEquals(before, screen(terminal));
        onEdt(hotkey[0]::dispose);
    }

    @Test
    void styleItemOpensTheStylerWhoseApplyReachesNewTabs() {
        Terminal terminal = open("127.0.0.1:5000");
        click(terminal, "Style...");
        Styler styler = waitWindow(Styler.class);
        // The Styler's first spinner sets the value that a new tab reads back as its history size.
        onEdt(() -> find(styler.getContentPane(), JSpinner.class, c -> true).setValue(321));
        later(() -> button(styler.getContentPane(), "Apply").doClick());
        // Apply confirms with a message.
        answer(JOptionPane.OK_OPTION);
        onEdt(styler::dispose);
        try {
            assertEquals(321, open("127.0.0.1:5000").getTerminal().getTerm().getHistorySize());
        } finally {
            // Copies style 0 into slot 1 again, so tabs opened by later tests do not keep the 321
            // history size.
            Styler.getStyles()[1] = Styler.getStyles()[0];
        }
    }

    @Test
    void savesTheSessionTheResultAndTheMarkedLog() throws Exception {
        Terminal terminal = loggedIn("127.0.0.1:5000");
        click(terminal, "Save marked log");
        // Save marked log before any Mark only gives a message, with no chooser.
        assertEquals("Bạn chưa đánh dấu đoạn để ghi", answer(JOptionPane.OK_OPTION));
        // more output than the screen's rows, so the mark lies below the last screen row
        StringBuilder output = new StringBuilder();
        for (int i = 1; i <= 14; i++) {
            output.append("show ").append(i).append('\n');
        }
        type(terminal, output.toString());
        waitUntil(() -> screen(terminal).endsWith("show 14\n<"), "the answers");
        click(terminal, "Mark");
        type(terminal, "show alarm\n");
        waitUntil(() -> screen(terminal).endsWith("show alarm\n<"), "the answer");

        click(terminal, "Save result session");
        chooseFile(dir.resolve("session.log").toFile());
        waitUntil(() -> Files.exists(dir.resolve("session.log")), "the session file");
        String session = Files.readString(dir.resolve("session.log"));
        // Saved lines end with CR LF, and the session starts at the node's first prompt, followed
        // by the typed login.
        assertTrue(session.startsWith("USERCODE:operator\r\nPASSWORD:\r\nDOMAIN:\r\n<show 1\r\nshow 1\r\n<"));
        // an existing file is kept when the overwrite is cancelled
        Files.writeString(dir.resolve("session.log"), "kept");
        click(terminal, "Save result session");
        chooseFile(dir.resolve("session.log").toFile());
        assertEquals("Overwrite existing file?", answer(JOptionPane.CANCEL_OPTION));
        assertEquals("kept", Files.readString(dir.resolve("session.log")));
        // and when the question is closed
        click(terminal, "Save result session");
        chooseFile(dir.resolve("session.log").toFile());
        Window question = SwingUtilities.getWindowAncestor(waitInDialog(JOptionPane.class));
        onEdt(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
        waitUntil(() -> !question.isShowing(), "the question to close");
        onEdt(() -> { });
        assertEquals("kept", Files.readString(dir.resolve("session.log")));

        click(terminal, "Save result");
        // The name is given without an extension; the file is expected as result.log.
        chooseFile(dir.resolve("result").toFile());
        waitUntil(() -> Files.exists(dir.resolve("result.log")), "the result file");
        // Rows are saved padded with spaces, so the runs of spaces before each line end are
        // removed before comparing. Only the last command's output counts as the result.
        assertEquals("<show alarm\r\nshow alarm\r\n<\r\n", Files.readString(dir.resolve("result.log")).replaceAll(" +\r\n", "\r\n"));

        click(terminal, "Save marked log");
        chooseFile(dir.resolve("marked.log").toFile());
        waitUntil(() -> Files.exists(dir.resolve("marked.log")), "the marked log");
        // The mark was set right before show alarm, so the marked log holds the same text as the
        // result.
        assertEquals("<show alarm\r\nshow alarm\r\n<\r\n", Files.readString(dir.resolve("marked.log")).replaceAll(" +\r\n", "\r\n"));
    }

    @Test
    void captureFileMirrorsTheOutputUntilUnselected() throws Exception {
        Terminal terminal = loggedIn("127.0.0.1:5000");
        JMenuItem unselect = item(terminal.popup, "Unselect file to save");
        File capture = dir.resolve("capture.log").toFile();
        Files.writeString(capture.toPath(), "earlier");
        click(terminal, "Select file to save");
        chooseFile(capture);
        // Append answers the question about the existing file.
        assertTrue(answer("Append").endsWith(" already exists."));
        // Unselect becomes enabled once the capture runs.
        waitUntil(unselect::isEnabled, "the capture to start");
        type(terminal, "show alarm\n");
        waitUntil(() -> screen(terminal).endsWith("show alarm\n<"), "the answer");
        click(terminal, "Unselect file to save");
        waitUntil(() -> !unselect.isEnabled(), "the capture to stop");
        type(terminal, "show ip\n");
        waitUntil(() -> screen(terminal).endsWith("show ip\n<"), "the second answer");
        String captured = Files.readString(capture.toPath());
        // Appending keeps the earlier content, and output starts on the next line.
        assertTrue(captured.startsWith("earlier\r\n<"));
        assertTrue(captured.contains("show alarm\r\nshow alarm\r\n<"));
        // Output after Unselect is not written.
        assertFalse(captured.contains("show ip"));
        // the log reaches its file at once
        terminal.getTerminal().writeLog(dir.resolve("a.log").toString(), "one");
        assertEquals("one", Files.readString(dir.resolve("a.log")));
    }

    @Test
    void disconnectThenTypingAsksAndYesReconnects() throws Exception {
        Terminal terminal = open("127.0.0.1:5000");
        click(terminal, "Disconnect");
        // getReader().isAlive() turning false marks the closed connection.
        waitUntil(() -> !terminal.getReader().isAlive(), "the connection to close");
        type(terminal, "x");
        // Typing on a closed connection asks to reconnect; YES reconnects in the same tab.
        assertTrue(answer(JOptionPane.YES_OPTION).contains("Connection is closed already!"));
        waitUntil(() -> screen(terminal).equals("USERCODE:USERCODE:"), "the new greeting");
        assertTrue(terminal.getReader().isAlive());
    }

    @Test
    void closeButtonAsksThenRemovesTheTabAndClosesItsConnection() {
        Terminal terminal = open("127.0.0.1:5000");
        // The first button inside the tab's header component is clicked as its close button.
        JButton close = find((ButtonTabComponent) tabs.getTabComponentAt(tabs.getSelectedIndex()), JButton.class, b -> true);
        later(close::doClick);
        // NO keeps the tab.
        answer(JOptionPane.NO_OPTION);
        assertEquals(1, tabs.getTabCount());
        later(close::doClick);
        answer(JOptionPane.YES_OPTION);
        waitUntil(() -> tabs.getTabCount() == 0, "the tab to go");
        // Closing the tab also closes its proxy socket.
        assertTrue(terminal.getProxySocket().isClosed());
    }
}
