/*
 * Base for socket messages, with a registry that turns a received command number and payload into
 * a message object, and a splitter for large outgoing payloads. fromBytes looks the command up in
 * messageInstancesMap, falls back to the ranges in autoFindCommand, then builds a fresh instance
 * of the registered class and fills it through valueOf. splitBigMessage serializes a message with
 * getBytes and, when it exceeds MAX_PACKAGE_SIZE, cuts it into SplitedMessage pieces. Subclasses
 * supply getCommand, getBytes and valueOf.
 */
package net.quatenex.socketserver.message.common;

import com.selmelia.base.wpcf.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.socketserver.message.LoginReadyMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMessage {

	protected static final Logger logger = LoggerFactory.getLogger(AbstractMessage.class);

	public static final String UTF8 = "UTF-8";
	public static final String ISO8859_1 = "iso8859-1";

	//单个报文的最大字节数，超过则分包发送
	private static final int MAX_PACKAGE_SIZE = Math.min(30720, 30000);
	/**
	 * Maps each command number to a prototype instance. fromBytes uses a prototype only for its
	 * class, so decoding never changes it.
	 */
	public static final Map<Integer, AbstractMessage> messageInstancesMap = new HashMap<Integer, AbstractMessage>();

    static {
        messageInstancesMap.put(5121, new LoginReadyMessage());

        messageInstancesMap.put(65537, new HttpTypeRequestMessage());
        messageInstancesMap.put(-2147418111, new HttpTypeResponseMessage());
        messageInstancesMap.put(131073, new SocketTypeRequestMessage());
        messageInstancesMap.put(-2147352575, new SocketTypeResponseMessage());
        messageInstancesMap.put(SplitedMessage.COMMAND, new SplitedMessage());
    }

    public static AbstractMessage fromBytes(int command, byte[] data) {
		try {
			//获取命令处理类
			AbstractMessage message = messageInstancesMap.get(command);
			boolean rangeMatched = false;
			if (message == null) {
				int matchedCommand = autoFindCommand(command);
				logger.debug("received not used command:{} start autoFindCommand:{}", command, matchedCommand);
				message = messageInstancesMap.get(matchedCommand);
				if (message == null) {
					logger.error("received not used command:{}", command);
					return null;
				} else {
					rangeMatched = true;
				}
			}

			Class<? extends AbstractMessage> clazz = message.getClass();

			// The new object is created by reflection, so each registered class needs an
			// accessible no-argument constructor, and separate decodes do not share state.
			AbstractMessage instance = clazz.newInstance();
			AbstractMessage result = instance.valueOf(data);
			// A range-matched command is written back into the result so it reports the number
			// actually received; this cast requires every range target to extend BaseJsonMessage.
			if (rangeMatched && result != null) {
				((BaseJsonMessage)result).setCommand(command);
			}
			return result;

		} catch (Exception e) {
			// Any failure, such as a too-short payload or a failed cast, is logged and turned into
			// null, so callers must check for null.
			logger.error("", e);
			return null;
		}
	}

	public abstract int getCommand();

	/**
	 * 拆分超过MAX_PACKAGE_SIZE大小的长报文
	 */
	public static AbstractMessage[] splitBigMessage(AbstractMessage headMessage) {
		byte[] sendBytes = headMessage.getBytes();

		// Payloads up to MAX_PACKAGE_SIZE (30000 bytes, the smaller of the two values) go out
		// unchanged as a one-element array.
		if (sendBytes.length <= MAX_PACKAGE_SIZE) {
			return new AbstractMessage[]{headMessage};
		}

		// Every piece carries the MD5 of the whole payload, the total length, the piece count and
		// the original command.
		String md5 = SecurityUtils.encodeByMD5(sendBytes);
		int begIndex = 0;
		int endIndex = MAX_PACKAGE_SIZE;
		int packageSize = MAX_PACKAGE_SIZE;
		// For 70000 bytes: ceil(70000 / 30000) = 3 pieces of 30000, 30000 and 10000 bytes,
		// numbered 0 to 2.
		int packageCount = (int) Math.ceil(sendBytes.length / (float)MAX_PACKAGE_SIZE);

		int i = 0;
		List<AbstractMessage> splitMessage = new ArrayList<AbstractMessage>();
		while (begIndex < sendBytes.length) {
			// Clamps the last piece to the end of the payload.
			endIndex = endIndex > sendBytes.length ? sendBytes.length : endIndex;
			packageSize = endIndex - begIndex;
			byte[] bytes = new byte[packageSize];
			System.arraycopy(sendBytes, begIndex, bytes, 0, packageSize);

			SplitedMessage message = new SplitedMessage(i, packageCount, sendBytes.length, headMessage.getCommand(), md5, bytes);
			splitMessage.add(message);

			begIndex = endIndex;
			endIndex += MAX_PACKAGE_SIZE;
			i++;
		}

		// The array's runtime type is SplitedMessage[], returned as AbstractMessage[].
		return splitMessage.toArray(new SplitedMessage[splitMessage.size()]);
	}

	public abstract byte[] getBytes();

	public abstract AbstractMessage valueOf(byte[] data);

    /**
     * Maps a command inside one of four open ranges to its base command; for example, 65600 lies
     * between 65537 and 131071 and gives 65537. The bounds are exclusive. When nothing matches, it
     * returns 0, which fromBytes then looks up as a command in turn.
     */
    private static int autoFindCommand(int command){
        int matchedCommand = 0;
        if (command > 65537 && command < 131071) {
            matchedCommand = 65537;
        } else if (command > -2147418111 && command < -2147352577) {
            matchedCommand = -2147418111;
        } else if (command > 131073 && command < 196607) {
            matchedCommand = 131073;
        } else if (command > -2147352575 && command < -2147287041) {
            matchedCommand = -2147352575;
        }
        return matchedCommand;
    }
}
