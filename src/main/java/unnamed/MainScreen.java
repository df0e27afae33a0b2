/*
 * Drives the main screens' state machine. setState remembers the previous state, clears the state
 * timer and prepares each state's data, such as menu items copied from label rows, wrapped help or
 * about text, top scores or random challenge targets. States 3 and 5 start a background thread
 * whose run method makes one pass; in state 3 that pass swaps the logo for the splash image and
 * loads settings. drawMenu paints the current menuItems with the entry at cursor highlighted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.synqua.j2me.midlet.AppInfo;

public final class MainScreen extends GameScreen implements Runnable {
    Image logoImage;
    Image splashImage;

    public MainScreen(MainCanvas midlet) {
        super(midlet);
    }

    public final void setState(byte state) {
        this.previousState = this.state;
        this.state = state;
        this.stateTimer = 0;
        switch (this.state) {
            case 0:
                return;
            // Any state without its own case, including 1, falls to the default and gets only the
            // bookkeeping above.
            case 1:
            default:
                return;
            case 2:
                // Loads the logo image.
                this.logoImage = GameUtils.loadImage("/synqua_logo.png");
                // The timer is set after the generic reset to zero, so the logo state starts with
                // 40 ticks.
                this.stateTimer = 40;
                return;
            case 3:
                this.startThread();
                return;
            case 4:
                return;
            case 5:
                this.startThread();
                return;
            case 6:
                this.cursor = 0;
                // Copying gives the menu its own array, so later changes to menuItems leave the
                // shared label row untouched.
                this.menuItems = new String[labels[1].length];
                System.arraycopy(labels[1], 0, this.menuItems, 0, this.menuItems.length);
                return;
            case 7:
                this.cursor = 0;
                this.menuItems = new String[labels[2].length];
                System.arraycopy(labels[2], 0, this.menuItems, 0, this.menuItems.length);
                return;
            case 8:
                this.cursor = 0;
                // Wrapping leaves a 10-pixel margin of the screen width.
                this.entries = TextRenderer.wrap(this.textRenderer, labels[3][1], this.screenWidth - 10);
                this.scrollOffset = 0;
                return;
            case 9:
                this.cursor = 0;

                return;
            case 10:
                this.cursor = 0;
                // Top scores are parsed on every entry to this state, so the list is rebuilt each
                // time the screen opens.
                this.parseTopScores();
                return;
            case 11:
                this.cursor = 0;
                // The about text joins the application name, the marker " ^v ", the version, " ^^"
                // and the label at row 3, column 2. It is then wrapped like the help text.
                String description = new StringBuffer().append(AppInfo.getName()).append(" ^v ").append(AppInfo.getVersion()).append(" ^^").append(labels[3][2]).toString();
                this.entries = TextRenderer.wrap(this.textRenderer, description, this.screenWidth - 10);
                this.scrollOffset = 0;
                return;
            case 12:
                return;
            case 13:
                this.cursor = 0;
                this.menuItems = new String[labels[4].length];
                System.arraycopy(labels[4], 0, this.menuItems, 0, this.menuItems.length);
                return;
            case 14:
                this.cursor = 0;
                this.menuItems = new String[labels[8].length];
                System.arraycopy(labels[8], 0, this.menuItems, 0, this.menuItems.length);
                // Each challenge row holds seven values set here on entry. The target is a
                // random multiple of 20 from 120 to 240 plus an offset of 5 to 20, so it runs from
                // 125 to 260.
                this.challenges[0][0] = GameUtils.randomInt(6, 12, true) * 20 + GameUtils.randomInt(5, 20, true);
                this.challenges[0][1] = 20;
                // The second value is the target less 8 to 12. With a target of 125 and a draw of
                // 10, it is 115.
                this.challenges[0][2] = this.challenges[0][0] - GameUtils.randomInt(8, 12, true);
                this.challenges[0][3] = GameUtils.randomInt(8, 9, true);
                this.challenges[0][4] = 19;
                this.challenges[0][5] = 3;
                this.challenges[0][6] = 0;
                this.challenges[1][0] = GameUtils.randomInt(6, 12, true) * 20 + GameUtils.randomInt(5, 30, true);
                this.challenges[1][1] = 20;
                // Challenge 1 allows an offset of up to 30, so its target runs from 125 to 270,
                // and its second value falls 20 to 40 below it.
                this.challenges[1][2] = this.challenges[1][0] - GameUtils.randomInt(20, 40, true);
                this.challenges[1][3] = GameUtils.randomInt(6, 8, true);
                this.challenges[1][4] = 17;
                this.challenges[1][5] = -1;
                this.challenges[1][6] = 0;
                this.challenges[2][0] = GameUtils.randomInt(6, 12, true) * 20 + GameUtils.randomInt(5, 20, true);
                this.challenges[2][1] = 10;
                // The gap here scales with difficulty: the last over needs 12, 24 or 36 runs.
                this.challenges[2][2] = this.challenges[2][0] - (this.difficulty * 12 + 12);
                this.challenges[2][3] = GameUtils.randomInt(6, 8, true);
                this.challenges[2][4] = 9;
                this.challenges[2][5] = -1;
                this.challenges[2][6] = 0;
                return;
            case 15:
                this.cursor = 0;
                this.menuItems = new String[labels[7].length];
                System.arraycopy(labels[7], 0, this.menuItems, 0, this.menuItems.length);
                return;
            case 16:
                // Unlike the other menus, the resume prompt uses two fixed labels rather than a
                // label row.
                this.menuItems = new String[]{"RESUME", "NEW"};
                this.cursor = 0;
                return;
            case 127:
                return;
        }
    }

    public final void drawMenu(Graphics graphics, String[] menuItems, int menuColumn, int menuRow, int menuColumnSize) {
        for (int i = 0; i < menuItems.length; ++i) {
            // The selected row gets a 10-pixel bar across the full screen width behind its text,
            // and its text is drawn with fontRenderer instead of textRenderer.
            if (i == this.cursor) {
                graphics.setColor(12124930);

                graphics.fillRect(0, 17 + i * 15, this.screenWidth, 10);
                // Anchor 17 is TOP|HCENTER, so menuColumn + 1 is each item's horizontal centre.
                // Items are placed 15 pixels apart, starting at y 17.
                this.fontRenderer.draw(graphics, menuItems[i], menuColumn + 1, 17 + i * 15, 17);

            } else {
                this.textRenderer.draw(graphics, menuItems[i], menuColumn + 1, 17 + i * 15, 17);
            }
        }
    }

    private void startThread() {
        // The flag must be cleared before the thread starts, or run would skip its loop.
        this.stopped = false;
        new Thread(this).start();
    }

    public final void run() {
        while (!this.stopped) {

            switch (this.state) {
                case 3:
                    // Dropping the logo reference lets its memory be reclaimed before the splash
                    // image loads.
                    this.logoImage = null;
                    this.splashImage = GameUtils.loadImage("/splash.png");
                    this.loadSettings();

                    break;
                default:
                    break;
            }
            // Setting the flag ends the loop after one pass, so each startThread call does its
            // work once. In state 5 that pass does nothing here.
            this.stopped = true;
        }

    }
}
