package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A command that runs its children in order, as ScriptLoader.execute runs the script.
 */
public class BlockCommand extends Command {

	public Vector children = new Vector();
	private int pc;

	public BlockCommand(int type, String params) {
		super(type, params);
	}

	// Resumes at the child that last returned false; true once all children are done
	public boolean execute(GameState state, Hashtable values) {
		while (pc < children.size()) {
			if (!((Command) children.elementAt(pc)).execute(state, values)) {
				return false;
			}
			pc++;
		}
		return true;
	}
}
