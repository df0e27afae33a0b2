package com.synqua.j2me.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

/**
 * The start: shows the one MainCanvas, which runs the game.
 */
public final class MainMidlet extends MIDlet {
    public static Display display;
    /**
     * Set once in startApp. AppInfo reads the MIDlet's attributes through it.
     */
    static MainMidlet instance;

    protected void startApp() {
        // startApp runs again after a pause; the canvas is made only the first time.
        if (display == null) {
            instance = this;
            display = Display.getDisplay(this);
            display.setCurrent(new MainCanvas(this));
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * destroyApp is called here first because the platform does not call destroyApp itself after
     * notifyDestroyed.
     */
    public void exitMidlet(boolean unconditional) {
        destroyApp(unconditional);
        notifyDestroyed();
    }
}
