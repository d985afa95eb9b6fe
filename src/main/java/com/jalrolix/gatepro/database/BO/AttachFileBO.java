package com.jalrolix.gatepro.database.BO;

import java.io.Serializable;

/**
 * A file attached to a user session. The client only ever passes null for it.
 */
public class AttachFileBO implements Serializable {
}
