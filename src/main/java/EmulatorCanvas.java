/**
 * Holds the live settings that EmulatorSettings reads and writes.
 */
public final class EmulatorCanvas {

	/**
	 * Settings are plain public fields with no accessors, so any code holding this object reads or
	 * changes them directly and nothing checks their ranges.
	 */
	public boolean windowed, mirrorScreen;
	public int maxHeight, maxWidth;

	public boolean autoZoom, disproportions, alignZoom;
	public int zoomPercent, scrollRate, keyMapIndex;
	public String paletteName;
	public int saturation, brightness, zoomAlign;
	public char[][] keyMap = new char[3][24];

	public int autoFpsLevel, frameSkip;
	public boolean accurateS0Detect, emuDisScreen, ntscMode;
	public int smartCpuAccel;

	public boolean sendMidi, playing, transpose;
	public int pulse1Program, pulse2Program, triangleProgram, noiseProgram, dmcNote;
	public boolean pulse1On, pulse2On, triangleOn, noiseOn, dmcOn;

	public boolean showMessage, showFps, flashBacklight;
	public int messageColor, fontIndex, colorIndex;

	public boolean autoSave, needsInit;
	public long romCrc;
	public String romPath;

	public EmulatorCanvas(NescubeMIDlet midlet, EmulatorSettings settings) {
	}
}
