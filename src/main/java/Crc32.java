/*
 * CRC32 checksum - table driven implementation
 */
public final class Crc32 {
	private static int[] crcTable = buildCrcTable();
	/**
	 * The register is kept inverted and starts at all ones, so a fresh instance reports 0 from
	 * getValue.
	 */
	private int crc = -1;

	public final long getValue() {
		// The mask turns the complemented register into an unsigned 32-bit value held in a long.
		return (long) ~crc & 0xffffffffL;
	}

	public final void reset() {
		crc = -1;
	}

	public final void update(byte[] buffer, int index, int length) {
		int c = crc;
		// Each byte selects a table entry by its low eight bits XOR the register, and the register
		// then shifts right by eight.
		while(--length >= 0)
			c = crcTable[(c ^ buffer[index++]) & 0xff] ^ c >>> 8;

		crc = c;
	}

	private static int[] buildCrcTable() {
		int[] table = new int[256];
		for(int i =0;i< 256; i++) {
			int c = i;
			int bit = 8;
			while(--bit >= 0) if((c & 1) != 0) {
				// The reflected polynomial is applied one bit at a time, least significant bit
				// first, eight times per table entry.
				c = 0xedb88320 ^ c >>> 1;
			} else {
				c >>>= 1;
			}
			table[i]=c;
		}
		return table;
	}
}
