/*
 * Plugs this midlet into the game framework as the game itself, with a new engine and a 240 by 320
 * stage.
 */
package com.obvilio.test;

import unnamed.Engine;
import unnamed.GameMidlet;
import unnamed.Stage;

public class GMidlet extends GameMidlet {

    protected final GameMidlet createGame() {
        return this;
    }

    protected final Engine createEngine() {
        return new Engine();
    }

    protected final Stage createStage() {
        return new Stage(240, 320, this);
    }

    /**
     * Pause hands control to initialize, and resume hands it to showScreen.
     */
    public void pauseGame() {
        initialize();
    }

    public void resumeGame() {
        showScreen();
    }
}
