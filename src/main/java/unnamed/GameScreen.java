/*
 * Keeps the game's shared screen state in static fields, loads its text table and two text
 * renderers, saves and loads the settings and the top-score table, and turns key events into bit
 * masks for each update. init must run before drawing, since drawSoftKeys places text using
 * screenWidth and screenHeight. Settings go to and from the record store as one array of 21
 * strings, and saveSettings and loadSettings use the same positions in it. Top scores are
 * "name^score" strings; parseTopScores splits them into the arrays that drawTopScores reads, so it
 * must run after a load or an insert. keyPressed and keyReleased only record masks, and tick folds
 * them into keys and heldKeys once per update.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {
 static int screenWidth;
static int screenHeight;
Vector entries;
static byte musicMode = 0;
 static byte maxLevel = 9;
 static byte startLevel;
 static byte soundFlag;
 byte selectedMode;
static int coinCount;
 static int matchNumber = 1;
 /**
  * Zero means no tournament is under way; saveSettings then writes -1 for the opponent order and
  * the match results instead of reading them from the game.
  */
 static byte tournamentStarted = 0;
static TextRenderer fontRenderer;
    static TextRenderer textRenderer;
    static String[] menuItems;
    /**
     * Text table read from /texts.txt by the constructor; drawTopScores uses row 0, entries 20 and
     * 21, as its column headings.
     */
    static String[][] labels;
 
    /**
     * Name of the record store that holds the 21 saved settings strings.
     */
    private static String recordStoreName = "Syn_T20W10";
    static int countLimit = 10;
 /**
  * Saved at position 4 and read back through a byte cast.
  */
 static byte overs = 3;
    static byte state;
    byte previousState;
    // 0 tournament, 1 challenge
    static byte mode;
    // Cleared by every setState; each state counts it up or down as its own timer.
    static int stateTimer;
    static int scrollOffset;
    static int lineHeight = 10;
    // Rows on one page of help or about text.
    static int rowSize = 8;
    // The chosen row of challenges.
    static byte chosenIndex;
    int frame;
    /**
     * Copies of screenWidth and screenHeight, set by init.
     */
    static int width;
    static int height;

    public GameScreen(MainCanvas mainCanvas) {

        this.canvas = mainCanvas;
        labels = GameUtils.readTable("/texts.txt");

        ImageLoader imageLoader;
        imageLoader = new ImageLoader();
        imageLoader.open("/descfont");
        // Each colour maps to itself, so the font keeps its colours: the palette entries are
        // rewritten with their old values and the chunk CRC is recomputed. Grayscale is off.
        imageLoader.setPalette(new int[]{0xFFFFFF,0},new int[]{0xFFFFFF,0},false);
        Image descImg = imageLoader.getImage(0);
        textRenderer = new TextRenderer(descImg,"/descfont.txt",4);
        imageLoader.setPalette(new int[]{0xFFFFFF,0},new int[]{0xFFFFFF,0},false);
        descImg = imageLoader.getImage(0);
        // getImage decodes image 0 again, so fontRenderer and textRenderer each get their own
        // Image built from the same font data.
        fontRenderer = new TextRenderer(descImg,"/descfont.txt",4);
    }

   public static void init() {
  
        // The size is fixed at 128 by 128 rather than read from the canvas; width and height copy
        // these values.
        GameScreen.screenWidth =128;
        GameScreen.screenHeight = 128;
        width = screenWidth;
        height = screenHeight;
    }

  public static void drawSoftKeys(Graphics graphics, String left, String right) {
        // A null label becomes an empty string, so one side can be left blank.
        if (left == null) {
            left = "";
        }
        if (right == null) {
            right = "";
        }

        // The left label is anchored at its bottom-left corner and the right label at its
        // bottom-right corner, each 2 pixels in from the screen edges.
        fontRenderer.draw(graphics, left, 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);

        fontRenderer.draw(graphics, right, screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

     public static void saveSettings() {
        //saving order: difficulty, match number, tournament started, vibrate, overs, opponent order, match results, opponent team, score, balls faced, top scores

        String[] settingsToSave = new String[21];

        // Positions: 0 difficulty, 1 matchNumber, 2 tournamentStarted, 3 vibrate, 4 overs, 5-8
        // opponent order, 9-12 match results, 13 opponent team, 14 score, 15 balls faced, 16-20
        // the five top-score strings.
        settingsToSave[0] = difficulty + "";
        settingsToSave[1] = matchNumber + "";
        settingsToSave[2] = tournamentStarted + "";

        settingsToSave[3] = vibrate + "";
        settingsToSave[4] = overs + "";

        // With no tournament the four order slots hold -1, which loadSettings later copies into
        // opponentOrder.
        if (tournamentStarted == 0) {
            for (int i = 0; i < 4; i++) {
                settingsToSave[5 + i] = "-1";
            }
        } else
        {
            for (int i = 0; i < 4; i++) {
                settingsToSave[5 + i] = MainCanvas.cricketGame.opponentOrder[i] + "";
            }
        }


        if (tournamentStarted == 0) {
            for (int i = 0; i < 4; i++) {
                settingsToSave[9 + i] = "-1";
            }
        } else {
            for (int i = 0; i < 4; i++) {
                settingsToSave[9 + i] = MainCanvas.cricketGame.matchResults[i] + "";
            }
        }

        // Written whether or not a tournament has started.
        settingsToSave[13] = MainCanvas.cricketGame.opponentTeam + "";

        settingsToSave[14] = score + "";
        settingsToSave[15] = ballsFaced + "";

        // Stored as the raw "name^score" strings, so loading them needs no reformatting.
        settingsToSave[16] = topScores[0];
        settingsToSave[17] = topScores[1];
        settingsToSave[18] = topScores[2];
        settingsToSave[19] = topScores[3];
        settingsToSave[20] = topScores[4];

        // loadSettings reads the values back by the same positions, so any change to this layout
        // must be made in both methods.
        RecordManager.writeRMS(recordStoreName, settingsToSave);
    }

      public static void loadSettings() {
          // A parse failure or a short array ends loading at that field: fields already assigned
          // keep the stored values, the rest keep what they held, and nothing is written back.
          try{
        String[] settingsToUse = RecordManager.readRMS(recordStoreName);
        // With no stored record yet, the current values (the static defaults on a first run) are
        // written as the first record.
        if (settingsToUse == null) {
            saveSettings();
            return;
        }

        // Uses the same positions as saveSettings; a -1 written by a save without a tournament
        // comes back as -1 in opponentOrder and matchResults.
        difficulty = (byte) Integer.parseInt(settingsToUse[0]);
        matchNumber = Integer.parseInt(settingsToUse[1]);
        tournamentStarted = (byte) Integer.parseInt(settingsToUse[2]);

        vibrate = (byte) Integer.parseInt(settingsToUse[3]);
        overs = (byte) Integer.parseInt(settingsToUse[4]);

        for (int i = 0; i < 4; i++) {
            MainCanvas.cricketGame.opponentOrder[i] = (byte) Integer.parseInt(settingsToUse[5 + i]);

            MainCanvas.cricketGame.matchResults[i] = (byte) Integer.parseInt(settingsToUse[9 + i]);
        }

        MainCanvas.cricketGame.opponentTeam = Integer.parseInt(settingsToUse[13]);

        score = Integer.parseInt(settingsToUse[14]);
        ballsFaced = Integer.parseInt(settingsToUse[15]);

        topScores[0] = settingsToUse[16];
        topScores[1] = settingsToUse[17];
        topScores[2] = settingsToUse[18];
        topScores[3] = settingsToUse[19];
        topScores[4] = settingsToUse[20];
          } catch (Exception ex) {
          return;
          }
    }

	/********************************************************************************
         * Top Scores Handling
         ********************************************************************************/
        public static void parseTopScores() {
        /* The Top scores Strings are parsed and enumerated in user and score variables */
        topScoreNames = new String[topScores.length];
        topScoreValues = new String[topScores.length];
        // The name is the text before the first '^' and the value is the rest, kept as text:
        // "Echo^0101" gives "Echo" and "0101", leading zero included.
        for (int i = 0; i < topScores.length; i++) {
            topScoreNames[i] = topScores[i].substring(0, topScores[i].indexOf('^'));
            topScoreValues[i] = topScores[i].substring(topScores[i].indexOf('^') + 1, topScores[i].length());
        }
    }

    public static boolean qualifiesForTopScore(int finalScore) {
                /* The score is checked to see if it qualifies for the top scores */
        String lowestTopScore = topScores[topScores.length - 1];
        // The last entry is the lowest because insertTopScore keeps the list in descending order;
        // a score equal to it still qualifies.
        int lowestTopScoreInt = Integer.parseInt(lowestTopScore.substring(lowestTopScore.indexOf('^') + 1, lowestTopScore.length()));
        if (finalScore >= lowestTopScoreInt) {
            return true;
        } else {
            return false;
        }
    }

    public static void insertTopScore(String user, int finalScore) {
                /* The top scores are updated with a new entry */
        try {
            // The five strings are copied into a Vector so an entry can be inserted and the last
            // one dropped while the others shift along.
            user = user.trim();
            Vector tempScoreList = new Vector();

            for (int i = 0; i < topScores.length; i++) {
                tempScoreList.addElement(topScores[i]);
            }

            int index = -1;
            for (int i = 0; i < tempScoreList.size(); i++) {
                String existingEntry = (String) tempScoreList.elementAt(i);
                String topScoreStr = existingEntry.substring(existingEntry.indexOf('^') + 1, existingEntry.length());
                int topScoreInt = Integer.parseInt(topScoreStr);
                // The first entry that is not above the new score marks its place, so on a tie the
                // new entry goes above the older one.
                if (finalScore >= topScoreInt) {
                    index = i;
                    break;
                }
            }

            String newTopScore;
            // A score below every entry leaves index at -1 and the list unchanged.
            if (index != -1) {
                newTopScore = new String(user + "^" + finalScore);
                tempScoreList.insertElementAt(newTopScore, index);
                // Dropping the last element keeps the size at five: with 2513, 2126, 1867, 1425
                // and 101, a score of 1900 lands at index 2 and 101 falls off.
                tempScoreList.removeElementAt(tempScoreList.size() - 1);
            }

            // Reached only without an exception, so a failed parse leaves topScores as it was;
            // parseTopScores must run again before drawing.
            for (int i = 0; i < topScores.length; i++) {
                topScores[i] = (String) tempScoreList.elementAt(i);
            }
        } catch (Exception e) {
            System.out.println("Error in GameScreen.insertTopScore() = " + e);
        }
    }

    /**
     * Draws a two-column table at x 10, y 25: a 15-pixel header with columns 60 and 50 pixels
     * wide, then one 12-pixel row per parsed entry, so row i starts at y 40 + 12 * i. It reads
     * topScoreNames and topScoreValues, which exist only after parseTopScores.
     */
    public static void drawTopScores(Graphics graphics, int phase) {
        //draw header cells
        final int xOffset = 10;
        final int yOffset = 25;


        graphics.setColor(12124930);
        graphics.fillRect(xOffset, yOffset, 60, 15);
        graphics.fillRect(xOffset + 60, yOffset, 50, 15);
        graphics.setColor(0xffffff);
        graphics.drawRect(xOffset, yOffset, 60, 15);
        graphics.drawRect(xOffset + 60, yOffset, 50, 15);

        // Anchor 20 is Graphics.TOP | Graphics.LEFT; the text sits 10 pixels into its cell and 3
        // pixels down.
        fontRenderer.draw(graphics, labels[0][20].toUpperCase(), xOffset + 10, yOffset + 3, 20);
        fontRenderer.draw(graphics, labels[0][21].toUpperCase(), xOffset + 70, yOffset + 3, 20);

        for (int i = 0; i < topScoreNames.length; i++) {
            graphics.setColor(2);
            graphics.fillRect(xOffset, yOffset + 15 + i * 12, 60, 12);
            graphics.fillRect(xOffset + 60, yOffset + 15 + i * 12, 50, 12);
            graphics.setColor(0xffffff);
            graphics.drawRect(xOffset, yOffset + 15 + i * 12, 60, 12);
            graphics.drawRect(xOffset + 60, yOffset + 15 + i * 12, 50, 12);

            textRenderer.draw(graphics, topScoreNames[i].toLowerCase(), xOffset + 10, yOffset + 15 + i * 12 + 2, 20);

            //insert decimal point in score
            String decimaledScore = topScoreValues[i].substring(0, topScoreValues[i].length() - 2) + "." + topScoreValues[i].substring(topScoreValues[i].length() - 2, topScoreValues[i].length());
            // decimaledScore puts a point before the last two digits, so "2513" shows as "25.13"
            // and "0101" as "01.01".
            textRenderer.draw(graphics, decimaledScore.toLowerCase(), xOffset + 70, yOffset + 15 + i * 12 + 2, 20);
        }
    }
    MainCanvas canvas;
    /**
     * Bits of the keys pressed since the previous tick, in the layout of keyToMask.
     */
    int keys = 0;
    /**
     * Bits of the keys held down now; they stay set across ticks until a release clears them.
     */
    int heldKeys = 0;
    /**
     * Pending masks from the key callbacks, which tick consumes and clears.
     */
    private int pressedKeys = 0;
    private int releasedKeys = 0;
       
    boolean stopped;
    static byte cursor;
    static byte fadeLevel;
       
    static byte mute;
    // Three challenge situations: target, overs, runs, wickets, overs bowled, ball in over (-1
    // before an over's first ball) and extras.
    static int[][] challenges = new int[3][7];
   /**
    * Saved at position 0; vibrate is saved at position 3.
    */
   static byte difficulty = 1;
   static byte vibrate = 1;
   
   /**
    * Saved at position 14, and ballsFaced at position 15.
    */
   static int score = 0;
   static int ballsFaced = 0;
      byte phase = 0;
       static int timer;
    static int lastTime;
    static int frameTime;
   
   static int wave ;
   static int combo;
    static int maxTime = 1000;
    static int scoreStep = 100;
    static int counter;
    private static String[] topScoreNames;
	private static String[] topScoreValues;

        /**
         * Default table in descending score order; saveSettings and loadSettings use the fixed
         * positions 16 to 20, so it must hold exactly five entries.
         */
        private static String[] topScores = {
        "Alpha^2513",
        "Bravo^2126",
        "Charlie^1867",
        "Delta^1425",
        "Echo^0101",
    };
    public final void keyPressed(int keyCode) {
    // Only the latest press between two tick calls is kept, since this assigns rather than
    // ORs.
    pressedKeys = keyToMask(keyCode);
    }

    
    
    /********************************************************************************
     * Key Handling
     ********************************************************************************/
    public final void keyReleased(int keyCode) {
        // As with keyPressed, only the latest release before tick is kept.
        releasedKeys = keyToMask(keyCode);
    }

    final void tick() {
        // keys gets only the bits pressed since the last update, heldKeys the held state. Releases
        // are applied after presses, so a press and release of the same key in one frame leaves
        // the key in keys but not in heldKeys.
        keys = pressedKeys;
        heldKeys |= pressedKeys;
        heldKeys &= ~releasedKeys;
        pressedKeys = 0;
        releasedKeys = 0;
    }

    /** Maps a key code to its bit in the key mask. */
    private static int keyToMask(int keyCode) {
        // Each code and its negative share one bit. The number keys take bits 0x0001 to 0x0200,
        // codes 1 to 7 take 0x0400 to 0x10000, and star and pound take 0x40000 and 0x80000, so no
        // two keys share a bit; any other code gives 0 and is ignored.
        switch (keyCode) {
            case -7:
            case 7:
                return 0x10000;
            case -6:
            case 6:
                return 0x8000;
            case -5:
            case 5:
                return 0x4000;
            case -4:
            case 4:
                return 0x2000;
            case -3:
            case 3:
                return 0x1000;
            case -2:
            case 2:
                return 0x0800;
            case -1:
            case 1:
                return 0x0400;
            case Canvas.KEY_POUND:
                return 0x80000;
            case Canvas.KEY_STAR:
                return 0x40000;
            case Canvas.KEY_NUM0:
                return 0x0001;
            case Canvas.KEY_NUM1:
                return 0x0002;
            case Canvas.KEY_NUM2:
                return 0x0004;
            case Canvas.KEY_NUM3:
                return 0x0008;
            case Canvas.KEY_NUM4:
                return 0x0010;
            case Canvas.KEY_NUM5:
                return 0x0020;
            case Canvas.KEY_NUM6:
                return 0x0040;
            case Canvas.KEY_NUM7:
                return 0x0080;
            case Canvas.KEY_NUM8:
                return 0x0100;
            case Canvas.KEY_NUM9:
                return 0x0200;
            default:
                return 0;
        }
    }

}
