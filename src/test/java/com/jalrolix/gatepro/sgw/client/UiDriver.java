/*
 * Test helpers that drive Swing windows from the test thread. Lookups walk the component tree
 * depth-first. Waits poll a condition every 50 ms for up to 15 seconds. The dialog helpers find a
 * showing dialog, answer it on the event thread and, for messages, wait until it closes. Actions
 * that open a modal dialog go through later, because onEdt would block until that dialog closed;
 * other actions go through onEdt, which returns only after they have run.
 */
package com.jalrolix.gatepro.sgw.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import standin.StandInGateway;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Drives the Swing windows of the tests: finds components, answers the modal dialogs that the code
 * opens, and starts the stand-in gateway once for the whole run.
 */
public class UiDriver {

    /**
     * Shared by every test class of the run. startGateway is synchronized, so two callers cannot
     * both see null and start two gateways.
     */
    private static StandInGateway gateway;

    public static synchronized void startGateway() throws Exception {
        if (gateway == null) {
            gateway = new StandInGateway(new File("stubs/gateway.properties"));
        }
    }

    /**
     * Pre-order search: a child is tested before its own descendants, and earlier siblings before
     * later ones. The first match wins, and the result is null when nothing matches.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    public static void waitUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, so a timeout ends the loop here.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /** The first showing dialog that holds a component of the type. */
    public static <T extends Component> T waitInDialog(Class<T> type) {
        // A one-element array, because the lambda can capture only effectively final locals; it
        // carries the match out of the wait.
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    found[0] = find(((JDialog) window).getContentPane(), type, c -> true);
                    if (found[0] != null) {
                        return true;
                    }
                }
            }
            return false;
        }, "a dialog with a " + type.getSimpleName());
        return type.cast(found[0]);
    }

    /** The first showing window of the type. */
    public static <T extends Window> T waitWindow(Class<T> type) {
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    // There is no break, so when several windows of the type are showing, the last
                    // one in Window.getWindows order is kept.
                    found[0] = window;
                }
            }
            return found[0] != null;
        }, "a " + type.getSimpleName());
        return type.cast(found[0]);
    }

    /** Waits for a message or question, answers it with the value and returns its text. */
    public static String answer(Object value) {
        JOptionPane pane = waitInDialog(JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        // Setting the value does what a click on one of the pane's buttons does, so its dialog
        // closes with that value as the answer.
        onEdt(() -> pane.setValue(value));
        waitUntil(() -> !pane.isShowing(), "the message to close");
        return message;
    }

    public static void chooseFile(File file) {
        JFileChooser chooser = waitInDialog(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            // approveSelection closes the chooser's dialog as an approval, so the code that opened
            // it carries on with the file.
            chooser.approveSelection();
        });
    }

    public static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    public static void onEdt(Runnable action) {
        try {
            SwingUtilities.invokeAndWait(action);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
