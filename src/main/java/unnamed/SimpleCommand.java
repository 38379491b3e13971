package unnamed;

import java.util.Hashtable;

/**
 * A command with fields only. Types 12 (set a variable), 25 (wait) and 26 (show a text) act;
 * the others are kept as read and have no effect.
 */
public class SimpleCommand extends Command {

	private int waited;

	public SimpleCommand(int type, String params) {
		super(type, params);
	}

	public boolean execute(GameState state, Hashtable values) {
		switch (type) {
			case 12: // name/#value
				values.put(field(0), new Integer(Integer.parseInt(field(1))));
				break;
			case 25: // frames: false on that many executions, then true
				if (waited < Integer.parseInt(params)) {
					waited++;
					return false;
				}
				break;
			case 26: // text
				state.text = params;
				break;
		}
		return true;
	}
}
