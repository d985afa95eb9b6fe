package com.jalrolix.gatepro.sgw.client.terminalemulator;

import org.netbeans.lib.terminalemulator.Coord;

/**
 * NetBeans' ActiveTerm with a way to move the cursor to where the next output is written.
 */
public class ActiveTerm extends org.netbeans.lib.terminalemulator.ActiveTerm {

    public void setTmpCursorCoord(Coord coord) {
        setCursorCoord(coord);
    }
}
