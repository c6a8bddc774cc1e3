/*
 * Checks LzwCodec: compressing then decompressing must give back both a large random input and an
 * empty one, and a packed stream naming a code with no string yet must make decompress throw
 * ArchiveException.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;

public class LzwCodecTest {

	@Test
	public void compressThenDecompressGivesTheInputBack() throws Exception {
		// Enough varied data to use up all 4096 codes.
		byte[] data = new byte[60000];
		// The fixed seed makes the data the same on every run; only six letters are used, so
		// strings repeat and the table fills.
		Random random = new Random(7);
		for (int i = 0; i < data.length; i++) data[i] = (byte) ('a' + random.nextInt(6));
		// An empty input must come back empty too.
		for (byte[] input : new byte[][] {data, new byte[0]}) {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			LzwCodec.compress(new ByteArrayInputStream(input), packed);
			ByteArrayOutputStream unpacked = new ByteArrayOutputStream();
			LzwCodec.decompress(new ByteArrayInputStream(packed.toByteArray()), unpacked);
			assertArrayEquals(input, unpacked.toByteArray());
		}
	}

	@Test(expected = ArchiveException.class)
	public void codeBeyondTheTableThrows() throws Exception {
		// 12-bit codes, low bits first: 0x041 ('A'), then 0xFA0, which no string has yet.
		byte[] packed = {0x41, 0x00, (byte) 0xFA};
		LzwCodec.decompress(new ByteArrayInputStream(packed), new ByteArrayOutputStream());
	}
}
