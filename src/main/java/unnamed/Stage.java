package unnamed;

import javax.microedition.lcdui.Graphics;

public class Stage {

	private int width;
	private int height;

	public Stage(int width, int height, GameMidlet midlet) {
		this.width = width;
		this.height = height;
	}

	// Paints the game area, width x height, and the text that the level script set
	void paint(Graphics g, GameState state) {
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		if (state.text != null) {
			g.setColor(0xFFFFFF);
			g.drawString(state.text, 4, 4, Graphics.TOP | Graphics.LEFT);
		}
	}
}
