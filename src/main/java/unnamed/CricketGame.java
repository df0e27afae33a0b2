/*
 * Runs a cricket batting game on the MIDP canvas: team selection, a four-match tournament (mode 0)
 * or a single challenge loaded from the challenges table (mode 1), the ball-by-ball innings,
 * scorecards and high-score name entry. setState records the old state and does the entry work of
 * a new one, update advances the current state once per tick from the key bits, and paint draws
 * it; inside state 18, battingState steps through one delivery. A worker thread started by
 * setState for states 17 and 20 loads images and names, and update and paint wait on the shared
 * stopped flag before using them. The innings figures are static fields, so the static helpers
 * loadMatch and drawScoreboard can reset and show them. nextBall decides after every finished ball
 * whether the match is won or lost, an over has ended, or another ball follows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CricketGame 
extends GameScreen
implements Runnable
{
    /**
     * Drawn full-screen under the in-play, result and tournament-won screens; loaded by the worker
     * thread in state 17.
     */
    private Image pitchImage;
    /**
     * Frame 0 is drawn while a ball is waiting, live, wide or scored; frame 1 is drawn on the OUT
     * screen and on the three end-of-match screens.
     */
    private SpriteSheet stumpsSprite;
    /**
     * Twelve previews, one per team, each being frame 11 of the batsman strip recoloured with that
     * team's palette; filled by the state-20 load and indexed by selectedTeam.
     */
    private Image[] batsmanImages;
    /**
     * Outcome of each ball of the current over as Byte values: runs as 0 or more, -1 for a wicket
     * and -2 for an extra. nextBall replaces it with an empty Vector when an over ends, so the
     * bottom bar shows only the current over.
     */
    private Vector ballHistory = new Vector();
    /**
     * Set on the delivery key press and read by paint in battingState 0; it is true only after the
     * press on the match's first ball, so the striker's name and runs show while the second ball
     * waits.
     */
    private boolean showBatterName = false;
    
    // the batter's x at the crease, right-handed (0) and left-handed (1)
    private static int[] batterStartX;
    /**
     * The striker. After loading it is batterOne or batterTwo; odd runs and each over's end swap
     * it, and nextBatter replaces the player behind whichever one it is.
     */
    private Batter currentBatter;
    private Batter batterOne;
    private Batter batterTwo;
    
    /**
     * Eleven slots in batting order, filled from the selected team's row of the names table; slot
     * numbers are what batterIndices, runsScored, batterStatus and batterStates all index.
     */
    private Player[] players;
    /**
     * Runs per player slot, shown on the scorecard; unlike Batter.runs, which nextBatter clears
     * for the incoming player, these keep each player's total.
     */
    private int[] runsScored;
    /**
     * Milestone mark per player slot: 0 at first, 1 once the player reaches 50, and 2 once the
     * player reaches 100 with 1 already set.
     */
    private byte[] batterStatus;
    /**
     * Per slot: 0 yet to bat, 1 at the crease, 2 out; drawBatters picks each scorecard row's
     * colour from it.
     */
    private byte[] batterStates;
    /**
     * Player slots of batterOne (entry 0) and batterTwo (entry 1); nextBatter overwrites the entry
     * of the striker who is out.
     */
    private byte[] batterIndices;
    /**
     * A new Ball is made only by pickBowler, at load and at the end of each over, so one bowler
     * bowls a whole over and the bowler text at an over's start describes it.
     */
    private Ball ball;
    
    /**
     * Team the player bats for, 0 to 11; it picks the preview image, the names row, the Batter
     * frames and the team label.
     */
    private int selectedTeam;
    /**
     * Its palette row recolours the keeper and fielder images; in mode 0 it follows opponentOrder
     * by matchNumber.
     */
    int opponentTeam;
    
    /**
     * The four tournament opponents in playing order; setupOpponent fills it so no team repeats
     * and the player's own team is left out.
     */
    byte[] opponentOrder = new byte[4];
    /**
     * Per tournament match: -1 not played, 0 lost, 1 won. Values 0 and 1 index resultTexts, and a
     * 0 makes the opponent list end the tournament on its next press.
     */
    byte[] matchResults = new byte[4];
    
    // the innings in play; ballInOver is -1 before an over's first ball
    static int runs;
    static int wickets;
    /**
     * Runs needed to win; nextBall ends the match as won once runs reaches it.
     */
    static int target;
    /**
     * Holds the length of the innings in overs rather than a countdown: nextBall ends the match as
     * lost when oversBowled equals it.
     */
    static int oversLeft;
    /**
     * Completed overs; nextBall raises it when ballInOver reaches 5.
     */
    static int oversBowled;
    static int ballInOver;
    /**
     * Raised only on entry to battingState 7, together with runs; mode 1 starts it from the
     * challenge row.
     */
    static int extras;
    /**
     * Runs of the last scoring hit, shown on the state-9 banner and pushed into ballHistory;
     * setBattingState(0) clears it for each new ball.
     */
    private int lastRuns;
    
    // colour sets for the sprites; row 12 is passed as the source set, the others per team
    static int[][] teamColours;

    /**
     * Three keeper frames recoloured from source row 12 to the opponent's palette; drawKeeper
     * reuses them mirrored for frame numbers 3 to 5.
     */
    private Image[] keeperImages;
    /**
     * 0 while waiting for each ball; during a delivery it takes the value from column 7 of the
     * ball's ballData row four frames before the ball animation ends.
     */
    private byte keeperFrame = 0;
    
    // x and y offset of the keeper for each frame
    private int[][] keeperOffsets = {{0, 0}, {0, -8}, {0, -9}};
    	
    /**
     * Two frames for the fielding screen of battingState 4: 0 while the ball dot travels, 1 once
     * it nears the end of its path.
     */
    private Image[] fielderImages;
    /**
     * Reset to 0 on entry to battingState 4 and set to 1 by update when fielderPosIndex reaches
     * the second-last position; it also indexes fielderOffsets.
     */
    private byte fielderFrame = 0;
    // x and y offset of the fielder for each frame
    private int[][] fielderOffsets = {{0, 0}, {-1, 1}};
    
    /**
     * Index into fielderPositions; it advances every second painted frame in battingState 4 and
     * stops at the last entry.
     */
    private byte fielderPosIndex = 0;
    // positions of the ball dot during the fielding animation
    private int[][] fielderPositions = {{-5, -5}, {92, 10}, {67, 25}, {42, 42}, {-5, -5}};
    
    // where the ball goes after a hit, per batter shot
    private static int[][] fieldingSpots;
    
    /**
     * True from a hit until the ball finishes; it decides whether phase 3 scores the ball as a hit
     * rather than a miss or extra.
     */
    private boolean ballInFlight;
    /**
     * Set when contact lands on the ball's exact hit frame; it picks the timed run tables over the
     * early ones and gives the longer vibration.
     */
    private boolean sixPending;
    /**
     * Set when a ball passes unhit and column 6 of its ballData row is 1; phase 3 then takes it to
     * battingState 3, the OUT screen.
     */
    private boolean isWide;
    /**
     * Set for the special deliveries 22, 23 and 24; unless the batter hits it, the ball ends three
     * frames after its hit frame and leads to battingState 7.
     */
    private boolean isLofted;
    
    /**
     * Step within one delivery while state is 18; it is changed through setBattingState so that
     * each step's entry work runs.
     */
    private byte battingState = 0;
    
    /**
     * Seven characters for the high-score name, each a space or a letter A to Z.
     */
    private StringBuffer nameBuffer;
    
    /**
     * Set by key bit 1 during a delivery; only the bit-4 shot and the next ball clear it, and
     * while set, phase 3 draws runs from the loft tables.
     */
    private boolean isAggressive = false;
    /**
     * Drives the flashing Lofted label; key bit 1 sets it and every other accepted shot key clears
     * it.
     */
    private boolean isLofting = false;
    
    /**
     * x positions of the two team names on the intro screen: titleX slides the player's team in,
     * and titleY is used as the x of the opponent's name.
     */
    private int titleX;
    private int titleY;
    
    // the runs a hit can score, per shot: timed is contact on the ball's best frame, early one or
    // two frames before it, and a loft is a shot after 0; -1 is out
    private int[][] timedShotRuns = { {3,4,4},{1,2},{2,4,4,6,6},{2,3,4,4},{2,4,4},
                                {2,4,4,6,6},{2,3,4,4},{2,3,4,4},{3,4,4}, {0} }; 
    /**
     * Example: a timed shot with width 2 draws one of 2, 4, 4, 6, 6, so 4 and 6 each come up twice
     * as often as 2; the same shot played early draws from 1, 2, 4, 6 and -1, one chance in five
     * of being out.
     */
    private int[][] earlyShotRuns = { {1,2,4,-1},{0,1},{1,2,4,6,-1},{1,2,3,4,-1},{1,2,4},
                                {1,2,4,-1},{1,2,3,4},{1,2,4},{1,2,4}, {0} }; 
    
    /**
     * With the uniform index draw, a timed loft gives 4 in five of seven entries and 6 in two,
     * while an early loft is out in two of six.
     */
    private int[] timedLoftRuns = {4,4,4,4,4,6,6};
    private int[] earlyLoftRuns = {-1,-1,2,3,4,4};

    /**
     * Indexed by matchResults, so 0 shows the loss text and 1 the win text.
     */
    private String[] resultTexts;
    
    /**
     * Fills the class-wide tables once, when the class is loaded.
     */
    static
    {
        CricketGame.batterStartX = new int[]{0x3D, 0x46};
        // Each row holds 14 colours; setPalette receives row 12 first and then the row of the team
        // being drawn.
        CricketGame.teamColours = new int[][] {
            {16113533, 16698449, 14850093, 12548889, 11233061, 15961134, 15036953, 12866053, 9582856,
                3689301, 2240555, 1384476, 3028777, 1580820},
            {10203115, 7966932, 5533112, 2901418, 2571411, 3161175, 2305346, 1516084, 857377, 1978726, 1517912, 1254222,
                6320024, 4412286},
            {6917301, 5930149, 4811410, 3626362, 1914711, 5334927, 4214132, 2963808, 1779013, 16483907, 15954472,
                16277022, 13650193, 11155465},
            {9145497, 6974579, 5264221, 3882570, 2764087, 2831937, 2041906, 1252131, 659478, 13094610, 11253694,
                9477026, 7504008, 6188920},
            {4026184, 3103032, 2311979, 1718304, 1057556, 4026180, 3301176, 1521179, 1058579, 16771072, 14469378,
                11838468, 10457348, 9076226},
            {9811884, 7181173, 5798495, 4876112, 3096359, 9359788, 5882016, 2396254, 1206337, 10485497, 6225901,
                2608555, 484686, 216379},
            {9607094, 6516629, 4937075, 3949156, 2896205, 5335226, 3690399, 2832789, 1910636, 16380510, 15328082,
                12498494, 10524983, 8880422},
            {8730926, 8136485, 7086110, 5969942, 4722960, 8072502, 7218990, 4460822, 3344653, 4154033, 2837914, 1455224,
                7579857, 4290464},
            {4349383, 3031695, 2505088, 1911911, 1516890, 3698889, 2774719, 1193352, 731244, 6919417, 5735661, 3170255,
                8628218, 7443430},
            {6475133, 4367450, 3508810, 2649914, 1656869, 5026170, 3836767, 2185017, 1522984, 16725818, 14101550,
                12329766, 15354188, 13582659},
            {3132831, 2466943, 1937005, 1471320, 1004094, 3582084, 1543518, 1467419, 610574, 4377250, 3845515, 2201717,
                7007944, 5226141},
            {16132670, 13313334, 10296361, 8983583, 6621715, 15159640, 12983085, 9507616, 6556431, 16547202, 15230572,
                14242650, 16564676, 13994637},
            {9818367, 5353727, 3833329, 2254038, 938427, 5291007, 1346296, 1269458, 343190, 11728383, 8054270, 3062271,
                15961441, 11160927}
        };        
        
        // Ten rows, one per shot index taken from currentBatter.width; a hit lands within 2 of its
        // row's spot on each axis.
        fieldingSpots = new int[][]{
            {-10, -5},
            {0,3},
            {10, -6},
            {-10, -10},
            {0,5},
            {10, -6},
            {-6, 8},
            {0, 8},
            {6, 8},
            {0, 0}
        };
    }
    
    /**
     * Only the result labels are set here; the game's images, names and players come later from
     * the worker thread that setState starts.
     */
    public CricketGame(MainCanvas canvas)
    {
        super(canvas);
        resultTexts = new String[] {"loss", "win"};
    }
    
    /**
     * Records the old state in previousState, restarts stateTimer at 0, then does the entry work
     * of the new state; update and paint act on state from then on. The pause menu's resume
     * assigns state directly, so it skips all of this.
     */
    public final void setState(byte state)
    {
        this.previousState = this.state;
        this.state = state;
        this.stateTimer = 0;
        
        switch (this.state) 
        {
            case 17 : // loading the match
            {
                // The worker thread loads the match resources; update moves on to state 18 once
                // the thread has set stopped.
                startLoadingThread();
                break;
            }
            case 18 : // in play
            {
                break;
            }
            case 19 : // pause menu
            {
                // labels[5] is copied, so appending the live values to items 1 and 2 leaves the
                // shared labels table as it was.
                cursor = 0;
                menuItems = new String[labels[5].length];
                System.arraycopy(labels[5], 0, menuItems, 0, menuItems.length);
                // The pause menu copies labels[5] and appends the live volume and vibration values to
                // items 1 and 2.
                menuItems[1] = labels[5][1] + " - " + SoundPlayer.getVolume();
                menuItems[2] = labels[5][2] + " - " + labels[0][17 + vibrate];
                break;
            }
            case 20 : // team selection
            {
                selectedTeam = 0;
                opponentTeam = 0;
                
                // A new tournament starts only in mode 0 when none is under way; otherwise score
                // and ballsFaced carry on from the earlier matches.
                if ((tournamentStarted == 0) && (mode == 0))
                {          
                    tournamentStarted = 1;
                    matchNumber = 1;
                    score = 0;
                    ballsFaced = 0;                        
                }                   
                
                // Builds the twelve team previews on the worker thread; the select screen shows a
                // loading text and ignores confirmation until stopped is set.
                startLoadingThread();
                
                break;
            }
            case 21 :
            {
                break;
            }
            case 22: // match won
            {
                if (mode == 0)
                {
                    // In mode 0 the settings are saved at once; a lost match clears
                    // tournamentStarted before its save, a won one keeps it.
                    saveSettings();
                }
                // For the scene behind the result banner, the ball gets delivery code 25 with its
                // height one below Ball.levels for its type, and the batter gets action 9.
                ball.setDelivery((byte)25);
                ball.height = Ball.levels[ball.type] - 1;
                currentBatter.setAction(9);
                break;
            }
            case 23: // match lost
            {
                if (mode == 0)
                {
                    tournamentStarted = 0;
                    saveSettings();
                }
                ball.setDelivery((byte)25);
                ball.height = Ball.levels[ball.type] - 1;
                currentBatter.setAction(9);
                break;
            }
            case 24 : // tournament won
            {
                tournamentStarted = 0;
                break;
            }
            case 25: // match intro
            {
                // titleX starts at 136 and titleY at -8; update then moves each by 8 a tick toward
                // width / 2.
                titleX = 136; 
                titleY = -8;  
                break;
            }
            case 26:
            {
                break;
            }
            case 27: 
            {
                break;
            }
            case 28: // name entry for the high score
            {
                cursor = 0;
                
                // Seven spaces, one per name cell; update edits the character under cursor.
                nameBuffer = new StringBuffer();
                for (int j=0; j < 7; j++)
                {
                    nameBuffer.append(' ');
                }
                break;
            }
            case 29:
            {
                break;
            }
            default:
            {
                
            }
        }
    }
    
    /**
     * Clears stopped before the thread starts, so update and paint treat the load as pending from
     * this moment; run sets it back to true when it is done.
     */
    private void startLoadingThread()
    {
        stopped = false;
        new Thread(this).start();        
    }

    // Loads the resources for the current state in a worker thread
    public final void run()
    {
        // The loop body runs once: whichever case matches, stopped is set to true after the
        // switch, and that is the flag update and paint poll to see that the load has finished.
        while (!stopped)
        {
            switch (state)
            {                
                case 17:
                {
                    try
                    {
                        this.pitchImage = GameUtils.loadImage("/pitch.png");
                        
                        stumpsSprite = new SpriteSheet("stumps.sqa");
                        
                        Batter.loadFrames(selectedTeam);
                        
                        String[][] playerNames = GameUtils.readTable("/playernames.txt"); 
                        // Eleven slots are made whatever the row holds; the loop fills as many as
                        // the selected team's row of the names table has entries.
                        players = new Player[11];
                        for (int i = 0; i < playerNames[selectedTeam].length; i++)
                        {                        
                            players[i] = new Player(playerNames[selectedTeam][i]);
                        }
                        
                        runsScored = new int[11];
                        batterStatus = new byte[11];
                        batterStates = new byte[11];
                        
                        // Every slot starts with no runs, no milestone and not yet batted.
                        for (int i = 0; i < 11; i++)
                        {                        
                            runsScored[i] = 0;
                            batterStatus[i] = 0;                                                               
                            batterStates[i] = 0;
                        }
                        
                        // Slots 0 and 1 open the innings and are marked as at the crease, and
                        // nextBatter later brings in slots from 2 on.
                        batterIndices = new byte[2];
                        batterIndices[0] = 0;
                        batterIndices[1] = 1;
                        
                        batterStates[batterIndices[0]] = 1;
                        batterStates[batterIndices[1]] = 1;
                                                
                        // A player's hand indexes batterStartX, which has only two entries, so
                        // hands read from the names file must be 0 or 1.
                        batterOne = new Batter(batterStartX[players[batterIndices[0]].hand], 7, players[batterIndices[0]].hand);
                        batterTwo = new Batter(batterStartX[players[batterIndices[1]].hand], 7, players[batterIndices[1]].hand);
                        // batterOne faces the first ball.
                        currentBatter = batterOne;                        
                        
                        keeperImages = new Image[3];
                        // The keeper art is recoloured to the opponent's palette before its three
                        // frames are taken.
                        ImageLoader loader = new ImageLoader();
                        loader.open("/keeper");
                        loader.setPalette(teamColours[12], teamColours[opponentTeam], false);
                        for (int i=0; i < 3; i++)
                        {                        
                            keeperImages[i] = loader.getImage(i);
                        }
                        
                        keeperFrame = 0;
                        
                        Ball.loadImages();
                        this.pickBowler();
                        
                        fielderImages = new Image[2];
                        // The same loader is reopened on the fielder strip and recoloured the same
                        // way before its two frames are taken.
                        loader.open("/fielder");
                        loader.setPalette(teamColours[12], teamColours[opponentTeam], false);
                        for (int i=0; i < 2; i++)
                        {                        
                            fielderImages[i] = loader.getImage(i);
                        }
                        
                        this.ballHistory = new Vector();
                        
                        // Puts the first ball in its waiting step; setBattingState(0) uses
                        // currentBatter and ball, so it must come after both are made above.
                        this.setBattingState((byte)0);
                    }
                    catch (Exception e)
                    {
                        // The error is only printed; stopped still becomes true after the switch,
                        // so update leaves state 17 either way.
                        System.out.println("Error in CricketGame.run(), error = " + e);
                    }
                    
                    break; 
                }
                
                case 20 :
                {
                    // For each of the 12 teams the batsman strip is reopened and recoloured from
                    // row 12 to that team's row, and only frame 11 is kept.
                    ImageLoader loader = new ImageLoader();
                    batsmanImages = new Image[12];
                    for (int i=0; i < 12; i++)
                    {
                        loader.open("/batsman");
                        loader.setPalette(teamColours[12], teamColours[i], false);
                        batsmanImages[i] = loader.getImage(11);
                    }
                    break;
                }
                
                default:
                {
                    break;
                }
            }
            stopped = true;
        }
    }
    
    /**
     * Calls System.gc thirteen times in a row; it is called before state changes that load or drop
     * resources, such as leaving team selection or ending a match.
     */
    private static void collectGarbage(byte state)
    {
        System.gc();
        System.gc();
        System.gc();
        System.gc();
        System.gc();
        System.gc();        
        System.gc();
        System.gc();
        System.gc();
        System.gc();
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Called once per game tick: tick() runs first, then the current state reacts to the key bits
     * in keys and heldKeys and counts down stateTimer where it uses one.
     */
    public final void update()
    {
        this.tick();

        switch (state)
        {
            case 17 : 
            {
                // Play starts only after the worker thread has set stopped.
                if (this.stopped) this.setState((byte)18);                
                break;
            }
            
            case 18 : 
            {          
                switch (this.battingState)
                {
                    case 0 : // waiting for the delivery
                    {
                        // On the 0x4020 bits a delivery is chosen: each bowler type and side has a
                        // band of normal delivery codes and one special code, picked when a draw
                        // with bounds 0 and 20 comes out as 5.
                        if ((keys & 0x4020) != 0)
                        {
                            // Only the press on the first ball of the match sets the flag; every
                            // later press clears it.
                            if ((ballInOver == -1) && (oversBowled == 0))
                            {
                                this.showBatterName = true;
                            }
                            else
                            {
                                this.showBatterName = false;
                            }
                            this.isLofted = false;
                            byte delivery = 0;
                            if ((ball.type == 0) && (ball.side == 0))
                            {
                                // On an over's first ball a draw of 5 becomes 4, so the special
                                // delivery never opens an over.
                                int r = GameUtils.randomInt(0, 20, true);
                                if ((ballInOver == -1) && (r == 5))
                                {
                                    r = 4;                                    
                                }
                                if (r == 5)
                                {
                                    // 22 is this branch's special code; isLofted sends the ball to
                                    // battingState 7 when it ends unless the batter hits it first.
                                    delivery = 22;
                                    isLofted = true;
                                }
                                else
                                {
                                    // Normal codes use bounds 0 and 5 here; type 0 side 1 uses 6
                                    // and 11, and type 1 uses 12 and 21.
                                    delivery = (byte)GameUtils.randomInt(0,5, true);
                                }
                            }
                            else if ((ball.type == 0) && ball.side == 1)
                            {
                                int r = GameUtils.randomInt(0, 20, true);
                                if ((ballInOver == -1) && (r == 5))
                                {
                                    r = 4;                                    
                                }
                                if (r == 5)
                                {
                                    delivery = 23;
                                    isLofted = true;
                                }
                                else
                                {
                                    delivery = (byte)GameUtils.randomInt(6,11, true);
                                }
                            }
                            else if (ball.type == 1)
                            {
                                int r = GameUtils.randomInt(0, 20, true);
                                if ((ballInOver == -1) && (r == 5))
                                {
                                    r = 4;                                    
                                }

                                if (r == 5)
                                {
                                    delivery = 24;
                                    isLofted = true;
                                }
                                else
                                {
                                    delivery = (byte)GameUtils.randomInt(12,21, true);
                                }
                            }
                            // Starting the delivery puts the batter back to action 9 and enters
                            // battingState 1, which sets stateTimer to 48.
                            ball.setDelivery(delivery);
                            currentBatter.setAction(9);
                            this.setBattingState((byte)1);
                        }
                        else if ((heldKeys & 0x1010) != 0)    
                        {
                            // While waiting, the 0x1010 and 0x2040 bits set stance 0 or 1;
                            // currentBatter.update() runs every tick of this step either way.
                            currentBatter.setStance((byte)0);
                        }
                        else if ((heldKeys & 0x2040) != 0)    
                        {
                            currentBatter.setStance((byte)1);
                        }
                        currentBatter.update();
                        
                        break;
                    }
                    case 1 : // delivery in progress
                    {                       
                        // The 0x8000 bit opens the pause menu; setState resets stateTimer, but
                        // battingState, the ball and the batter are kept for resuming.
                        if ((keys & 0x8000) != 0)
                        {
                            this.setState((byte)19);
                        }
                        else if ((keys & 1) != 0)
                        {
                            // Bit 1 marks the coming shot as aggressive without starting a swing;
                            // a swing still needs another shot key, and since only the bit-4 shot
                            // clears isAggressive, other shots then draw from the loft tables.
                            this.isAggressive = true;
                            this.isLofting = true;
                        }
                        else if ((keys & 2)!= 0)
                        {
                            // Shot keys act only while currentBatter.width is 9 and
                            // ball.startDelay has reached 0; for kind 1 the mirror action is
                            // chosen, so bits 2 and 8 swap actions 0 and 2 between the kinds.
                            if (currentBatter.width == 9 && ball.startDelay == 0)
                            {
                                this.isLofting = false;
                                if (currentBatter.kind == 0) 
                                {
                                    currentBatter.setAction(0);
                                }
                                else if (currentBatter.kind == 1) 
                                {
                                    currentBatter.setAction(2);
                                }
                            }
                        }
                        else if ((keys & 4)!= 0)
                        {
                            if (currentBatter.width == 9 && ball.startDelay == 0)
                            {
                                this.isAggressive = false;
                                this.isLofting = false;
                                
                                // Action 1 is the same for both kinds, and this is the only shot
                                // key that also clears isAggressive.
                                currentBatter.setAction(1);
                            }
                        }
                        else if ((keys & 8)!= 0)
                        {
                            if (currentBatter.width == 9 && ball.startDelay == 0)
                            {
                                this.isLofting = false;
                                if (currentBatter.kind == 0) 
                                {
                                    currentBatter.setAction(2);
                                }
                                else if (currentBatter.kind == 1) 
                                {
                                    currentBatter.setAction(0);
                                }
                            }
                        }
                        else if ((keys & 0x10)!= 0)
                        {
                            if (currentBatter.width == 9 && ball.startDelay == 0)
                            {
                                this.isLofting = false;
                                if (currentBatter.kind == 0) 
                                {
                                    // Bits 0x10 and 0x80 both give action 6 for kind 0 and 8 for
                                    // kind 1, while 0x200 gives the reverse pair.
                                    currentBatter.setAction(6);
                                }
                                else if (currentBatter.kind == 1) 
                                {
                                    currentBatter.setAction(8);
                                }
                            }
                        }
                        else if ((keys & 0x20)!= 0)
                        {                                                                                    
                            if (currentBatter.width == 9 && ball.startDelay == 0)
                            {
                                this.isLofting = false;
                                // Actions 4 and 7 are shared by both kinds; bit 0x40 gives 5 for
                                // kind 0 and 3 for kind 1.
                                currentBatter.setAction(4);
                            }
                        }
                        else if ((keys & 0x40)!= 0)
                        {                                                     
                            if (currentBatter.width == 9 && ball.startDelay == 0)
                            {
                                this.isLofting = false;
                                if (currentBatter.kind == 0) 
                                {
                                    currentBatter.setAction(5);
                                }
                                else if (currentBatter.kind == 1) 
                                {
                                    currentBatter.setAction(3);
                                }
                            }
                        }
                        else if ((keys & 0x80)!= 0)
                        {                              
                            if (currentBatter.width == 9 && ball.startDelay == 0)
                            {
                                this.isLofting = false;
                                if (currentBatter.kind == 0) 
                                {
                                    currentBatter.setAction(6);
                                }
                                else if (currentBatter.kind == 1) 
                                {
                                    currentBatter.setAction(8);
                                }
                            }
                        }
                        else if ((keys & 0x100)!= 0)
                        {                       
                            if (currentBatter.width == 9 && ball.startDelay == 0)
                            {
                                this.isLofting = false;
                                currentBatter.setAction(7);
                            }
                        }
                        else if ((keys & 0x200)!= 0)
                        {                       
                            if (currentBatter.width == 9 && ball.startDelay == 0)
                            {
                                this.isLofting = false;
                                if (currentBatter.kind == 0) 
                                {
                                    currentBatter.setAction(8);
                                }
                                else if (currentBatter.kind == 1) 
                                {
                                    currentBatter.setAction(6);
                                }
                            }
                        }
                        else if ((heldKeys & 0x1010) != 0)    
                        {   
                            // The stance can still change during the delivery, but only while
                            // ball.startDelay is above 0, that is before shot keys are accepted.
                            if (ball.startDelay > 0)
                            {
                                currentBatter.setStance((byte)0);
                            }
                        }
                        else if ((heldKeys & 0x2040) != 0)    
                        {   
                            if (ball.startDelay > 0)
                            {
                                currentBatter.setStance((byte)1);
                            }
                        }
                        
                        currentBatter.update();
                        
                        // Four frames before the ball animation ends, the keeper takes the frame
                        // named in column 7 of the ball's ballData row.
                        if(ball.controller.animation.getIndex() == ball.controller.animation.getCount() - 4)
                        {
                            if(keeperFrame != (byte)Ball.ballData[ball.controller.mode][7])
                            {
                                keeperFrame = (byte)Ball.ballData[ball.controller.mode][7];
                            }
                        }
                        // Phase 3 marks the ball as finished; the branch below settles its
                        // outcome, then ball.controller.reset() readies the controller for the
                        // next delivery.
                        ball.update();
                        if (ball.phase == 3)
                        {
                            if (ballInFlight)
                            {
                                // A hit counts as a ball of the over and of ballsFaced, the
                                // divisor of the qualifying score.
                                ballInOver++;
                                ballsFaced++;
                                
                                // currentBatter.width is the shot index, which picks the row of
                                // the run tables.
                                int currentBatterState = currentBatter.width;
                                int state = 0;
                                int runs;
                                // After an aggressive shot the runs come from timedLoftRuns on a
                                // well-timed hit and from earlyLoftRuns otherwise; a -1 draw means
                                // the batter is out.
                                if (this.isAggressive)
                                {
                                    if (this.sixPending)
                                    {
                                        runs = this.timedLoftRuns[GameUtils.randomInt(0,this.timedLoftRuns.length-1, true)];
                                    }
                                    else
                                    {
                                        runs = this.earlyLoftRuns[GameUtils.randomInt(0,this.earlyLoftRuns.length-1, true)];
                                    }
                                }
                                else
                                {
                                    if (this.sixPending)
                                    {
                                        runs = this.timedShotRuns[currentBatterState]
                                                    [GameUtils.randomInt(0, this.timedShotRuns[currentBatterState].length-1, true)];
                                    }
                                    else
                                    {
                                        runs = this.earlyShotRuns[currentBatterState]
                                                    [GameUtils.randomInt(0, this.earlyShotRuns[currentBatterState].length-1, true)];
                                    }
                                }
                                // sixPending is consumed here so it cannot carry into the next
                                // ball.
                                this.sixPending = false;
                                // score adds only hit runs and runs across the whole tournament;
                                // runs from battingState 7 are not added to it.
                                if (runs > 0) score += runs;
                                
                                // -1 leads to the fielding animation (battingState 4) and a
                                // wicket, 0 is a dot ball, and any positive value scores and shows
                                // the runs banner (battingState 9).
                                if (runs == -1)
                                {
                                    state = 4;                                    
                                }
                                else if (runs == 0)
                                {
                                    state = 0;                                    
                                }
                                else if (runs > 0)
                                {
                                    this.lastRuns = runs;
                                    // The local runs shadows the static innings total, so
                                    // this.runs is how the total is reached here.
                                    this.runs += runs;
                                    if (runs > 0) 
                                    {
                                        state = 9;
                                    }                                    
                                    // Batter.runs is the striker's score for the name bar;
                                    // runsScored keeps the same runs by player slot for the
                                    // scorecard.
                                    currentBatter.runs += runs;
                                    if (currentBatter == batterOne)
                                    {
                                        runsScored[batterIndices[0]] += runs;
                                        // Milestones step up once each: reaching 50 sets status 1,
                                        // and reaching 100 moves 1 to 2; a status already at the
                                        // higher value is left unchanged.
                                        if (runsScored[batterIndices[0]] >= 100)
                                        {
                                            if ((batterStatus[batterIndices[0]] == 1)
                                                && (batterStatus[batterIndices[0]] != 2)
                                                )
                                            {
                                                batterStatus[batterIndices[0]] = 2;
                                            }
                                        }
                                        else if (runsScored[batterIndices[0]] >= 50)
                                        {
                                            if ((batterStatus[batterIndices[0]] == 0)
                                                && (batterStatus[batterIndices[0]] != 1))
                                            {
                                                batterStatus[batterIndices[0]] = 1;
                                            }                                            
                                        }
                                    }
                                    else if (currentBatter == batterTwo)
                                    {
                                        runsScored[batterIndices[1]] += runs;
                                        if (runsScored[batterIndices[1]] >= 100)
                                        {
                                            if ((batterStatus[batterIndices[1]] == 1)
                                                && (batterStatus[batterIndices[1]] != 2)
                                                )
                                            {
                                                batterStatus[batterIndices[1]] = 2;
                                            }
                                        }                                        
                                        else if (runsScored[batterIndices[1]] >= 50)
                                        {
                                            if ((batterStatus[batterIndices[1]] == 0)
                                                && (batterStatus[batterIndices[1]] != 1))
                                            {
                                                batterStatus[batterIndices[1]] = 1;
                                            }                                            
                                        }                                        
                                    }
                                    // an odd number of runs changes the striker
                                    if (runs % 2 != 0)
                                    {
                                        if (currentBatter == batterOne)
                                        {
                                            currentBatter = batterTwo;
                                        }
                                        else
                                        {
                                            currentBatter = batterOne;
                                        }
                                    }
                                }
                                byte nextState = (byte)state;
                                
                                // A dot ball records 0 and goes straight to nextBall; the other
                                // outcomes enter their battingState, which records the ball and
                                // runs a timer.
                                if (nextState == 0)
                                {
                                    this.ballHistory.addElement(new Byte((byte)0));
                                    this.nextBall();
                                }
                                else
                                {
                                    this.setBattingState(nextState);
                                }
                            }
                            else if (this.isWide)
                            {
                                // A ball that ends with isWide has stateTimer 0, so this waits no
                                // ticks before counting the ball and entering battingState 3.
                                if (this.stateTimer > 0)
                                {
                                    this.stateTimer--;
                                }
                                else
                                {
                                    ballInOver++;
                                    ballsFaced++;
                                    this.setBattingState((byte)3);
                                }
                            }
                            else if (this.isLofted)
                            {
                                // This path counts neither ballInOver nor ballsFaced, so the over
                                // still needs six counted balls besides this one.
                                this.setBattingState((byte)7);
                            }
                            else
                            {
                                // A missed ball without isWide waits the 40 ticks set when it
                                // passed, then counts as a dot ball.
                                if (this.stateTimer > 0)
                                {
                                    this.stateTimer--;
                                }
                                else
                                {
                                    ballInOver++;
                                    ballsFaced++;
                                    this.ballHistory.addElement(new Byte((byte)0));
                                    this.nextBall();
                                }
                            }
                            ball.controller.reset();
                        }                        
                        else if (ball.phase == 1 && !this.ballInFlight)      
                        {                            
                            // frames of the ball's run in which the batter can hit it
                            int hitFrame = Ball.ballData[ball.controller.mode][2];
                            int hitFrameEarly = hitFrame - 1;
                            int hitFrameEarliest = hitFrame - 2;
                            // Example: with a hit frame of 10, contact counts on frames 8, 9 and
                            // 10 at difficulty 0, on 9 and 10 at difficulty 1, and only on 10 at
                            // difficulty 2; setting a frame to -1 takes it out of the window.
                            if (difficulty == 1)
                            {     
                                hitFrameEarliest = -1;
                            }
                            else if (difficulty == 2)
                            {     
                                hitFrameEarliest = -1;
                                hitFrameEarly = -1;
                            }
                            
                            // Outside the window only the frame just after the hit frame matters
                            // for a ball without isLofted: reaching it unhit ends the ball, with
                            // isWide and no wait when column 6 of the ballData row is 1, otherwise
                            // as a dot ball after 40 ticks.
                            if ((ball.controller.animation.getIndex() != hitFrame)
                                && (ball.controller.animation.getIndex() != hitFrameEarly)
                                && (ball.controller.animation.getIndex() != hitFrameEarliest)
                            )
                            {
                                if (ball.controller.animation.getIndex() == Ball.ballData[ball.controller.mode][2] + 1 && !this.isLofted)
                                {
                                    if (Ball.ballData[ball.controller.mode][6] == 1)
                                    {
                                        this.isWide = true;
                                        this.ballInFlight = false;
                                        this.isLofted = false;
                                        this.sixPending = false;
                                        this.stateTimer = 0;
                                        ball.phase = 3;
                                    }
                                    else
                                    {
                                        this.isWide = false;
                                        this.ballInFlight = false;
                                        this.isLofted = false;
                                        this.sixPending = false;
                                        this.stateTimer = 40;
                                        ball.phase = 3;
                                    }
                                }
                            }
                            else if (currentBatter.height == Batter.frameMetrics[currentBatter.width][4])
                            {                                    
                                int hitX = currentBatter.getHitX();
                                int hitY = currentBatter.getHitY();
                                int hitWidth = currentBatter.getHitWidth();
                                int hitHeight = currentBatter.getHitHeight();
                                
                                // difficulty 0 widens the batter's hit box by 2 left, 4 up, 4
                                // right and 8 down, so contact is easier on that setting.
                                if (difficulty == 0)
                                {    
                                    hitX = currentBatter.getHitX() - 2;
                                    hitY = currentBatter.getHitY() - 4;
                                    hitWidth = currentBatter.getHitWidth() + 4;
                                    hitHeight = currentBatter.getHitHeight() + 8;
                                }
                                
                                // The ball is tested as a 5 by 5 box at the controller's index and
                                // count plus the offsets in columns 0 and 1 of its ballData row.
                                if (GameUtils.overlaps(hitX, hitY, hitWidth, hitHeight, 
                                        ball.controller.index + Ball.ballData[ball.controller.mode][0],
                                        ball.controller.count + Ball.ballData[ball.controller.mode][1], 5, 5))
                                {                                        
                                    // The landing point is the shot's fieldingSpots entry moved by
                                    // up to 2 on each axis; example: width 2 has spot 10, -6, so x
                                    // is drawn with bounds 8 and 12 and y with -8 and -4.
                                    int xEnd = GameUtils.randomInt(fieldingSpots[currentBatter.width][0] - 2,
                                            fieldingSpots[currentBatter.width][0] + 2, false);
                                    int yEnd = GameUtils.randomInt(fieldingSpots[currentBatter.width][1] - 2,
                                            fieldingSpots[currentBatter.width][1] + 2, false);
                                    ball.launch(xEnd, yEnd, currentBatter.kind);
                                    this.ballInFlight = true;
                                    this.isLofted = false;
                                    // Contact on the exact hit frame sets sixPending and calls
                                    // vibrate(200); contact one or two frames early calls
                                    // vibrate(100); both play sound 0.
                                    if (ball.controller.animation.getIndex() == Ball.ballData[ball.controller.mode][2])
                                    {
                                        this.sixPending = true;
                                        MainCanvas.vibrate(200);
                                        SoundPlayer.play(0,1);
                                    }
                                    else
                                    {
                                        MainCanvas.vibrate(100);
                                        SoundPlayer.play(0,1);
                                    }                                        
                                } 
                            }
                            // An unhit ball with isLofted ends three frames after its hit frame,
                            // and phase 3 then takes it to battingState 7.
                            if (this.isLofted && ball.controller.animation.getIndex() == Ball.ballData[ball.controller.mode][2] + 3)
                            {
                                this.isWide = false;                                    
                                this.ballInFlight = false;
                                this.sixPending = false;
                                ball.phase = 3;
                            }
                        }
                        
                        break;
                    }
                    case 3: // out
                    {
                        // battingStates 3 and 4 leave on the 0x4020 bits or when the 48-tick timer
                        // from setBattingState runs out; both bring in the next batter before
                        // nextBall, which ends the match at ten wickets.
                        if ((keys & 0x4020)!= 0)
                        {
                            this.nextBatter();
                            this.nextBall();                            
                        }
                        else if (this.stateTimer > 0)
                        {
                            this.stateTimer--;
                        }
                        else 
                        {
                            this.nextBatter();
                            this.nextBall();
                        }                        
                        
                        break;
                    }
                    
                    case 4: // out after the fielding animation
                    {
                        if ((keys & 0x4020)!= 0)
                        {
                            this.nextBatter();
                            this.nextBall();                            
                        }
                        else if (this.stateTimer > 0)
                        {
                            this.stateTimer--;
                        }
                        else 
                        {
                            this.nextBatter();
                            this.nextBall();                            
                        }
                        
                        // The ball dot moves on every second painted frame, since paint counts
                        // frame; at the second-last position the fielder switches to frame 1 and
                        // paint adds the OUT banner. Example: the index goes 0, 1, 2, then 3 with
                        // frame 1, then 4 and stays there.
                        if (frame % 2 == 0)
                        {
                            if (this.fielderPosIndex < this.fielderPositions.length - 1)
                            {
                                this.fielderPosIndex++;
                            }
                            if (this.fielderPosIndex == this.fielderPositions.length - 2)
                            {
                                this.fielderFrame = 1;
                            }
                        }
                        
                        break;
                    }
                    case 7: // wide
                    {
                        // The wide and runs screens leave on the 0x4020 bits or after 48 ticks,
                        // both through nextBall.
                        if ((keys & 0x4020)!= 0)
                        {
                            this.nextBall();
                        }
                        else if (this.stateTimer > 0)
                        {
                            this.stateTimer--;
                        }
                        else 
                        {
                            this.nextBall(); 
                        }
                        
                        break;
                    }
                    case 8: // scorecard between overs
                    {
                        // The scorecard between overs waits for the 0x4020 bits only, then readies
                        // the next ball.
                        if ((keys & 0x4020)!= 0)
                        {
                            this.setBattingState((byte)0);
                        }
                        break;
                    }
                    case 9: // runs scored
                    {
                        if ((keys & 0x4020)!= 0)
                        {
                            this.nextBall();
                        }
                        else if (this.stateTimer > 0)
                        {
                            this.stateTimer--;
                        }
                        else 
                        {
                            this.nextBall(); 
                        }                        
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
                break;
            }            
            case 19 :
            {
                // The 0x404 and 0x900 bits move the cursor back and forward with wrap-around, but
                // only while stateTimer is 0; stateTimer 1 means the text box from item 3 is open.
                if((this.keys & 0x404) != 0)
                {
                    if(this.stateTimer == 0)
                    {
                        if(this.cursor > 0)
                        {
                            this.cursor--;
                        }
                        else
                        {
                            this.cursor = (byte)(this.menuItems.length - 1);
                        }
                    }
                }
                else if((this.keys & 0x900) != 0)
                {
                    if(this.stateTimer == 0)
                    {
                        if(this.cursor < this.menuItems.length - 1)
                        {
                            this.cursor++;
                        }
                        else
                        {
                            this.cursor = 0;
                        }
                    }
                }
                else if((this.keys & 0x4020) != 0)
                {                    
                    switch(this.cursor)
                    {
                        case 0:
                        {
                            // Resume writes state directly instead of calling setState, so none of
                            // the entry work runs and play goes on from the stored battingState.
                            this.previousState = this.state;
                            this.state = 18;
                            break;
                        }
                        case 1:
                        {
                            // Volume rises by 10 while below 100, and a press at 100 wraps it to
                            // 0; example: 90 goes to 100, then to 0.
                            if (SoundPlayer.getVolume() < 100)
                            {
                                SoundPlayer.setVolume(SoundPlayer.getVolume() + 10);
                            }
                            else
                            {
                                SoundPlayer.setVolume(0);
                            }
                            this.menuItems[1] = this.labels[5][1] + " - " + SoundPlayer.getVolume();
                            break;
                        }
                        case 2:
                        {
                            // vibrate toggles between 0 and 1, the two labels at labels[0][17] and
                            // [18].
                            this.vibrate = (byte)(1 - this.vibrate);
                            this.menuItems[2] = this.labels[5][2] + " - " + this.labels[0][17 + this.vibrate];
                            break;
                        }
                        case 3:
                        {
                            if(this.stateTimer == 0)
                            {                                    
                                // Item 3 wraps labels[0][15] to width - 30 into entries and sets
                                // stateTimer to 1 so paint draws the box; with the box open,
                                // 0x8000 calls canvas.setState(0, 5) and 0x10000 closes it.
                                this.entries = TextRenderer.wrap(textRenderer, this.labels[0][15], width - 30);
                                this.stateTimer = 1;
                            }
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }
                }
                else if((this.keys & 0x8000) != 0)
                {                                   
                    if(this.stateTimer == 1)
                    {
                        this.canvas.setState((byte)0, (byte)5);
                    }
                }
                else if((this.keys & 0x10000) != 0)
                {                                        
                    if(this.stateTimer == 1)
                    {                                 
                        this.stateTimer = 0;
                    }
                }
                break;
            }
            case 20 : 
            {
                // The 0x1010 and 0x2040 bits step through teams 0 to 11 with wrap-around: 0 back
                // goes to 11 and 11 forward goes to 0.
                if ((keys & 0x1010) != 0)
                {
                    if (this.selectedTeam > 0)
                    {
                        this.selectedTeam--;
                    }
                    else
                    {
                        this.selectedTeam = 11;
                    }
                }
                else if ((keys & 0x2040) != 0)
                {
                    if (this.selectedTeam < 11) 
                    {
                        this.selectedTeam++;
                    }
                    else
                    {
                        this.selectedTeam = 0;
                    }
                }
                else if ((this.keys & 0x4020) != 0 && this.stopped)
                {
                    // Confirmation waits until the preview load has set stopped. matchNumber is
                    // reset to 1 before setupOpponent reads it for the first opponent, and
                    // loadMatch sets the innings for mode 0 or for the chosen challenge.
                    collectGarbage((byte)20);
                    this.matchNumber = 1;
                    
                    this.setupOpponent();                    
                    loadMatch();
                    
                    if (mode == 0)
                    {
                        this.setState((byte)26);
                    }
                    else if (mode == 1)
                    {
                        this.setState((byte)25);
                    }
                }
                break;
            }
            case 21 : 
            {
                break;
            }
            case 22:
            {
                if ((keys & 0x4020)!= 0)
                {
                    // After a win, mode 0 goes to the scorecard (27) and mode 1 returns through
                    // canvas.setState(0, 6).
                    if(mode == 0) 
                    {
                        collectGarbage((byte)22);
                        this.setState((byte)27);
                    }
                    else if(mode == 1)
                    {
                        canvas.setState((byte)0, (byte)6);
                    }
                } 
                break;
            }
            case 23:
            {
                // After a loss, mode 0 goes to the scorecard on the 0x4020 bits; in mode 1, 0x8000
                // reloads the same challenge and replays its intro, and 0x10000 leaves.
                if ((keys & 0x4020) != 0 && mode == 0)
                {
                    collectGarbage((byte)23);
                    this.setState((byte)27);
                }
                if (mode == 1)
                {
                    if ((keys & 0x8000) != 0)
                    {
                        loadMatch();
                        this.setState((byte)25);
                    }
                    else if ((keys & 0x10000) != 0)
                    {
                        canvas.setState((byte)0, (byte)6);
                    }
                }
                break;
            }
            case 24:
            {
                if ((keys & 0x4020)!= 0)
                {
                    // Example: score 120 from ballsFaced 60 gives 120 × 600 / 60 = 1200, shown as
                    // 12.00 runs per over; name entry follows only if qualifiesForTopScore accepts
                    // the value.
                    BigNumber scoreNumber = new BigNumber(this.score);
                    BigNumber ballsNumber = new BigNumber(this.ballsFaced);
                    BigNumber qualifyingScore = new BigNumber(scoreNumber.multiply(600L).divide(ballsNumber));
                    
                    // Integer.parseInt throws if toTruncatedString() returns anything but plain
                    // digits, so the run rate must stay a number.
                    boolean isSuccess = this.qualifiesForTopScore(Integer.parseInt(qualifyingScore.toTruncatedString()));
                    if (isSuccess) 
                    {
                        this.setState((byte)28);
                    }
                    else
                    {
                        canvas.setState((byte)0, (byte)6);
                    }
                }
                break;
            }
            case 25:
            {
                // Continuing is accepted only once titleX equals width / 2 exactly. Example: with
                // width 128 the half is 64, which titleX reaches from 136 after nine steps of 8
                // and titleY reaches from -8 after nine steps as well.
                if ((keys & 0x4020)!= 0 && this.titleX == width >> 1) 
                {
                    this.setState((byte)17);
                }
                if (this.titleX > width >> 1)
                {
                    this.titleX -= 8;
                } 
                if (this.titleY < width >> 1)
                {
                    this.titleY += 8;
                }                
                break;
            }
            case 26:
            {
                if ((keys & 0x4020)!= 0)
                {
                    // A match not yet played (-1) or a 1 loads the innings and shows its intro,
                    // and in mode 0 target is drawn again with the current matchNumber; a 0,
                    // recorded after a loss, ends the tournament and goes to the high-score check.
                    if ((matchResults[matchNumber-1] == -1) || (matchResults[matchNumber-1] == 1)) 
                    {
                        System.out.println("initing match intro");
                    	loadMatch();
                        this.setState((byte)25);
                    }                
                    else
                    {
                        System.out.println("initing match score");
                        BigNumber scoreNumber = new BigNumber(this.score);
                        BigNumber ballsNumber = new BigNumber(this.ballsFaced);
                        BigNumber qualifyingScore = new BigNumber(scoreNumber.multiply(600L).divide(ballsNumber));
                        
                        boolean isSuccess = this.qualifiesForTopScore(Integer.parseInt(qualifyingScore.toTruncatedString()));
                        if (isSuccess) 
                        {
                            this.setState((byte)28);
                        }
                        else
                        {
                            canvas.setState((byte)0, (byte)6);
                        }
                    }
                }
                break;
            }
            case 27:
            {
                if ((keys & 0x4020)!= 0)
                {
                    // previousState holds the result screen, 22 or 23, that led here. A win before
                    // the fourth match records 1, moves matchNumber on and takes the next opponent
                    // from opponentOrder; a fourth win goes to tournament won (24).
                    if (this.previousState == 22)
                    {
                        if (mode == 0)
                        {             
                            if (this.matchNumber < 4)
                            {
                                this.matchResults[this.matchNumber-1] = (byte)1;
                                this.matchNumber++;
                                this.opponentTeam = opponentOrder[this.matchNumber - 1];
                                this.setState((byte)26);
                            }
                            else if (this.matchNumber == 4)
                            {
                                this.setState((byte)24);
                            }
                        }
                    }
                    else if (this.previousState == 23 && mode == 0)
                    {
                        // A loss records 0 for this match, so the opponent list ends the
                        // tournament on its next press.
                        this.matchResults[this.matchNumber-1] = (byte)0;
                        this.setState((byte)26);
                    }                    
                }    
                break;
            }
            case 28 :
            {
                // 0x8000 stores nameBuffer with the qualifying score and 0x10000 leaves without
                // storing; both return through canvas.setState(0, 6).
                if((keys & 0x8000) != 0)
                {
                    BigNumber scoreNumber = new BigNumber(this.score);
                    BigNumber ballsNumber = new BigNumber(this.ballsFaced);
                    BigNumber qualifyingScore = new BigNumber(scoreNumber.multiply(600L).divide(ballsNumber));
                    
                    insertTopScore(this.nameBuffer.toString(), Integer.parseInt(qualifyingScore.toTruncatedString()));
                    
                    canvas.setState((byte)0, (byte)6);
                }
                else if((keys & 0x10000) != 0)
                {
                    canvas.setState((byte)0, (byte)6);
                }                
                else if((keys & 0x2040) != 0)
                {
                    // The cursor stops at cells 0 and 6 without wrapping.
                    if (this.cursor < nameBuffer.length()-1)
                    {
                        this.cursor++;
                    }
                }
                else if((keys & 0x1010) != 0)
                {
                    if (this.cursor > 0)
                    {
                        this.cursor--;
                    }
                }
                else if((keys & 0x404) != 0)
                {
                    // 0x404 steps the letter back and 0x900 steps it forward through A to Z with
                    // wrap-around, a space first becomes Z or A, and key bit 1 sets the cell back
                    // to a space. Example: B goes to A, then to Z.
                    if (nameBuffer.charAt(this.cursor) != ' ')
                    {
                        if (nameBuffer.charAt(this.cursor) > 'A')
                        {
                            nameBuffer.setCharAt(this.cursor,   (char)(nameBuffer.charAt(this.cursor) - 1));
                        }
                        else if (nameBuffer.charAt(this.cursor) == 'A')
                        {
                            nameBuffer.setCharAt(this.cursor,   'Z');
                        }
                    }                    
                    else if (nameBuffer.charAt(this.cursor) == ' ')
                    {
                        nameBuffer.setCharAt(this.cursor,   'Z');
                    }                    
                }
                else if((keys & 0x900) != 0)
                {                    
                    if (nameBuffer.charAt(this.cursor) != ' ')
                    {
                        if (nameBuffer.charAt(this.cursor) < 'Z')
                        {
                            nameBuffer.setCharAt(this.cursor,   (char)(nameBuffer.charAt(this.cursor) + 1));
                        }
                        else if (nameBuffer.charAt(this.cursor) == 'Z')
                        {
                            nameBuffer.setCharAt(this.cursor,   'A');
                        }
                    }
                    else if (nameBuffer.charAt(this.cursor) == ' ')
                    {
                        nameBuffer.setCharAt(this.cursor,   'A');
                    }                    
                }
                else if((keys & 1) != 0)
                {
                    this.nameBuffer.setCharAt(this.cursor, ' ');
                }
                break;
            }
            case 29:
            {
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Advances frame, the counter behind every flashing text and the fielding animation, then
     * fills the screen with the base colour and draws the current state; in state 18 battingState
     * picks the play screen.
     */
    public final void paint(Graphics g) 
    {
        this.frame++;

        g.setFont(GameUtils.smallFont);

        g.setClip(0, 0, width, height);
        g.setColor(-8151487);
        g.fillRect(0, 0, width, height);
        
        switch (this.state)
        {            
            case 17 : 
            {
                g.setColor(-16777216);
                g.fillRect(0, 0, width, height);
                // frame % 4 != 0 shows the text on three frames out of four, which makes it flash.
                if (this.frame % 4 != 0) 
                {
                    this.textRenderer.draw(g, this.labels[0][8], width>>1, height>>1, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            }
            
            case 18 : 
            {
                g.drawImage(this.pitchImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                switch (this.battingState)
                {
                    case 0:
                    {
                        this.drawKeeper(g);
                        this.stumpsSprite.draw(g, 0, 68, 40, 40);
                        this.currentBatter.paint(g);
                        // Before the match's first ball the box shows the target and overs in mode
                        // 0, or the runs still needed in mode 1.
                        if (ballInOver == -1 && oversBowled == 0)
                        {
                            g.setColor(19566);
                            g.fillRect((width >> 1) - 60, 55, 120, 30);
                            if (mode == 0)
                            {
                                this.fontRenderer.draw(g, "target : " + target, width >> 1, 68, Graphics.HCENTER | Graphics.BOTTOM);
                                this.fontRenderer.draw(g, "overs left : " + oversLeft, width >> 1, 72, Graphics.HCENTER | Graphics.TOP);
                            }
                            else if (mode == 1)
                            {
                                if (chosenIndex == 0)
                                {
                                    this.fontRenderer.draw(g, "runs left : " + (target - runs), width >> 1, 68, Graphics.HCENTER | Graphics.BOTTOM);
                                    // challenges[0][5] is the ball in over read with -1 for a new
                                    // over, so 7 minus it gives the balls left when slot 0 is
                                    // loaded.
                                    this.fontRenderer.draw(g, "balls left : " + (7 - challenges[0][5]), width >> 1, 72, 
                                        Graphics.HCENTER | Graphics.TOP);
                                }
                                else
                                {
                                    this.fontRenderer.draw(g, "runs left : " + (target - runs), width >> 1, 68, 
                                        Graphics.HCENTER | Graphics.BOTTOM);
                                    this.fontRenderer.draw(g, "overs left : " + oversLeft, width >> 1, 72, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                        }
                        else
                        {
                            g.setColor(19566);
                            g.fillRect(0, height - 15, width, 15);
                            // Between balls the bottom bar shows, in this order of precedence, the
                            // striker's name and runs, the bowler's style at an over's start, or
                            // the boxes of the current over.
                            if (this.showBatterName)
                            {
                                if (currentBatter == batterOne)
                                {
                                    this.textRenderer.draw(g, players[batterIndices[0]].name.toString() + "   " + currentBatter.runs, 
                                        width >> 1, height - 5, Graphics.HCENTER | Graphics.BOTTOM);
                                }
                                else if (currentBatter == batterTwo)
                                {
                                    this.textRenderer.draw(g, players[batterIndices[1]].name.toString() + "   " + currentBatter.runs, 
                                        width >> 1, height - 5, Graphics.HCENTER | Graphics.BOTTOM);
                                }
                            }
                            else if (ballInOver == -1)
                            {
                                String bowlerText = "";
                                // Type 0 bowlers are spinners whose side picks off or leg spin,
                                // type 1 bowlers are fast, and for both types variant 0 means
                                // right arm.
                                if (ball.type == 0)
                                {
                                    String arm;
                                    if (ball.variant == 0)
                                    {
                                        arm = "RIGHT ARM";
                                    }
                                    else
                                    {
                                        arm = "LEFT ARM";
                                    }
                                    if (ball.side == 0)
                                    {
                                        bowlerText = arm + " OFF SPIN";
                                    }
                                    else
                                    {
                                        bowlerText = arm + " LEG SPIN";
                                    }
                                }
                                else if (ball.type == 1)
                                {
                                    String arm;
                                    if (ball.variant == 0)
                                    {
                                        arm = "RIGHT ARM";
                                    }
                                    else
                                    {
                                        arm = "LEFT ARM";
                                    }
                                    bowlerText = arm + " FAST";
                                }
                                this.textRenderer.draw(g, bowlerText, width >> 1, height - 5, Graphics.HCENTER | Graphics.BOTTOM);
                            }
                            else
                            {
                                // boxes for the balls of this over, bowled ones first
                                int remaining = 6 - ballInOver - 1;
                                // Example: ballInOver 2 with three entries in ballHistory gives
                                // remaining 3 and total 6, so startX is width / 2 - 30, the filled
                                // boxes sit 12 apart, and the empty boxes follow from emptyX =
                                // startX + 36; the first emptyX value is used only when the
                                // history is empty.
                                int emptyX = (width >> 1) - (remaining >> 1) * 12 + 6;
                                int total = this.ballHistory.size() + remaining;
                                int startX = (width >> 1) - (total >> 1) * 12 + 6;
                                if (this.ballHistory != null && this.ballHistory.size() > 0)
                                {
                                    for (int i = 0; i < this.ballHistory.size(); i++)
                                    {
                                        g.setColor(-65536);
                                        g.fillRect(startX + i * 12, height - 12, 10, 10);
                                        if (i == this.ballHistory.size() - 1)
                                        {
                                            emptyX = startX + (i + 1) * 12;
                                        }
                                        byte value = ((Byte) this.ballHistory.elementAt(i)).byteValue();
                                        // Entries 0 or more show their runs, -1 shows W and -2
                                        // shows e.
                                        if (value >= 0)
                                        {
                                            this.textRenderer.draw(g, "" + value, startX + i * 12 + 5, height - 12, 
                                                Graphics.HCENTER | Graphics.TOP);
                                        }
                                        else if (value == -1)
                                        {
                                            this.textRenderer.draw(g, "W", startX + i * 12 + 5, height - 12, Graphics.HCENTER | Graphics.TOP);
                                        }
                                        else if (value == -2)
                                        {
                                            this.textRenderer.draw(g, "e", startX + i * 12 + 5, height - 12, Graphics.HCENTER | Graphics.TOP);
                                        }
                                    }
                                }
                                for (int i = 0; i < remaining; i++)
                                {
                                    g.setColor(93, 103, 84);
                                    g.fillRect(emptyX + i * 12, height - 12, 10, 10);
                                }
                            }
                        }
                        g.setColor(-16777216);
                        g.fillRect(0, 95, width, 10);
                        this.textRenderer.draw(g, "press 5 to start", width >> 1, 100, Graphics.HCENTER | Graphics.VCENTER);
                        drawScoreboard(g);
                        break;
                    }
                    case 1:
                    {
                        this.drawKeeper(g);
                        this.stumpsSprite.draw(g, 0, 68, 40, 40);
                        this.currentBatter.paint(g);
                        this.ball.paint(g);
                        drawScoreboard(g);
                        g.setColor(19566);
                        g.fillRect(width - this.fontRenderer.stringWidth("target " + target) - 4, height - 10, 
                            this.fontRenderer.stringWidth("target " + target) + 4, 10);
                        this.fontRenderer.draw(g, "target " + target, width - 2, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
                        // The Lofted label flashes while isLofting is set by key bit 1.
                        if (this.isLofting && this.frame % 4 != 0)
                        {
                            this.textRenderer.draw(g, "Lofted", 3, 15, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    }
                    case 3:
                    {
                        this.drawKeeper(g);
                        this.stumpsSprite.draw(g, 1, 68, 40, 40);
                        this.currentBatter.paint(g);
                        drawBanner(g, "OUT", 60);
                        drawScoreboard(g);
                        break;
                    }
                    case 4:
                    {
                        // The fielding screen covers the pitch, then draws the fielder at its
                        // frame offset and a 2 by 2 white ball dot at the current fielderPositions
                        // entry.
                        g.setColor(-8151487);
                        g.fillRect(0, 0, width, height);
                        g.drawImage(this.fielderImages[this.fielderFrame], 7 + this.fielderOffsets[this.fielderFrame][0], 
                            51 + this.fielderOffsets[this.fielderFrame][1], Graphics.TOP | Graphics.LEFT);
                        g.setColor(-1);
                        g.fillRect(this.fielderPositions[this.fielderPosIndex][0], this.fielderPositions[this.fielderPosIndex][1], 2, 2);
                        if (this.fielderFrame == 1)
                        {
                            drawBanner(g, "OUT", 60);
                        }
                        break;
                    }
                    case 7:
                    {
                        this.drawKeeper(g);
                        this.stumpsSprite.draw(g, 0, 68, 40, 40);
                        this.currentBatter.paint(g);
                        drawBanner(g, "WIDE", 60);
                        drawScoreboard(g);
                        break;
                    }
                    case 8:
                    {
                        this.drawBatters(g, 0);
                        break;
                    }
                    case 9:
                    {
                        this.drawKeeper(g);
                        this.stumpsSprite.draw(g, 0, 68, 40, 40);
                        this.currentBatter.paint(g);
                        drawBanner(g, "" + this.lastRuns, 60);
                        drawScoreboard(g);
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
                break;
            }            
            case 19 :
            {
                g.setColor(-16757650);
                g.fillRect(0, 0, width, height);
                
                this.drawMenu(g, this.menuItems, width >> 1, 15, Graphics.HCENTER | Graphics.TOP);
                // stateTimer 1 means the text from menu item 3 is open: a box sized to the wrapped
                // lines sits above the bottom edge with the soft-key labels below it.
                if(this.stateTimer == 1)
                {                                
                    g.setColor(-8192000);
                    g.fillRect(10, height - 20 - this.entries.size() * lineHeight, 
                        width - 20, this.entries.size() * lineHeight + 10);
                    g.setColor(-1);
                    g.drawRect(10, height - 20 - this.entries.size() * lineHeight, 
                        width - 20, this.entries.size() * lineHeight + 10);
                    
                    TextRenderer.drawList(g, this.textRenderer, this.entries, 10, lineHeight, 
                        width >> 1, height - 15 - this.entries.size() * lineHeight, 
                            Graphics.HCENTER | Graphics.TOP, 0);

                    this.drawSoftKeys(g, labels[0][2], labels[0][3]);
                }
                break;
            }
            case 20 : 
            {              
                // While the previews load, the screen shows the loading text; once stopped is set,
                // the chosen team's preview is framed 10 pixels out on every side, with its name
                // between arrows.
                if (!this.stopped) 
                {
                    g.setColor(1580301);
                    g.fillRect(0, 0, width, height);
                    if (this.frame % 4 != 0) 
                    {
                        this.textRenderer.draw(g, this.labels[0][8], width>>1, height>>1, 
                            Graphics.HCENTER | Graphics.TOP);
                    }
                }
                else
                {
                    g.setColor(-16757650);
                    g.fillRect(0, 0, width, height);
        
                    g.setColor(12124930);
                    g.fillRect(0, 5, width, 10);
                    this.textRenderer.draw(g, "select team", width>>1, 5, 
                        Graphics.HCENTER | Graphics.TOP);

                    g.setColor(-1);
                    g.fillRect((width>>1) - (this.batsmanImages[this.selectedTeam].getWidth()>>1) - 10, 
                            (height>>1) - (this.batsmanImages[this.selectedTeam].getHeight()>>1) - 10,
                            this.batsmanImages[this.selectedTeam].getWidth() + 20, this.batsmanImages[this.selectedTeam].getHeight() + 20);
                    g.setColor(-16777216);
                    g.drawRect((width>>1) - (this.batsmanImages[this.selectedTeam].getWidth()>>1) - 10, 
                            (height>>1) - (this.batsmanImages[this.selectedTeam].getHeight()>>1) - 10,
                            this.batsmanImages[this.selectedTeam].getWidth() + 20, this.batsmanImages[this.selectedTeam].getHeight() + 20);
                    g.drawImage(this.batsmanImages[this.selectedTeam],width>>1, height>>1, Graphics.HCENTER | Graphics.VCENTER);

                    g.setColor(-8192000);
                    g.fillRect(0, 108, width, 13);
                    
                    this.textRenderer.draw(g, "<<", 5, 110, 
                        Graphics.TOP | Graphics.LEFT);
                    
                    this.textRenderer.draw(g, this.labels[6][this.selectedTeam], 
                        width>>1, 110, 
                            Graphics.HCENTER | Graphics.TOP);
                    this.textRenderer.draw(g, ">>", width - 5, 110, 
                        Graphics.TOP | Graphics.RIGHT);
                }

                break;
            }            
            case 21: 
            {
                break;
            }
            case 22:
            {
                g.drawImage(this.pitchImage, 0, 0, Graphics.TOP | Graphics.LEFT); 
                this.drawKeeper(g);
                this.stumpsSprite.draw(g, 1, 68, 40, 40);
                this.currentBatter.paint(g);
                drawBanner(g, "YOU WON", 60);
                break;
            }
            case 23:
            {
                g.drawImage(this.pitchImage, 0, 0, Graphics.TOP | Graphics.LEFT); 
                this.drawKeeper(g);
                this.stumpsSprite.draw(g, 1, 68, 40, 40);
                this.currentBatter.paint(g);
                drawBanner(g, "HIT THE NETS", 60);
                
                if (mode == 1)
                {
                    this.drawSoftKeys(g, "retry", "cancel");
                }
                
                break;
            }
            case 24:
            {
                g.drawImage(this.pitchImage, 0, 0, Graphics.TOP | Graphics.LEFT); 
                this.drawKeeper(g);
                this.stumpsSprite.draw(g, 1, 68, 40, 40);
                this.currentBatter.paint(g);
                drawBanner(g, "TOURNAMENT WON", 60);
                break;
            }
            case 25:
            {
                g.setColor(-16757650);
                g.fillRect(0, 0, width, height);
                g.setColor(12124930);
                g.fillRect(0, 39, width, 13);
                g.setColor(-1);
                g.drawRect(0, 39, width, 13);
                
                this.fontRenderer.draw(g, this.labels[6][this.selectedTeam], this.titleX, 41, Graphics.HCENTER | Graphics.TOP);
                System.out.println(" TEAM 1 " + this.labels[6][this.selectedTeam] + " Y " + 40);
                if (this.titleX == width >> 1)
                {
                    this.textRenderer.draw(g, "VS", width >> 1, 60, Graphics.HCENTER | Graphics.TOP);
                    if (this.frame % 4 != 0) 
                    {
                        this.textRenderer.draw(g, "press 5", width>>1, height - 5, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }
                
                g.setColor(12124930);
                g.fillRect(0, 79, width, 13);
                g.setColor(-1);
                g.drawRect(0, 79, width, 13);
                
                // titleY serves as the x of the opponent's name, sliding it in from the left.
                this.fontRenderer.draw(g, this.labels[6][this.opponentTeam], this.titleY, 81, Graphics.HCENTER | Graphics.TOP);
                System.out.println(" TEAM 1 " + this.labels[6][this.opponentTeam] + " Y " + 80);
                break;
            }
            case 26:
            {
                g.setColor(-16757650);
                g.fillRect(0, 0, width, height);
                
                // The opponent table is drawn with its header at y 25.
                this.drawOpponents(g, 25);
                
                g.setColor(-16777216);
                if (this.frame % 4 != 0)
                {
                    this.textRenderer.draw(g, "press 5", width>>1, 
                        height - 5, Graphics.HCENTER | Graphics.BOTTOM);
                }
                
                break;
            }
            case 27:
            {
                this.drawBatters(g, 0);
                break;
            }
            case 28:
            {
                this.fontRenderer.draw(g, "ENTER YOUR NAME", width>>1, 5, Graphics.HCENTER | Graphics.TOP);
                // Each of the seven cells is 10 pixels wide on an 11-pixel step from x 30; the
                // cursor cell gets a white border on every second frame.
                for (int i=0; i < 7; i++) 
                {
                    g.setColor(-16777216);
                    g.fillRect(30 + i * 11, 40, 10, 10);
                    if (this.cursor == i)
                    {
                        if (this.frame % 2 == 0)
                        {
                            g.setColor(-1);
                            g.drawRect(30 + i * 11, 40, 10, 10);
                        }
                        // arrows above and below the selected letter
                        g.setColor(10066329);
                        for (int j = 0; j < 6 ; j++)
                        {
                            // For j from 0 to 5 the upper arrow rows widen from 1 to 11 pixels
                            // going down from y 32, and the lower rows narrow from 11 to 1 going
                            // down from y 52, both centred on the middle of the cell.
                            g.fillRect(30 + i * 11 + 5 - j, j + 32, (j*2)+1, 1);
                            g.fillRect(30 + i * 11 + 5 - (6 - j - 1), j + 52, 2*(6- j - 1) + 1, 1);
                        }
                    }
                    this.textRenderer.draw(g, "" + nameBuffer.charAt(i), 30 + i * 11 + 5, 44, Graphics.HCENTER | Graphics.VCENTER);
                }
                
                BigNumber scoreNumber = new BigNumber(this.score);
                BigNumber ballsNumber = new BigNumber(this.ballsFaced);
                // The shown value is score × 600 / ballsFaced, the runs per over with two implied
                // decimals, so it is split before its last two digits; a formatted value shorter
                // than two characters would make substring throw.
                BigNumber qualifyingScore = new BigNumber(scoreNumber.multiply(600L).divide(ballsNumber));
                String formatted = qualifyingScore.toTruncatedString();
                String scoreText = formatted.substring(0, formatted.length() - 2) + "." 
                    + formatted.substring(formatted.length() - 2, formatted.length());
                
                this.textRenderer.draw(g, this.labels[0][21] + " : " + scoreText, width>>1, 80, Graphics.HCENTER | Graphics.TOP);
                
                this.drawSoftKeys(g, labels[0][4], labels[0][1]);
                
                break;
            }
            case 29:
            {
                break;
            }
            default:
            {
                break;
            }
        }
    }


    /**
     * Draws one row per item every 15 pixels from y 17, centred at startX + 1; the row at cursor
     * sits on a highlight bar in fontRenderer and the rest use textRenderer.
     */
    private void drawMenu(Graphics g, String[] menuItems, int startX, int startY, int anchor)
    {        
        for (int i=0; i < menuItems.length; i++)
        {
            if (i == cursor)
            {          
                g.setColor(12124930);
                g.fillRect(0, 17 + i * 15, width, 10);    
                fontRenderer.draw(g, menuItems[i], startX+1, 17 + i * 15, Graphics.HCENTER | Graphics.TOP);
            }
            else 
            {
                textRenderer.draw(g, menuItems[i], startX+1, 17 + i * 15, Graphics.HCENTER | Graphics.TOP);
            }        
        }
    }
    
    /**
     * Draws text on a box centred at x 64, 15 high from y 60, whose width is the fontRenderer
     * width of text plus 10; the text itself is drawn with textRenderer at y 63.
     */
    private static void drawBanner(Graphics g, String text, int top)
    {
        g.setColor(8326925);
        g.fillRect(64 - (fontRenderer.stringWidth(text)/2) - 5, 60,  
            fontRenderer.stringWidth(text) + 10, 15);   
        
        textRenderer.draw(g, text, 64, 63, Graphics.HCENTER | Graphics.TOP);
    }
    
    /**
     * Shows runs-wickets at the top left and the overs as oversBowled.balls at the top right. With
     * ballInOver at 5 the over is complete but oversBowled not yet raised, so it reads as the next
     * whole over: oversBowled 3 shows 4.0, ballInOver 2 shows 3.3 and -1 shows 3.0.
     */
    private static void drawScoreboard(Graphics g)
    {        
        textRenderer.draw(g, ("" + runs + "-" + wickets).toLowerCase(), 2, 2, Graphics.TOP | Graphics.LEFT);        
        
        if (ballInOver != 5) 
        {
            textRenderer.draw(g, "" + oversBowled + "." + (ballInOver + 1), width-2, 2, Graphics.TOP | Graphics.RIGHT);            
        }
        else
        {
            textRenderer.draw(g, "" + (oversBowled + 1) + ".0", width-2, 2, Graphics.TOP | Graphics.RIGHT);            
        }
    }

    /**
     * Sets battingState and runs its entry work. State 0 readies a new ball by clearing every
     * per-ball flag and resetting keeper, batter and ball; the outcome states 3, 4, 7 and 9 each
     * start a 48-tick stateTimer and push their mark into ballHistory.
     */
    private void setBattingState(byte state)
    {
        this.battingState = state;
        switch(this.battingState)
        {
            case 0 : 
            {
                // The batter goes back to the crease x for its kind, at y 7.
                this.keeperFrame = 0;
                currentBatter.setPosition(batterStartX[currentBatter.kind],7);
                currentBatter.setAction(9);
                ball.reset();
                this.ballInFlight = false;
                this.sixPending = false;
                this.isLofted = false;
                this.isWide = false;
                this.isAggressive = false;
                this.isLofting = false;
                this.lastRuns = 0;
                
                break;
            }
            case 1 :
            {
                this.stateTimer = 48;
                currentBatter.setAction(9);
                break;
            }
            case 3:
            {
                this.stateTimer = 48;
                this.ballHistory.addElement(new Byte((byte)-1));
                break;                 
            }
            case 4:
            {
                this.stateTimer = 48;
                this.ballHistory.addElement(new Byte((byte)-1));
                
                this.fielderFrame = 0;
                this.fielderPosIndex = 0;
                
                break;                 
            }
            case 7:
            {
                this.stateTimer = 48;
                this.ballHistory.addElement(new Byte((byte)-2));
                // A wide adds one run to the innings and to extras, but nothing to score or to any
                // batter.
                runs++;
                extras++;
                break;                 
            }              
            case 8:
            {
                this.stateTimer = 50;
                break;                
            }
            case 9:
            {
                this.stateTimer = 48;
                currentBatter.setAction(9);
                this.ballHistory.addElement(new Byte((byte)lastRuns));
                break;                 
            }            
            default:
            {
                break;
            }
        }
    }
    
    /**
     * Decides what follows a finished ball. Ten wickets lose and reaching target wins in both
     * modes; otherwise a completed over clears the history, raises oversBowled, loses if every
     * over is bowled, and brings a new bowler and a change of strike, after which mode 0 shows the
     * scorecard (8) and mode 1 readies the next ball.
     */
    private void nextBall()
    {
        if (wickets == 10)
        {            
            collectGarbage((byte)17);
            this.setState((byte)23);
            return;
        }
        // Example: target 47 with runs 47 wins here, while runs 46 carries on.
        if (runs >= target)
        {
            if (this.mode == 0)
            {
                collectGarbage((byte)17);
                this.setState((byte)22);
                return;                
            }
            if (this.mode == 1)
            {
                collectGarbage((byte)17);
                this.setState((byte)22);
                return;
            }
        }        
        else
        {        
            if (ballInOver == 5)
            {
                this.ballHistory = new Vector();
                ballInOver = -1;
                oversBowled++;
                
                // With oversLeft 5, the fifth completed over ends the match as lost, since
                // reaching target was already checked above.
                if (oversBowled == oversLeft)
                {                    
                    collectGarbage((byte)17);
                    this.setState((byte)23);
                    return;
                }
                
                this.pickBowler();
                if (currentBatter == batterOne) currentBatter = batterTwo;
                else if (currentBatter == batterTwo) currentBatter = batterOne;
                if (this.mode == 0)
                {
                    this.setBattingState((byte)8);
                    return;
                }
                // Any mode other than 0 and 1 returns here with battingState unchanged.
                if (this.mode != 1)
                {
                    return;
                }
            }            
            this.setBattingState((byte)0);
        }        
    }

    /**
     * Replaces ball with a new Ball built from a random kind drawn with bounds 0 and 1 and, only
     * for kind 0, a second value drawn the same way; for kind 1 that value stays 0.
     */
    private void pickBowler()
    {
        byte kind = (byte)GameUtils.randomInt(0, 1, true);
        byte random = 0;
        if (kind == 0) random = (byte)GameUtils.randomInt(0, 1, true);
        ball = new Ball((byte)0, kind, random);
    }

    /**
     * Replaces the striker after a wicket: the slot is marked out, slot wickets + 2 comes in on
     * the same Batter object with that player's hand and 0 runs, and then wickets rises. Example:
     * the first wicket brings in slot 2 and the ninth brings in slot 10; at the tenth no new slot
     * is taken, since all eleven have batted.
     */
    private void nextBatter()
    {
        System.out.println("nextBatter, wickets = " + wickets);
        if (wickets < 10)
        {
            if (currentBatter == batterOne)
            {
                batterStates[batterIndices[0]] = 2;
                if (wickets < 9)
                {
                    batterIndices[0] = (byte)(wickets + 2);    
                }
                batterStates[batterIndices[0]] = 1;
                
                // The hand of the incoming player sets which appearance the Batter uses.
                batterOne.setPlayer(players[batterIndices[0]].hand);
                batterOne.runs = 0;
            }
            else if (currentBatter == batterTwo)
            {
                batterStates[batterIndices[1]] = 2;
                if (wickets < 9)
                {
                    batterIndices[1] = (byte)(wickets + 2);    
                }
                batterStates[batterIndices[1]] = 1;
                
                batterTwo.setPlayer(players[batterIndices[1]].hand);
                batterTwo.runs = 0;  
            }
            wickets++;
        }
    }

    /**
     * Scorecard: eleven 10-pixel rows, each with a name box and a runs box coloured by the slot's
     * batterStates value, then the innings total at the bottom right.
     */
    private void drawBatters(Graphics g, int top)
    {
        g.setColor(9608536);
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 11; i++)
        {
            // Row colour follows the slot state: 1 at the crease, 2 out, 0 yet to bat.
            if (batterStates[i] == 1) 
            {
                g.setColor(-10065361);
            }
            else if (batterStates[i] == 2) 
            {
                g.setColor(-11842743);
            }
            else if (batterStates[i] == 0)
            {                
                g.setColor(-16777216);
            }
            
            g.fillRect(5, 0 + (i*10), 90, 10);                        
            g.fillRect(95, 0 + (i*10), 30, 10);            
            g.setColor(7373363);
            
            g.drawRect(5, 0 + (i*10), 90, 10);
                        
            g.drawRect(95, 0 + (i*10), 30, 10);
            this.textRenderer.draw(g, players[i].name.toString(), 6, 0 + (i*10), Graphics.TOP | Graphics.LEFT);
            this.textRenderer.draw(g, "" + this.runsScored[i], 124, 0 + (i*10), Graphics.TOP | Graphics.RIGHT);
        }    
        this.textRenderer.draw(g, "total - " + runs, 124, 115, Graphics.TOP | Graphics.RIGHT);
    }
    
    
    /**
     * Tournament table: a header row at top, then four 12-pixel rows from y 40, each showing its
     * opponent only up to the current match and its result once matchResults is no longer -1.
     */
    private void drawOpponents(Graphics g, int top)
    {
        g.setColor(12124930);
        g.fillRect(10, top, 80, 15);   
        g.fillRect(90, top, 30, 15);   
        g.setColor(-1);
        g.drawRect(10, top, 80, 15);   
        g.drawRect(90, top, 30, 15);   
        this.fontRenderer.draw(g, "OPPONENT", 20, top + 3, Graphics.TOP | Graphics.LEFT);
        this.fontRenderer.draw(g, "RES", 94, top + 3, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < 4; i++)
        {
            g.setColor(9290);
            g.fillRect(10, 40 + (i*12), 80, 12); 
            g.fillRect(90, 40 + (i*12), 30, 12); 
            g.setColor(-1);
            g.drawRect(10, 40 + (i*12), 80, 12);    
            g.drawRect(90, 40 + (i*12), 30, 12);           
            if (i <= this.matchNumber-1)
            {
                this.textRenderer.draw(g, labels[6][this.opponentOrder[i]].toLowerCase(), 15, 40 + (i*12) + 2, Graphics.TOP | Graphics.LEFT);
            
                if (this.matchResults[i] != -1)
                {
                    this.textRenderer.draw(g, this.resultTexts[this.matchResults[i]], 95, 40 + (i*12) + 2, Graphics.TOP | Graphics.LEFT);
                }    
            }            
        }           
    }
    
    /**
     * Chooses who the player meets. In mode 0 it clears the tournament results to -1, draws four
     * different opponents into opponentOrder and takes the one for matchNumber; in mode 1 it draws
     * one opponent that differs from selectedTeam.
     */
    private void setupOpponent()
    {
        if (this.mode == 0)
        {
            opponentOrder = new byte[4];
            matchResults = new byte[4];
            for(int i=0; i < matchResults.length; i++)
            {
                matchResults[i] = -1;
            }
            
            // four different opponents, none of them the player's own team
            Vector v = new Vector();
            for(int i=0; i < 12; i++)
            {
                v.addElement(new Integer(i));
            }
            // The Vector holds 0 to 11 in order, so removing at selectedTeam removes that team's
            // own number; each draw then removes its pick, so the four opponents are all
            // different.
            v.removeElementAt(this.selectedTeam);
            for(int i=0; i < 4; i++)
            {
                int r = GameUtils.randomInt(0,v.size()-1,true);
                Integer ob =(Integer)v.elementAt(r);
                opponentOrder[i] = (byte)ob.intValue();
                v.removeElementAt(r);
            }                
            this.opponentTeam = opponentOrder[this.matchNumber - 1];               

            for(int i=0; i < opponentOrder.length; i++)
            {
                System.out.println("no " + opponentOrder[i]);
            }
        }
        else if (mode == 1)
        {
            // Mode 1 redraws with bounds 0 and 7 until the result differs from selectedTeam.
            this.opponentTeam = GameUtils.randomInt(0,7,true);
            while (this.opponentTeam == this.selectedTeam)
            {
                this.opponentTeam = GameUtils.randomInt(0,7,true);
            }
        }        
    }
    
    /**
     * Sets the innings figures for a new match. Mode 0 uses the configured overs and a target of 8
     * runs per over plus a random part that grows with matchNumber; example: 5 overs in match 1
     * gives 40 plus a draw with bounds 7 and 12. Mode 1 copies a challenges row: target, overs,
     * runs, wickets, overs bowled, ball in over and extras from columns 0 to 6.
     */
    private static void loadMatch()
    {
        switch(mode)
        {
            case 0:
            {
                oversLeft = overs;
                target = 8 * oversLeft + GameUtils.randomInt(5 + (matchNumber<<1), 10 + (matchNumber<<1), true);
                runs = 0;
                wickets = 0;
                oversBowled = 0;
                ballInOver = -1;
                extras = 0;
                break;
            }
            case 1:
            {            
                oversLeft = challenges[chosenIndex][1];
                target = challenges[chosenIndex][0];
                runs = challenges[chosenIndex][2];
                wickets = challenges[chosenIndex][3];
                oversBowled = challenges[chosenIndex][4];
                ballInOver = challenges[chosenIndex][5];
                extras = challenges[chosenIndex][6];
                break;
            }            
            default:
            {
                break;
            }
        }        
    }
    
    /**
     * Draws the keeper at x 53, y 8 plus the frame's offset. Example: keeperFrame 4 draws image 1
     * mirrored with its x offset negated, landing at x 53, y 0.
     */
    private void drawKeeper(Graphics g)
    {
        // Frame numbers 0 to 2 index keeperImages directly; larger frame numbers come from
        // Ball.ballData and must stay below 6.
        if (this.keeperFrame < 3)
        {
            g.drawImage(this.keeperImages[this.keeperFrame],53 + 
                keeperOffsets[this.keeperFrame][0], 8 + keeperOffsets[this.keeperFrame][1], Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            // frames from 3 on are the first frames mirrored
            g.drawRegion(this.keeperImages[this.keeperFrame-3],
                0,0, this.keeperImages[this.keeperFrame-3].getWidth(),  this.keeperImages[this.keeperFrame-3].getHeight(), 
                Sprite.TRANS_MIRROR, 53 - keeperOffsets[this.keeperFrame-3][0], 
                8 + keeperOffsets[this.keeperFrame-3][1], Graphics.TOP | Graphics.LEFT);            
        }
    }
}
