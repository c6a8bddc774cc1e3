/*
 * Checks ArchiveFactory on archives built in memory: ZIP and JAR listings folder by folder,
 * reading one entry, the single entry of a .gz name, and names it doesn't handle, plus Crc32
 * against java.util.zip.CRC32. Each openEntry call gets a fresh stream over the whole archive
 * bytes, so the reader has to find the entry itself.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ArchiveTest {

	/**
	 * Arguments come in name/text pairs, each text written as UTF-8 under its own entry; an odd
	 * count fails on the missing text.
	 */
	private static byte[] zip(String... namesAndTexts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
		}
		out.close();
		return bytes.toByteArray();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) out.write(b);
		return out.toString("UTF-8");
	}

	private static void assertListed(EntryReader reader, String dir, String... names) {
		String[] listed = reader.listEntries(dir);
		// Sorted in place before comparing, so the checks don't depend on the order the reader
		// lists in.
		Arrays.sort(listed);
		assertArrayEquals(names, listed);
	}

	@Test
	public void zipListsFoldersAndOpensAnEntry() throws Exception {
		byte[] data = zip("a.nes", "A", "dir/", "", "dir/b.nes", "BB", "deep/sub/c.nes", "C");
		EntryReader zip = ArchiveFactory.openArchive("x.zip", new ByteArrayInputStream(data));
		assertTrue(zip instanceof ZipArchive);
		// "deep/" has no entry of its own, yet the root lists it, derived from "deep/sub/c.nes";
		// only direct children appear, so "dir/b.nes" is not listed here.
		assertListed(zip, "/", "a.nes", "deep/", "dir/");
		assertListed(zip, "/dir/", "b.nes");
		assertListed(zip, "/deep/", "sub/");
		assertListed(zip, "/deep/sub/", "c.nes");
		assertEquals("BB", read(zip.openEntry("/dir/b.nes", new ByteArrayInputStream(data))));
	}

	@Test
	public void jarHidesMetaInf() throws Exception {
		byte[] data = zip("META-INF/MANIFEST.MF", "M", "a.nes", "A");
		EntryReader jar = ArchiveFactory.openArchive("x.jar", new ByteArrayInputStream(data));
		assertTrue(jar instanceof JarArchive);
		assertListed(jar, "/", "a.nes");
		assertEquals("A", read(jar.openEntry("/a.nes", new ByteArrayInputStream(data))));
	}

	@Test
	public void gzWithUpperCaseNameListsAndOpensItsFile() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write("ROM".getBytes("UTF-8"));
		out.close();
		// A null stream is enough for listing, since the entry name comes from the archive name
		// alone, with its case kept ("X.NES" versus "x.nes").
		EntryReader gz = ArchiveFactory.openArchive("X.NES.GZ", null);
		assertArrayEquals(new String[] {"X.NES"}, gz.listEntries("/"));
		assertArrayEquals(new String[] {"x.nes"}, ArchiveFactory.openArchive("x.nes.gz", null).listEntries("/"));
		assertEquals("ROM", read(gz.openEntry("X.NES", new ByteArrayInputStream(bytes.toByteArray()))));
	}

	@Test
	public void otherNamesGiveNoReader() {
		assertNull(ArchiveFactory.openArchive("x.txt", null));
		assertEquals(-1, ArchiveFactory.indexOfExtension("x.txt"));
		// "X.JAR" is found despite its upper case, and the index points into getExtensions at
		// "jar".
		assertEquals("jar", ArchiveFactory.getExtensions()[ArchiveFactory.indexOfExtension("X.JAR")]);
	}

	@Test
	public void crc32MatchesTheStandardOne() throws Exception {
		byte[] data = "The quick brown fox jumps over the lazy dog".getBytes("UTF-8");
		CRC32 standard = new CRC32();
		standard.update(data);
		Crc32 crc = new Crc32();
		crc.update(new byte[] {1, 2, 3}, 0, 3);
		// reset must drop the first three bytes, and two partial updates must equal one pass over
		// all the data.
		crc.reset();
		crc.update(data, 0, 10);
		crc.update(data, 10, data.length - 10);
		assertEquals(standard.getValue(), crc.getValue());
	}
}
