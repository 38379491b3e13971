package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.obvilio.test.GMidlet;

/**
 * GMidlet as MicroEmulator starts it, once for the whole class: the tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMidletTest {

	// level.bin waits this many frames between its two texts
	private static final int LEVEL_WAIT = 25;

	private static GMidlet midlet;

	@BeforeClass
	public static void startGMidlet() {
		midlet = (GMidlet) start(new String[] { "--rms", "memory", "--appclassloader", "system", "com.obvilio.test.GMidlet" });
	}

	static GameMidlet start(String[] args) {
		System.setProperty("java.awt.headless", "true");
		Headless.main(args);
		return GameMidlet.getInstance();
	}

	@Test
	public void aStartShowsCanvasAndLevelTextsAtOneFramePer80ms() throws Exception {
		assertEquals(1, GameMidlet.startCount);
		assertLevelShownAt80msFrames(midlet);
		assertSame(midlet.canvas, midlet.display.getCurrent());
	}

	@Test
	public void bPauseStopsRepaintingUntilStartAppShowsCanvasAgain() throws Exception {
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		access.pauseApp();
		assertFalse(midlet.canvas.isActive());
		// A frame asked for before the pause may still be painted
		Thread.sleep(200);
		FrameCounter counter = new FrameCounter();
		midlet.canvas.setup(counter, midlet.canvas.engine);
		Thread.sleep(400);
		assertEquals(0, counter.frames);

		access.startApp();
		Thread.sleep(400);
		assertTrue(midlet.canvas.isActive());
		assertTrue(counter.frames > 0);
		assertEquals(1, GameMidlet.startCount);
	}

	@Test
	public void cPauseGameRebuildsScreenThatResumeGameShows() throws Exception {
		GameCanvas old = midlet.canvas;
		midlet.pauseGame();
		assertNotSame(old, midlet.canvas);
		midlet.resumeGame();
		// The rebuilt screen's engine plays the level from its start
		timeOfText(midlet, "Level 1");
		// The one frame loop goes on with the rebuilt canvas
		assertEquals(1, frameLoops());
		assertSame(midlet.canvas, midlet.display.getCurrent());
		assertTrue(midlet.canvas.isActive());
	}

	@Test
	public void dExitLeavesNoCurrentDisplayable() throws Exception {
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		assertFalse(midlet.canvas.isActive());
		// MicroEmulator shows the current displayable of its current MIDlet's display
		assertNull(MIDletBridge.getMIDletAccess());
	}

	// The level's first text, then its second after LEVEL_WAIT frames of 80 ms or more; a slack of
	// a few frames allows for a late first paint, as on a busy machine
	static void assertLevelShownAt80msFrames(GameMidlet m) throws Exception {
		long first = timeOfText(m, "Level 1");
		long second = timeOfText(m, "Go!");
		assertTrue("frames came faster than 80 ms: " + (second - first) + " ms", second - first >= (LEVEL_WAIT - 4) * 80);
	}

	private static long timeOfText(GameMidlet m, String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!text.equals(m.canvas.engine.state.text)) {
			assertTrue("no \"" + text + "\" shown", System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
		return System.currentTimeMillis();
	}

	// The threads that run GameMidlet's frame loop
	private static int frameLoops() {
		int loops = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(GameMidlet.class.getName()) && frame.getMethodName().equals("run")) {
					loops++;
				}
			}
		}
		return loops;
	}

	// A stage that counts the frames it paints
	static class FrameCounter extends Stage {
		// Painted on the display thread, read by the test thread
		volatile int frames;

		FrameCounter() {
			super(240, 320, midlet);
		}

		void paint(Graphics g, GameState state) {
			frames++;
		}
	}
}
