package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {

	Stage stage;
	Engine engine;
	// Read by the frame loop thread while the display thread sets it
	private volatile boolean active;

	public GameCanvas(Display display) {
	}

	public void setup(Stage stage, Engine engine) {
		this.stage = stage;
		this.engine = engine;
	}

	// True while the canvas is shown
	public boolean isActive() {
		return active;
	}

	protected void showNotify() {
		active = true;
	}

	// Public, since GameMidlet.pauseApp calls it
	public void hideNotify() {
		active = false;
	}

	// Runs one frame of the engine, then has the stage paint it
	protected void paint(Graphics g) {
		engine.runFrame();
		stage.paint(g, engine.state);
	}
}
