package com.jalrolix.gatepro.sgw.client.common;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * @Description : Contain all constants, resources are used
 */
public interface MyConstants {

    /*
     * page home
     * */
    public static final String PAGE_HOME = "index.jsp";
    /*
     * page shell home
     * */
    public static final String PAGE_SHELL_HOME = "shell.jsp";
    /*
     * page help home
     * */
    public static final String PAGE_HELP = "help.jsp";
    /* 
     * action set when send input 
     * */
    public final static int ACTION_SEND_KEY = 0;
    /* 
     * action set when send input without logging
     * */
    public final static int ACTION_SEND_KEY_WITHOUT_LOG = 100;
    /* 
     * action set when read server response
     * */
    public final static int ACTION_READ_REQUEST = 1;
    /* 
     * action set when log in
     * */
    public final static int ACTION_LOG_REQUEST = 2;
    /*
     * action set when change settings
     * */
    public final static int ACTION_UPDATE_SETTINGS = 3;
    /*
     * action set when close window
     * */
    public final static int ACTION_CLOSE = 4;
    /*
     * action set when change password
     * */
    public final static int ACTION_CHANGE_PASSWORD = 5;
    /*
     * action set when sign out
     * */
    public final static int ACTION_SIGNOUT = 6;
    /*
     * action set when add new connection
     * */
    public final static int ACTION_NEW_CONNECTION = 7;
    /*
     * action set when require screen buffer
     * */
    public final static int ACTION_GET_BUFFER = 8;
    /*
     * action set when change dimensions
     * */
    public final static int ACTION_CHANGE_DIMENSIONS = 9;
    /*
     * action set when require session list
     * */
    public final static int ACTION_GET_SESSION_LIST = 10;
    /*
     * action set when send session list
     * */
    public final static int ACTION_SAVE_SESSION_LIST = 11;
    /*
     * action set when auto connect
     * */
    public final static int ACTION_AUTO_CONNECT = 12;
    /*
     * action set when send ftp request
     * */
    public final static int ACTION_FTP_REQUEST = 13;
    /*
     * action set when update session name
     * */
    public final static int UPDATE_SESSION_NAME = 14;
    /*
     * action set when error authentication
     * */
    public final static int AUTHENTICATION_FAIL = 15;
    /*
     * action set to transfer
     * */
    public static final String UPLOAD = "Upload";
    /*
     * action set to transfer
     * */
    public static final String DOWNLOAD = "Download";
    /*
     * action set to transfer
     * */
    public static final String CONNECT = "Connecting...";
    /*
     * action set to transfer
     * */
    public static final String TRANSFER = "Transferring...";
    /*
     * font
     * */
    public final static String FONT = "Font";
    /*
     * font size
     * */
    public final static String FONT_SIZE = "Font Size";
    /*
     * foreground color
     * */
    public final static String FOREGROUND_COLOR = "Foreground Color";
    /*
     * background color
     * */
    public final static String BACKGROUND_COLOR = "Background Color";
    /*
     * selection color
     * */
    public final static String SELECTION_BACKGROUND_COLOR = "Selection Background Color";
    /*
     * history size
     * */
    public final static String HISTORY_SIZE = "History Size";
    /*
     * tab size
     * */
    public final static String TAB_SIZE = "Tab Size";
    /*
     * click to type
     * */
    public final static String CLICK_TO_TYPE = "Click To Type";
    /*
     * scroll on input
     * */
    public final static String SCROLL_ON_INPUT = "Scroll On Input";
    /*
     * scroll on out
     * */
    public final static String SCROLL_ON_OUTPUT = "Scroll On Output";
    /*
     * auto scroll
     * */
    public final static String AUTO_SCROLL = "Auto Scroll";
    /*
     * wrap lines
     * */
    public final static String WRAP_LINE = "Wrap lines";

    /*
     * dialog
     * */
    public final static int RESTORE = 0;
    /**
     * Dialog modes: RESTORE 0, NEW 1, TEMP 2.
     */
    public final static int NEW = 1;
    public final static int TEMP = 2;

    /*
     * plain fonts
     * */
    public final static Font PLAIN_FONT = new Font("Dialog", Font.PLAIN, 12);
    /*
     * Column header background
     * */
    public final static Color HEADER_BACKGROUND = new Color(202, 218, 234);

    /*
     * Batch mode constants
     * */
    public final static int BATCH_MODE_CONCURRENT = 0;
    /**
     * Batch mode codes: 0 runs concurrently, 1 runs in sequence.
     */
    public final static int BATCH_MODE_SEQUENCE = 1;

    /*
     * pre-out processing constants
     * */
    public final static int EOF = -1;
    /**
     * EOF matches the -1 that Reader.read returns at end of stream. EOL is the code of '\n' (10),
     * so both compare directly with a char value that has been read.
     */
    public final static int EOL = '\n';
    /**
     * Token kind codes. No kind uses the value 4.
     */
    public final static int WORD = 0;
    public final static int WHITE = 1;
    public final static int KEY = 2;
    public final static int COMMENT = 3;
    public final static int STRING = 5;
    public final static int OTHER = 6;
    public final static int NUMBER = 7;
    /**
     * One above the largest kind (NUMBER = 7), so an array of this length can be indexed by any
     * kind.
     */
    public final static int MAXIMUM_TOKEN = 8;

    /*
     * Tables Color definition
     * */
    
   /*
     * table
     * */
    public final static Color TALBE_ROW_BACKGROUND_COLOR = new Color(235, 235, 235);
    /*
     * Header Table
     * */
    public final static Color TABLE_HEADER_FORGROUND_COLOR = new Color(40, 40, 42);
    /**
     * Same RGB as HEADER_BACKGROUND. Change both together to keep headers alike.
     */
    public final static Color TABLE_HEADER_BACKGROUND_COLOR = new Color(202, 218, 234);
    /**
     * Darker and lighter shades of the header color, used as a pair for the header edge.
     */
    public final static Color TABLE_HEADER_BORDER_LOW_COLOR = new Color(99, 138, 177);
    public final static Color TABLE_HEADER_BORDER_HIGH_COLOR = new Color(240, 243, 247);
    /*
     * font
     * */
    public final static Font TABLE_HEADER_FONT = new Font("Dialog", Font.PLAIN, 12);
    /*
     * height
     * */
    public final static int TABLE_HEADER_HEIGHT = 24;
    /**
     * Heights in pixels. The header is 2 pixels taller than a row.
     */
    public final static int TABLE_ROW_HEIGHT = 22;
    
    /*
     * Label color definition
     * */
    public final static Font LABEL_BOLD_FONT = new Font("Dialog", Font.BOLD, 12);
    /**
     * Same font as PLAIN_FONT and TABLE_HEADER_FONT.
     */
    public final static Font LABEL_FONT = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Same RGB as TABLE_HEADER_FORGROUND_COLOR.
     */
    public final static Color LABEL_FORGROUND_COLOR = new Color(40, 40, 42);
    public final static Color LABEL_BACKGROUND_COLOR = new Color(205, 240, 242);
    public final static Color LABEL_BORDER_LOW_COLOR = new Color(104, 176, 171);
    public final static Color LABEL_BORDER_HIGH_COLOR = Color.white;
    /**
     * Must stay below the two colors it uses, because Java rejects a forward reference in a field
     * initializer.
     */
    public final static Border LABEL_BORDER = new EtchedBorder(EtchedBorder.RAISED, LABEL_BORDER_LOW_COLOR, LABEL_BORDER_HIGH_COLOR);
    /*
     * border
     * */
    public final static Color TITLE_BORDER_LOW_COLOR = Color.darkGray;
    public final static Color TITLE_BORDER_HIGH_COLOR = Color.white;
    /**
     * Same ordering rule as LABEL_BORDER: it must be declared after the colors it is built from.
     */
    public final static Border PANEL_LINE_BORDER = new EtchedBorder(EtchedBorder.RAISED, TITLE_BORDER_LOW_COLOR, TITLE_BORDER_HIGH_COLOR);
    /*
     * scope
     * */
    public final static Color LABEL_SCOPE_COLOR = new Color(0, 64, 64);
    
    /*
     * Promt dialog constant
     * */
    public final static int FOUND_PROMT = 0;
    /**
     * Prompt result codes 0 to 3. Each value must stay distinct for code that switches on them.
     */
    public final static int NOT_FOUND_PROMT = 1;
    public final static int ERROR_PROMT = 2;
    public final static int PAUSE_PROMT = 3;

}
