/*
 * Holds the ANSI SGR color sequences that ColorRenderer matches against. HEADEREXP is the ESC
 * character (27) and each color string is the rest of a sequence, so HEADEREXP + RED forms the
 * full bold-red code.
 */
package com.jalrolix.gatepro.sgw.client.common;

/**
 * ExpressionColor common expression
 */
public class ExpressionColor {
    public static String HEADEREXP = (char) 27 + "";
    public static String RED = "[01;31m";
    public static String GREEN = "[01;32m";
    public static String YELLOW = "[01;33m";
    public static String BLUE = "[01;34m";
    public static String PINK = "[01;35m";
    public static String CYAN = "[01;36m";
    public static String WHITE = "[01;37m";
    public static String BLACK = "[01;30m";
    public static String NULLCOLOR = "[00m";
  
}
