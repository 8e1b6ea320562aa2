// Stand-in for the OPPO push SDK's SptDataMessage (a pass-through message).
package com.coloros.mcssdk.mode;

public class SptDataMessage extends Message {
}
