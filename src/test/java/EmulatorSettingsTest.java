/*
 * Checks EmulatorSettings against MicroEmulator's in-memory record store: defaults on start, what
 * a bundled profile changes, that saved values survive being overwritten and reloaded and reach a
 * new instance, the per-ROM record used with autoSave, locale lookup, resource loading and the INI
 * reading rules. Each test gets a fresh store and MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

public class EmulatorSettingsTest {

	private NescubeMIDlet midlet;
	private EmulatorSettings settings;

	@Before
	public void setUp() {
		// RMS outside the emulator: a fresh, empty memory store for each test.
		Common common = new Common(null);
		common.setRecordStoreManager(new MemoryRecordStoreManager());
		// Set before the settings are built, so any record store they open is this empty memory
		// one.
		MIDletBridge.setMicroEmulator(common);
		midlet = new NescubeMIDlet();
		settings = new EmulatorSettings(midlet);
	}

	@Test
	public void settingsOnStartHoldTheDefaultProfile() {
		assertEquals("default", settings.getPalName(false));
		assertEquals("default", settings.getPalName(true));
		assertEquals(100, settings.getBaseScale(false));
		assertTrue(settings.getAutoZoom(false));
		assertTrue(settings.getHotCmdEnable(false, 2));
		assertFalse(settings.getHotCmdEnable(false, 1));
	}

	@Test
	public void profileChangesOnlyTheKeysItLists() {
		settings.loadProfile("test_profile");
		assertEquals("mono", settings.getPalName(false));
		// 0x96 is 150, replacing the default 100 seen in the first test.
		assertEquals(0x96, settings.getBaseScale(false));
		// Control keys are read from the map chosen by setKeyMapIndex, so map 1 is selected before
		// reading key 10.
		settings.setKeyMapIndex(1);
		assertEquals('A', settings.getControlKey(false, 10));
		assertTrue(settings.getAutoZoom(false));
		assertEquals(80, settings.getApuSq1Patch(false));
		// getPalName(true) stays "default" while getPalName(false) became "mono", so the profile
		// touches only the false side.
		assertEquals("default", settings.getPalName(true));
	}

	@Test
	public void savedValuesComeBackAfterLoadSettings() {
		settings.setPalName("night");
		settings.setBaseScale(200);
		settings.setApuSq1Patch(200);
		settings.setLangNumb(2);
		settings.setHotCmdEnable(true, 4);
		settings.setKeyMapIndex(1);
		settings.setControlKey(0x1234, 5);
		// Switched back to 0 before saving, so the saved index is 0 while map 1 still holds 0x1234
		// at key 5.
		settings.setKeyMapIndex(0);
		settings.saveSettings();

		// Every value is overwritten after the save, so the asserts below pass only if
		// loadSettings reads the stored record back.
		settings.setPalName("spoiled");
		settings.setBaseScale(1);
		settings.setApuSq1Patch(1);
		settings.setLangNumb(0);
		settings.setHotCmdEnable(false, 4);
		settings.setKeyMapIndex(1);
		settings.setControlKey(1, 5);
		settings.loadSettings();

		assertEquals("night", settings.getPalName(false));
		assertEquals(200, settings.getBaseScale(false));
		assertEquals(200, settings.getApuSq1Patch(false));
		assertEquals(2, settings.getLangNumb(false));
		assertTrue(settings.getHotCmdEnable(false, 4));
		assertEquals(0, settings.getKeyMapIndex(false));
		settings.setKeyMapIndex(1);
		assertEquals(0x1234, settings.getControlKey(false, 5));

		// A second instance on the same memory store gets the same recordStoreId and reads the
		// saved palette.
		EmulatorSettings again = new EmulatorSettings(new NescubeMIDlet());
		assertEquals(settings.recordStoreId, again.recordStoreId);
		assertEquals("night", again.getPalName(false));
	}

	@Test
	public void autoSaveWritesAndPrefersThePerRomRecord() {
		settings.autoSave = true;
		settings.emulatorState.romPath = "game.nes";
		settings.emulatorState.romCrc = 0x1234L;
		settings.setBaseScale(77);
		// The save that switches autoSave on reloads instead of writing the per-ROM record.
		settings.saveSettings();
		// The per-ROM record is named by the CRC in decimal plus "sets": 0x1234 gives "4660sets".
		assertNull(settings.readRecord(0x1234L + "sets", false));
		settings.setBaseScale(77);
		settings.saveSettings();
		assertNotNull(settings.readRecord(0x1234L + "sets", false));

		// Another ROM's save rewrites "setB"; this ROM's own record still wins.
		settings.emulatorState.romCrc = 0x5678L;
		settings.setBaseScale(33);
		settings.saveSettings();
		settings.emulatorState.romCrc = 0x1234L;
		settings.loadSettings();
		// 77 comes from the 0x1234 record; the 33 saved while the CRC was 0x5678 is not used.
		assertEquals(77, settings.getBaseScale(false));
	}

	@Test
	public void localeAndResources() {
		settings.loadLocale("test_locale");
		assertEquals("Start game", settings.getLocalized("menu_start"));
		// An unknown key comes back unchanged as the text.
		assertEquals("menu_quit", settings.getLocalized("menu_quit"));

		byte[] buf = new byte[4];
		// buf is filled in place, and its four bytes must match the start of the resource.
		settings.loadResource("texture.res", buf);
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, buf);
	}

	@Test
	public void iniRules() {
		String[] lines = {"[main]", "; comment", "Flag", "0", "on", "no", "name", "#1F"};
		// Keys match whatever their case and the value is the line after the key; here "0" reads
		// as false while "no" reads as true.
		assertFalse(settings.getIniBoolean(lines, "flag", true));
		assertTrue(settings.getIniBoolean(lines, "ON", false));
		assertTrue(settings.getIniBoolean(lines, "missing", true));
		assertEquals("#1F", settings.getIniString(lines, "NAME", "x"));
		assertEquals("x", settings.getIniString(lines, "missing", "x"));
		// A null line array gives the default rather than throwing.
		assertEquals("x", settings.getIniString(null, "name", "x"));
	}
}
