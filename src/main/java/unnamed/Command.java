package unnamed;

import java.util.Hashtable;

/**
 * One command of a level script, as ScriptLoader.readCommand reads it.
 */
public abstract class Command {

	protected int type;
	// The command's fields, joined by "/#"
	protected String params;

	public Command(int type, String params) {
		this.type = type;
		this.params = params;
	}

	public int getType() {
		return type;
	}

	/**
	 * Runs the command on the script's variable table. True when it is done; false to have
	 * ScriptLoader.execute() run it again at its next call.
	 */
	public abstract boolean execute(GameState state, Hashtable values);

	// Field n of params, counted from 0
	protected String field(int n) {
		int start = 0;
		for (int i = 0; i < n; i++) {
			start = params.indexOf("/#", start) + 2;
		}
		int end = params.indexOf("/#", start);
		return end < 0 ? params.substring(start) : params.substring(start, end);
	}
}
