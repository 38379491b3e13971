package unnamed;

import java.io.InputStream;

public class Engine {

	private GameMidlet midlet;
	GameState state;
	private ScriptLoader script;

	/**
	 * The game engine: loads the level script, which each frame runs on.
	 */
	public Engine() {
		state = new GameState();
		script = new ScriptLoader("/level.bin", -1, state);
		script.load();
	}

	/**
	 * The launcher that GameMidlet.startApp makes on the first start.
	 */
	public Engine(GameMidlet midlet) {
		this.midlet = midlet;
	}

	// Builds the canvas, starts the frame loop and makes the canvas current
	public void launch() {
		midlet.initialize();
		midlet.showScreen();
	}

	// One frame: the level script goes on from where it waits
	void runFrame() {
		script.execute();
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	// The named resource of the same JAR, null when there is none
	public static InputStream getResourceStream(Class cls, String name) {
		return cls.getResourceAsStream(name);
	}
}
