/* Stand-in for JSR 184 (M3G), which no registry serves: it draws nothing 3D. */
package javax.microedition.m3g;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {

	public static final int DITHER = 4;
	public static final int TRUE_COLOR = 8;

	private static Graphics3D instance;
	private Graphics target;

	public static Graphics3D getInstance() {
		if (instance == null) instance = new Graphics3D();
		return instance;
	}

	/**
	 * Gives one property here; M3G lists more, such as maxLights.
	 */
	public static Hashtable getProperties() {
		Hashtable properties = new Hashtable();
		properties.put("supportPerspectiveCorrection", Boolean.FALSE);
		return properties;
	}

	public void bindTarget(Object target, boolean depthBuffer, int hints) {
		this.target = (Graphics) target;
	}

	/** Fills the bound target with the background colour. */
	public void clear(Background background) {
		target.setColor(background.color);
		target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
	}

	public void setCamera(Camera camera, Transform transform) {
	}

	public void resetLights() {
	}

	public int addLight(Light light, Transform transform) {
		return 0;
	}

	/**
	 * Draws nothing here, unlike M3G.
	 */
	public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
	}

	public void releaseTarget() {
		target = null;
	}
}
