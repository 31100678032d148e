/*
 * Reuses AbstractCallReceiver as is and adds no members.
 */
package me.lannolix.free.receiver;

import me.lannolix.client.receiver.AbstractCallReceiver;

public class CallReceiver extends AbstractCallReceiver {
}
