/*
 * Input side of a terminal buffer: it takes raw bytes, mouse and key events with a modifier mask,
 * and key code settings.
 */
package com.jalrolix.gatepro.sgw.client.terminal;

import java.util.Properties;

public interface VDUInput {

    /**
     * Single-bit flags that are OR-ed together into jvm_mods.
     */
    public static final int KEY_CONTROL = 0x01;
    public static final int KEY_SHIFT = 0x02;
    public static final int KEY_ALT = 0x04;
    public static final int KEY_ACTION = 0x08;

    void write(byte[] b);

    void mousePressed(int x, int y, int jvm_mods);

    void mouseReleased(int x, int y, int jvm_mods);

    void setKeyCodes(Properties props);

    void keyPressed(int keyCode, char keyChar, int jvm_mods);

    void keyTyped(int keyCode, char keyChar, int jvm_mods);

}
