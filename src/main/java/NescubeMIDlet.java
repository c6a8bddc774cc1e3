/*
 * Starts the program: startApp builds EmulatorSettings for this MIDlet and then shows TitleCanvas,
 * and returnFromDemo ends the MIDlet; pauseApp and destroyApp do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: loads the settings and shows the title screen.
 */
public final class NescubeMIDlet extends MIDlet {

	public int lang_numb;

	// Allocated here, since EmulatorSettings writes the flags while it is constructed.
	public boolean[] hotCmdEnable = new boolean[11];

	protected void startApp() {
		// The EmulatorSettings instance is not kept in a field here.
		new EmulatorSettings(this);
		Display.getDisplay(this).setCurrent(new TitleCanvas(this));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	// The title is the only screen, so closing it ends the MIDlet.
	public void returnFromDemo() {
		notifyDestroyed();
	}
}
