package unnamed;

import java.util.Hashtable;

/**
 * A block that runs only when its condition, name/#op/#value, holds when it starts: variable
 * name (0 when unset) compared with value by op, 0 equal, 1 not equal, 2 less, 3 greater.
 */
public class GroupCommand extends BlockCommand {

	private boolean started;
	private boolean holds;

	public GroupCommand(int type, String params) {
		super(type, params);
	}

	public boolean execute(GameState state, Hashtable values) {
		if (!started) {
			started = true;
			Integer var = (Integer) values.get(field(0));
			int left = var == null ? 0 : var.intValue();
			int right = Integer.parseInt(field(2));
			switch (Integer.parseInt(field(1))) {
				case 0: holds = left == right; break;
				case 1: holds = left != right; break;
				case 2: holds = left < right; break;
				case 3: holds = left > right; break;
			}
		}
		return !holds || super.execute(state, values);
	}
}
