/*
 * Holds application-wide constants: profile and buffer settings, exchange column sizes, file
 * extensions, connection type names and codes, numeric request codes and status values. All are
 * final except the four EXCHANGE_*_SIZE fields, which are plain static ints and can be reassigned
 * at runtime for every reader.
 */
package com.jalrolix.gatepro.sgw.client.common;

/*Lop hang so*/
public class Constant {

    public final static String VERSION_PROFILE_XML = "1.1";
    public final static int defaultVDUBufferSize = 2000;
    public static int EXCHANGE_NAME_SIZE = 170;
    public static int EXCHANGE_IP_SIZE = 110;
    public static int EXCHANGE_PORT_SIZE = 40;
    public static int EXCHANGE_PORTFW_SIZE = 50;
    public final static String SCRIPT_FILE_EXTENSION = "js";
    public final static String LOG_FILE_EXTENSION = "log";
    /**
     * TaskPaneAPI compares connection types against these strings: SSH opens a login form, while
     * the others connect directly.
     */
    public final static String CONNECTION_TYPE_TELNET = "TELNET";
    public final static String CONNECTION_TYPE_TELNET_SSH = "TELNET_SSH";
    public final static String CONNECTION_TYPE_SSH = "SSH";
    public final static int CONNECTION_TYPE_TELNET_INT = 2;
    public final static int CONNECTION_TYPE_TELNET_SSH_INT = 221;
    public final static int CONNECTION_TYPE_SSH_INT = 1;
    /**
     * TaskPaneAPI does not pass FIREWALL on as the final type; it resolves it to SSH or TELNET
     * depending on whether the port string is "22".
     */
    public final static String CONNECTION_TYPE_FIREWALL = "FIREWALL";
    public final static int CONNECTION_GET_TARGET = 10;
    public final static int CONNECTION_GET_COMMANDS = 11;
    public final static int CONNECTION_GET_BATCH = 12;
    public final static int CONNECTION_GET_PARAM = 13;
    public final static int CONNECTION_GET_TERMINAL_TYPE = 14;
    public final static int CONNECTION_GET_ACTIVE_EXCHANGE = 15;
    public final static int CONNECTION_GET_DEACTIVE_EXCHANGE = 16;
    public final static int CONNECTION_GET_FAVORITES = 17;
    public final static int CONNECTION_INSERT_FAVORITE = 18;
    public final static int CONNECTION_DEL_FAVORITE = 19;
    public final static int CONNECTION_GET_FAVORITE_EXCHANGES = 20;
    public final static int CONNECTION_INSERT_FAVORITE_EXCHANGE = 21;
    public final static int CONNECTION_DEL_FAVORITE_EXCHANGE = 22;
    public final static int CONNECTION_GET_USER_SESSION_ID = 23;
    /**
     * The API variants 323, 525, 626 and 225 lie outside the 10 to 35 range of the base request
     * codes, so none of them coincides with a base code.
     */
    public final static int CONNECTION_GET_USER_API_SESSION_ID = 323;
    public final static int CONNECTION_GET_PORTFW = 24;
    public final static int CONNECTION_GET_SESSION_ID = 25;
    public final static int CONNECTION_GET_API_SESSION_ID = 525;
    public final static int CONNECTION_GET_POLICY_EXCHANGE = 26;
    public final static int CONNECTION_GET_API_POLICY_EXCHANGE = 626;
    public final static int CONNECTION_GET_API_POLICY_EXCHANGE_DEMANND = 225;
    
    public final static int CONNECTION_CHECK_SESSION_TIME_OUT = 27;
    public final static int CONNECTION_GET_COMMAND = 28;
    public final static int CONNECTION_GET_COMMANDTYPE = 29;
    public final static int CONNECTION_GET_COMMANDVENDOR = 30;
    public final static int TERMINAL_TYPE_1 = 1;
    public final static int TERMINAL_TYPE_2 = 2;
    public final static int FIREWALL_STATUS_ACITVE = 1;
    public final static int FIREWALL_STATUS_UNACITVE = 0;
    /**
     * Negative, so it cannot equal any other code here, all of which are zero or positive.
     */
    public final static int ERROR_SESSION_TIME_OUT = -100;
    public final static int CONNECTION_UP_FAVORITE_EXCHANGE = 31;
    public final static int CONNECTION_UP_FAVORITE_FOLDER = 32;
    public final static int CONNECTION_DOWN_FAVORITE_FOLDER = 33;
    public final static int CONNECTION_DOWN_FAVORITE_EXCHANGE = 34;
    public final static int TRACE_CONNECTION = 35;
    
    
    
    
    
}
