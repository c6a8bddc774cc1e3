/*
 * Shows an animated title screen: a textured, lit cube spinning in M3G, with shadowed text drawn
 * over it. The constructor builds the scene once, then starts a thread that runs a loop of
 * rendering, text drawing and sleeping at about 40 frames per second. keyPressed sets the shared
 * stopped flag. The loop sees the flag on its next pass, exits, and hands control back through the
 * midlet's returnFromDemo. angle advances each frame and drives the cube's rotation.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class TitleCanvas extends GameCanvas implements Runnable {

	private NescubeMIDlet midlet;
	private Thread thread;
	/**
	 * It is volatile because keyPressed writes it on the event thread while run reads it on the
	 * animation thread.
	 */
	private volatile boolean stopped = false;
	private Graphics graphics;

	/**
	 * These are set in run from the full-screen size, and drawText places all text relative to
	 * them.
	 */
	public int centerX, centerY;
	public Font plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
	public Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private Graphics3D graphics3D;
	private Camera camera;
	private Light light;
	private Transform transform = new Transform();
	private Background background = new Background();
	private VertexBuffer cubeVertices;
	private IndexBuffer cubeStrips;
	private Appearance appearance;
	/**
	 * Rotation in degrees, raised by one after every rendered frame.
	 */
	private float angle = 0.0f;



	public TitleCanvas(NescubeMIDlet midlet) {
		super(false);
		this.midlet = midlet;

		// The scene must exist before the thread starts, because run renders at once.
		setupScene();

		// start animation thread
		thread = new Thread(this);
		thread.start();

		System.gc();
	}



	public void run() {
		// Full-screen mode is set before the size is read, so the center is computed for the full
		// screen.
		setFullScreenMode(true);
		graphics = getGraphics();

		boolean buttonShown=false;
		int frame = 0;
		
		centerY = getHeight() / 2;
		centerX = getWidth() / 2;

		while(!stopped) {	// animation loop
			long time=System.currentTimeMillis();

			// render cube
			renderFrame();

			// draw text
			drawText("NESCUBE",-40,1,0xffffff);
			drawText("NES emulator for J2ME",40,2,0x00ff00);
			frame++;
			// The flag flips every 20 frames, so the prompt blinks with a 40-frame period, about
			// one second at the target rate.
			if(frame % 20 == 0) buttonShown = !buttonShown;
			if(buttonShown) {
				drawText("press any key",0,0,0xffff00);
			}

			// flush graphics, sleep, then continue loop
			flushGraphics();

			long time2=System.currentTimeMillis();
			// The frame budget is 1000/40 = 25 ms minus the time spent. A 10 ms frame sleeps 15
			// ms; a 30 ms frame gives -5 and is raised to 1 ms.
			int pause=(int)(1000/40-(time2-time));
			if(pause < 1) pause=1;

			try {
				Thread.sleep(pause);

			} catch(InterruptedException e) {}

		} // end animation loop

		thread = null;

		System.gc();
		// This runs on the animation thread after the loop ends.
		midlet.returnFromDemo();
	}

	/**
	 * styleIndex 0 is plain, 1 large bold, 2 small; any other value keeps the current font. y
	 * offsets the baseline from center. The grey shadow is drawn one pixel down-right first, so
	 * the colored text covers it.
	 */
	private void drawText(String text, int y, int styleIndex, int color) {
		switch(styleIndex) {
			case 0:graphics.setFont(plainFont); break;
			case 1:graphics.setFont(boldFont); break;
			case 2:graphics.setFont(smallFont); break;
		}
		graphics.setColor(0x666666);	// shadow
		graphics.drawString(text, centerX+1, centerY+1+y, Graphics.HCENTER | Graphics.BASELINE);
		graphics.setColor(color);
		graphics.drawString(text, centerX, centerY+y, Graphics.HCENTER | Graphics.BASELINE);
	}

	public void keyPressed(int key) {
		// Any key ends the animation after the current frame.
		stopped=true;
	}

	/*
	 * 3D cube
	 */

	// set up the 3D scene -- cube, appearance, camera, light, background
	private void setupScene() {
		graphics3D = Graphics3D.getInstance();
		// setup camera
		camera = new Camera();
		// The aspect ratio uses the canvas size at construction, before run switches to full
		// screen.
		camera.setPerspective(60.0f, (float)getWidth() / getHeight(), 1.0f, 100.0f);

		// setup light
		light = new Light();
		light.setMode(Light.OMNI);
		light.setColor(0xffffff); // white light
		light.setIntensity(0.5f);

		// Setup cube vertices, normals, strips and texture coordinates
		short cubeVertexArray[] =
				{
			5,5,5, -5,5,5, 5,-5,5, -5,-5,5,
			-5,5,-5, 5,5,-5, -5,-5,-5, 5,-5,-5,
			-5,5,5, -5,5,-5, -5,-5,5, -5,-5,-5,
			5,5,-5, 5,5,5, 5,-5,-5, 5,-5,5,
			5,5,-5, -5,5,-5, 5,5,5, -5,5,5,
			5,-5,5, -5,-5,5, 5,-5,-5, -5,-5,-5,
		};

		// 24 vertices, four per face, so each face can carry its own normal and texture cell. The
		// short coordinates use 2-byte components.
		VertexArray cubeVertexCoords = new VertexArray(cubeVertexArray.length / 3, 3, 2);
		cubeVertexCoords.set(0, cubeVertexArray.length / 3, cubeVertexArray);


		byte cubeNormalArray[] =
				{
			0,0,127, 0,0,127, 0,0,127, 0,0,127,
			0,0,-127, 0,0,-127, 0,0,-127, 0,0,-127,
			-127,0,0, -127,0,0, -127,0,0, -127,0,0,
			127,0,0, 127,0,0, 127,0,0, 127,0,0,
			0,127,0, 0,127,0, 0,127,0, 0,127,0,
			0,-127,0, 0,-127,0, 0,-127,0, 0,-127,0,
		};

		// Each face's four vertices share one axis-aligned normal.
		VertexArray cubeVertexNormals = new VertexArray(cubeNormalArray.length / 3, 3, 1);
		cubeVertexNormals.set(0, cubeNormalArray.length / 3, cubeNormalArray);

		// Texture coordinates are in eighths. The 0.125 scale passed to setTexCoords maps 8 to
		// 1.0, so each face takes a 2-by-4 unit cell, that is 0.25 by 0.5 of the texture, in a
		// 4-by-2 grid.
		short[] cubeStripArray =
				{
			0,4, 2,4, 0,0, 2,0,
			2,4, 4,4, 2,0, 4,0,
			4,4, 6,4, 4,0, 6,0,
			6,4, 8,4, 6,0, 8,0,
			0,8, 2,8, 0,4, 2,4,
			2,8, 4,8, 2,4, 4,4
		};

		VertexArray cubeTextureCoords = new VertexArray(cubeStripArray.length / 2, 2, 2);
		cubeTextureCoords.set(0, cubeStripArray.length /2, cubeStripArray);

		int[] cubeStripLengths = {4,4,4,4,4,4};
		cubeVertices = new VertexBuffer();
		cubeVertices.setPositions(cubeVertexCoords, 1.0f, null);
		cubeVertices.setNormals(cubeVertexNormals);
		cubeVertices.setTexCoords(0, cubeTextureCoords, 0.125f, null);
		// Six strips of four consecutive vertices, starting at index 0, each draw one quad face.
		cubeStrips = new TriangleStripArray(0, cubeStripLengths);

		// setup appearance  (material and texture)
		appearance = new Appearance();
		Material material = new Material();
		material.setColor(Material.SPECULAR, 0xffffff); // white specular light
		material.setShininess(128.0f);
		appearance.setMaterial(material);
		PolygonMode polygonMode = new PolygonMode();
		// Perspective correction is enabled only where Graphics3D reports support for it.
		polygonMode.setPerspectiveCorrectionEnable(supportsPerspectiveCorrection());
		appearance.setPolygonMode(polygonMode);
		try {
			// If loading fails, the trace is printed and the cube is drawn lit but untextured.
			Image2D textureImage = (Image2D)Loader.load("/res/bin/"+"texture.res")[0];
			Texture2D texture = new Texture2D(textureImage);
			texture.setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
			texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
			// FUNC_ADD adds the texel color to the lit material color.
			texture.setBlending(Texture2D.FUNC_ADD);
			appearance.setTexture(0, texture);
		} catch ( IOException e) {
			e.printStackTrace();
		}

		// setup background
		background.setColor(0x000030);
	}

	// Returns true if the implementation supports perspective correction
	private static boolean supportsPerspectiveCorrection() {
		Hashtable properties = Graphics3D.getProperties();
		Boolean propValue = (Boolean)properties.get("supportPerspectiveCorrection");
		return propValue.booleanValue();
	}

	// render one frame
	private void renderFrame() {
		// place camera
		graphics3D.bindTarget(graphics, true, Graphics3D.DITHER | Graphics3D.TRUE_COLOR);
		// Clearing with the background each frame repaints the dark blue before the cube is drawn.
		graphics3D.clear(background);
		transform.setIdentity();
		// Camera and light share this transform, 25 units along +z, facing the cube at the origin.
		transform.postTranslate(0.0f, 0.0f, 25.0f);
		graphics3D.setCamera(camera, transform);
		// Lights are reset before adding, so they do not pile up across frames.
		graphics3D.resetLights();
		graphics3D.addLight(light, transform);
		// place cube
		transform.setIdentity();
		// The x turn repeats every 180 frames and the y turn every 120, so the whole tumble
		// repeats every 360 frames.
		transform.postRotate(angle*2, 1.0f, 0.0f, 0.0f);
		transform.postRotate(angle*3, 0.0f, 1.0f, 0.0f);
		graphics3D.render(cubeVertices, cubeStrips, appearance, transform);
		// The target is released so the 2D text drawing and flushGraphics that follow work on the
		// same Graphics.
		graphics3D.releaseTarget();
		angle = angle + 1.0f;
	}

}
