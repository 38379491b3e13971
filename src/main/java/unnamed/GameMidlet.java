package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet implements Runnable {
	
	public GameCanvas canvas;
	public Display display;
	// Set while the frame loop runs; destroyApp clears it to end the loop thread
	private volatile boolean running;
	private boolean nokiaSeries;

	public static int startCount = 0;
	private static boolean ready = false;
	private static GameMidlet instance;
	private static int frameCount;
	
	public static GameMidlet getInstance() {
		return instance;
	}
	/**
	 * 由子類建立實際的 MIDlet 實例
	 */
	protected abstract GameMidlet createGame();
	
	protected abstract Engine createEngine();
	protected abstract Stage createStage();
	
	/**
	 * 遊戲暫停
	 */
	protected void pauseApp() {
		canvas.hideNotify();
	}
	protected void startApp() {
		// Only the first start builds and launches the Engine; later starts, such as a resume
		// after pauseApp, just show the canvas again.
		if (startCount == 0) {
			Engine engine = new Engine(this);
			engine.launch();
			startCount++;
		}else {
			showScreen();
		}
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
		display.setCurrent(null);
	}
	
	//主迴圈：每幀至少間隔 80ms
	public void run() {
		// N70/N72 機種每幀強制立即重繪
		if (nokiaSeries) {
			try {
				long time = Engine.currentTime();
				frameCount = 0;
				while(running){
					if (canvas.isActive()) {
					// Sleeps the rest of 80 ms counted from the end of the last repaint: a 30 ms
					// gap sleeps 50 ms.
					long elapsedTime = Engine.currentTime() - time;
					if(elapsedTime < 80){
						Thread.sleep(80 - elapsedTime);
					}
					canvas.repaint();
					// Blocks until painting finishes, so each frame's paint time adds to the 80 ms
					// wait.
					canvas.serviceRepaints();
					time = Engine.currentTime();
					}
				}
			}catch (Exception ex) {
				ex.printStackTrace();
				// Returning keeps the general loop below from starting after a failure.
				return;
			}
		}
		try {
			long time = Engine.currentTime();
			frameCount = 0;
			while(running){
				if (canvas.isActive()) {
				long elapsedTime = Engine.currentTime() - time;
				if(elapsedTime < 80){
					Thread.sleep(80 - elapsedTime);
				}
				canvas.repaint();
				time = Engine.currentTime();
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**初始化：建立畫布與顯示，並啟動主迴圈執行緒
	 */
	public void initialize() {
		GameMidlet.instance = this.createGame();//由子類建立實例
		// A rebuild, as pauseGame makes, keeps the frame loop that runs: it follows the canvas field
		boolean rebuild = running;
		running = true;

		display = Display.getDisplay(this);
		canvas = new GameCanvas(this.display);
		canvas.setup(createStage(), createEngine());

		String plat;
		if ((plat = System.getProperty("microedition.platform")) != null) {
			// If the property is missing, nokiaSeries stays false.
			nokiaSeries = plat.indexOf("N72") >= 0 || plat.indexOf("N70") >= 0;
		}

		// Started last, because run() uses canvas.
		if (!rebuild) {
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	public void showScreen() {
		// Setting the current canvas again would have MicroEmulator hide it after showing it
		if (display.getCurrent() == canvas) {
			canvas.showNotify();
		} else {
			display.setCurrent(canvas);
		}
	}
}
