/*
 * Drives the Hotkey window through one insert, update and delete of a coloured expression, then a
 * row count and OK, checking after each step both the table and the ColorBO held through Hotkey's
 * static getCbo and setCbo. Each Swing call runs on the event thread through onEdt. A click that
 * opens a dialog is queued with later instead, so the test thread stays free to poll with
 * waitUntil until the dialog or popup shows.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import static com.jalrolix.gatepro.sgw.client.UiDriver.button;
import static com.jalrolix.gatepro.sgw.client.UiDriver.find;
import static com.jalrolix.gatepro.sgw.client.UiDriver.later;
import static com.jalrolix.gatepro.sgw.client.UiDriver.onEdt;
import static com.jalrolix.gatepro.sgw.client.UiDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class HotkeyTest {

    private Hotkey hotkey;

    /**
     * Clicks the named button, then waits until a window owned by the Hotkey frame shows; if
     * several show, the last in getOwnedWindows order is taken, and it must be a JDialog or the
     * cast fails.
     */
    private JDialog openEditor(String buttonText) {
        later(() -> button(hotkey.getContentPane(), buttonText).doClick());
        // A one-element array, because the polling lambda cannot assign a local variable.
        JDialog[] editor = new JDialog[1];
        waitUntil(() -> {
            for (Window window : hotkey.getOwnedWindows()) {
                if (window.isShowing()) {
                    editor[0] = (JDialog) window;
                }
            }
            return editor[0] != null;
        }, "the expression editor");
        return editor[0];
    }

    @Test
    void insertUpdateDeleteAndRowCount() {
        // A fresh ColorBO first, so the lists checked below start empty whatever an earlier test
        // left in the static field.
        Hotkey.setCbo(new ColorBO());
        onEdt(() -> {
            hotkey = new Hotkey();
            hotkey.setVisible(true);
        });
        JTable table = find(hotkey.getContentPane(), JTable.class, t -> true);

        // insert, with the colour picked from the swatch popup
        JDialog editor = openEditor("Insert");
        onEdt(() -> {
            hotkey.txtExpression.setText("ALARM");
            // A mouse press at (2,2) with click count 1 and the popup-trigger flag set, dispatched
            // straight to the colour field so that it opens its swatch popup.
            hotkey.field.dispatchEvent(new MouseEvent(hotkey.field, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, true));
        });
        JPopupMenu[] swatches = new JPopupMenu[1];
        waitUntil(() -> {
            // Searches every window and keeps the first showing popup menu found, since the popup
            // may sit in a window of its own or inside another window.
            for (Window window : Window.getWindows()) {
                swatches[0] = swatches[0] != null ? swatches[0] : find(window, JPopupMenu.class, JPopupMenu::isShowing);
            }
            return swatches[0] != null;
        }, "the colour swatches");
        onEdt(() -> {
            ((JMenuItem) swatches[0].getComponent(0)).doClick();
            button(editor.getContentPane(), "OK").doClick();
        });
        waitUntil(() -> !editor.isShowing(), "the editor to close");
        assertEquals(List.of("ALARM"), Hotkey.getCbo().getExpression());
        assertEquals(List.of(ExpressionColor.RED), Hotkey.getCbo().getColorCode());
        assertEquals(1, table.getRowCount());

        // update the selected row; its colour stays
        onEdt(() -> table.setRowSelectionInterval(0, 0));
        JDialog updater = openEditor("Update");
        onEdt(() -> {
            hotkey.txtExpression.setText("FAULT");
            button(updater.getContentPane(), "OK").doClick();
        });
        assertEquals(List.of("FAULT"), Hotkey.getCbo().getExpression());
        assertEquals(List.of(ExpressionColor.RED), Hotkey.getCbo().getColorCode());
        assertEquals("FAULT", table.getValueAt(0, 0));

        // delete it
        onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            button(hotkey.getContentPane(), "Delete").doClick();
        });
        assertEquals(0, table.getRowCount());
        assertEquals(0, Hotkey.getCbo().getExpression().size());
        assertEquals(0, Hotkey.getCbo().getColorCode().size());

        // the row count, then OK
        onEdt(() -> {
            // The row count is kept as text, so getNumRow gives back the string "7".
            hotkey.textField.setText("7");
            button(hotkey.getContentPane(), "OK").doClick();
        });
        assertEquals("7", Hotkey.getCbo().getNumRow());
        assertFalse(hotkey.isVisible());
        onEdt(hotkey::dispose);
    }
}
