/*
 * Fills the whole screen with black, then draws the MIDlet-Name attribute with the shared bitmap
 * font, centred on the screen's midpoint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.synqua.j2me.midlet.AppInfo;

/**
 * The intro screen: the game's name on black.
 */
public final class Intro {
    public static void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.textRenderer.draw(g, AppInfo.getName(), GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }
}
