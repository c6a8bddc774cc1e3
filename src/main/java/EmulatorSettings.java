import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * Each setting has two copies: a snapshot field here, returned by getX(true), and a live value in
 * emulatorState or the MIDlet, returned by getX(false). Setters write only the live copy. Records
 * are kept in RMS stores as LZW-compressed bytes.
 */
public final class EmulatorSettings
{

	private NescubeMIDlet midlet;
	public EmulatorCanvas emulatorState;

	public ResourceLoader iniStore;
	public boolean jsr75Enabled;

	//Unique id kept in its own record store
	public long recordStoreId;

	private final String[] romExtensions = {"nes"};

	private String autoZoomKey = "auto_zoom";
	private boolean autoZoom;

	private String disproportionsKey = "disproportions";
	private boolean disproportions;

	private String autoAlignKey = "auto_align";
	private boolean autoAlign;

	private String baseScaleKey = "base_scale";
	private int baseScale;

	private String camReactionKey = "cam_reaction";
	private int camReaction;

	private int savedKeyMapIndex;

	private String palNameKey = "pal_name";
	private String palName;

	private String saturationKey = "saturation";
	private int saturation;

	private String brightnessKey = "brightness";
	private int brightness;

	private int savedDisplayIndex;

	private String controlKeyPrefix = "control_key";
	private char[][] keyMaps;

	private String autoFpsLevelKey = "auto_fps_level";
	private int autoFpsLevel;

	private String frameSkipKey = "frame_skip";
	private int frameSkip;

	private String accurateS0DetectKey = "accurate_s0_detect";
	private boolean accurateS0Detect;

	private String emuDisScreenKey = "emu_dis_screen";
	private boolean emuDisScreen;

	private String ntscModeKey = "ntsc_mode";
	private boolean ntscMode;

	private String smartCpuAccelKey = "smart_cpu_accel";
	private int smartCpuAccel;

	private boolean sendMidi;

	private boolean playing;

	private boolean transpose;

	private String apuSq1EnabKey = "apu_sq1_enab";
	private boolean apuSq1Enab;

	private String apuSq2EnabKey = "apu_sq2_enab";
	private boolean apuSq2Enab;

	private String apuTriEnabKey = "apu_tri_enab";
	private boolean apuTriEnab;

	private String apuNoiEnabKey = "apu_noi_enab";
	private boolean apuNoiEnab;

	private String apuDmcEnabKey = "apu_dmc_enab";
	private boolean apuDmcEnab;

	private String apuSq1PatchKey = "apu_sq1_patch";
	private int apuSq1Patch;

	private String apuSq2PatchKey = "apu_sq2_patch";
	private int apuSq2Patch;

	private String apuTriPatchKey = "apu_tri_patch";
	private int apuTriPatch;

	private String apuNoiPatchKey = "apu_noi_patch";
	private int apuNoiPatch;

	private String apuDmcPatchKey = "apu_dmc_patch";
	private int apuDmcPatch;

	private int savedLangNumb;

	private String osdEnabKey = "osd_enab";
	private boolean osdEnab;

	private String fpsEnabKey = "fps_enab";
	private boolean fpsEnab;

	private boolean flashBacklight;

	private String osdColorKey = "osd_color";
	private int osdColor;

	private String osdFontKey = "osd_font";
	private int osdFont;

	private String brdColorKey = "brd_color";
	private int brdColor;

	private boolean stateAutoSave;

	private boolean savedAutoSave;

 	//Store all the Key Enable
	private boolean[] hotCmdEnable;
	
	public boolean autoSave;
	private boolean lastAutoSave;

	public String[] iniLines;
	private String[] localeLines;

    public String resGamesFolder;

	public String profilesFolder;

	public String localesFolder;

	public String palFilesFolder;

	/** Creates a new instance of EmulatorSettings */
	public EmulatorSettings(NescubeMIDlet midlet)
	{
		this.midlet = midlet;
		// Must exist before resetProfile and loadSettings run, since every setter writes into it.
		emulatorState = new EmulatorCanvas(midlet, this);

		iniStore = LoaderFactory.create(null);

		//Read and parse the constants ini
		iniLines = iniStore.readResourceLines("/res/bin/" + "nescube.ini");

		// Folders are read before resetProfile because loadProfile builds its path from
		// profilesFolder.
		palFilesFolder = getIniString(iniLines, "pal_files_folder", "/res/bin/");
		resGamesFolder = getIniString(iniLines, "res_games_folder", "/res/bin/");
		profilesFolder = getIniString(iniLines, "profiles_folder", "/res/bin/");
		localesFolder = getIniString(iniLines, "locales_folder", "/res/bin/");

		if (getIniBoolean(iniLines, "jsr75enabled", false))
			jsr75Enabled = true;

		emulatorState.windowed = getIniBoolean(iniLines, "windowed", false);
		emulatorState.mirrorScreen = getIniBoolean(iniLines, "mirrored_scale", false);
		emulatorState.maxHeight = getIniInt(iniLines, "max_screen_h", 160);
		emulatorState.maxWidth = getIniInt(iniLines, "max_screen_w", 128);


		//Read the name of the default profile
		// resetProfile must run before loadSettings: with no saved records, loadSettings copies
		// back the snapshot that resetProfile just took.
		String defaultProfile = getIniString(iniLines, "default_profile", "");

		//This is the current defaults
		resetProfile(defaultProfile);

		//Read and parse the saved users values
		loadSettings();

		//Set the recordStoreId value
		loadRecordId();
	}

	/**
	 * The id is kept in the "rsmiinfo" store. The first run seeds it from the current time in
	 * milliseconds and stores its 8 bytes; later runs reuse those bytes.
	 */
	private void loadRecordId()
	{
		long rId = System.currentTimeMillis();
		byte[] recordByte = readRecord("rsmiinfo", false);

		if (recordByte == null)
		{
			// Byte i holds bits 8*i..8*i+7, so 0x0102 is stored as 02 01 00 00 00 00 00 00. On
			// rebuild, each byte is masked with 0xFF so a byte like 0x80 does not sign-extend over
			// the higher bits. The rebuild ORs into recordStoreId, so it relies on the field still
			// being 0.
			recordByte = new byte[8];
			//Create the recordStoreId from the current time, one byte at a time
			for (int i = 0; i < 8; i++)
				recordByte[i] = (byte)((rId >> (i << 3)) & 0xFF);

			//write it to disk
			writeRecords("rsmiinfo", recordByte, null);
		}

		//Then rebuild the recordStoreId from its little-endian bytes
		for (int i = 0; i < 8; i++)
			recordStoreId |= (((long)recordByte[i]) & 0xFF) << (i << 3);
	}

/*
 * SETTERS AND GETTERS FOR INTERNAL SETTINGS
 */

	public final boolean getAutoZoom(boolean savedValue)
	{
		if (savedValue)
			return autoZoom;
		else
			return emulatorState.autoZoom;
	}

	public final void setAutoZoom(boolean i) { emulatorState.autoZoom = i; }

	public final boolean getDisproportions(boolean savedValue)
	{
		if (savedValue)
			return disproportions;
		else
			return emulatorState.disproportions;
	}

	public final void setDisproportions(boolean i) { emulatorState.disproportions = i; }

	public final boolean getAutoAlign(boolean savedValue)
	{
		if (savedValue)
			return autoAlign;
		else
			return emulatorState.alignZoom;
	}

	public final void setAutoAlign(boolean i) { emulatorState.alignZoom = i; }

	public final int getBaseScale(boolean savedValue)
	{
		if (savedValue)
			return baseScale;
		else
			return emulatorState.zoomPercent;
	}

	public final void setBaseScale(int i) { emulatorState.zoomPercent = i; }

	public final int getCamReaction(boolean savedValue)
	{
		if (savedValue)
			return camReaction;
		else
			return emulatorState.scrollRate;
	}

	public final void setCamReaction(int i) { emulatorState.scrollRate = i; }

	public final int getKeyMapIndex(boolean savedValue)
	{
		if (savedValue)
			return savedKeyMapIndex;
		else
			return emulatorState.keyMapIndex;
	}

	public final void setKeyMapIndex(int i) { emulatorState.keyMapIndex = i; }

	public final String getPalName(boolean savedValue)
	{
		if (savedValue)
			return palName;
		else
			return emulatorState.paletteName;
	}

	public final void setPalName(String i) { emulatorState.paletteName = i; }

	public final int getSaturation(boolean savedValue)
	{
		if (savedValue)
			return saturation;
		else
			return emulatorState.saturation;
	}

	public final void setSaturation(int i) { emulatorState.saturation = i; }

	public final int getBrightness(boolean savedValue)
	{
		if (savedValue)
			return brightness;
		else
			return emulatorState.brightness;
	}

	public final void setBrightness(int i) { emulatorState.brightness = i; }

	private int getDisplayIndex(boolean savedValue)
	{
		if (savedValue)
			return savedDisplayIndex;
		else
			return emulatorState.zoomAlign;
	}

	private void setDisplayIndex(int i) { emulatorState.zoomAlign = i; }

	/**
	 * Both branches use the live key map index, so the snapshot key also comes from whichever
	 * key map is currently selected. index runs 0..23.
	 */
	public final char getControlKey(boolean savedValue, int index)
	{
		if (savedValue)
			return keyMaps[emulatorState.keyMapIndex][index];
		else
			return emulatorState.keyMap[emulatorState.keyMapIndex][index];
	}

	public final void setControlKey(int ascii, int index)
	{ emulatorState.keyMap[emulatorState.keyMapIndex][index] = (char)ascii; }

	public final int getAutoFpsLevel(boolean savedValue)
	{
		if (savedValue)
			return autoFpsLevel;
		else
			return emulatorState.autoFpsLevel;
	}

	public final void setAutoFpsLevel(int i) { emulatorState.autoFpsLevel = i; }

	public final int getFrameSkip(boolean savedValue)
	{
		if (savedValue)
			return frameSkip;
		else
			return emulatorState.frameSkip;
	}

	public final void setFrameSkip(int i) { emulatorState.frameSkip = i; }

	public final boolean getAccurateS0Detect(boolean savedValue)
	{
		if (savedValue)
			return accurateS0Detect;
		else
			return emulatorState.accurateS0Detect;
	}

	public final void setAccurateS0Detect(boolean i) { emulatorState.accurateS0Detect = i; }

	public final boolean getEmuDisScreen(boolean savedValue)
	{
		if (savedValue)
			return emuDisScreen;
		else
			return emulatorState.emuDisScreen;
	}

	public final void setEmuDisScreen(boolean i) { emulatorState.emuDisScreen = i; }

	public final boolean getNtscMode(boolean savedValue)
	{
		if (savedValue)
			return ntscMode;
		else
			return emulatorState.ntscMode;
	}

	public final void setNtscMode(boolean i) { emulatorState.ntscMode = i; }
	
	public final int getSmartCpuAccel(boolean savedValue)
	{
		if (savedValue)
		{
			return smartCpuAccel;
		}
		else
		{
			return emulatorState.smartCpuAccel;
		}
	}
	public final void setSmartCpuAccel(int i) { emulatorState.smartCpuAccel = i; }
	
	public final boolean getSendMidi(boolean savedValue)
	{
		if (savedValue)
		{
			return sendMidi;
		}
		else
		{
			return emulatorState.sendMidi;
		}
	}
	public final void setSendMidi(boolean i) { emulatorState.sendMidi = i; }
	
	public final boolean getPlaying(boolean savedValue)
	{
		if (savedValue)
		{
			return playing;
		}
		else
		{
			return emulatorState.playing;
		}
	}
	public final void setPlaying(boolean i) { emulatorState.playing = i; }
	
	public final boolean getTranspose(boolean savedValue)
	{
		if (savedValue)
		{
			return transpose;
		}
		else
		{
			return emulatorState.transpose;
		}
	}
	public final void setTranspose(boolean i) { emulatorState.transpose = i; }
	
	public final int getApuSq1Patch(boolean savedValue)
	{
		if (savedValue)
		{
			return apuSq1Patch;
		}
		else
		{
			return emulatorState.pulse1Program;
		}
	}
	public final void setApuSq1Patch(int i) { emulatorState.pulse1Program = i; }
	
	public final boolean getApuSq1Enab(boolean savedValue)
	{
		if (savedValue)
		{
			return apuSq1Enab;
		}
		else
		{
			return emulatorState.pulse1On;
		}
	}
	public final void setApuSq1Enab(boolean i) { emulatorState.pulse1On = i; }
	
	public final int getApuSq2Patch(boolean savedValue)
	{
		if (savedValue)
		{
			return apuSq2Patch;
		}
		else
		{
			return emulatorState.pulse2Program;
		}
	}
	public final void setApuSq2Patch(int i) { emulatorState.pulse2Program = i; }
	
	public final boolean getApuSq2Enab(boolean savedValue)
	{
		if (savedValue)
		{
			return apuSq2Enab;
		}
		else
		{
			return emulatorState.pulse2On;
		}
	}
	
	public final void setApuSq2Enab(boolean i) { emulatorState.pulse2On = i; }
	
	public final int getApuTriPatch(boolean savedValue)
	{
		if (savedValue)
		{
			return apuTriPatch;
		}
		else
		{
			return emulatorState.triangleProgram;
		}
	}
	public final void setApuTriPatch(int i) { emulatorState.triangleProgram = i; }
	
	public final boolean getApuTriEnab(boolean savedValue)
	{
		if (savedValue)
		{
			return apuTriEnab;
		}
		else
		{
			return emulatorState.triangleOn;
		}
	}
	
	public final void setApuTriEnab(boolean i) { emulatorState.triangleOn = i; }
	
	public final int getApuNoiPatch(boolean savedValue)
	{
		if (savedValue)
		{
			return apuNoiPatch;
		}
		else
		{
			return emulatorState.noiseProgram;
		}
	}
	public final void setApuNoiPatch(int i) { emulatorState.noiseProgram = i; }
	
	public final boolean getApuNoiEnab(boolean savedValue)
	{
		if (savedValue)
		{
			return apuNoiEnab;
		}
		else
		{
			return emulatorState.noiseOn;
		}
	}
	
	public final void setApuNoiEnab(boolean i) { emulatorState.noiseOn = i; }
	
	public final int getApuDmcPatch(boolean savedValue)
	{
		if (savedValue)
		{
			return apuDmcPatch;
		}
		else
		{
			return emulatorState.dmcNote;
		}
	}
	public final void setApuDmcPatch(int i) { emulatorState.dmcNote = i; }
	
	public final boolean getApuDmcEnab(boolean savedValue)
	{
		if (savedValue)
		{
			return apuDmcEnab;
		}
		else
		{
			return emulatorState.dmcOn;
		}
	}
	
	public final void setApuDmcEnab(boolean i) { emulatorState.dmcOn = i; }

	public final int getLangNumb(boolean savedValue)
	{
		if (savedValue)
		{
			return savedLangNumb;
		}
		else
		{
			return midlet.lang_numb;
		}
	}

	public final void setLangNumb(int i) { midlet.lang_numb = i; }
	
	public final boolean getOsdEnab(boolean savedValue)
	{
		if (savedValue)
		{
			return osdEnab;
		}
		else
		{
			return emulatorState.showMessage;
		}
	}
	public final void setOsdEnab(boolean i) { emulatorState.showMessage = i; }
	
	public final boolean getFpsEnab(boolean savedValue)
	{
		if (savedValue)
		{
			return fpsEnab;
		}
		else
		{
			return emulatorState.showFps;
		}
	}
	public final void setFpsEnab(boolean i) { emulatorState.showFps = i; }
	
	public final boolean getFlashBacklight(boolean savedValue)
	{
		if (savedValue)
		{
			return flashBacklight;
		}
		else
		{
			return emulatorState.flashBacklight;
		}
	}
	public final void setFlashBacklight(boolean i) { emulatorState.flashBacklight = i; }
	
	public final int getOsdColor(boolean savedValue)
	{
		if (savedValue)
		{
			return osdColor;
		}
		else
		{
			return emulatorState.messageColor;
		}
	}
	public final void setOsdColor(int i) { emulatorState.messageColor = i; }
	
	public final int getOsdFont(boolean savedValue)
	{
		if (savedValue)
		{
			return osdFont;
		}
		else
		{
			return emulatorState.fontIndex;
		}
	}

	public final void setOsdFont(int i) { emulatorState.fontIndex = i; }
	
	public final int getBrdColor(boolean savedValue)
	{
		if (savedValue)
		{
			return brdColor;
		}
		else
		{
			return emulatorState.colorIndex;
		}
	}

	public final void setBrdColor(int i) { emulatorState.colorIndex = i; }
	
	public final boolean getStateAutoSave(boolean savedValue)
	{
		if (savedValue)
		{
			return stateAutoSave;
		}
		else
		{
			return emulatorState.autoSave;
		}
	}
	public final void setStateAutoSave(boolean i) { emulatorState.autoSave = i; }

	/**
	 * The live value is this class's autoSave field, not a field of emulatorState.
	 */
	public final boolean getAutoSave(boolean savedValue)
	{
		if (savedValue)
		{
			return savedAutoSave;
		}
		else
		{
			return autoSave;
		}
	}

	/**
	 * i must be 0..10, the size of both flag arrays.
	 */
	public final boolean getHotCmdEnable(boolean savedValue, int i)
	{
		if (savedValue)
		{
			return hotCmdEnable[i];
		}
		else
		{
			return midlet.hotCmdEnable[i];
		}
	}
	public final void setHotCmdEnable(boolean b, int i) { midlet.hotCmdEnable[i] = b; }

	/**
	 * Reads profilesFolder + profileName + ".ini" into the live values. An empty name reads
	 * profilesFolder + ".ini".
	 */
	public final void loadProfile(String profileName)
	{
		//Load the profile Lines
		String[] profileLines = iniStore.readResourceLines(profilesFolder +
								profileName + ".ini");

		// A key missing from the profile keeps the current live value, so a profile overrides only
		// the keys it lists.
		setAutoZoom(getIniBoolean(profileLines, autoZoomKey, getAutoZoom(false)));
		setDisproportions(getIniBoolean(profileLines, disproportionsKey, getDisproportions(false)));
		setAutoAlign(getIniBoolean(profileLines, autoAlignKey, getAutoAlign(false)));
		setBaseScale(getIniInt(profileLines, baseScaleKey, getBaseScale(false)));
		setCamReaction(getIniInt(profileLines, camReactionKey, getCamReaction(false)));
		setPalName(getIniString(profileLines, palNameKey, getPalName(false)));
		setSaturation(getIniInt(profileLines, saturationKey, getSaturation(false)));
		setBrightness(getIniInt(profileLines, brightnessKey, getBrightness(false)));

		//save also current key map num to later restore it
		int rec = getKeyMapIndex(false);

		//Load sequentially all 3 key maps
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 24; j++)
			{
				// The key is prefix#key map#two-digit hex index: i=1, j=10 gives
				// "control_key#1#0a", and j=16 gives "control_key#1#10".
				String key = controlKeyPrefix + "#" + i + "#" + ((j > 15) ? "" : "0") + Integer.toHexString(j);
				// The key map index selects which row of emulatorState.keyMap the key getter and
				// setter touch, so it must be set before each read and write.
				setKeyMapIndex(i);
				setControlKey(getIniInt(profileLines, key, getControlKey(false, j)), j);
			}
		}
		//restore key map num
		setKeyMapIndex(rec);

		setAutoFpsLevel(getIniInt(profileLines, autoFpsLevelKey, getAutoFpsLevel(false)));
		setFrameSkip(getIniInt(profileLines, frameSkipKey, getFrameSkip(false)));
		setAccurateS0Detect(getIniBoolean(profileLines, accurateS0DetectKey, getAccurateS0Detect(false)));
		setEmuDisScreen(getIniBoolean(profileLines, emuDisScreenKey, getEmuDisScreen(false)));
		setNtscMode(getIniBoolean(profileLines, ntscModeKey, getNtscMode(false)));
		setSmartCpuAccel(getIniInt(profileLines, smartCpuAccelKey, getSmartCpuAccel(false)));

		setApuSq1Enab(getIniBoolean(profileLines, apuSq1EnabKey, getApuSq1Enab(false)));
		setApuSq2Enab(getIniBoolean(profileLines, apuSq2EnabKey, getApuSq2Enab(false)));
		setApuTriEnab(getIniBoolean(profileLines, apuTriEnabKey, getApuTriEnab(false)));
		setApuNoiEnab(getIniBoolean(profileLines, apuNoiEnabKey, getApuNoiEnab(false)));
		setApuDmcEnab(getIniBoolean(profileLines, apuDmcEnabKey, getApuDmcEnab(false)));
		setApuSq1Patch(getIniInt(profileLines, apuSq1PatchKey, getApuSq1Patch(false)));
		setApuSq2Patch(getIniInt(profileLines, apuSq2PatchKey, getApuSq2Patch(false)));
		setApuTriPatch(getIniInt(profileLines, apuTriPatchKey, getApuTriPatch(false)));
		setApuNoiPatch(getIniInt(profileLines, apuNoiPatchKey, getApuNoiPatch(false)));
		setApuDmcPatch(getIniInt(profileLines, apuDmcPatchKey, getApuDmcPatch(false)));

		setOsdEnab(getIniBoolean(profileLines, osdEnabKey, getOsdEnab(false)));
		setFpsEnab(getIniBoolean(profileLines, fpsEnabKey, getFpsEnab(false)));
		setOsdColor(getIniInt(profileLines, osdColorKey, getOsdColor(false)));
		setOsdFont(getIniInt(profileLines, osdFontKey, getOsdFont(false)));
		setBrdColor(getIniInt(profileLines, brdColorKey, getBrdColor(false)));
	}

	/**
	 * Allocates the snapshot arrays, loads the profile into the live values, then copies them into
	 * the snapshot fields so getX(true) returns these defaults.
	 */
	private void resetProfile(String profileName)
	{
		//Initialize the arrays
		keyMaps = new char[3][24];

        // The 11 entries must match the 11 hot-command flags that loadSettings and saveSettings
        // read and write.
        hotCmdEnable = new boolean[11];

        loadProfile(profileName);

		//Keep the loaded profile values as the saved defaults
		autoZoom = getAutoZoom(false);
		disproportions = getDisproportions(false);
		autoAlign = getAutoAlign(false);
		baseScale = getBaseScale(false);
		camReaction = getCamReaction(false);
		palName = getPalName(false);
		saturation = getSaturation(false);
		brightness = getBrightness(false);

		//Load sequentially all 3 key maps
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 24; j++)
			{
				setKeyMapIndex(i);
				keyMaps[i][j] = getControlKey(false, j);
			}
		}

		autoFpsLevel = getAutoFpsLevel(false);
		frameSkip = getFrameSkip(false);
		accurateS0Detect = getAccurateS0Detect(false);
		emuDisScreen = getEmuDisScreen(false);
		ntscMode = getNtscMode(false);
		smartCpuAccel = getSmartCpuAccel(false);

		apuSq1Enab = getApuSq1Enab(false);
		apuSq2Enab = getApuSq2Enab(false);
		apuTriEnab = getApuTriEnab(false);
		apuNoiEnab = getApuNoiEnab(false);
		apuDmcEnab = getApuDmcEnab(false);
		apuSq1Patch = getApuSq1Patch(false);
		apuSq2Patch = getApuSq2Patch(false);
		apuTriPatch = getApuTriPatch(false);
		apuNoiPatch = getApuNoiPatch(false);
		apuDmcPatch = getApuDmcPatch(false);

		osdEnab = getOsdEnab(false);
		fpsEnab = getFpsEnab(false);
		osdColor = getOsdColor(false);
		osdFont = getOsdFont(false);
		brdColor = getBrdColor(false);

		//Write the rest of runtime variables (not listed on config)

		savedKeyMapIndex = 0;
		// The key map copy loop above leaves the index at 2; this puts both copies back to 0.
		setKeyMapIndex(0);

		savedDisplayIndex = 0;
		setDisplayIndex(0);

		sendMidi = false;
		setSendMidi(false);

		playing = true;
		setPlaying(true);

		transpose = false;
		setTranspose(false);

		savedLangNumb = 0;
		setLangNumb(0);

		flashBacklight = false;
		setFlashBacklight(false);

		stateAutoSave = false;
		setStateAutoSave(false);

		savedAutoSave = false;
		autoSave = false;

		// Hot commands 0, 2 and 10 start enabled; the rest stay false from the fresh array.
		hotCmdEnable[0] = true;
		setHotCmdEnable(true, 0);

		hotCmdEnable[2] = true;
		setHotCmdEnable(true, 2);

		hotCmdEnable[10] = true;
		setHotCmdEnable(true, 10);
	}


	/**
	 * Restores live values from records. "setA" holds the general options and "setB" the display,
	 * palette and sound options. With no "setA", both groups come from the snapshot and "setB" is
	 * not read. The byte layout must match saveSettings field for field, in the same order.
	 */
	public final void loadSettings()
	{
		emulatorState.needsInit = true;

		// Any exception, such as a record shorter than expected, is swallowed. Fields read before
		// the failure stay applied, and the rest keep their previous values.
		try
		{
			byte[] settingsData = readRecord("v2.2" + "setA", false);
			if (settingsData != null)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(settingsData);
				DataInputStream dis = new DataInputStream(bais);

				setLangNumb(dis.readByte());
				setOsdEnab(dis.readBoolean());
				setFpsEnab(dis.readBoolean());
				setFlashBacklight(dis.readBoolean());
				setOsdColor(dis.readByte());
				setOsdFont(dis.readByte());
				setBrdColor(dis.readByte());
				setStateAutoSave(dis.readBoolean());
				// Stored straight into this field, so getAutoSave(false) sees it without going
				// through emulatorState.
				autoSave = dis.readBoolean();

				for (int i = 0; i < 11; i++)
				{
					setHotCmdEnable(dis.readBoolean(), i);
				}
				dis.close();
				bais.close();

				//Load as last profile (Used in AutoSave mode)
				settingsData = readRecord("v2.2" + "setB", false);

				// With autoSave on, a per-ROM record named emulatorState.romCrc + "sets" replaces
				// "setB". It has the same layout because saveSettings writes it from the same
				// bytes.
				byte[] autosettingsData = readRecord(emulatorState.romCrc + "sets", false);
				if (autoSave && (autosettingsData != null))
				{
					settingsData = autosettingsData;
				}
			}
			else
			{
				setLangNumb(getLangNumb(true));
				setOsdEnab(getOsdEnab(true));
				setFpsEnab(getFpsEnab(true));
				setFlashBacklight(getFlashBacklight(true));
				setOsdColor(getOsdColor(true));
				setOsdFont(getOsdFont(true));
				setBrdColor(getBrdColor(true));
				setStateAutoSave(getStateAutoSave(true));

				for (int i = 0; i < 11; i++)
				{
					setHotCmdEnable(getHotCmdEnable(true, i), i);
				}
			}

			if (settingsData != null)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(settingsData);
				DataInputStream dis = new DataInputStream(bais);

				setAutoZoom(dis.readBoolean());
				setDisproportions(dis.readBoolean());
				setAutoAlign(dis.readBoolean());
				// Bytes read with readByte come back in -128..127. The zoom percent and the patch
				// fields use readUnsignedByte and keep 0..255.
				setBaseScale(dis.readUnsignedByte());
				setCamReaction(dis.readByte());
				setKeyMapIndex(dis.readByte());
				// The length byte sizes the buffer, so the stored name must fit in 127 bytes.
				byte[] strBuffer = new byte[dis.readByte()];
				dis.read(strBuffer);
				//update the Palette Name
				setPalName(new String(strBuffer, 0, strBuffer.length));
				setSaturation(dis.readByte());
				setBrightness(dis.readByte());
				setDisplayIndex(dis.readByte());

				//save also current key map num to later restore it
				int rec = getKeyMapIndex(false);

				//Load sequentially all 3 key maps
				for (int i = 0; i < 3; i++)
				{
					//Select the key map to edit, then edit it
					setKeyMapIndex(i);
					for (int j = 0; j < 24; j++)
					{
						// Keys are 16-bit chars; 3 key maps of 24 make this block 144 bytes.
						setControlKey(dis.readChar(), j);
					}
				}
				//restore key map num
				setKeyMapIndex(rec);

				setAutoFpsLevel(dis.readByte());
				setFrameSkip(dis.readByte());
				setAccurateS0Detect(dis.readBoolean());
				setEmuDisScreen(dis.readBoolean());
				setNtscMode(dis.readBoolean());
				setSmartCpuAccel(dis.readByte());
				
				setSendMidi(dis.readBoolean());
				setPlaying(dis.readBoolean());
				setTranspose(dis.readBoolean());

				setApuSq1Enab(dis.readBoolean());
				setApuSq2Enab(dis.readBoolean());
				setApuTriEnab(dis.readBoolean());
				setApuNoiEnab(dis.readBoolean());
				setApuDmcEnab(dis.readBoolean());
				setApuSq1Patch(dis.readUnsignedByte());
				setApuSq2Patch(dis.readUnsignedByte());
				setApuTriPatch(dis.readUnsignedByte());
				setApuNoiPatch(dis.readUnsignedByte());
				setApuDmcPatch(dis.readUnsignedByte());
				dis.close();
				bais.close();
			}
			else
			{
				setAutoZoom(getAutoZoom(true));
				setDisproportions(getDisproportions(true));
				setAutoAlign(getAutoAlign(true));
				setBaseScale(getBaseScale(true));
				setCamReaction(getCamReaction(true));
				setKeyMapIndex(getKeyMapIndex(true));
				setPalName(getPalName(true));
				setSaturation(getSaturation(true));
				setBrightness(getBrightness(true));
				setDisplayIndex(getDisplayIndex(true));

				//save also current key map num to later restore it
				int rec = getKeyMapIndex(false);

				//Load sequentially all 3 key maps
				for (int i = 0; i < 3; i++)
				{
					//Select the key map to edit, then edit it
					setKeyMapIndex(i);
					for (int j = 0; j < 24; j++)
					{
						setControlKey(getControlKey(true, j), j);
					}
				}
				//restore key map num
				setKeyMapIndex(rec);

				setAutoFpsLevel(getAutoFpsLevel(true));
				setFrameSkip(getFrameSkip(true));
				setAccurateS0Detect(getAccurateS0Detect(true));
				setEmuDisScreen(getEmuDisScreen(true));
				setNtscMode(getNtscMode(true));
				setSmartCpuAccel(getSmartCpuAccel(true));
				setSendMidi(getSendMidi(true));
				setPlaying(getPlaying(true));
				setTranspose(getTranspose(true));

				setApuSq1Enab(getApuSq1Enab(true));
				setApuSq2Enab(getApuSq2Enab(true));
				setApuTriEnab(getApuTriEnab(true));
				setApuNoiEnab(getApuNoiEnab(true));
				setApuDmcEnab(getApuDmcEnab(true));
				setApuSq1Patch(getApuSq1Patch(true));
				setApuSq2Patch(getApuSq2Patch(true));
				setApuTriPatch(getApuTriPatch(true));
				setApuNoiPatch(getApuNoiPatch(true));
				setApuDmcPatch(getApuDmcPatch(true));
			}
		}
		catch(Exception e)
		{}
	}

	/**
	 * Writes "setA" first, then "setB". Exceptions are swallowed, so a failure after "setA" leaves
	 * the older "setB" in place.
	 */
	public final void saveSettings()
	{
		try
		{
			ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
			DataOutputStream dos3 = new DataOutputStream(baos3);

			dos3.writeByte(getLangNumb(false));
			dos3.writeBoolean(getOsdEnab(false));
			dos3.writeBoolean(getFpsEnab(false));
			dos3.writeBoolean(getFlashBacklight(false));
			dos3.writeByte(getOsdColor(false));
			dos3.writeByte(getOsdFont(false));
			dos3.writeByte(getBrdColor(false));
			dos3.writeBoolean(getStateAutoSave(false));
			dos3.writeBoolean(getAutoSave(false));

			for (int i = 0; i < 11; i++)
			{
				dos3.writeBoolean(getHotCmdEnable(false, i));
			}

			dos3.close();
			baos3.close();

			writeRecords("v2.2" + "setA", baos3.toByteArray(), null);

			//Now save vital settings,

			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			DataOutputStream dos2 = new DataOutputStream(baos2);

			dos2.writeBoolean(getAutoZoom(false));
			dos2.writeBoolean(getDisproportions(false));
			dos2.writeBoolean(getAutoAlign(false));
			// writeByte keeps only the low 8 bits, so 300 is stored as 44.
			dos2.writeByte(getBaseScale(false));
			dos2.writeByte(getCamReaction(false));
			dos2.writeByte(getKeyMapIndex(false));

			// The length goes out as one byte and is read back as a signed byte count. The name
			// must therefore be at most 127 characters, one byte each in the default encoding.
			dos2.writeByte(getPalName(false).length());
			dos2.write(getPalName(false).getBytes());

			dos2.writeByte(getSaturation(false));
			dos2.writeByte(getBrightness(false));
			dos2.writeByte(getDisplayIndex(false));

			//save also current key map num to later restore it
			int rec = getKeyMapIndex(false);

			//Write sequentially all 3 key maps
			for (int i = 0; i < 3; i++)
			{
				//Select the key map to read
				setKeyMapIndex(i);
				for (int j = 0; j < 24; j++)
				{
					dos2.writeChar(getControlKey(false, j));
				}
			}
			//restore key map num
			setKeyMapIndex(rec);

			dos2.writeByte(getAutoFpsLevel(false));
			dos2.writeByte(getFrameSkip(false));
			dos2.writeBoolean(getAccurateS0Detect(false));
			dos2.writeBoolean(getEmuDisScreen(false));
			dos2.writeBoolean(getNtscMode(false));
			dos2.writeByte(getSmartCpuAccel(false));

			dos2.writeBoolean(getSendMidi(false));
			dos2.writeBoolean(getPlaying(false));
			dos2.writeBoolean(getTranspose(false));

			dos2.writeBoolean(getApuSq1Enab(false));
			dos2.writeBoolean(getApuSq2Enab(false));
			dos2.writeBoolean(getApuTriEnab(false));
			dos2.writeBoolean(getApuNoiEnab(false));
			dos2.writeBoolean(getApuDmcEnab(false));
			dos2.writeByte(getApuSq1Patch(false));
			dos2.writeByte(getApuSq2Patch(false));
			dos2.writeByte(getApuTriPatch(false));
			dos2.writeByte(getApuNoiPatch(false));
			dos2.writeByte(getApuDmcPatch(false));

			dos2.close();
			baos2.close();

			writeRecords("v2.2" + "setB", baos2.toByteArray(), null);


			//update the Autosave function
			if ((emulatorState.romPath != null) && autoSave)
			{
				// Per-ROM settings are written only from the second save onward while autoSave
				// stays on. On the save where autoSave has just been switched on, the live values
				// are reloaded instead, and loadSettings rereads the "setA" and "setB" just
				// written.
				if (lastAutoSave)
				{
					//Write Auto Settings
					writeRecords(emulatorState.romCrc + "sets", baos2.toByteArray(), null);
				}
				else
				{
					//Reload the Settings to remove all the possible changes made by the QuickSettingsMenu
					loadSettings();
				}
			}
			// Must come after the check above, so the next save compares against this save's
			// autoSave state.
			lastAutoSave = autoSave;
		}
		catch(Exception e)
		{}
	}

    //Replace the record store with the compressed data, optionally preceded by a compressed extra record
    //If record exists, overwrite it
    public final void writeRecords(String record, byte[] data, byte[] appendData)
	{
		try
		{
			// Deleting first restarts record ids at 1, which readRecord relies on to find the last
			// record by count. A store that does not exist throws here, and that is ignored.
			RecordStore.deleteRecordStore(record);
		}
		catch (Exception e)
		{}

		RecordStore rs = null;
		try
		{
			// If anything fails after the delete, the store may be left absent or empty, and
			// readRecord then reports null.
			rs = RecordStore.openRecordStore(record, true);

			// appendData is added first, so it ends up as the next-to-last record, the one
			// readRecord(record, true) returns.
			if (appendData != null)
			{
				byte[] packed = applyCompression(true, appendData);
				rs.addRecord(packed, 0, packed.length);
			}

			byte[] packed = applyCompression(true, data);
			rs.addRecord(packed, 0, packed.length);
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			// A store left open could not be deleted by the next write.
			try { rs.closeRecordStore(); } catch (Exception e2) {}
		}
	}

    //Read the last record (or the one before it) from the specified RecordStore
    public final byte[] readRecord(String record, boolean firstRecord)
    {
        byte[] data = null;
        try
        {
            RecordStore rs = RecordStore.openRecordStore(record, false);
            // Writes always delete and recreate the store, so record ids run from 1 to the record
            // count, and this id is the last record added. firstRecord picks the one before it,
            // which is the appendData record when two were written. A missing store, a missing
            // record or a failed decompression leaves null.
            data = rs.getRecord(rs.getNumRecords() - (firstRecord ? 1 : 0));

			rs.closeRecordStore();
			data = applyCompression(false, data);
        }
        catch (Exception e)
        {}
        return data;
    }

    /**
     * writeRecords always compresses and readRecord always decompresses, so stored bytes are LZW
     * data on both paths.
     */
    private static byte[] applyCompression(boolean compress, byte [] input) throws IOException
    {
			//Prepare input and output buffers
			ByteArrayInputStream inputStream = new ByteArrayInputStream(input);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			//Apply compression or decompression
			if (compress)
			{
				//Compress the file
				LzwCodec.compress(inputStream, outputStream);
			}
			else
			{
				//Decompress the file
				LzwCodec.decompress(inputStream, outputStream);
			}

			//Return the result
			return(outputStream.toByteArray());
	}


	//Returns false if the value of the key is "0", true for any other value,
	//or the default value when the key is not found
	public final boolean getIniBoolean(String[] lines, String keyword, boolean defaultVal)
	{
		lines = findIniValue(lines, keyword);

		if (lines != null)
		{
			// Only the exact text "0" is false; "false", "no" or an empty value all count as true.
			if (!lines[0].equals("0")) { return true; }
			else { return false; }
		}
		else { return defaultVal; }
	}

	private int getIniInt(String[] lines, String keyword, int defaultVal)
	{
		lines = findIniValue(lines, keyword);

		//asign value, a leading '#' means hexadecimal
		int n = defaultVal;
		if (lines != null)
		{
			// A leading '#' parses the rest as hex, so "#1F" and "31" both give 31. An empty or
			// non-numeric value throws out of this method instead of returning defaultVal.
			n = (lines[0].charAt(0) == '#')
					? Integer.parseInt(lines[0].substring(1), 16)
					: Integer.parseInt(lines[0]);
		}
		return n;
	}

	public final String getIniString(String[] lines, String keyword, String defaultVal)
	{
		lines = findIniValue(lines, keyword);
		return ((lines != null) ? lines[0] : defaultVal);
	}
	private static String[] findIniValue(String[] lines, String key)
	 {
		// Matching ignores case on both sides, so "Pal_Name" in a file matches the key "pal_name".
		key = key.toLowerCase();

		// Lines are read as keyword/value pairs. A line starting with '[' or ';' steps i back by
		// one, so the loop advances a single line: {"[main]","a","1"} finds "a" at index 1 and
		// returns "1". An empty line, a null array or a keyword on the last line throws and is
		// caught, so the search ends with null even if a match lies further down.
		try
		{
			//lines alternate between keyword and value
			for (int i = 0; i < lines.length; i += 2)
			{
				//if locate a new section on .ini [] or comments ;, go to fix the for structure, because
				//if no new line between the CR, the next line lose the keyword position
				if (lines[i].charAt(0) == '[' ||
						lines[i].charAt(0) == ';')
				{ i--; continue; }

				//if the keyword is matched, then return the following one
				if (lines[i].toLowerCase().equals(key))
				{
					//return the value
					String[] ret = new String[1];
					ret[0] = lines[i + 1];
					return ret;
				}
			}
		}
		catch (Exception e) {}

		return null;
	}

	public final void loadLocale(String lng_selected)
	{
        localeLines = iniStore.readResourceLines(localesFolder + lng_selected + ".ini");
	}

	public final String getLocalized(String key)
	 {
		// A missing key, or no locale loaded yet, returns the key itself.
		String[] ret = findIniValue(localeLines, key);
		return (ret != null) ? ret[0] : key;
	}

	public final void reloadIniStore()
	 {
		// Later profile and locale reads go through this loader, built from the current
		// jsr75Enabled and resGamesFolder.
		iniStore = LoaderFactory.create(jsr75Enabled, romExtensions, resGamesFolder);
	}

	public final void loadResource(String resourcePath, byte[] data)
	{
		try
		{
			// A missing resource gives a null stream. The exception is caught and data is left
			// unchanged.
			InputStream is = getClass().getResourceAsStream("/res/bin/" + resourcePath);
			// read may return fewer bytes than asked, so it is called until data is full or the
			// resource ends.
			int n = 0, r;
			while (n < data.length && (r = is.read(data, n, data.length - n)) > 0)
				n += r;
			is.close();
		}
		catch (Exception e)
		{ }
	}

	public final void saveAndFlush()
	{
		// needsInit is set after saving because saveSettings may call loadSettings, which sets it
		// as well.
		saveSettings();

		//Set needsInit to true, to make the thing ready to post a initState and then render the RFS options
		emulatorState.needsInit = true;
	}
}
