package stub;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an ISO 15693 (NfcV) library book tag, as a Robolectric shadow: each tag (by UID)
 * has a small memory of 4-byte blocks and a security (EAS) bit. transceive answers Read Multiple
 * Blocks (0x23) with the blocks, and Set EAS (0xA2) / Reset EAS (0xA3) by changing the bit;
 * every answer starts with the response-flags byte (00 = no error).
 */
@Implements(NfcV.class)
public class ShadowNfcV extends ShadowBasicTagTechnology {

	/** One tag's memory and security bit. */
	public static class Memory {
		public final byte[] blocks = new byte[4 * 8];
		public boolean eas = true;

		/** Writes text into the blocks from block 1 on, the rest left 00. */
		public Memory text(String text) {
			byte[] b = text.getBytes();
			System.arraycopy(b, 0, blocks, 4, b.length);
			return this;
		}
	}

	public static final Map<String, Memory> TAGS = new HashMap<>();

	@RealObject
	private NfcV real;

	private Memory memory() throws IOException {
		Memory m = TAGS.get(Arrays.toString(real.getTag().getId()));
		if (m == null) throw new IOException("Tag was lost.");
		return m;
	}

	public static Memory put(byte[] uid, Memory memory) {
		TAGS.put(Arrays.toString(uid), memory);
		return memory;
	}

	@Override
	@Implementation
	protected void connect() throws IOException {
		memory();
		super.connect();
	}

	@Implementation
	protected byte[] transceive(byte[] cmd) throws IOException {
		Memory m = memory();
		int command = cmd[1] & 0xff;
		if (command == 0x23) {
			byte[] uid = real.getTag().getId();
			boolean addressed = (cmd[0] & 0x20) != 0;
			int at = addressed ? 2 + uid.length : 2;
			if (addressed && !Arrays.equals(Arrays.copyOfRange(cmd, 2, 2 + uid.length), uid)) return new byte[] { 0x01, 0x10 };
			int first = cmd[at], count = (cmd[at + 1] & 0xff) + 1;
			if ((first + count) * 4 > m.blocks.length) return new byte[] { 0x01, 0x10 };
			byte[] out = new byte[1 + count * 4];
			System.arraycopy(m.blocks, first * 4, out, 1, count * 4);
			return out;
		}
		if ((command == 0xA2 || command == 0xA3) && cmd.length > 2 && cmd[2] == 0x04) {
			m.eas = command == 0xA2;
			return new byte[] { 0x00 };
		}
		return new byte[] { 0x01, 0x01 };
	}

	/** A tag as the NFC service hands it over: an NfcV tag with this UID. */
	public static Tag tag(byte[] uid) {
		android.os.Bundle extras = new android.os.Bundle();
		extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
		extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
		return Tag.createMockTag(uid, new int[] { android.nfc.tech.TagTechnology.NFC_V }, new android.os.Bundle[] { extras }, 0L);
	}
}
