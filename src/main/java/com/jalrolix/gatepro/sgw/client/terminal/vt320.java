package com.jalrolix.gatepro.sgw.client.terminal;

import java.awt.event.KeyEvent;
import java.util.Properties;

/**
 * VT320 keyboard and output handling beside the display. The owner supplies write, which sends
 * the bytes to the node.
 */
public abstract class vt320 extends VDUBuffer implements VDUInput {

    private static final String ESC = "\u001b";
    private boolean isReceive = false;

    public vt320(int width, int height) {
        super(width, height);
    }

    /**
     * Output from the node; the display shows it, this follows its line feeds.
     */
    public void putString(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                lineFeed();
            }
        }
        isReceive = true;
        if (display != null) {
            display.redraw();
        }
    }

    public void setIsReceive(boolean isReceive) {
        this.isReceive = isReceive;
    }

    /**
     * Enter goes as CR; every other character, control characters too, as typed.
     */
    @Override
    public void keyTyped(int keyCode, char keyChar, int modifiers) {
        if (keyChar == '\n' || keyChar == '\r') {
            write(new byte[]{13});
        } else if (keyChar != KeyEvent.CHAR_UNDEFINED) {
            write(String.valueOf(keyChar).getBytes());
        }
    }

    /**
     * The keys that type no character send their VT sequences; the others are left to keyTyped.
     */
    @Override
    public void keyPressed(int keyCode, char keyChar, int modifiers) {
        String sequence = null;
        switch (keyCode) {
            case KeyEvent.VK_UP:
                sequence = "[A";
                break;
            case KeyEvent.VK_DOWN:
                sequence = "[B";
                break;
            case KeyEvent.VK_RIGHT:
                sequence = "[C";
                break;
            case KeyEvent.VK_LEFT:
                sequence = "[D";
                break;
            case KeyEvent.VK_HOME:
                sequence = "[1~";
                break;
            case KeyEvent.VK_INSERT:
                sequence = "[2~";
                break;
            case KeyEvent.VK_END:
                sequence = "[4~";
                break;
            case KeyEvent.VK_PAGE_UP:
                sequence = "[5~";
                break;
            case KeyEvent.VK_PAGE_DOWN:
                sequence = "[6~";
                break;
            case KeyEvent.VK_F1:
                sequence = "OP";
                break;
            case KeyEvent.VK_F2:
                sequence = "OQ";
                break;
            case KeyEvent.VK_F3:
                sequence = "OR";
                break;
            case KeyEvent.VK_F4:
                sequence = "OS";
                break;
            case KeyEvent.VK_F5:
                sequence = "[15~";
                break;
            case KeyEvent.VK_F6:
                sequence = "[17~";
                break;
            case KeyEvent.VK_F7:
                sequence = "[18~";
                break;
            case KeyEvent.VK_F8:
                sequence = "[19~";
                break;
            case KeyEvent.VK_F9:
                sequence = "[20~";
                break;
            case KeyEvent.VK_F10:
                sequence = "[21~";
                break;
            case KeyEvent.VK_F11:
                sequence = "[23~";
                break;
            case KeyEvent.VK_F12:
                sequence = "[24~";
                break;
        }
        if (sequence != null) {
            write((ESC + sequence).getBytes());
        }
    }

    // The screen handles the mouse itself, and the key codes are fixed.
    @Override
    public void mousePressed(int x, int y, int modifiers) {
    }

    @Override
    public void mouseReleased(int x, int y, int modifiers) {
    }

    @Override
    public void setKeyCodes(Properties codes) {
    }
}
