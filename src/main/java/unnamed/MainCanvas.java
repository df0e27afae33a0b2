/*
 * Full-screen canvas that owns the frame loop and routes work between two screens: screenState 0
 * sends input, logic and drawing to MainScreen, and 1 sends them to CricketGame. A background
 * thread requests a repaint about every 60 ms while the canvas is shown. Each paint call first
 * advances logic (control() for the menus, update() for the game) and then draws the same screen.
 * Key events are forwarded by screenState too. setState(screen, subState) switches screens and
 * passes the sub-state on, and control() drives MainScreen's menu state machine by reading its
 * keys bitmask and writing its cursor and static fields.
 */
package unnamed;

import com.synqua.j2me.midlet.MainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Runnable {
    /**
     * The run loop continues only while this field refers to the running thread, so it is assigned
     * in the same expression that starts the thread.
     */
    private Thread thread;
    /**
     * Static so other code can reach the MIDlet; control() uses it to exit.
     */
    static MainMidlet midlet;
    private static MainScreen mainScreen;
    /**
     * Shared static game screen; paint and key routing use it while screenState is 1.
     */
    static CricketGame cricketGame;
    
    /**
     * 0 routes to mainScreen and 1 to cricketGame; any other value makes paint, the key handlers
     * and setState do nothing beyond storing or guarding.
     */
    private byte screenState = 0;
    /**
     * Set by showNotify and cleared by hideNotify; the run loop requests repaints only while it is
     * true.
     */
    private boolean shown;
    /**
     * Re-entry guard: a paint call arriving while another is still running returns at once,
     * without advancing logic or drawing.
     */
    private boolean painting = false;

    /**
     * Sets the shared midlet reference and runs GameScreen.init() before MainScreen and
     * CricketGame are built around this canvas, then starts the loop thread and opens MainScreen
     * in its state 1.
     */
    public MainCanvas(MainMidlet midlet) {
        MainCanvas.midlet = midlet;
        this.setFullScreenMode(true);
        GameScreen.init();
        MainCanvas.mainScreen = new MainScreen(this);
        MainCanvas.cricketGame = new CricketGame(this);
        (this.thread = new Thread(this)).start();
        // The loop is already running by now, but it repaints only after showNotify sets shown.
        this.setState((byte) 0, (byte) 1);
    }

    /**
     * Returns the canvas held by mainScreen, so it works only after a MainCanvas constructor has
     * set that static field; before that the call throws a NullPointerException.
     */
    public static MainCanvas getInstance() {
        return mainScreen.canvas;
    }

    /**
     * Called when the canvas leaves the display: sounds stop and the run loop stops requesting
     * repaints until showNotify runs again.
     */
    public final void hideNotify() {
        SoundPlayer.stopSounds();
        this.shown = false;
    }

    public final void showNotify() {
        this.shown = true;
    }

    /**
     * Each pass requests a repaint and then sleeps for the rest of a 60 ms budget. While shown is
     * false the loop keeps cycling without repainting or sleeping.
     */
    public final void run() {
        while (this.thread == Thread.currentThread()) {
            if (this.shown) {
                try {
                    // isShown() asks the platform directly, unlike the shown flag; if it reports
                    // hidden while the game is in state 18, the game is moved to state 19.
                    if (!this.isShown() && this.screenState == 1 && CricketGame.state == 18) {
                        MainCanvas.cricketGame.setState((byte) 19);
                    }
                    final long currentTimeMillis = System.currentTimeMillis();
                    // repaint() only queues a paint request, so the time measured around it covers
                    // the request rather than the drawing.
                    this.repaint();
                    long n2;
                    // Clamped because Thread.sleep rejects a negative delay; for example 15 ms
                    // elapsed gives a 45 ms sleep, and 70 ms elapsed gives 0.
                    if ((n2 = 60L - (System.currentTimeMillis() - currentTimeMillis)) < 0L) {
                        n2 = 0L;
                    }
                    Thread.sleep(n2);
                } catch (Exception ex) {
                    System.out.println("Error in MainCanvas.run() :- " + ex);
                }
            }
        }
    }

    /**
     * Full-screen mode is applied again after each size change; the new width and height are not
     * stored here.
     */
    public final void sizeChanged(final int width, final int height) {
        this.setFullScreenMode(true);
    }

    /**
     * Each paint advances one frame of logic and then draws, so menu and game speed follow the
     * paint rate set by the run loop.
     */
    public final void paint(Graphics g) {
        if (this.painting) {
            return;
        }
        this.painting = true;
        // The logic step can change screenState (control() may call setState(1, ...)), and the
        // drawing switch below reads it again, so a newly chosen screen is drawn in the same call.
        switch (this.screenState) {
            case 0:
                // control
                this.control();
                break;
            case 1:
                MainCanvas.cricketGame.update();
                break;
        }
        // paint
        switch (this.screenState) {
            case 0: {
                // Local aliases for mainScreen and g, used throughout the menu drawing.
                final MainScreen screenMain = MainCanvas.mainScreen;
                final Graphics g3 = g;
                final MainScreen Instance2 = screenMain;
                // frame counts paints of the menu screen and drives the blinking of the loading
                // text.
                screenMain.frame++;
                // The clip is reset to the whole screen and the background filled before any menu
                // state draws; a state with no case below, such as -100, shows only this fill.
                g3.setClip(0, 0, MainScreen.screenWidth, MainScreen.screenHeight);
                g3.setColor(-16757650);
                g3.fillRect(0, 0, MainScreen.screenWidth, MainScreen.screenHeight);
                switch (MainScreen.state) {
                    case 1: // '\001'
                        // Anchor 3 is horizontal and vertical center, so the text is centered on
                        // the middle of the screen.
                        MainScreen.textRenderer.draw(g3, MainScreen.labels[0][6], MainScreen.screenWidth >> 1, MainScreen.screenHeight >> 1, 3);
                        Instance2.drawSoftKeys(g3, MainScreen.labels[0][2], MainScreen.labels[0][3]);
                        break;
                    case 3: // '\003'
                        // The loading text is drawn on even frames only, so it blinks; anchor 33
                        // pins its bottom center 5 px above the bottom of the screen.
                        if (Instance2.frame % 2 == 0) {
                            g3.setColor(-16777216);
                            MainScreen.textRenderer.draw(g3, "loading", MainScreen.screenWidth >> 1, MainScreen.screenHeight - 5, 33);
                            break;
                        }
                        break;
                    case 5: // '\005'
                        if (Instance2.frame % 2 == 0) {
                            g3.setColor(-16777216);
                            MainScreen.textRenderer.draw(g3, "loading", MainScreen.screenWidth >> 1, MainScreen.screenHeight - 5, 33);
                            break;
                        }
                        break;
                    case 2: // '\002'
                        // State 2 paints over the background again before centering the logo
                        // image.
                        g3.setColor(16777215);
                        g3.fillRect(0, 0, MainScreen.screenWidth, MainScreen.screenHeight);
                        g3.drawImage(Instance2.logoImage, MainScreen.screenWidth >> 1, MainScreen.screenHeight >> 1, 3);
                        break;
                    case 4: // '\004'
                        // Anchor 20 is top-left, so the splash image is drawn from the screen
                        // corner.
                        g3.drawImage(Instance2.splashImage, 0, 0, 20);
                        break;
                    case 127: // '\177'
                        Intro.draw(g3);
                        break;

                    case 6: // '\006'
                        // Menu states 6, 7, 13 and 15 draw the same menuItems list centered from y
                        // 15 and differ only in their soft key labels.
                        Instance2.drawMenu(g3, MainScreen.menuItems, MainScreen.screenWidth >> 1, 15, 17);
                        Instance2.drawSoftKeys(g3, "select", null);
                        break;

                    case 13: // '\r'
                        Instance2.drawMenu(g3, MainScreen.menuItems, MainScreen.screenWidth >> 1, 15, 17);
                        Instance2.drawSoftKeys(g3, "select", MainScreen.labels[0][5]);
                        break;

                    case 15: // '\017'
                        Instance2.drawMenu(g3, MainScreen.menuItems, MainScreen.screenWidth >> 1, 15, 17);
                        Instance2.drawSoftKeys(g3, "select", MainScreen.labels[0][5]);
                        break;

                    case 7: // '\007'
                        Instance2.drawMenu(g3, MainScreen.menuItems, MainScreen.screenWidth >> 1, 15, 17);
                        Instance2.drawSoftKeys(g3, "select", MainScreen.labels[0][5]);
                        break;

                    case 16: // '\020'
                        Instance2.drawMenu(g3, MainScreen.menuItems, MainScreen.screenWidth >> 1, 15, 17);
                        // stateTimer 0 shows the menu softkeys. stateTimer 1 draws a box over the
                        // menu holding the wrapped text in entries, sized to its line count.
                        if (MainScreen.stateTimer == 0) {
                            Instance2.drawSoftKeys(g3, "select", MainScreen.labels[0][5]);
                            break;
                        } else if (MainScreen.stateTimer == 1) {
                            // Worked example: with screenHeight 160, lineHeight 10 and 3 entries
                            // the box starts at y 110 and is 40 high, ending 10 px above the
                            // bottom, and the text list starts at y 115.
                            g3.setColor(-8192000);
                            g3.fillRect(2, MainScreen.screenHeight - 20 - Instance2.entries.size() * MainScreen.lineHeight, MainScreen.screenWidth - 4, Instance2.entries.size() * MainScreen.lineHeight + 10);
                            g3.setColor(16777215);
                            g3.drawRect(2, MainScreen.screenHeight - 20 - Instance2.entries.size() * MainScreen.lineHeight, MainScreen.screenWidth - 4, Instance2.entries.size() * MainScreen.lineHeight + 10);
                            TextRenderer.drawList(g3, MainScreen.textRenderer, Instance2.entries, 5, MainScreen.lineHeight, MainScreen.screenWidth >> 1, MainScreen.screenHeight - 15 - Instance2.entries.size() * MainScreen.lineHeight, 17, 0);
                            Instance2.drawSoftKeys(g3, MainScreen.labels[0][2], MainScreen.labels[0][3]);
                        }
                        break;

                    case 11: // '\013'
                        // States 11, 8 and 10 share a 10 px title strip at y 5, with a centered
                        // title taken from labels[1].
                        g3.setColor(12124930);
                        g3.fillRect(0, 5, MainScreen.screenWidth, 10);
                        MainScreen.textRenderer.draw(g3, MainScreen.labels[1][4], MainScreen.screenWidth >> 1, 5, 17);
                        // scrollOffset is passed so the list is drawn from the position that
                        // control() scrolls to.
                        TextRenderer.drawList(g3, MainScreen.textRenderer, Instance2.entries, MainScreen.rowSize, 10, MainScreen.screenWidth >> 1, 25, 17, MainScreen.scrollOffset);
                        Instance2.drawSoftKeys(g3, null, MainScreen.labels[0][5]);
                        break;

                    case 8: // '\b'
                        g3.setColor(12124930);
                        g3.fillRect(0, 5, MainScreen.screenWidth, 10);
                        MainScreen.textRenderer.draw(g3, MainScreen.labels[1][1], MainScreen.screenWidth >> 1, 5, 17);
                        TextRenderer.drawList(g3, MainScreen.textRenderer, Instance2.entries, MainScreen.rowSize, 10, MainScreen.screenWidth >> 1, 25, 17, MainScreen.scrollOffset);
                        Instance2.drawSoftKeys(g3, null, MainScreen.labels[0][5]);
                        break;

                    case 10: // '\n'
                        g3.setColor(12124930);
                        g3.fillRect(0, 5, MainScreen.screenWidth, 10);
                        MainScreen.textRenderer.draw(g3, MainScreen.labels[1][3], MainScreen.screenWidth >> 1, 5, 17);
                        // Top scores are drawn from y 25, the same start as the scrolled lists.
                        Instance2.drawTopScores(g3, 25);
                        Instance2.drawSoftKeys(g3, null, MainScreen.labels[0][5]);
                        break;

                    case 14: // '\016'
                        g3.setColor(12124930);
                        g3.fillRect(0, 5, MainScreen.screenWidth, 10);
                        // Anchors 20 and 24 put the arrows at the left and right edges around the
                        // centered challenge number, which shows cursor plus one.
                        MainScreen.textRenderer.draw(g3, "<<", 5, 5, 20);
                        MainScreen.textRenderer.draw(g3, "CHALLENGE " + (Instance2.cursor + 1), MainScreen.screenWidth >> 1, 5, 17);
                        MainScreen.textRenderer.draw(g3, ">>", MainScreen.screenWidth - 5, 5, 24);
                        g3.setColor(-8192000);
                        g3.fillRect(5, 40, MainScreen.screenWidth - 10, 70);
                        g3.setColor(16777215);
                        g3.drawRect(5, 40, MainScreen.screenWidth - 10, 70);
                        if (Instance2.cursor == 0) {
                            // The first challenge shows a fixed ball count instead of an overs
                            // count.
                            MainScreen.textRenderer.draw(g3, "BALLS LEFT : 2", MainScreen.screenWidth >> 1, 50, 17);
                        } else {
                            // Overs left is column 1 minus column 4 of the cursor row; a row {120,
                            // 10, 30, 4, 6} shows 4 overs left, a target of 90 and 6 wickets left.
                            MainScreen.textRenderer.draw(g3, "OVERS LEFT  : " + (MainScreen.challenges[Instance2.cursor][1] - MainScreen.challenges[Instance2.cursor][4]), MainScreen.screenWidth >> 1, 50, 17);
                        }
                        // The runs still needed and the wickets left (10 minus column 3) come from
                        // the cursor row.
                        MainScreen.textRenderer.draw(g3, "TARGET : " + (MainScreen.challenges[Instance2.cursor][0] - MainScreen.challenges[Instance2.cursor][2]), MainScreen.screenWidth >> 1, 70, 17);
                        MainScreen.textRenderer.draw(g3, "WICKETS LEFT : " + (10 - MainScreen.challenges[Instance2.cursor][3]), MainScreen.screenWidth >> 1, 90, 17);
                        Instance2.drawSoftKeys(g3, "select", MainScreen.labels[0][5]);
                        break;

                    case 9: // '\t'
                        g3.setColor(12124930);
                        g3.fillRect(0, 5, MainScreen.screenWidth, 10);
                        MainScreen.textRenderer.draw(g3, MainScreen.labels[1][2], MainScreen.screenWidth >> 1, 5, 17);
                        int n = 0;
                        // The outline box starts 2 px above the row that cursor points at: y 40
                        // for the first option and y 60 for the second.
                        if (Instance2.cursor == 0) {
                            n = 40;
                        } else {
                            n = 60;
                        }
                        g3.setColor(0);
                        g3.drawRect(10, n - 2, MainScreen.screenWidth - 20, 13);
                        // Each row is a right-aligned label ending 5 px left of center, a colon at
                        // center and a left-aligned value starting 5 px right of center.
                        MainScreen.textRenderer.draw(g3, MainScreen.labels[0][11], (MainScreen.screenWidth >> 1) - 5, 40, 24);
                        MainScreen.textRenderer.draw(g3, ":", MainScreen.screenWidth >> 1, 40, 20);
                        MainScreen.textRenderer.draw(g3, "" + SoundPlayer.getVolume(), (MainScreen.screenWidth >> 1) + 5, 40, 20);
                        MainScreen.textRenderer.draw(g3, MainScreen.labels[0][12], (MainScreen.screenWidth >> 1) - 5, 60, 24);
                        MainScreen.textRenderer.draw(g3, ":", MainScreen.screenWidth >> 1, 60, 20);
                        // vibrate is toggled between 0 and 1, so it picks label 17 or 18.
                        MainScreen.textRenderer.draw(g3, MainScreen.labels[0][17 + MainScreen.vibrate], (MainScreen.screenWidth >> 1) + 5, 60, 20);
                        Instance2.drawSoftKeys(g3, "change", MainScreen.labels[0][5]);
                        break;

                    case 12: // '\f'
                        // Anchor 17 is horizontal center and top, so the text sits 10 px above
                        // mid-screen.
                        MainScreen.textRenderer.draw(g3, MainScreen.labels[0][7], MainScreen.screenWidth >> 1, (MainScreen.screenHeight >> 1) - 10, 17);
                        Instance2.drawSoftKeys(g3, MainScreen.labels[0][2], MainScreen.labels[0][3]);
                        break;
                }
                break;
            }
            case 1: {
                // While screenState is 1, all drawing is left to the game screen.
                MainCanvas.cricketGame.paint(g);
                break;
            }
        }
        // Cleared only after both logic and drawing have finished, which reopens the guard for the
        // next paint.
        this.painting = false;
    }

    /**
     * Stores the screen and passes b2 to that screen's setState, so sub-state numbers belong to
     * MainScreen when b is 0 and to CricketGame when b is 1; other values of b are only stored.
     */
    public final void setState(final byte b, final byte b2) {
        this.screenState = b;
        switch (this.screenState) {
            case 0: {
                MainCanvas.mainScreen.setState(b2);
                break;
            }
            case 1: {
                MainCanvas.cricketGame.setState(b2);
                break;
            }
        }
    }

    // Handles the pressed keys for the current menu state.
    private void control() {
        final MainScreen Instance = MainCanvas.mainScreen;
        // tick() runs before the key checks; the keys bitmask read below is whatever MainScreen
        // holds at that point.
        Instance.tick();

        // Most branches are else-if chains, so when several key bits are set in one frame only the
        // first matching action runs.
        switch (MainScreen.state) {
            case 1: // '\001'
                // Both choices go to state 2 and load the same sound; they differ only in passing
                // 100 or 0 as the second argument to initSounds.
                if ((Instance.keys & 32768) != 0) {
                    Instance.setState((byte) 2);
                    SoundPlayer.initSounds(new String[]{"/crack.mid"}, 100);
                } else if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 2);
                    SoundPlayer.initSounds(new String[]{"/crack.mid"}, 0);
                }
                break;
            case 2: // '\002'
                // Any key in mask 917503 moves on to state 3 at once. Otherwise stateTimer counts
                // down one per frame and the state moves to 3 when it reaches zero.
                if ((Instance.keys & 917503) != 0) {
                    Instance.setState((byte) 3);
                    break;
                }
                if (MainScreen.stateTimer > 0) {
                    MainScreen.stateTimer--;
                    break;
                }
                Instance.setState((byte) 3);
                break;
            case 3: // '\003'
                // States 3 and 5 wait until stopped is set before moving on.
                if (Instance.stopped) {
                    Instance.setState((byte) 4);
                    break;
                }
                break;
            case 5: // '\005'
                if (Instance.stopped) {
                    Instance.setState((byte) 6);
                    break;
                }
                break;
            // State -100 waits for bit 65536 alone and then goes to state 6.
            case -100:
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 6);
                    break;
                }
                break;
            case 4: // '\004'
                if ((Instance.keys & 917503) != 0) {
                    // Clearing splashImage drops this screen's reference to the image drawn in
                    // state 4; no later state draws it.
                    Instance.splashImage = null;
                    Instance.setState((byte) 5);
                    break;
                }
                break;
            case 6: // '\006'
                // The cursor wraps: with 5 menu items, moving back from 0 gives 4 and moving on
                // from 4 gives 0. It moves only while stateTimer is 0.
                if ((Instance.keys & 1028) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor > 0) {
                            Instance.cursor--;
                        } else {
                                Instance.cursor =(byte) (MainScreen.menuItems.length - 1);
                        }
                    }
                } else if ((Instance.keys & 2304) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor < MainScreen.menuItems.length - 1) {
                            Instance.cursor++;
                        } else {
                                Instance.cursor = 0;
                        }
                    }
                } else if ((Instance.keys & 16416) != 0 || (Instance.keys & 32768) != 0) {
                    // Selecting opens state 7 + cursor, so cursor 0 opens state 7 and cursor 5
                    // opens state 12; the menuItems order must follow that state order.
                    Instance.setState((byte) (6 + Instance.cursor + 1));
                }
                break;
            case 13: // '\r'
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 7);
                } else if ((Instance.keys & 1028) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor > 0) {
                            Instance.cursor--;
                        } else {
                                Instance.cursor = (byte) (MainScreen.menuItems.length - 1);
                        }
                    }
                } else if ((Instance.keys & 2304) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor < MainScreen.menuItems.length - 1) {
                            Instance.cursor++;
                        } else {
                                Instance.cursor = 0;
                        }
                    }
                } else if ((Instance.keys & 16416) != 0 || (Instance.keys & 32768) != 0) {
                    // The chosen row is stored as difficulty, and the next state depends on the
                    // mode chosen earlier in state 7.
                    MainScreen.difficulty = Instance.cursor;
                    if (MainScreen.mode == 0) {
                        Instance.setState((byte) 15);
                    } else if (MainScreen.mode == 1) {
                        Instance.setState((byte) 14);
                    }
                }
                break;
            case 15: // '\017'
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 7);
                } else if ((Instance.keys & 1028) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor > 0) {
                            Instance.cursor--;
                        } else {
                                Instance.cursor = (byte) (MainScreen.menuItems.length - 1);
                        }
                    }
                } else if ((Instance.keys & 2304) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor < MainScreen.menuItems.length - 1) {
                            Instance.cursor++;
                        } else {
                                Instance.cursor = 0;
                        }
                    }
                } else if ((Instance.keys & 16416) != 0 || (Instance.keys & 32768) != 0) {
                    // Rows 0 to 2 set 5, 10 or 20 overs; any other row leaves the previous overs
                    // value in place.
                    MainScreen.chosenIndex = Instance.cursor;
                    if (Instance.cursor == 0) {
                        MainScreen.overs = 5;
                    } else if (Instance.cursor == 1) {
                        MainScreen.overs = 10;
                    } else if (Instance.cursor == 2) {
                        MainScreen.overs = 20;
                    }
                    if (MainScreen.mode == 0) {
                        // Mode 0 leaves the menus: the canvas switches to screenState 1 and the
                        // game starts in its state 20.
                        Instance.canvas.setState((byte) 1, (byte) 20);
                    } else if (MainScreen.mode == 1) {
                        Instance.setState((byte) 14);
                    }
                }
                break;
            case 14: // '\016'
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 7);
                } else if ((Instance.keys & 4112) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor > 0) {
                            Instance.cursor--;
                        } else {
                                Instance.cursor = (byte) (MainScreen.menuItems.length - 1);
                        }
                    }
                } else if ((Instance.keys & 8256) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor < MainScreen.menuItems.length - 1) {
                            Instance.cursor++;
                        } else {
                                Instance.cursor = 0;
                        }
                    }
                } else if ((Instance.keys & 16416) != 0 || (Instance.keys & 32768) != 0) {
                    // The chosen challenge is stored in chosenIndex before the game starts in
                    // state 20, the same hand-over as in state 15.
                    MainScreen.chosenIndex = Instance.cursor;
                    Instance.canvas.setState((byte) 1, (byte) 20);
                }
                break;
            case 7: // '\007'
                // Unlike the other menus, state 7 moves its cursor without checking stateTimer.
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 6);
                } else if ((Instance.keys & 1028) != 0) {
                    if (Instance.cursor > 0) {
                        Instance.cursor--;
                    } else {
                            Instance.cursor = (byte) (MainScreen.menuItems.length - 1);
                    }
                } else if ((Instance.keys & 2304) != 0) {
                    if (Instance.cursor < MainScreen.menuItems.length - 1) {
                        Instance.cursor++;
                    } else {
                            Instance.cursor = 0;
                    }
                } else if ((Instance.keys & 16416) != 0 || (Instance.keys & 32768) != 0) {
                    // The chosen row becomes mode: mode 0 goes to state 13, or to 16 once
                    // tournamentStarted is non-zero, and mode 1 always goes to 13. Any other row
                    // sets mode but changes no state.
                    MainScreen.mode = Instance.cursor;
                    if (MainScreen.mode == 0) {
                        if (MainScreen.tournamentStarted == 0) {
                            Instance.setState((byte) 13);
                        } else {
                            Instance.setState((byte) 16);
                        }
                    } else if (MainScreen.mode == 1) {
                        Instance.setState((byte) 13);
                    }
                }
                break;
            case 10: // '\n'
                // State 10 only waits for bit 65536 to go back to state 6.
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 6);
                    break;
                }
                break;
            case 11: // '\013'
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 6);
                    break;
                }
                // Scrolling back stops at offset 0.
                if ((Instance.keys & 1028) != 0) {
                    if (MainScreen.scrollOffset > 0) {
                        MainScreen.scrollOffset--;
                        break;
                    }
                    break;
                } else {
                    // Scrolling forward stops at entries.size() / rowSize, using integer division;
                    // with 25 entries and rowSize 10 the largest offset is 2.
                    if ((Instance.keys & 2304) != 0 && MainScreen.scrollOffset < Instance.entries.size() / MainScreen.rowSize) {
                        MainScreen.scrollOffset++;
                        break;
                    }
                    break;
                }
            case 8: // '\b'
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 6);
                    break;
                }
                if ((Instance.keys & 1028) != 0) {
                    if (MainScreen.scrollOffset > 0) {
                        MainScreen.scrollOffset--;
                        break;
                    }
                    break;
                } else {
                    // Same scrolling limits as state 11.
                    if ((Instance.keys & 2304) != 0 && MainScreen.scrollOffset < Instance.entries.size() / MainScreen.rowSize) {
                        MainScreen.scrollOffset++;
                        break;
                    }
                    break;
                }
            case 9: // '\t'
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 6);
                } else if ((Instance.keys & 1028) != 0) {
                    // Either direction flips cursor between the two rows, 0 and 1.
                    Instance.cursor = (byte) (1 - Instance.cursor);
                } else if ((Instance.keys & 2304) != 0) {
                    Instance.cursor = (byte) (1 - Instance.cursor);
                } else if ((Instance.keys & 16416) != 0 || (Instance.keys & 32768) != 0) {
                    if (Instance.cursor == 0) {
                        // Volume steps up by 10 and wraps, so 90 becomes 100 and 100 becomes 0.
                        if (SoundPlayer.getVolume() < 100) {
                            SoundPlayer.setVolume(SoundPlayer.getVolume() + 10);
                        } else {
                            SoundPlayer.setVolume(0);
                        }
                    } else if (Instance.cursor == 1) {
                        MainScreen.vibrate = (byte) (1 - MainScreen.vibrate);
                        // Vibrates at once as feedback for the toggled option; vibrate() checks
                        // vibrate first.
                        MainCanvas.vibrate(100);
                    }
                }
                break;
            case 16: // '\020'
                // The cursor moves only while the text box is closed, that is while stateTimer is
                // 0.
                if ((Instance.keys & 1028) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor > 0) {
                            Instance.cursor--;
                        } else {
                                Instance.cursor = (byte) (MainScreen.menuItems.length - 1);
                        }
                    }
                } else if ((Instance.keys & 2304) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor < MainScreen.menuItems.length - 1) {
                            Instance.cursor++;
                        } else {
                                Instance.cursor = 0;
                        }
                    }
                } else if ((Instance.keys & 16416) != 0) {
                    if (Instance.cursor == 0) {
                        Instance.canvas.setState((byte) 1, (byte) 26);
                    } else if (Instance.cursor == 1) {
                        if (MainScreen.stateTimer == 0) {
                            MainScreen.stateTimer = 1;
                            // The text is wrapped to 5 px less than the screen width and stored in
                            // entries, which paint uses to size the box.
                            Instance.entries = TextRenderer.wrap(MainScreen.textRenderer, MainScreen.labels[0][15], MainScreen.screenWidth - 5);
                        }
                    }
                } else if ((Instance.keys & 32768) != 0) {
                    if (MainScreen.stateTimer == 0) {
                        if (Instance.cursor == 0) {
                            Instance.canvas.setState((byte) 1, (byte) 26);
                        } else if (Instance.cursor == 1) {
                            if (MainScreen.stateTimer == 0) {
                                MainScreen.stateTimer = 1;
                                Instance.entries = TextRenderer.wrap(MainScreen.textRenderer, MainScreen.labels[0][15], MainScreen.screenWidth - 5);
                            }
                        }
                    } else if (MainScreen.stateTimer == 1) {
                        Instance.setState((byte) 13);
                    }
                } else if ((Instance.keys & 65536) != 0) {
                    // Bit 65536 returns to state 7 when no box is open, or closes the box by
                    // resetting stateTimer.
                    if (MainScreen.stateTimer == 0) {
                        Instance.setState((byte) 7);
                    } else if (MainScreen.stateTimer == 1) {
                        MainScreen.stateTimer = 0;
                    }
                }
                break;
            case 12: // '\f'
                if ((Instance.keys & 32768) != 0) {
                    // Settings are saved before exitMidlet(true), so they are written before the
                    // application ends.
                    MainScreen.saveSettings();
                    MainCanvas.midlet.exitMidlet(true);
                    break;
                }
                if ((Instance.keys & 65536) != 0) {
                    Instance.setState((byte) 6);
                    break;
                }
                break;
        }
    }

    /**
     * Key presses go to whichever screen screenState selects; keyReleased below routes key
     * releases the same way.
     */
    public final void keyPressed(final int n) {
        switch (this.screenState) {
            case 0: {
                MainCanvas.mainScreen.keyPressed(n);
                break;
            }
            case 1: {
                MainCanvas.cricketGame.keyPressed(n);
                break;
            }
        }
    }

    public final void keyReleased(final int n) {
        switch (this.screenState) {
            case 0: {
                MainCanvas.mainScreen.keyReleased(n);
                break;
            }
            case 1: {
                MainCanvas.cricketGame.keyReleased(n);
                break;
            }
        }
    }

    /**
     * Vibrates for i milliseconds, but only when GameScreen.vibrate is not 0.
     */
    public static void vibrate(int i) {
        if (GameScreen.vibrate == 0) {
            return;
        }
        MainMidlet.display.vibrate(i);
    }
}
