/*
 * Declares one shared string constant shaped like a broadcast intent action.
 */
package net.quatenex.netstudy.base.receiver;

public class BaseReceiverConstant {

    public static final String RECEIVER_CHANGE_GRADE="net.quatenex.netstudy.receiver.change.grade";
}
