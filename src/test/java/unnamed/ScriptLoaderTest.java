package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

public class ScriptLoaderTest {

	private final GameState state = new GameState();

	// script.bin: a = 2; block { text "in block"; wait 1 }; group a == 2 { text "a is 2" };
	// group a != 2 { text "wrong" }
	@Test
	public void runsWholeScriptWithVariablesWaitsBlocksAndGroups() {
		ScriptLoader script = new ScriptLoader("/script.bin", -1, state);
		assertTrue(script.load());
		assertFalse(script.execute());
		assertEquals("in block", state.text);
		assertTrue(script.execute());
		assertEquals("a is 2", state.text);
	}

	// packed.bin: three entries, each a script that shows "zero", "one" or "two"
	@Test
	public void loadsOneEntryOfPackedFile() {
		ScriptLoader script = new ScriptLoader("/packed.bin", 1, state);
		assertTrue(script.load());
		assertTrue(script.execute());
		assertEquals("one", state.text);
	}

	// A packed file in a JAR, as a MIDlet ships it: its entry is too big to come in one read
	@Test
	public void loadsWholeEntryOfPackedFileInJar() throws Exception {
		ByteArrayOutputStream entry = new ByteArrayOutputStream();
		DataOutputStream script = new DataOutputStream(entry);
		script.writeShort(8000);
		Random random = new Random(1);
		String text = null;
		for (int i = 0; i < 8000; i++) {
			script.writeByte(26);
			script.writeUTF(text = Long.toString(random.nextLong(), 36));
		}
		File jar = File.createTempFile("packed", ".jar");
		jar.deleteOnExit();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("big.bin"));
		// Two entries: the script at offset 0, then an empty one at its end
		int n = entry.size();
		out.write(new byte[] { 2, 0, 0, 0, 0, 0, 0, 0, (byte) n, (byte) (n >> 8), (byte) (n >> 16), 0 });
		entry.writeTo(out);
		out.close();

		// ScriptLoader as loaded from that JAR, with the classes beside it
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL(),
				ScriptLoader.class.getProtectionDomain().getCodeSource().getLocation() }, null);
		Class stateClass = loader.loadClass("unnamed.GameState");
		Object jarState = stateClass.newInstance();
		Class loaderClass = loader.loadClass("unnamed.ScriptLoader");
		Object jarScript = loaderClass.getConstructor(String.class, int.class, stateClass).newInstance("/big.bin", 0, jarState);
		loaderClass.getMethod("load").invoke(jarScript);
		assertEquals(Boolean.TRUE, loaderClass.getMethod("execute").invoke(jarScript));
		assertEquals(text, stateClass.getField("text").get(jarState));
	}

	// stray.bin: a closing type 17 with no block open, then text "after"
	@Test
	public void skipsTopLevelTypeWithoutCommand() {
		ScriptLoader script = new ScriptLoader("/stray.bin", -1, state);
		assertTrue(script.load());
		assertTrue(script.execute());
		assertEquals("after", state.text);
	}

	// cut.bin: text "kept"; wait 1; then a text cut short inside its string
	@Test
	public void keepsCommandsReadBeforeScriptIsCutShort() {
		ScriptLoader script = new ScriptLoader("/cut.bin", -1, state);
		assertTrue(script.load());
		assertFalse(script.execute());
		assertEquals("kept", state.text);
		assertTrue(script.execute());
	}

	@Test
	public void waitIsFalseForItsFramesThenDone() {
		SimpleCommand wait = new SimpleCommand(25, "2");
		assertFalse(wait.execute(state, new Hashtable()));
		assertFalse(wait.execute(state, new Hashtable()));
		assertTrue(wait.execute(state, new Hashtable()));
	}

	@Test
	public void groupRunsChildrenOnlyWhenItsComparisonHolds() {
		Hashtable values = new Hashtable();
		values.put("a", new Integer(2));
		assertTrue(groupRuns("a/#0/#2", values));
		assertFalse(groupRuns("a/#0/#3", values));
		assertTrue(groupRuns("a/#1/#3", values));
		assertFalse(groupRuns("a/#1/#2", values));
		assertTrue(groupRuns("a/#2/#3", values));
		assertFalse(groupRuns("a/#2/#2", values));
		assertTrue(groupRuns("a/#3/#1", values));
		assertFalse(groupRuns("a/#3/#2", values));
		// An unset variable counts as 0
		assertTrue(groupRuns("b/#0/#0", values));
	}

	private boolean groupRuns(String params, Hashtable values) {
		GroupCommand group = new GroupCommand(16, params);
		group.children.addElement(new SimpleCommand(26, "ran"));
		state.text = null;
		assertTrue(group.execute(state, values));
		return "ran".equals(state.text);
	}
}
