/*
 * Holds the broadcast action string that FamousTodayCourseReceiver matches incoming intents
 * against.
 */
package net.quatenex.netstudy.phone.receiver;

/**
 * @Description: 广播常量
 */
@SuppressWarnings("all")
public class ReceiverConstant {
    public static final String RECEIVER_FAMOUS_TODAY_COURSE = "net.quatenex.netstudy.receiver.famous.today.course";
}
