package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * GMidlet on a device whose microedition.platform names the N70, in a JVM of its own.
 */
public class NokiaLoopTest {

	@Test
	public void nokiaLoopShowsLevelTextsAtOneFramePer80ms() throws Exception {
		GameMidlet midlet = GameMidletTest.start(new String[] { "--device", "org/microemu/device/default/n70.xml",
				"--rms", "memory", "--appclassloader", "system", "com.obvilio.test.GMidlet" });
		assertTrue(System.getProperty("microedition.platform").indexOf("N70") >= 0);
		GameMidletTest.assertLevelShownAt80msFrames(midlet);
	}
}
