package mmm.slpck.kdi.materials;

public class RFIUtils {

	/**
	 * Builds a Read Multiple Blocks command for an NfcV tag.
	 *
	 * @param tagId : tag identified byte[] value
	 * @param firstBlock : Read first block number
	 * @param blockCount : Read blocks count
	 * @param support_16blocks : selects the alternative flags byte
	 * @return pcmd format byte[]
	 */
	public static byte[] readMultiBlockCreateCmd(byte[] tagId, int firstBlock, int blockCount, boolean support_16blocks) {
		// Flags, command code, UID, first block, count: an 8-byte UID gives 12 bytes.
		byte[] pcmd = new byte[1 + 1 + tagId.length + 2];
		// 0x22 is high data rate plus addressed; 0x62 also sets the option flag 0x40.
		pcmd[0] = (byte) ((support_16blocks ? 0x62 : 0x22) & 0xFF);
		pcmd[1] = 0x23;
		for (int i = 0; i < tagId.length; i++)
			pcmd[2 + i] = tagId[i];
		pcmd[2 + tagId.length] = (byte) firstBlock;
		// The protocol counts blocks from zero, so 4 blocks are sent as 3.
		pcmd[2 + tagId.length + 1] = (byte) (blockCount - 1);
		return pcmd;
	}
}
