package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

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
