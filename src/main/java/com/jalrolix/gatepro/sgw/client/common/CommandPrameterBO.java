package com.jalrolix.gatepro.sgw.client.common;

/**
 * One parameter of a command; CommandBO keeps a list of them.
 */
public class CommandPrameterBO {
}
