/*
 * CRC32 checksum - table driven implementation
 */
public final class Crc32 {
	private static int[] crcTable = buildCrcTable();
	/**
	 * The register starts at all ones and is inverted on output, as standard CRC-32 does.
	 */
	private int crc = -1;

	public final long getValue() {
		// Masked to an unsigned 32-bit value held in a long.
		return (long) ~crc & 0xffffffffL;
	}

	public final void reset() {
		crc = -1;
	}

	public final void update(byte[] buffer, int index, int length) {
		int i1 = crc;
		while(--length >= 0)
			i1 = crcTable[(i1 ^ buffer[index++]) & 0xff] ^ i1 >>> 8;

		crc = i1;
	}

	private static int[] buildCrcTable() {
		int[] a = new int[256];
		for(int i =0;i< 256; i++) {
			int j = i;
			int k = 8;
			while(--k >= 0) if((j & 1) != 0) {
				// 0xedb88320 is the reflected CRC-32 polynomial.
				j = 0xedb88320 ^ j >>> 1;
			} else {
				j >>>= 1;
			}
			a[i]=j;
		}
		return a;
	}
}
