package unnamed;

/**
 * What the level script sets and the Stage paints.
 */
public class GameState {

	// Set by a script command of type 26
	public String text;
}
