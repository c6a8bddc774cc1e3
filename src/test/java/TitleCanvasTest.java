/*
 * Runs NescubeMIDlet in headless MicroEmulator, waits until TitleCanvas is the current screen,
 * presses a key and expects the MIDlet to end.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class TitleCanvasTest {

	@Test
	public void startShowsTheTitleAndAKeyEndsTheMidlet() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "NescubeMIDlet"});
		MIDlet midlet = null;
		// Polls at most 200 times with 50 ms pauses, about 10 seconds, before giving up.
		for (int i = 0; i < 200 && midlet == null; i++) {
			MIDlet current = MIDletBridge.getCurrentMIDlet();
			if (current instanceof NescubeMIDlet && Display.getDisplay(current).getCurrent() instanceof TitleCanvas) {
				midlet = current;
			} else {
				Thread.sleep(50);
			}
		}
		assertNotNull("title not shown", midlet);

		((TitleCanvas) Display.getDisplay(midlet).getCurrent()).keyPressed(0);
		for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++) Thread.sleep(50);
		// The MIDlet counts as ended once MIDletBridge no longer reports it as current.
		assertNotSame("MIDlet not ended", midlet, MIDletBridge.getCurrentMIDlet());
	}
}
