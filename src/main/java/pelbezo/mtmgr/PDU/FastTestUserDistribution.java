/*
 * Holds two counts for one answer, written as two 4-byte ints. It has no command number of its
 * own, so FastTestNotifyResult writes it after each answer key. getUserNum adds the two counts.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 快速测验一个答案的人数: 用答题器(投票器)答的和用客户端答的分开计.
 */
public class FastTestUserDistribution {
    public int dwVoteDevUserNum;
    public int dwClientUserNum;

    public int getUserNum() {
        return dwVoteDevUserNum + dwClientUserNum;
    }

    public void encode(ByteBuffer buf) {
        buf.putInt(dwVoteDevUserNum);
        buf.putInt(dwClientUserNum);
    }

    public void decode(ByteBuffer buf) {
        dwVoteDevUserNum = buf.getInt();
        dwClientUserNum = buf.getInt();
    }
}
