/*
 * Display side that a VDUBuffer attaches to: redraw, scroll bar update and buffer binding.
 */
package com.jalrolix.gatepro.sgw.client.terminal;

public interface VDUDisplay {

    void redraw();

    void updateScrollBar();

    void setVDUBuffer(VDUBuffer clientVDU);

    VDUBuffer getVDUBuffer();

}
