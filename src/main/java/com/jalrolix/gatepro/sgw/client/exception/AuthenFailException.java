/*
 * Checked exception whose message is always the same fixed invalid-login text.
 */
package com.jalrolix.gatepro.sgw.client.exception;

public class AuthenFailException extends Exception {
	public AuthenFailException() {  
	    super("Your login info invalid!!!Please check again");    
     }  
}
