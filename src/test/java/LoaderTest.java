/*
 * Checks both loaders: ResourceLoader reading bundled files under "/roms/", and
 * FileConnectionLoader reading a temporary folder that MicroEmulator serves as the JSR-75 file
 * system. Also checks that LoaderFactory picks the class from its first flag and that
 * reloadIniStore moves EmulatorSettings onto the file system.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.cldc.file.FileSystem;
import org.microemu.util.MemoryRecordStoreManager;

public class LoaderTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void registerFileSystem() throws Exception {
		// The folder's sub-folders are the roots: file:///root/games/ is <folder>/root/games/.
		File games = new File(folder.getRoot(), "root/games");
		new File(games, "sub").mkdirs();
		write(new File(games, "a.nes"), "AAA");
		write(new File(games, "b.txt"), "B");
		write(new File(games, "sub/c.NES"), "C");
		Map config = new HashMap();
		config.put("fsRoot", folder.getRoot().getAbsolutePath() + File.separator);
		new FileSystem().registerImplementation(config);
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) out.write(b);
		in.close();
		return out.toString("UTF-8");
	}

	private static String[] sorted(String[] names) {
		Arrays.sort(names);
		return names;
	}

	@Test
	public void bundledList() throws Exception {
		// The extension is given in upper case with a trailing space, yet "a.Nes" still matches it
		// below.
		ResourceLoader loader = new ResourceLoader(new String[] {"NES "}, "/roms/");
		// 0xC0 0xA8 in Windows-1251 are U+0410 and U+0401.
		assertArrayEquals(new String[] {"Mario.NES", "tetris.nes", "\u0410\u0401.nes"}, loader.listFiles(""));
		assertNull(loader.listFiles("sub"));
		assertEquals(0, loader.extensionIndex("a.Nes"));
		assertEquals(-1, loader.extensionIndex("readme.txt"));
		assertEquals("TETRIS", read(loader.openResource("tetris.nes")));
		assertEquals("tetris.nes", loader.resourcePath);
		// A missing INI gives an empty array, not null.
		assertEquals(0, loader.readResourceLines("/roms/missing.ini").length);
	}

	@Test
	public void fileSystemListAndOpen() throws Exception {
		ResourceLoader loader = LoaderFactory.create(true, new String[] {"nes"}, "/root/games/");
		assertTrue(loader instanceof FileConnectionLoader);
		// Sorted because file-system order isn't fixed; "b.txt" is dropped by the extension filter
		// and "sub/" is kept as a folder.
		assertArrayEquals(new String[] {"a.nes", "sub/"}, sorted(loader.listFiles("")));
		assertArrayEquals(new String[] {"c.NES"}, loader.listFiles("sub/"));
		assertEquals("AAA", read(loader.openResource("a.nes")));
		assertEquals("a.nes", loader.resourcePath);
		// A file that can't be opened gives null and, as FileConnectionLoader sets resourcePath
		// only on success, leaves it at "a.nes".
		assertNull(loader.openResource("missing.nes"));
		// The exact class is compared, so with false the factory must not return a subclass.
		assertEquals(ResourceLoader.class, LoaderFactory.create(false, new String[] {"nes"}, "/root/games/").getClass());
	}

	@Test
	public void reloadIniStoreSwitchesToTheFileSystem() {
		Common common = new Common(null);
		common.setRecordStoreManager(new MemoryRecordStoreManager());
		MIDletBridge.setMicroEmulator(common);
		EmulatorSettings settings = new EmulatorSettings(new NescubeMIDlet());
		// Right after construction the store is the plain ResourceLoader.
		assertEquals(ResourceLoader.class, settings.iniStore.getClass());
		settings.jsr75Enabled = true;
		settings.resGamesFolder = "/root/games/";
		// Both fields are set first, since the new store is built from them; the listing then
		// matches the folder tree made in registerFileSystem.
		settings.reloadIniStore();
		assertTrue(settings.iniStore instanceof FileConnectionLoader);
		assertArrayEquals(new String[] {"a.nes", "sub/"}, sorted(settings.iniStore.listFiles("")));
	}
}
