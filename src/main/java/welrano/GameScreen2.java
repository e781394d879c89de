/*
 * Runs the game's screens as a state machine held in the state field. Key presses pass through
 * handleKey to handleRightKey, handleLeftKey, the cursor moves or activateSelection, which change
 * state, while paint draws whatever the current state shows and advances play. Loading is spread
 * over paint calls by paintIntro, which builds the Backdrop and GameWorld that the play states
 * update and render. Level, score and load progress live in static fields, and the best score and
 * highest unlocked level are written through RecordStoreSettings. startGame must run before the
 * menu keys are used, since it fills the item labels and enabled flags.
 */
package welrano;

import javax.microedition.lcdui.Graphics;

public class GameScreen2 {
    private final WelranoMIDlet midlet;
    private WelranoCanvas drawer;
    public GameWorld world;
    public Backdrop backdrop;
    public static GameScreen2 instance;
    public int frameIndex;
    public int maxSelection;
    public int cursorPosition;
    public int tickCount;
    public int animationFrame;
    public int lastAction;
    public int titleFramesShown;
    /**
     * Counts down once per paint in states 6 and 2. handleAction keeps it between 0 and 13, and
     * while it is above 4 the hero stays in state 5.
     */
    public int sprintTimer;
    private final int stepLimit;
    private byte[][] itemTexts;
    public int selectedIndex;
    public int pauseTimer;
    private int itemCount;
    /**
     * Items marked false here are skipped by the left and right keys, and startGame turns off
     * items 1 and 3.
     */
    private boolean[] itemEnabled;
    public static int score;
    public static int elapsedTime;
    public static int introStep;
    public static int currentLevel;
    public static int menuLevel;
    public static int levelCount;
    public boolean paused;
    public int state;
    /**
     * True while paintIntro is still working through its load steps; activation in state 5 waits
     * until it is cleared.
     */
    public boolean loading;
    /**
     * Cleared by startGame and set once paintState has drawn state 2.
     */
    public boolean ready;
    private final GlyphSet lifeSprite;
    private final GlyphSet powerSprite;

    /**
     * Registers this object as the shared instance and takes the canvas from WelranoMIDlet.canvas,
     * so that canvas must already exist. It starts in state 1 with no world or backdrop, because
     * paintIntro builds those.
     */
    public GameScreen2(WelranoMIDlet midlet) {
        this.lifeSprite = new GlyphSet("lif", 1, 0, 0, 1, 42, 11, true, false, null);
        this.powerSprite = new GlyphSet("pow", 2, 0, 0, 1, 33, 7, true, false, null);
        frameIndex = 0;
        maxSelection = 80;
        cursorPosition = 0;
        tickCount = 0;
        animationFrame = 0;
        lastAction = 0;
        titleFramesShown = 0;
        sprintTimer = 0;
        stepLimit = 4;
        selectedIndex = 0;
        pauseTimer = 0;
        itemCount = 6;
        paused = false;
        state = 1;
        loading = true;
        instance = this;
        this.midlet = midlet;
        this.drawer = WelranoMIDlet.canvas;
        score = 0;
        pauseTimer = 0;
        elapsedTime = 0;
        introStep = 0;
    }

    /**
     * Resets the score and load progress and rebuilds the six menu labels. Without skipLevelSelect
     * it opens the level list (state 9) at the highest unlocked level. With it, loading (state 5)
     * starts at once for the current currentLevel.
     */
    public final void startGame(boolean skipLevelSelect) {
        ready = false;
        if(!skipLevelSelect) {
            // The selection starts at the highest unlocked level.
            menuLevel = RecordStoreSettings.unlockedLevel;
            state = 9;
        } else {
            state = 5;
        }

        loading = true;
        score = 0;
        introStep = 0;
        titleFramesShown = 0;
        // Labels 2 and 3 take their text entry from the music and sound flags, and paintState
        // refreshes them the same way on every frame.
        itemTexts = new byte[itemCount][];
        itemTexts[0] = WelranoMIDlet.textBank.getEntry((short)0);
        itemTexts[1] = WelranoMIDlet.textBank.getEntry((short)33);
        itemTexts[2] = WelranoMIDlet.textBank.getEntry(RecordStoreSettings.musicOn?(short)4:(short)9);
        itemTexts[3] = WelranoMIDlet.textBank.getEntry(RecordStoreSettings.soundOn?(short)5:(short)10);
        itemTexts[4] = WelranoMIDlet.textBank.getEntry((short)42);
        itemTexts[5] = WelranoMIDlet.textBank.getEntry((short)7);
        itemEnabled = new boolean[itemCount];

        for(byte i = 0; i < itemCount; ++i) {
            itemEnabled[i] = true;
        }

        // Items 0, 2, 4 and 5 stay selectable, so the skip loops in handleRightKey and
        // handleLeftKey always find one.
        itemEnabled[2] = true;
        itemEnabled[3] = false;
        itemEnabled[1] = false;
    }

    /**
     * Handles key 6 and the right soft key. In the menu it moves the selection forward, wrapping
     * past the last item and skipping disabled ones: from 0 it passes the disabled item 1 and
     * lands on 2, and from 5 it wraps to 0. In states 4, 7, 9, 11 and 12 it exits, plays sound 0
     * and restarts, starts the highlighted level, restarts, or resumes.
     */
    private final void handleRightKey() {
        switch(state) {
            case 1:
                do {
                    if(++selectedIndex == itemCount) {
                        selectedIndex = 0;
                    }
                } while(!itemEnabled[selectedIndex]);
                break;
            case 4:
                midlet.exitGame();
                currentLevel = 0;
                break;
            case 7:
                SoundPlayer.playOnce((byte)0);
                midlet.restartGame();
                break;
            case 9:
                this.activateSelection();
                break;
            case 11:
                midlet.restartGame();
                break;
            case 12:
                midlet.resumeGame();
        }

    }

    /**
     * The left counterpart of handleRightKey. In the menu it steps back with wrap, so from 0 it
     * goes to 5, and from 2 it skips item 1 and reaches 0. In state 2 it saves a higher score
     * before restarting, and in states 4, 7 and 12 it goes back to the menu.
     */
    private final void handleLeftKey() {
        switch(state) {
            case 1:
                do {
                    if(--selectedIndex < 0) {
                        selectedIndex = itemCount - 1;
                    }
                } while(!itemEnabled[selectedIndex]);
                break;
            case 2:
                pauseTimer = 0;
                // Only a score strictly above the stored best is written, and fromRetry is set
                // only in that case.
                if(score > RecordStoreSettings.score) {
                    RecordStoreSettings.writeInt(RecordStoreSettings.bestScoreRecordId, score);
                    RecordStoreSettings.score = score;
                    midlet.fromRetry = true;
                }

                midlet.restartGame();
                break;
            case 4:
                state = 1;
                break;
            case 7:
                state = 1;
                break;
            case 12:
                state = 1;
        }

    }

    /**
     * Acts on key 5 and the select soft key. In the menu it runs the chosen item, and in state 9
     * it starts loading the highlighted level. In state 10 it records the score, then either loads
     * the next level or, after the last level, moves to state 11.
     */
    private final void activateSelection() {
        switch(state) {
            case 1:
                switch(selectedIndex) {
                    case 0:
                        // Item 0 enters play without reloading, so a world left by returnToMenu
                        // carries on where it stopped. Key repeat is unpaused with a 30 ms sleep
                        // between repeats.
                        state = 6;
                        WelranoMIDlet.canvas.keyRepeat.paused = false;
                        WelranoMIDlet.canvas.keyRepeat.delay = 30;
                        break;
                    case 1:
                        state = 12;
                        break;
                    case 2:
                        // Items 2 and 3 pass the negated flag to writeFlag and stay in the menu.
                        // paintState rebuilds their labels from musicOn and soundOn on every
                        // frame.
                        RecordStoreSettings.writeFlag(RecordStoreSettings.musicFlagRecordId, !RecordStoreSettings.musicOn);
                        break;
                    case 3:
                        RecordStoreSettings.writeFlag(RecordStoreSettings.soundFlagRecordId, !RecordStoreSettings.soundOn);
                        break;
                    case 4:
                        state = 7;
                        break;
                    case 5:
                        state = 4;
                }
                break;
            case 2:
                midlet.resumeGame();
                break;
            case 5:
                // Selecting does nothing until loading has finished.
                if(!loading) {
                    state = 6;
                    titleFramesShown = 0;
                    SoundPlayer.playOnce((byte)2);
                }
                break;
            case 9:
                loading = true;
                introStep = 0;
                currentLevel = menuLevel;
                state = 5;
                break;
            case 10:
                if(score > RecordStoreSettings.score) {
                    RecordStoreSettings.writeInt(RecordStoreSettings.bestScoreRecordId, score);
                    RecordStoreSettings.score = score;
                    midlet.fromRetry = true;
                }

                // With levelCount 7 the levels run from 0 to 6. Finishing level 5 loads level 6,
                // while finishing level 6 goes to state 11. Reaching a level above unlockedLevel
                // stores it as the new unlocked level.
                if(currentLevel < levelCount - 1) {
                    ++currentLevel;
                    if(currentLevel > RecordStoreSettings.unlockedLevel) {
                        RecordStoreSettings.writeInt(RecordStoreSettings.unlockedLevelRecordId, currentLevel);
                        RecordStoreSettings.unlockedLevel = currentLevel;
                    }

                    loading = true;
                    introStep = 0;
                    state = 5;
                } else {
                    state = 11;
                }
        }

    }

    /**
     * Only the level list reacts. menuLevel wraps within 0 to unlockedLevel, so with unlockedLevel
     * 2, moving up from 0 gives 2.
     */
    public final void moveCursorUp() {
        switch(state) {
            case 9:
                --menuLevel;
                if(menuLevel < 0) {
                    menuLevel = RecordStoreSettings.unlockedLevel;
                }
        }

    }

    /**
     * Moving down from unlockedLevel wraps back to 0, so a locked row can never be highlighted.
     */
    public final void moveCursorDown() {
        switch(state) {
            case 9:
                ++menuLevel;
                if(menuLevel > RecordStoreSettings.unlockedLevel) {
                    menuLevel = 0;
                }
        }

    }

    /**
     * Turns a raw key code into one of the number-key codes 50, 52, 53, 54 and 56 (keys 2, 4, 5, 6
     * and 8) and routes it. During play the code goes to key repeat, and in other states it goes
     * to the menu handlers.
     */
    public final void handleKey(int keyCode) {
        // map game actions onto the numeric key codes used below
        if(keyCode != -6 && keyCode != -7) {
            // mapKey results 1, 2, 5, 6 and 8 become 50, 52, 54, 56 and 53. Any other result keeps
            // the raw code.
            if(WelranoMIDlet.canvas.mapKey(keyCode) == 2) {
                keyCode = 52;
            } else if(WelranoMIDlet.canvas.mapKey(keyCode) == 5) {
                keyCode = 54;
            } else if(WelranoMIDlet.canvas.mapKey(keyCode) == 6) {
                keyCode = 56;
            } else if(WelranoMIDlet.canvas.mapKey(keyCode) == 1) {
                keyCode = 50;
            } else if(WelranoMIDlet.canvas.mapKey(keyCode) == 8) {
                keyCode = 53;
            }
        }

        // During play, non-soft keys become keyRepeat's pendingKey, so PollThread repeats them.
        // Soft keys -6 and -7 leave to the menu.
        if(state == 6) {
            if(keyCode != -6 && keyCode != -7) {
                drawer.keyRepeat.pendingKey = keyCode;
            } else {
                this.returnToMenu();
            }
        } else {
            // Outside play the soft keys act as left and right and -5 acts as select: -7 becomes
            // 54, -6 becomes 52 and -5 becomes 53.
            switch(keyCode) {
                case -7:
                    keyCode = 54;
                    break;
                case -6:
                    keyCode = 52;
                    break;
                case -5:
                    keyCode = 53;
            }

            // A state outside this list, such as 3 or 8, drops the key.
            if(state == 1 || state == 4 || state == 7 || state == 5 || state == 10 || state == 12 || state == 11 || state == 2 || state == 9) {
                if(keyCode == 54) {
                    handleRightKey();
                } else if(keyCode == 52) {
                    handleLeftKey();
                } else if(keyCode == 50) {
                    this.moveCursorUp();
                } else if(keyCode == 56) {
                    this.moveCursorDown();
                } else if(keyCode == 53) {
                    this.activateSelection();
                }
            }
        }

    }

    /**
     * Stops key repeat by clearing pendingKey and puts the hero back to state 0. State 5 is left
     * alone, and paint ends it once sprintTimer drops to 4.
     */
    public final void clearInput(int keyCode) {
        drawer.keyRepeat.pendingKey = 0;
        if(world != null && world.state[0] != 5) {
            world.state[0] = 0;
        }

    }

    /**
     * Turns keys into hero states, but only while world.mode[0] is 2: 52 gives state 4, 54 gives
     * state 3, 56 gives state 2, and 50 or 53 gives a boost into state 5.
     */
    public final void handleAction(int keyCode) {
        if(world != null && world.mode[0] == 2) {
            switch(keyCode) {
                case 50:
                case 53:
                    // A press adds 7 only while sprintTimer is below 7, so it never exceeds 13.
                    // From 0, one press gives 7, which puts the hero in state 5. paint drops it
                    // back to 0 three frames later, at 4.
                    if(sprintTimer < 7) {
                        sprintTimer += 7;
                    }

                    if(sprintTimer > 4) {
                        if(world.state[0] != 5) {
                            // The spawn happens only when the hero enters state 5, at 5 below its
                            // posY, and not on each press while it is already boosted.
                            world.spawn(3, world.posX[0], world.posY[0] + 5, 0);
                        }

                        world.state[0] = 5;
                    } else {
                        world.state[0] = 0;
                    }

                    // Clearing pendingKey makes a boost a single action per press, so key repeat
                    // does not repeat it.
                    this.clearInput(keyCode);
                    break;
                case 52:
                    world.state[0] = 4;
                    break;
                case 54:
                    world.state[0] = 3;
                    break;
                case 56:
                    world.state[0] = 2;
            }
        }

    }

    /**
     * Keeps the hero near screen row 104 by moving the backdrop's corrY and the world's
     * scrollOffset together. When posY plus scrollOffset is less than 104, the step is the hero's
     * vertical velocity. When it is more than 104, the step is -1. For example, posY 90 with
     * scrollOffset 10 gives 100, which is under 104, so the step is velY[0].
     */
    public final void scrollView() {
        int velocity = world.velY[0];
        int move = -1;
        int scrollTarget = world.posY[0] + world.scrollOffset;
        int targetY = 104;
        int shouldScroll = 0;
        int step = 0;
        if(scrollTarget < 104) {
            shouldScroll = 1;
            // The step takes the sign of velY, so it may also be zero or negative.
            step = velocity;
        } else if(scrollTarget > 104) {
            shouldScroll = 1;
            step = -1;
        }

        // heroLocked freezes the view wherever the hero is.
        if(world.heroLocked) {
            shouldScroll = 0;
        }

        // Scrolling stops rather than letting corrY go negative.
        if(backdrop.corrY + step < 0) {
            shouldScroll = 0;
        }

        if(shouldScroll != 0) {
            backdrop.corrY += step;
            world.scrollOffset += step;
            // yScroll wraps back to 40 once it exceeds 280 - step, for example above 279 for a
            // step of 1.
            if(backdrop.yScroll > 240 - step + 40) {
                backdrop.yScroll = 40;
            } else {
                backdrop.yScroll += step;
            }
        }

    }

    /**
     * Draws one frame for the current state. In states 6 and 2 it also advances the game first:
     * sprintTimer counts down, world.update runs and the view scrolls. The backdrop is painted
     * before the world, and the world before the HUD from paintState, so each later layer covers
     * the earlier one. In states such as 1, 4, 7 and 12 the world is drawn but not updated, so
     * play stands still behind the overlay.
     */
    public final void paint(Graphics g) {
        if(this.state == 10) {
            WelranoMIDlet.canvas.drawSplash(g, 2);
            if(WelranoCanvas.animTick) {
                WelranoCanvas.drawMessage(g, true);
            }

            WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)15), 88, 104, (byte)17, true, false);
        } else if(this.state == 5) {
            this.paintIntro(g);
        } else if(this.state == 11) {
            WelranoMIDlet.canvas.drawSplash(g, 2);
            WelranoCanvas.pageIndex = 0;
            WelranoCanvas.drawPage(g, WelranoMIDlet.textBank.entries[31], 55, 11, 40, 14, (byte)16, false);
            WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)7), 171, 203, (byte)34, false, false);
        } else if(this.state == 9) {
            try {
                // Layout of the level list. With both fonts 10 high, rowHeight is 13, freeSpace is
                // 208 - 91 - 10 - 5 = 102 and gap is 34. The rows then start at y 78 and step by
                // 13 down to 156.
                int menuFontSize = WelranoCanvas.mainFont.glyphHeight;
                int rowHeight = menuFontSize + 3;
                int freeSpace = 208 - rowHeight * levelCount - WelranoCanvas.letterFont.glyphHeight - 5;
                int gap = freeSpace / 3;
                int firstRowY = WelranoCanvas.letterFont.glyphHeight + gap * 2;
                byte[] level = WelranoMIDlet.textBank.getEntry((short)16);
                byte[] levelParams = new byte[]{100, 0};
                WelranoMIDlet.canvas.drawSplash(g, 0);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)17), 88, gap, (byte)16, true, false);

                for(int i = 0; i < levelCount; ++i) {
                    int levelY = firstRowY + i * rowHeight;
                    boolean selected = false;
                    levelParams[1] = (byte)(i + 1);
                    byte[] levelText = WelranoCanvas.joinText(level, levelParams, false);
                    if(i == menuLevel) {
                        selected = true;
                    }

                    // Rows above unlockedLevel show text entry 45 instead of the numbered level
                    // and are never highlighted.
                    if(i < RecordStoreSettings.unlockedLevel + 1) {
                        WelranoCanvas.drawText(g, levelText, 88, levelY, (byte)16, false, selected);
                    } else {
                        WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)45), 88, levelY, (byte)16, false, false);
                    }
                }

                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)19), 171, 203, (byte)34, false, false);
            } catch (RuntimeException e) {
            }
        } else {
            try {
                if(this.state == 6 || this.state == 2) {
                    if(sprintTimer > 0) {
                        --sprintTimer;
                    }

                    if(sprintTimer <= 4 && world.state[0] == 5) {
                        world.state[0] = 0;
                    }

                    world.update();
                    this.scrollView();
                }
            } catch (RuntimeException e) {
            }

            try {
                backdrop.paintBackground(g);
            } catch (RuntimeException e) {
            }

            world.render(g);
            this.paintState(g);
        }

    }

    /**
     * Shows the loading screen and does one load step per call, so loading spreads across frames.
     * The steps must run in order, because the Backdrop has to exist before initialize and the
     * GameWorld before reset. After step 4 clears loading, introStep is 5 and the screen switches
     * to the blinking message.
     */
    private final void paintIntro(Graphics g) {
        int barY = 100;
        int barX = 20;
        int barWidth = 136;
        int barHeight = 8;
        int stepWidth = 27;
        byte[] title = WelranoMIDlet.textBank.getEntry((short)35);
        WelranoMIDlet.canvas.drawSplash(g, 3);
        WelranoCanvas.drawText(g, title, 88, 52, (byte)16, true, false);
        if(loading) {
            // loading progress bar, one step per loading stage
            g.setColor(3355443);
            // The bar grows by 27 per step: it is 27 wide at step 0 and 135 at step 4, just inside
            // the 136-wide outline.
            g.fillRect(barX, barY, stepWidth * (introStep + 1), barHeight);
            g.setColor(16777215);
            g.drawRect(barX, barY, barWidth, barHeight);

            try {
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)44), 88, 156, (byte)16, true, false);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            switch(introStep) {
                case 0:
                    backdrop = new Backdrop(instance);
                    break;
                case 1:
                    world = new GameWorld(midlet);
                    break;
                case 2:
                    backdrop.initialize();
                    break;
                case 3:
                    world.reset();
                    break;
                case 4:
                    loading = false;
            }

            ++introStep;
        } else {
            if(WelranoCanvas.animTick) {
                WelranoCanvas.drawMessage(g, true);
            }
        }

    }

    /**
     * Draws the overlay or HUD for the current state on top of the world.
     */
    private final void paintState(Graphics g) {
        int hudWidth = 30;
        int hudHalf = hudWidth / 2;
        int hudLeft = 5;
        int hudTop = 5;
        byte hintY = 100;
        byte centerX = 88;
        byte centerY = 104;
        switch(state) {
            case 1:
                byte[] suffix = new byte[0];
                // The menu label is rebuilt on every frame, so items 2 and 3 follow the current
                // music and sound flags.
                itemTexts[2] = WelranoMIDlet.textBank.getEntry(RecordStoreSettings.musicOn?(short)4:(short)9);
                itemTexts[3] = WelranoMIDlet.textBank.getEntry(RecordStoreSettings.soundOn?(short)5:(short)10);
                byte[] itemText = WelranoCanvas.joinText(itemTexts[selectedIndex], suffix, true);
                WelranoCanvas.drawText(g, itemText, 88, 134, (byte)17, false, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)11), 88, centerY, (byte)17, true, false);
                break;
            case 2:
                WelranoCanvas.drawText(g, WelranoCanvas.toDigits(score, true), 171, 5, (byte)32, false, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)12), 88, 52, (byte)17, true, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)20), 5, 203, (byte)2, false, false);
                if(WelranoCanvas.animTick) {
                    WelranoCanvas.drawMessage(g, true);
                }

                // Drawing state 2 once sets ready, which startGame clears.
                this.ready = true;
                break;
            case 4:
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.entries[18], 88, centerY, (byte)17, true, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)20), 5, 203, (byte)2, false, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)19), 171, 203, (byte)34, false, false);
                break;
            case 6:
                g.setColor(0);
                WelranoCanvas.drawText(g, WelranoCanvas.toDigits(score, true), 171, 5, (byte)32, false, false);
                world.obstacleSprite.drawGlyph(g, 4, 160, 14, 0, 32);
                WelranoCanvas.drawText(g, WelranoCanvas.toDigits(world.escapeBudget, false), 171, 15, (byte)32, false, false);
                g.setColor(16777215);
                // The energy bar is a 30-wide white track filled with black to energy >> 3, so
                // energy 240 fills it and 120 fills half of it.
                g.fillRect(14, 14, 30, 2);
                g.setColor(0);
                g.fillRect(14, 14, world.energy >> 3, 2);
                g.setColor(16711680);
                // Each life adds 6 to the width of the red bar, so 3 lives draw 18 wide.
                g.fillRect(16, 9, world.lives * 6, 3);
                this.lifeSprite.drawGlyph(g, 0, 5, 5, 0, 0);
                // The power icon shows frame 1 while the hero is boosted in state 5.
                this.powerSprite.drawGlyph(g, world.state[0] == 5?1:0, 13, 13, 0, 0);
                // show the level title for the first frames of play
                byte titleFrames = 30;
                // Entering play from state 5 resets titleFramesShown to 0.
                if(titleFramesShown < titleFrames) {
                    ++titleFramesShown;
                    // This is the same level text as in the level list, numbered from 1 for
                    // currentLevel 0.
                    byte[] levelParams = new byte[]{100, (byte)(currentLevel + 1)};
                    WelranoCanvas.drawText(g, WelranoCanvas.joinText(WelranoMIDlet.textBank.getEntry((short)16), levelParams, false), 88, 52, (byte)17, true, false);
                }
                break;
            case 7:
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.entries[43], 88, centerY, (byte)17, true, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)20), 5, 203, (byte)2, false, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)19), 171, 203, (byte)34, false, false);
                break;
            case 12:
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.entries[33], 88, centerY, (byte)17, true, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)20), 5, 203, (byte)2, false, false);
                WelranoCanvas.drawText(g, WelranoMIDlet.textBank.getEntry((short)19), 171, 203, (byte)34, false, false);
        }

    }

    /**
     * Only the state changes, so the world, score and level remain for menu item 0 to resume.
     */
    private final void returnToMenu() {
        this.state = 1;
    }

    static {
        score = 0;
        elapsedTime = 0;
        introStep = 0;
        currentLevel = 0;
        menuLevel = 0;
        // Levels are numbered 0 to levelCount - 1, and activateSelection in state 10 treats 6 as
        // the last.
        levelCount = 7;
    }
}
