/*
 * Runs one round on 25 parallel slot arrays. reset seeds the player in slot 0, a marker and a few
 * type-1 actors; update advances one tick; render draws the slots in layers. Each update scores
 * type-2 actors near the player, resolves overlaps on animTick ticks, hands out pickups, adds
 * waves or drops off-screen actors, then steps decision timers (chooseState) and motion
 * (moveObject) for each slot. Collisions set knockback velocities and cooldowns, which moveObject
 * then plays out through the knocked modes. render also changes state: it clamps frames, grows the
 * glow timer, and ages explosions and markers, so it must run each frame for them to expire. Level
 * and score are static fields of GameScreen2, and the controller state is written through
 * midlet.gameScreen2.
 */
package welrano;

import javax.microedition.lcdui.Graphics;

/**
 * Simulation and drawing for one round of play: up to 25 actor slots (slot 0 is the player) that each
 * carry a type, position, velocity, animation frame, intended movement state and a mode.
 */
public class GameWorld {

    /**
     * Held only to write midlet.gameScreen2.state: 2 while the player is in mode 9, and 10 when an
     * escape comes with no budget left.
     */
    private WelranoMIDlet midlet;

    /**
     * Player lives: reset and pickup type 7 set 5, and loseLife takes one unless
     * WelranoCanvas.isReady is set. A hit while already in mode 8 sets 0. A player that starts
     * getting up with lives under 1 goes to mode 9.
     */
    public int lives = 0;
    /**
     * Player forward energy, 0 to 240. Each moving tick in state 5 costs 2, and each animTick tick
     * outside state 5 gives back 1 up to 240; pickup type 6 refills it.
     */
    public int energy = 0;
    /**
     * Subtracted from posY when deciding whether a new or recovered type-1 actor sits far enough
     * down (over 208) to start in mode 3.
     */
    public int baseOffset = 0;
    /**
     * Added to posY for every screen position and for the removal bounds; spawn rows subtract it
     * so new actors land at fixed screen rows.
     */
    public int scrollOffset = 0;
    /**
     * Live type-2 actors, capped by maxTypeTwoCount in spawn; spawnWave and removeOffscreen lower
     * it when such an actor is discarded or escapes.
     */
    public int typeTwoCount = 0;
    public int maxTypeTwoCount = 0;
    /**
     * Type-2 escapes the round absorbs before each further escape sets the controller state to 10.
     * spawnWave also stops adding type-2 actors once typeTwoCount reaches it.
     */
    public int escapeBudget = 0;
    /**
     * Live type-1 actors; once this reaches maxTypeOneCount, spawnWave's loop adds nothing of
     * either kind.
     */
    public int typeOneCount = 0;
    public int maxTypeOneCount = 0;
    /**
     * Ticks since reset. update increments it first, so the first pickup drop is at tick 120 and
     * waves start at tick 60.
     */
    public int tick = 0;

    // Per-actor slot tables (index 0 is the player).
    public int[] posX = new int[25];
    /**
     * posY falls as an actor advances, because moveObject subtracts velY; the screen row is posY
     * plus scrollOffset.
     */
    public int[] posY = new int[25];
    /**
     * While steering, velX stays within plus or minus maxSpeed[type]; at the side walls it
     * reverses at half size.
     */
    public int[] velX = new int[25];
    public int[] velY = new int[25];
    public int[] type = new int[25];
    public int[] frame = new int[25];
    public int[] reserved = new int[25];
    /**
     * Movement intent from chooseState: 3 steers right, 4 left, 5 goes forward faster while velX
     * decays, 0 lets velX decay, and 2 freezes x.
     */
    public int[] state = new int[25];
    /**
     * Per-slot countdown: for types 1 and 2 the ticks until the next chooseState, for type 5 the
     * render frames left, and for a mode-9 actor the glow size counter.
     */
    public int[] timer = new int[25];
    /**
     * Knockback ticks from applyKnockback, counted down only in moveObject's branch for modes 5
     * and up; mode 6 reuses it as a negative frame offset from -1 to -3.
     */
    public int[] cooldown = new int[25];
    /**
     * Modes below 5 move under steering. 7 is knocked back, 6 is getting up, and 8 is knocked out
     * and turns into 9, which update freezes in place. Modes 8 and 9 drop out of collisions.
     */
    public int[] mode = new int[25];
    public boolean[] alive = new boolean[25];
    /**
     * Airborne slots skip moveObject and are ignored by findCollision and by spawnWave's overlap
     * test. spawn clears the flag only for types 1 and 2, and reset clears it for the player.
     */
    public boolean[] airborne = new boolean[25];
    /**
     * Decides which actors start a check in resolveCollisions. Markers and pickups start false,
     * and knocked-back actors lose it until they start getting up.
     */
    public boolean[] collidable = new boolean[25];
    /**
     * Type-2 chase flag: set when chooseState sends the actor forward because the player is in
     * state 5 or the actor is ahead; the next choice then steers toward the player's column and
     * clears it.
     */
    public boolean[] turning = new boolean[25];
    /**
     * Rebuilt at the start of resolveCollisions as mode below 8, then cleared for both actors of
     * each handled pair so neither is matched again in that pass.
     */
    public boolean[] active = new boolean[25];

    // Per-type movement/collision/animation tables (indexed by actor type).
    public static final int[] maxSpeed = {5, 2, 3, 0, 0, 0, 0, 0};
    /**
     * Base forward speed per type, used as the target velY in moveObject; type 3 explosions use it
     * as their downward step per render.
     */
    public static final int[] moveStep = {6, 4, 6, 8, 0, 0, 0, 0};
    /**
     * obstacleSprite frames 1, 2 and 3 for pickup types 6, 7 and 8; the leading zeros pad the
     * index up to type 8.
     */
    public static final int[] pickupFrames = {0, 0, 0, 0, 0, 0, 1, 2, 3};
    /**
     * Half box sizes by type for collides. Types 3 to 5 have zero size and so test as single
     * points; index 8 exists so pickup type 8 can be tested.
     */
    public static final int[] halfWidths = {7, 7, 12, 0, 0, 0, 9, 9, 9};
    public static final int[] halfHeights = {6, 6, 34, 0, 0, 0, 9, 9, 9};
    /**
     * Base of the type-1 and type-2 decision interval in updateTimer, before the random and level
     * terms are added.
     */
    public static final int[] initialTimers = {0, 30, 25, 0, 0, 0, 0, 0};
    /**
     * Rows are per type: for types 0 and 1 they hold heroSprite frames, for type 2 the vertical
     * offset of the body parts, and for type 3 only the length counts, which ends the explosion.
     * Row length sets when the frame counter wraps.
     */
    public static final int[][] frameSeqs = {{0, 1, 2, 1, 3, 4, 3}, {0, 1, 2, 1, 3, 4, 3}, {0, 1, 2, 3, 2, 1}, {0, 1, 2, 3, 4},
            {0}};
    /**
     * Frame map for modes above 4: indexes 0 to 8 of types 0 and 1 map to enemySprite frames 0 to
     * 4, and getting up shows the last three in reverse.
     */
    public static final int[][] animFrames = {{0, 0, 1, 1, 1, 2, 2, 3, 4}, {0, 0, 1, 1, 1, 2, 2, 3, 4}, {0}, {0}, {0}};

    // Sprite descriptors for hero, enemy, shadow, smoke, star, obstacle, explosion, and the three type-2 body parts.
    public final GlyphSet heroSprite = new GlyphSet("h", 5, 0, 0, 5, 22, 21, true, false, null);
    public final GlyphSet enemySprite = new GlyphSet("m", 5, 0, 0, 5, 22, 28, true, false, null);
    public final GlyphSet shadowSprite = new GlyphSet("sh", 1, 0, 0, 1, 16, 11, true, false, null);
    public final GlyphSet smokeSprite = new GlyphSet("sm", 1, 0, 0, 1, 17, 17, true, false, null);
    public final GlyphSet starSprite = new GlyphSet("st", 1, 0, 0, 1, 26, 80, true, false, null);
    public final GlyphSet obstacleSprite = new GlyphSet("ob", 5, 0, 0, 5, 16, 16, true, false, null);
    public final GlyphSet explosionSprite = new GlyphSet("ex", 5, 0, 0, 5, 22, 22, true, false, null);
    /**
     * Parts 0 and 1 also feed gameplay: part 0's glyphHeight sets the reach line for type-2 hits
     * and the type-1 gap test.
     */
    private final GlyphSet[] partSprites = {new GlyphSet("t0", 1, 0, 0, 1, 28, 19, true, false, null),
            new GlyphSet("t1", 1, 0, 0, 1, 24, 31, true, false, null), new GlyphSet("t2", 1, 0, 0, 1, 25, 27, true, false, null)};
    /**
     * While true, moveObject leaves the player's velY and posY unchanged; resolveCollisions sets
     * it when it pushes the player apart from another actor.
     */
    public boolean heroLocked = false;
    /**
     * When true, render draws a growing filled box behind actors in mode 9.
     */
    public boolean glowEnabled = false;

    public GameWorld(WelranoMIDlet dlet) {
        this.midlet = dlet;
        baseOffset = 0;
        scrollOffset = 0;
    }

    public final void reset() {
        // Density grows by 1 every two levels. Example at level 4: dens 5, maxTypeTwoCount 7>>1 =
        // 3, escapeBudget 3+18 = 21, maxTypeOneCount 4+18/4 = 8.
        int dens = GameScreen2.currentLevel / 2 + 3;
        typeTwoCount = 0;
        maxTypeTwoCount = (dens + 2) >> 1;
        escapeBudget = 3 + (dens + 1) * 3;
        typeOneCount = 0;
        maxTypeOneCount = 4 + (dens + 1) * 3 / 4;
        tick = 0;
        heroLocked = false;
        lives = 5;
        energy = 240;

        // Clear all actor slots before seeding the player and the level's actors.
        for (int idx = 0; idx < 25; idx++) {
            posX[idx] = 0;
            posY[idx] = 0;
            velX[idx] = 0;
            velY[idx] = 0;
            type[idx] = 0;
            frame[idx] = 0;
            reserved[idx] = 0;
            state[idx] = 0;
            timer[idx] = 0;
            cooldown[idx] = 0;
            mode[idx] = 0;
            alive[idx] = false;
            airborne[idx] = true;
            turning[idx] = false;
            active[idx] = false;
        }

        // Place the player in slot 0 and put a type-5 marker next to it.
        spawn(0, 64, 124, 0);
        // spawn leaves type 0 airborne; clearing that here lets update move the player and lets
        // other actors collide with it. Slot 0 is certain because every slot was just freed.
        mode[0] = 2;
        airborne[0] = false;
        // The marker keeps its own position, but render draws it at the player for 9 render
        // frames, starting from timer 8.
        spawn(5, posX[0] + halfWidths[0], posY[0] + halfHeights[0], 0);

        // Place a random number of type-1 actors at random columns, one row further up each time.
        int launchQty = (WelranoMIDlet.random.nextInt() >>> 1) % 5 + 3;
        for (int idx = 0; idx < launchQty; idx++) {
            int slot;
            // Redraws until the column lies within 32 to 96, the same band spawnWave uses.
            do {
                slot = (WelranoMIDlet.random.nextInt() >>> 1) % 128;
            } while (slot < 32 || slot > 96);
            // Each actor sits half a glyph height further up. With a glyph height of 20 the rows
            // are 208-60-10 = 138, then 128, 118 and so on.
            spawn(1, slot, 208 - heroSprite.glyphHeight * 3 - (heroSprite.glyphHeight >> 1) * (idx + 1), 0);
            // This runs after every spawn, so each type-1 actor ends with cooldown 25. That value
            // stays until a knockback replaces it, and meanwhile chooseState divides its odds by
            // 4.
            for (int k = 0; k < 25; k++) {
                if (alive[k] && type[k] == 1) {
                    cooldown[k] = 25;
                }
            }
        }
    }

    // Takes the first free slot and sets it up as an actor of the given type; returns the slot or -1.
    public final int spawn(int actorType, int posX, int posY, int entryKind) {
        // Scans for the lowest free slot; with all 25 alive nothing changes and -1 is returned.
        int slotIndex = -1;
        for (int idx = 0; idx < 25; idx++) {
            if (!alive[idx]) {
                slotIndex = idx;
                break;
            }
        }
        if (slotIndex != -1) {
            alive[slotIndex] = true;
            type[slotIndex] = actorType;
            frame[slotIndex] = 0;
            timer[slotIndex] = 0;
            this.posX[slotIndex] = posX;
            this.posY[slotIndex] = posY;
            reserved[slotIndex] = 0;
            state[slotIndex] = 0;
            cooldown[slotIndex] = 0;
            mode[slotIndex] = 2;
            collidable[slotIndex] = true;
            airborne[slotIndex] = true;

            // Type-1 actors start in mode 4, or in mode 3 by a level-dependent chance or when placed far down.
            if (actorType == 1) {
                airborne[slotIndex] = false;
                mode[slotIndex] = 4;
                // A roll of 0..98 over 70 - 4*level picks mode 3. Level 0 takes 71..98, 28 of 99
                // values; level 5 takes 51..98; from level 18 the threshold is below 0 and mode 3
                // is certain.
                if ((WelranoMIDlet.random.nextInt() >>> 1) % 99 > 70 - (GameScreen2.currentLevel << 2)) {
                    mode[slotIndex] = 3;
                } else if (this.posY[slotIndex] - baseOffset > 208) {
                    mode[slotIndex] = 3;
                }
                // Counted even when spawnWave later discards the slot, which is why spawnWave
                // decrements it itself.
                typeOneCount++;
            }

            // Type-2 actors are limited; over the limit the slot is released again.
            if (actorType == 2) {
                airborne[slotIndex] = false;
                mode[slotIndex] = 3;
                // At the cap the slot is released and -1 is returned, so callers can tell the
                // type-2 actor was refused.
                if (this.typeTwoCount < maxTypeTwoCount) {
                    this.typeTwoCount++;
                } else {
                    alive[slotIndex] = false;
                    slotIndex = -1;
                }
            }

            // Markers and pickups do not take part in collisions.
            if (actorType == 5) {
                // For markers, timer 8 is the lifetime in render frames, not a decision timer.
                timer[slotIndex] = 8;
                collidable[slotIndex] = false;
            }
            if (actorType == 8 || actorType == 6 || actorType == 7) {
                collidable[slotIndex] = false;
            }

            // A non-zero entryKind overrides the mode with 1 and sets the timer to its magnitude,
            // so -12 gives 12.
            if (entryKind != 0) {
                timer[slotIndex] = Math.abs(entryKind);
                mode[slotIndex] = 1;
            }
        }
        return slotIndex;
    }

    // Counts down the actor's timer and, when it runs out, resets it and picks a new movement state.
    private final void updateTimer(int slot) {
        // Modes 7, 8 and 9 freeze the decision timer, so knocked actors do not choose again.
        int actorType = type[slot];
        if (mode[slot] != 9 && mode[slot] != 7 && mode[slot] != 8) {
            if (timer[slot] > 0) {
                timer[slot]--;
            } else {
                // The new interval is initialTimers + 0..4 - 10 - 2*level. Type 1 at level 2:
                // 30+r-14 = 16..20 ticks. Type 2 at level 10: 25+r-30 = -5..-1, so it chooses
                // again on every tick.
                timer[slot] = initialTimers[actorType] + (WelranoMIDlet.random.nextInt() >>> 1) % 5 - 10 - (GameScreen2.currentLevel << 1);
                // The timer is reset first because chooseState's type-2 branch multiplies it by 3
                // or 6. A RuntimeException inside chooseState is swallowed.
                try {
                    chooseState(slot);
                } catch (RuntimeException ex) {}
            }
        }
    }

    // Picks the actor's movement state (3 right, 4 left, 5 forward, 0 straight) from its type's rules.
    private final void chooseState(int actorType) {
        // The parameter is a slot index, read as type[actorType]. Only types 1 and 2 have rules;
        // other types keep their state.
        switch (type[actorType]) {
            case 1:
                int target = -1;
                // On 48 of 99 rolls (51..98) the actor looks for a type-2 actor to react to;
                // otherwise the random branch below runs.
                if ((WelranoMIDlet.random.nextInt() >>> 1) % 99 > 50) {
                    int[] distances = new int[25];
                    for (int k = 0; k < 25; k++) {
                        distances[k] = 0;
                        if (alive[k] && type[k] == 2) {
                            distances[k] = Math.abs(posX[k] - posX[actorType]);
                            // At m = k the test compares distances[k] with itself and passes
                            // whenever it is non-zero, so the highest-numbered type-2 slot at a
                            // non-zero horizontal distance ends up as target.
                            for (int m = k; m > -1; m--) {
                                if (distances[m] != 0 && distances[k] < distances[m] + 1) {
                                    target = k;
                                }
                            }
                        }
                    }
                }

                if (target != -1) {
                    // The gap is this actor's posY minus the target's posY less part 0's height. A
                    // gap of 1 to 19 puts the actor just below that line, and it goes forward.
                    int wildY = posY[target] - partSprites[0].glyphHeight;
                    int enemyGap = posY[actorType] - wildY;
                    findCollision(actorType, 0, 20);
                    if (enemyGap > 0 && enemyGap < 20) {
                        state[actorType] = 5;
                    } else if (posX[target] - posX[actorType] > 0) {
                        state[actorType] = 4;
                    } else {
                        state[actorType] = 3;
                    }
                } else {
                    // Odds by divisor. 50 gives 0..49 right and 50..98 left, with no forward. 25
                    // (mode 3) gives 25 right, 25 left and 49 forward. With cooldown, 50>>2 = 12
                    // gives 12, 12 and 75, and 25>>2 = 6 gives 6, 6 and 87.
                    int oddsDivisor = 50;
                    if (mode[actorType] == 3) {
                        oddsDivisor >>= 1;
                    }
                    if (cooldown[actorType] > 0) {
                        oddsDivisor >>= 2;
                    }
                    int decision = (WelranoMIDlet.random.nextInt() >>> 1) % 99 / oddsDivisor;
                    if (decision == 0) {
                        state[actorType] = 3;
                    } else if (decision == 1) {
                        state[actorType] = 4;
                    } else {
                        state[actorType] = 5;
                    }
                }
                break;
            case 2:
                // Type-2 actors spawn in mode 3, so their first choice is forward and their mode
                // becomes 0, a plain moving mode.
                if (mode[actorType] == 3) {
                    state[actorType] = 5;
                    mode[actorType] = 0;
                } else if (posY[actorType] + scrollOffset < 16) {
                    state[actorType] = 5;
                } else if (turning[actorType]) {
                    int dxHero = posX[actorType] - posX[0];
                    if (dxHero > 0 && dxHero < 25) {
                        state[actorType] = 4;
                    } else if (dxHero < 0 && dxHero > -25) {
                        state[actorType] = 3;
                    } else {
                        state[actorType] = 0;
                    }
                    turning[actorType] = false;
                } else {
                    // At level 0, rolls 71..98 give a long forward burst (fresh timer times 6),
                    // 31..70 go straight (timer times 3), and 0..30 chase.
                    int roll = (WelranoMIDlet.random.nextInt() >>> 1) % 99;
                    if (roll > 70 - GameScreen2.currentLevel) {
                        timer[actorType] *= 6;
                        state[actorType] = 5;
                    } else if (roll > 30 + (GameScreen2.currentLevel << 2)) {
                        timer[actorType] *= 3;
                        state[actorType] = 0;
                        turning[actorType] = false;
                    } else {
                        int boxerTop = posY[actorType] - partSprites[0].glyphHeight - partSprites[1].glyphHeight;
                        // If the player is not in state 5 and this actor is level with or behind
                        // it, the actor steers toward the player's column. Otherwise it goes
                        // forward and sets turning for the next choice.
                        if (state[0] != 5 && posY[actorType] >= posY[0]) {
                            if (posX[actorType] > posX[0]) {
                                state[actorType] = 4;
                            } else if (posX[actorType] < posX[0]) {
                                state[actorType] = 3;
                            } else {
                                state[actorType] = 0;
                            }
                            turning[actorType] = false;
                        } else {
                            state[actorType] = 5;
                            turning[actorType] = true;
                        }
                    }
                }
                break;
        }
    }

    // Advances movement and animation of one actor: actors in modes below 5 accelerate toward their state,
    // knocked actors slow down and then pass through the knocked-down, recovering or dead modes.
    private final void moveObject(int actorType) {
        // Modes below 5 always animate; knocked modes animate only while sliding sideways, which
        // is set further down.
        boolean animate = true;
        if (mode[actorType] < 5) {
            // Target forward speed is moveStep, plus 2 in state 5, plus another 2 for type 1.
            // Example: type 1 going forward gets 4+2+2 = 8, and the player going forward gets 6+2
            // = 8.
            int step = moveStep[type[actorType]];
            if (state[actorType] == 5) {
                step += 2;
                if (actorType == 0) {
                    // Each forward tick costs the player 2 energy. At 0 the bonus is taken back,
                    // and state 0 ends the forward run.
                    if (energy > 0) {
                        energy -= 2;
                    } else {
                        step -= 2;
                        state[0] = 0;
                    }
                }
                if (type[actorType] == 1) {
                    step += 2;
                }
            }
            // velY climbs by 1 per tick toward step and drops straight to step when above it, so 8
            // becomes 6 on leaving state 5.
            if (actorType != 0 || !heroLocked) {
                if (velY[actorType] < step) {
                    velY[actorType]++;
                } else if (velY[actorType] > step - 1) {
                    velY[actorType] = step;
                }
            }
            switch (state[actorType]) {
                case 1:
                    break;
                case 2:
                    // Below step, the ramp above has already added 1, so this cancels it and velY
                    // holds. At step, velY dips to step-1 on each tick.
                    if (velY[actorType] > 1) {
                        velY[actorType]--;
                    }
                    break;
                case 3:
                    if (velX[actorType] < maxSpeed[type[actorType]]) {
                        velX[actorType]++;
                    }
                    break;
                case 4:
                    if (velX[actorType] > -maxSpeed[type[actorType]]) {
                        velX[actorType]--;
                    }
                    break;
                // Any state other than 1 to 4, including 0 and 5, lets velX fall by 1 toward 0 on
                // each tick.
                default:
                    if (velX[actorType] > 0) {
                        velX[actorType]--;
                    } else if (velX[actorType] < 0) {
                        velX[actorType]++;
                    }
                    break;
            }
        } else {
            animate = false;
            // While cooldown is positive the knocked actor keeps its knockback velocity unchanged,
            // so it slides at a constant rate.
            if (cooldown[actorType] > 0) {
                cooldown[actorType]--;
            } else if (velX[actorType] == 0 || velY[actorType] == 0) {
                if (mode[actorType] == 8) {
                    // Timer 0 starts the glow. The frame is one of the last five, 4 to 8 for the
                    // 9-entry tables of types 0 and 1.
                    mode[actorType] = 9;
                    timer[actorType] = 0;
                    int fallOffset = (WelranoMIDlet.random.nextInt() >>> 1) % 5;
                    frame[actorType] = animFrames[type[actorType]].length - fallOffset - 1;
                } else if (mode[actorType] == 7 && cooldown[actorType] == 0) {
                    // cooldown -1 starts the getting-up count, and the actor can collide again.
                    // The player also gets a new marker, or goes to mode 9 with no lives left.
                    cooldown[actorType] = -1;
                    mode[actorType] = 6;
                    collidable[actorType] = true;
                    if (actorType == 0) {
                        spawn(5, posX[0] + halfWidths[0], posY[0] + halfHeights[0], 0);
                        if (lives < 1) {
                            mode[0] = 9;
                        }
                    }
                } else if (mode[actorType] == 6) {
                    // Getting up shows frame 9+cooldown: -1 gives 8, -2 gives 7 and -3 gives 6
                    // (enemySprite frames 4, 3, 2), then frame 0 and a normal mode.
                    frame[actorType] = animFrames[type[actorType]].length + cooldown[actorType];
                    if (cooldown[actorType] > -3) {
                        cooldown[actorType]--;
                    } else {
                        cooldown[actorType] = 0;
                        frame[actorType] = 0;
                        if (actorType == 0) {
                            mode[actorType] = 2;
                        } else {
                            mode[actorType] = 4;
                            // Non-player actors get mode 4 or 3 back by the same level roll and
                            // depth test that spawn uses.
                            if ((WelranoMIDlet.random.nextInt() >>> 1) % 99 > 70 - (GameScreen2.currentLevel << 2)) {
                                mode[actorType] = 3;
                            } else if (posY[actorType] - baseOffset > 208) {
                                mode[actorType] = 3;
                            }
                        }
                    }
                }
            } else {
                // Both velocities fall by 1 toward 0 on each tick; the locked player's velY is
                // left alone.
                if (velX[actorType] > 0) {
                    velX[actorType]--;
                } else if (velX[actorType] < 0) {
                    velX[actorType]++;
                }
                if (actorType != 0 || !heroLocked) {
                    if (velY[actorType] > 0) {
                        velY[actorType]--;
                    } else if (velY[actorType] < 0) {
                        velY[actorType]++;
                    }
                }
            }
        }
        if (actorType != 0 || !heroLocked) {
            // A positive velY moves the actor toward smaller posY.
            posY[actorType] = posY[actorType] - velY[actorType];
        }
        // x moves only if the new value stays within 1 to 97. Otherwise velX reverses at half size
        // by arithmetic shift: 3 becomes -3>>1 = -2, and -3 becomes 1. A velX of 0 stays 0.
        if (velX[actorType] != 0 && velX[actorType] + posX[actorType] < 98 && velX[actorType] + posX[actorType] > 0) {
            // State 2 keeps x fixed but still counts as sideways motion for animation.
            if (state[actorType] != 2) {
                posX[actorType] = posX[actorType] + velX[actorType];
            }
            if (mode[actorType] != 9) {
                animate = true;
            }
        } else {
            velX[actorType] = -velX[actorType] >> 1;
        }

        // At the end of the sequence, loop back to frame 0, or hold the last frame in modes above 4.
        if (animate) {
            // Modes above 4 step through animFrames and hold its last index; other modes loop
            // through frameSeqs. Example: type 0 in mode 2 runs frames 0..6, then back to 0.
            int seqLen = frameSeqs[type[actorType]].length;
            if (mode[actorType] > 4) {
                seqLen = animFrames[type[actorType]].length;
            }
            if (mode[actorType] != 9) {
                if (frame[actorType] < seqLen - 1) {
                    frame[actorType]++;
                } else if (mode[actorType] > 4) {
                    frame[actorType] = seqLen - 1;
                } else {
                    frame[actorType] = 0;
                }
            }
        }
    }

    // One game tick: scoring, collisions, pickups, spawning, removal and per-actor movement.
    public final void update() {
        tick++;
        // Cleared on every tick before resolveCollisions can set it; moveObject reads it later in
        // the same tick.
        heroLocked = false;
        int killWindowX = 30;
        int killPts = 5;
        // Each nearby type-2 actor is worth 5 points per tick, or 20 while the player is in state
        // 5. Two such actors during a forward run give 40 per tick.
        if (state[0] == 5) {
            killPts = 20;
        }

        // Score for every type-2 actor close to the player, more while the player moves forward fast.
        if (mode[0] != 9) {
            for (int k = 1; k < 25; k++) {
                // Near means under 30 columns and under 60 rows from the player; slot 0 is
                // skipped.
                if (alive[k] && type[k] == 2 && Math.abs(posX[k] - posX[0]) < killWindowX && Math.abs(posY[k] - posY[0]) < 60) {
                    GameScreen2.score += killPts;
                }
            }
        }

        try {
            // Collisions and energy regain run only on ticks where WelranoCanvas.animTick is set;
            // a RuntimeException in either is swallowed for that tick.
            if (WelranoCanvas.animTick) {
                resolveCollisions();
                if (state[0] != 5 && energy < 240) {
                    energy++;
                }
            }
        } catch (RuntimeException ex) {
        }

        spawnAndPickups();

        // From tick 60, every 12th tick adds a wave and every 24th adds a player marker;
        // removeOffscreen does not run on those ticks.
        if (tick > 50 && tick % 12 == 0) {
            try {
                spawnWave();
                if (tick % 24 == 0) {
                    spawn(5, posX[0] + halfWidths[0], posY[0] + halfHeights[0], 0);
                }
            } catch (RuntimeException ex) {
            }
        } else if (!WelranoCanvas.animTick) {
            try {
                removeOffscreen();
            } catch (RuntimeException ex) {
            }
        }

        for (int k = 0; k < 25; k++) {
            if (alive[k]) {
                // While the player is in mode 9, the controller state is set to 2 on every tick.
                if (mode[k] == 9) {
                    velX[k] = 0;
                    velY[k] = 0;
                    if (k == 0) {
                        midlet.gameScreen2.state = 2;
                    }
                } else {
                    // Only types 1 and 2 run the decision timer.
                    if (type[k] == 1 || type[k] == 2) {
                        try {
                            updateTimer(k);
                        } catch (RuntimeException ex) {
                        }
                    }
                    // Airborne slots (markers, pickups, explosions) are not moved here; render
                    // advances explosions and markers.
                    if (!airborne[k] && mode[k] != 9) {
                        try {
                            moveObject(k);
                        } catch (RuntimeException ex) {
                        }
                    }
                }
            }
        }
    }

    // Drops a random pickup every 120 ticks and collects pickups the player touches.
    private final void spawnAndPickups() {
        if (tick % 120 == 0) {
            int blastRange = 98;
            int kind = (WelranoMIDlet.random.nextInt() >>> 1) % 99;
            int blastY = 0;

            int supplyType;
            // Rolls 81..98 (18 of 99) give type 7, 41..80 (40) give type 6, and 0..40 (41) give
            // type 8.
            if (kind > 80) {
                supplyType = 7;
            } else if (kind > 40) {
                supplyType = 6;
            } else {
                supplyType = 8;
            }
            // The pickup appears 30 rows above the top of the screen in the player's column; if
            // all slots are full, nothing is dropped.
            spawn(supplyType, posX[0], -30 - scrollOffset, 0);
        }
        for (int k = 1; k < 25; k++) {
            int supply = -1;
            if (alive[k]) {
                supply = type[k];
            }
            // Pickups have half sizes 9 by 9, so one is collected when within 16 columns and 15
            // rows of the player's centre.
            if ((supply == 8 || supply == 6 || supply == 7) && collides(0, k, 0, 0)) {
                alive[k] = false;
                SoundPlayer.playOnce((byte) 2);
                switch (supply) {
                    case 6:
                        GameScreen2.score += 50;
                        energy = 240;
                        break;
                    case 7:
                        GameScreen2.score += 50;
                        lives = 5;
                        break;
                    case 8:
                        GameScreen2.score += 200;
                        break;
                }
            }
        }
    }

    // Spawns a group of type-1 actors, or a single type-2 actor, at random columns above or below the view,
    // retrying positions that overlap another actor.
    private final void spawnWave() {
        // encounterRoll and waveSize (0..4) are drawn on every call; a type-2 wave resets the size
        // to 1.
        int encounterRoll = (WelranoMIDlet.random.nextInt() >>> 1) % 99;
        int collisionTicks = 0;
        int waveSize = (WelranoMIDlet.random.nextInt() >>> 1) % 5;

        int waveKind;
        // With no type-2 actor alive, a single one is sent, subject to the loop's cap below.
        if (typeTwoCount == 0) {
            waveKind = 2;
            waveSize = 1;
        } else if (encounterRoll <= 30 || typeTwoCount >= maxTypeTwoCount || typeTwoCount - escapeBudget >= 0) {
            waveKind = 1;
        } else {
            waveKind = 2;
            waveSize = 1;
        }

        if (waveKind != 0) {
            int k = 0;
            // The type-1 cap bounds both kinds, so a full type-1 count also stops a type-2 spawn.
            // A waveSize of 0 adds nothing.
            while (k < waveSize && typeOneCount < maxTypeOneCount) {
                int tries = 0;
                while (true) {
                    // Columns outside 32..96 are redrawn without counting a try.
                    int column = (WelranoMIDlet.random.nextInt() >>> 1) % 128;
                    int spawnY;
                    // Screen rows: type 2 enters at 245, below the view. Type 1 enters at -37,
                    // above, on 68 of 99 rolls, and otherwise at 245. With a wiggle of -5..4, both
                    // stay inside removeOffscreen's -60..608 band.
                    if (waveKind == 2) {
                        spawnY = 245 - scrollOffset;
                    } else if ((WelranoMIDlet.random.nextInt() >>> 1) % 99 > 30) {
                        spawnY = -37 - scrollOffset;
                    } else {
                        spawnY = 245 - scrollOffset;
                    }
                    int wiggle = (WelranoMIDlet.random.nextInt() >>> 1) % 10 - 5;

                    if (column >= 32 && column <= 96) {
                        int slot = spawn(waveKind, column, spawnY + wiggle, 0);
                        boolean overlap = true;
                        // tries counts only successful spawns, so a refused spawn does not use up
                        // retries.
                        if (slot != -1) {
                            tries++;

                            // overlap ends as the result of the last candidate tested; the loop
                            // stops at the first hit.
                            for (int k3 = 0; k3 < 25; k3++) {
                                if (k3 != slot && alive[k3] && !airborne[k3]) {
                                    overlap = collides(slot, k3, 0, 0);
                                    if (overlap) {
                                        // A clash frees the slot and undoes spawn's count, and the
                                        // outer loop then draws a new position.
                                        alive[slot] = false;
                                        if (waveKind == 2) {
                                            typeTwoCount--;
                                        } else if (waveKind == 1) {
                                            typeOneCount--;
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A refused spawn (full table or type-2 cap) counts as done, and the
                            // loop moves on to the next actor.
                            overlap = false;
                        }
                        // After 21 successful spawns the actor is given up. If that try clashed,
                        // its slot was already freed, so nothing is placed.
                        if (tries > 20) {
                            overlap = false;
                        }
                        if (!overlap) {
                            k++;
                            break;
                        }
                    }
                }
            }
        }
    }

    // Removes actors that left the vertical play area; each escaped type-2 actor uses up the escape budget,
    // and when the budget is gone the controller state is set to 10.
    private final void removeOffscreen() {
        int outOfBounds = 400;
        int offscreenLimit = 60;
        for (int k = 1; k < 25; k++) {
            // The bounds are screen rows -60 and 608; with scrollOffset 0, a posY of -61 or 609 is
            // removed.
            if (alive[k] && (posY[k] + scrollOffset < -60 || posY[k] + scrollOffset > 608)) {
                if (type[k] == 2) {
                    typeTwoCount--;
                    // Losing the last type-2 actor calls spawnWave at once, and with the count at
                    // 0 it chooses a single type-2 actor.
                    if (typeTwoCount == 0) {
                        spawnWave();
                    }
                    if (mode[0] != 9) {
                        GameScreen2.score += 10;
                        // Escapes cost nothing while the player is dead. Once escapeBudget is 0,
                        // every further escape plays sound 1 and sets the controller state to 10.
                        if (escapeBudget > 0) {
                            escapeBudget--;
                        } else {
                            SoundPlayer.playOnce((byte) 1);
                            midlet.gameScreen2.state = 10;
                        }
                    }
                } else if (type[k] == 1) {
                    // A type-1 actor leaving is worth 1 point unless the player is in mode 9.
                    typeOneCount--;
                    if (mode[0] != 9) {
                        GameScreen2.score++;
                    }
                }
                // Any other type, such as a pickup or explosion, is freed with no count or score
                // change.
                alive[k] = false;
            }
        }
    }

    /**
     * Releases the current sound and plays sound 3. No life is taken while WelranoCanvas.isReady
     * is set.
     */
    private final void loseLife() {
        SoundPlayer.release();
        SoundPlayer.playOnce((byte) 3);
        if (!WelranoCanvas.isReady) {
            lives--;
        }
        // The caller sets the player's new mode only after this call, so this checks the mode
        // before the hit. A player already knocked out loses every remaining life.
        if (mode[0] == 8) {
            lives = 0;
        }
    }

    /**
     * Compares axis-aligned boxes centred on posX and posY, using the type's half sizes; offX and
     * offY shift only slot i. Touching edges count as a hit.
     */
    private final boolean collides(int i, int j, int offX, int offY) {
        boolean hit = true;
        int typeI = type[i];
        int typeJ = type[j];
        int leftI = posX[i] + offX;
        int topI = posY[i] + offY;
        // Example: player at x 50 and a type-1 actor at x 64, half widths 7 each. 43 > 71 and 57 >
        // 57 are both false, so they overlap on x.
        if (leftI - halfWidths[typeI] > posX[j] + halfWidths[typeJ] || posX[j] - halfWidths[typeJ] > leftI + halfWidths[typeI]) {
            hit = false;
        }
        if (topI - halfHeights[typeI] > posY[j] + halfHeights[typeJ] || posY[j] - halfHeights[typeJ] > topI + halfHeights[typeI]) {
            hit = false;
        }
        return hit;
    }

    // Resolves overlapping actor pairs: pushes same-kind actors apart, sets their modes, applies damage
    // where a type-2 actor is involved, spawns an explosion and knocks both actors back.
    private final void resolveCollisions() {
        boolean authorized = true;
        for (int k = 0; k < 25; k++) {
            // This includes empty slots; aliveness is checked separately.
            active[k] = mode[k] < 8;
        }

        int ga = -1;
        int nudgeX = 0;
        int nudgeY = 0;
        int velStepX = 0;
        int velStepY = 0;

        for (int i = 0; i < 25; i++) {
            int originalMode = mode[i];
            // Only a living, active, grounded, collidable actor starts a check; the partner it
            // finds need not be collidable.
            if (alive[i] && active[i] && !airborne[i] && collidable[i]) {
                ga = findCollision(i, 0, 0);

                if (ga != -1) {
                    authorized = true;
                    // A knocked type-1 actor on either side stops the push apart, the mode changes
                    // for non-type-2 pairs and the knockback, but a type-2 actor still lands its
                    // hit.
                    if ((type[ga] == 1 && mode[ga] > 4) || (type[i] == 1 && mode[i] > 4)) {
                        authorized = false;
                    }
                    int typeA = type[ga];
                    int typeB = type[i];
                    // The player counts as type 1 for the same-kind test, so the player and type-1
                    // actors are pushed apart.
                    if (typeA == 0) {
                        typeA = 1;
                    } else if (typeB == 0) {
                        typeB = 1;
                    }

                    if (typeA == typeB && authorized) {
                        do {
                            // Push the two actors apart until their boxes no longer overlap.
                            if (ga == 0) {
                                if (posY[i] < posY[ga]) {
                                    posY[i]--;
                                } else {
                                    posY[i]++;
                                }
                            } else if (i == 0) {
                                if (posY[ga] < posY[i]) {
                                    posY[ga]--;
                                } else {
                                    posY[ga]++;
                                }
                            }

                            if (posX[ga] > posX[i]) {
                                if (posX[ga] + 1 < 98 && posX[ga] + 1 > 0) {
                                    posX[ga] = posX[ga] + 1;
                                }
                                if (posX[i] - 1 < 98 && posX[i] - 1 > 0) {
                                    posX[i] = posX[i] - 1;
                                }
                            } else {
                                if (posX[ga] - 1 < 98 && posX[ga] - 1 > 0) {
                                    posX[ga] = posX[ga] - 1;
                                }
                                if (posX[i] + 1 < 98 && posX[i] + 1 > 0) {
                                    posX[i] = posX[i] + 1;
                                }
                            }
                            // Locking keeps the player's velY and posY fixed in moveObject for
                            // this tick.
                            if (ga == 0 || i == 0) {
                                heroLocked = true;
                            }
                        } while (collides(ga, i, 0, 0));
                    }

                    if (authorized) {
                        // The inputs are crossed: i later receives values worked out from ga's
                        // velocities, and ga receives values from i's. The push is |velX + 2| * 2,
                        // so a velX of 3 gives 10.
                        active[i] = false;
                        active[ga] = false;
                        nudgeX = Math.abs(velX[i] + 2) << 1;
                        nudgeY = Math.abs(velX[ga] + 2) << 1;
                        velStepX = Math.abs(velY[i]);
                        velStepY = Math.abs(velY[ga]);
                    }
                    if (type[ga] != 2 && type[i] != 2) {
                        if (authorized) {
                            // Among non-type-2 actors in normal modes, a forward actor meeting a
                            // non-forward one knocks both back (mode 7) and makes both
                            // non-collidable; otherwise both return to mode 2.
                            if (mode[ga] < 5 && mode[i] < 5) {
                                if (state[ga] != 5 && state[i] != 5 || state[ga] == 5 && state[i] == 5) {
                                    mode[i] = 2;
                                    mode[ga] = 2;
                                } else {
                                    mode[i] = 7;
                                    mode[ga] = 7;
                                    collidable[i] = false;
                                    collidable[ga] = false;
                                }
                            }
                            if (i == 0) {
                                velY[i] = 0;
                            } else if (ga == 0) {
                                velY[ga] = 0;
                            }
                        }
                    } else {
                        boolean authorized2 = true;
                        int shouter = 0;
                        int target = 0;

                        // The non-type-2 actor gets the type-2 actor's push times 4, and the
                        // type-2 actor gets a quarter of the other's. Two type-2 actors both get a
                        // quarter, and no hit is applied.
                        if (type[ga] == 2 && type[i] != 2) {
                            shouter = ga;
                            target = i;
                            nudgeY <<= 2;
                            velStepY <<= 2;
                            nudgeX >>= 2;
                            velStepX >>= 2;
                        } else if (type[i] == 2 && type[ga] != 2) {
                            shouter = i;
                            target = ga;
                            nudgeX <<= 2;
                            velStepX <<= 2;
                            nudgeY >>= 2;
                            velStepY >>= 2;
                        } else if (type[i] == 2 && type[ga] == 2) {
                            nudgeX >>= 2;
                            velStepX >>= 2;
                            nudgeY >>= 2;
                            velStepY >>= 2;
                            authorized2 = false;
                        }

                        if (authorized2) {
                            // The type-2 actor goes on; another actor is knocked down, the player loses a life
                            // and is knocked back or knocked down depending on where it was hit.
                            mode[shouter] = 2;

                            // The reach line sits part 0's height above the type-2 actor's posY. A
                            // player below it is knocked back (mode 7) with half the sideways
                            // push; a player at or above it is knocked out (mode 8).
                            int boxerReach = posY[shouter] - partSprites[0].glyphHeight;
                            if (target != 0) {
                                mode[target] = 8;
                                SoundPlayer.playOnce((byte) 3);
                            } else {
                                loseLife();
                                if (posY[target] > boxerReach) {
                                    mode[target] = 7;
                                    if (i == 0) {
                                        nudgeY >>= 1;
                                    } else {
                                        nudgeX >>= 1;
                                    }
                                } else {
                                    mode[target] = 8;
                                    SoundPlayer.playOnce((byte) 4);
                                }
                            }
                        }
                    }

                    // An explosion (type 3) appears halfway between the two whenever either ended
                    // in a mode above 4.
                    if (mode[i] > 4 || mode[ga] > 4) {
                        spawn(3, (posX[i] + posX[ga]) >> 1, (posY[i] + posY[ga]) >> 1, 0);
                    }
                    // The left actor is pushed left. For y, the lower actor's value is negated and
                    // halved, for example 6 becomes -6>>1 = -3, so it moves further down while the
                    // other keeps an upward push.
                    if (posX[i] < posX[ga]) {
                        nudgeY = -nudgeY;
                    } else {
                        nudgeX = -nudgeX;
                    }
                    if (posY[i] > posY[ga]) {
                        velStepY = -velStepY >> 1;
                    } else {
                        velStepX = -velStepX >> 1;
                    }
                    if (authorized) {
                        applyKnockback(i, nudgeY, velStepY);
                        applyKnockback(ga, nudgeX, velStepX);
                    }
                }
            }
        }
    }

    // Sets the actor's knockback velocity (at least 2 in each direction) and, for non-type-2 actors, a random cooldown.
    private final void applyKnockback(int index, int velCapX, int velCapY) {
        int boxingReach = 8;
        // Example: a push of 10 gives velX 2, and -10 gives -3 by arithmetic shift. Pushes of 1 to
        // 3 give 2, and 0 gives -2.
        velX[index] = velCapX >> 2;
        // Knocked actors restart their animation at frame 0.
        if (mode[index] > 4) {
            frame[index] = 0;
        }

        if (velX[index] == 0) {
            if (velCapX > 0) {
                velX[index] = 2;
            } else {
                velX[index] = -2;
            }
        }

        if (type[index] != 2) {
            // Type-2 actors keep their velY and get no cooldown, so they are only shoved sideways.
            velY[index] = velCapY >> 1;
            if (velY[index] == 0) {
                if (velCapY > 0) {
                    velY[index] = 2;
                } else {
                    velY[index] = -2;
                }
            }
            // Cooldown is 4 to 7 ticks: a roll of 0..98 divided by 25 gives 0..3.
            cooldown[index] = (WelranoMIDlet.random.nextInt() >>> 1) % 99 / 25 + 4;
        }

        if (mode[index] == 5) {
            velY[index] = 0;
        }
    }

    // Returns the first grounded, active slot other than i that overlaps slot i shifted by the given offsets, or -1.
    private int findCollision(int i, int offX, int offY) {
        int lastEntry = -1;

        // The loop stops at the first overlap, so the lowest-numbered match wins; candidates need
        // not be collidable.
        for (int k = 0; lastEntry == -1 && k < 25; k++) {
            if (k != i && !airborne[k] && alive[k] && active[k]) {
                if (collides(i, k, offX, offY)) {
                    lastEntry = k;
                } else {
                    lastEntry = -1;
                }
            }
        }

        return lastEntry;
    }

    // Draws all actors back to front: shadows and smoke, knocked-down actors, stars, moving actors,
    // type-2 body parts, pickups, explosions and markers.
    public final void render(Graphics g) {
        int centerX = 39;
        int shadowOffset = 4;
        int starOffset = -3;
        int groundY = 104;
        int partLift = 5;
        int screenX;
        int screenY;
        // Stars are drawn in a later pass, so they sit over knocked actors and under standing
        // ones.
        boolean[] drawStar = new boolean[25];
        int[][] starPos = new int[2][25];

        // Step 1: shadows and smoke, and remember where to draw the stars of type-2 actors.
        for (int k = 0; k < 25; k++) {
            if (alive[k]) {
                screenX = posX[k] + centerX;
                screenY = posY[k] + scrollOffset;
                // The player's shadow is drawn no higher than screen row 104; posY itself is not
                // changed.
                if (k == 0 && screenY < groundY) {
                    screenY = groundY;
                }
                if (type[k] == 1 || type[k] == 0) {
                    // Knocked actors get smoke; others get a shadow shifted 4 pixels to the right.
                    if (mode[k] > 4) {
                        smokeSprite.drawGlyph(g, 0, screenX, screenY, 0, 33);
                    } else {
                        shadowSprite.drawGlyph(g, 0, screenX + shadowOffset, screenY, 0, 32);
                        drawStar[k] = false;
                    }
                } else if (type[k] == 2) {
                    drawStar[k] = true;
                    starPos[0][k] = screenX + starOffset;
                    starPos[1][k] = screenY;
                }
            }
        }
        // Step 2: player and type-1 actors in modes above 4.
        for (int k = 0; k < 25; k++) {
            if (alive[k]) {
                if (type[k] == 1 || type[k] == 0) {
                    if (mode[k] > 4) {
                        screenX = posX[k] + centerX;
                        screenY = posY[k] + scrollOffset;
                        int[] frameTable = animFrames[type[k]];
                        // Clamp the stored index to the frame table.
                        if (frame[k] > frameTable.length - 1) {
                            frame[k] = frameTable.length - 1;
                        } else if (frame[k] < 0) {
                            frame[k] = 0;
                        }
                        int spriteFrame = frameTable[frame[k]];

                        // Each render adds 1 to the timer, up to 24, and the box is timer>>1 wide,
                        // up to 12, placed up and to the left of the actor.
                        if (glowEnabled && mode[k] == 9) {
                            int glowMax = 24;
                            if (timer[k] < glowMax) {
                                timer[k]++;
                            }
                            int glowSize = timer[k] >> 1;
                            g.setColor(15597568);
                            g.fillRoundRect(screenX - glowSize, screenY - glowSize, glowSize, glowSize, (glowSize << 1) / 3, (glowSize << 1) / 3);
                        }

                        // Knocked and downed actors of types 0 and 1 are drawn from enemySprite
                        // through the animFrames map.
                        enemySprite.drawGlyph(g, spriteFrame, screenX, screenY, 0, 17);
                    }
                }
            }
        }
        // Step 3: stars under the type-2 actors.
        for (int k = 0; k < 25; k++) {
            if (drawStar[k]) {
                starSprite.drawGlyph(g, 0, starPos[0][k], starPos[1][k], 0, 33);
            }
        }
        // Step 4: player and type-1 actors in modes below 5.
        for (int k = 0; k < 25; k++) {
            if (alive[k]) {
                if (type[k] == 1 || type[k] == 0) {
                    if (mode[k] < 5) {
                        int heroX = posX[k] + centerX;
                        screenY = posY[k] + scrollOffset;
                        // Keep the player from going above y = 104.
                        if (k == 0 && screenY < groundY) {
                            screenY = groundY;
                        }
                        // Standing actors are drawn from heroSprite through the frameSeqs map.
                        int[] frameSeq = frameSeqs[type[k]];
                        // Clamp the stored index to the frame sequence.
                        if (frame[k] > frameSeq.length - 1) {
                            frame[k] = frameSeq.length - 1;
                        } else if (frame[k] < 0) {
                            frame[k] = 0;
                        }
                        int mappedFrame = frameSeq[frame[k]];
                        heroSprite.drawGlyph(g, mappedFrame, heroX, screenY, 0, 17);

                        // Outline hit boxes: blue for actors in state 5, green for the player.
                        if (WelranoCanvas.isPaused && state[k] == 5) {
                            g.setColor(0x0000BBFF);
                            // Both outlines use type 1's half sizes, which equal the player's,
                            // around the drawn position.
                            g.drawRect(heroX - halfWidths[1], screenY - halfHeights[1], halfWidths[1] << 1, halfHeights[1] << 1);
                        }
                        if (WelranoCanvas.isPaused && k == 0) {
                            g.setColor(0x0000FF00);
                            g.drawRect(heroX - halfWidths[1], screenY - halfHeights[1], halfWidths[1] << 1, halfHeights[1] << 1);
                        }
                    }
                }
            }
        }
        // Step 5: type-2 actors drawn from three parts.
        for (int k = 0; k < 25; k++) {
            if (alive[k]) {
                if (type[k] == 2) {
                    int stackBaseX = posX[k] + centerX;
                    int stackBaseY = posY[k] + scrollOffset - partLift;
                    // stackSeq (0,1,2,3,2,1) moves the top part down and the bottom part up by the
                    // same amount, so the figure squeezes and stretches over six frames.
                    int stackSeq = frameSeqs[type[k]][frame[k]];
                    try {
                        partSprites[0].drawGlyph(g, 0, stackBaseX - 1, stackBaseY - (partSprites[1].glyphHeight >> 1) + stackSeq, 0, 18);
                        partSprites[1].drawGlyph(g, 0, stackBaseX, stackBaseY, 0, 17);
                        partSprites[2].drawGlyph(g, 0, stackBaseX, stackBaseY + (partSprites[1].glyphHeight >> 1) - stackSeq, 0, 16);
                        if (timer[k] == 0) {
                            g.setColor(65280);
                        }
                    } catch (RuntimeException e) {
                    }
                }
            }
        }
        // Step 6: pickups (types 6 to 8), only while animTick is off.
        for (int k = 1; k < 25; k++) {
            if (!WelranoCanvas.animTick) {
                if (alive[k]) {
                    if (type[k] == 6 || type[k] == 7 || type[k] == 8) {
                        // Pickup types 6, 7 and 8 use obstacleSprite frames 1, 2 and 3.
                        obstacleSprite.drawGlyph(g, pickupFrames[type[k]], posX[k] + centerX, posY[k] + scrollOffset, 0, 17);
                    }
                }
            }
        }
        // Step 7: explosions (type 3) move down and are removed after their last frame.
        for (int k = 1; k < 25; k++) {
            if (alive[k]) {
                if (type[k] == 3) {
                    explosionSprite.drawGlyph(g, frame[k], posX[k] + centerX, posY[k] + scrollOffset, 0, 17);
                    // Explosions sink 8 rows per render.
                    posY[k] += moveStep[type[k]];
                    // Frames 0..4 are each drawn once; the render that draws frame 4 also frees
                    // the slot.
                    if (frame[k] < frameSeqs[type[k]].length - 1) {
                        frame[k]++;
                    } else {
                        alive[k] = false;
                    }
                }
            }
        }
        // Step 8: markers (type 5) are drawn at the player and removed when their timer runs out.
        for (int k = 1; k < 25; k++) {
            if (alive[k]) {
                if (type[k] == 5) {
                    if (WelranoCanvas.animTick) {
                        // The marker is drawn at the player's right and top edges, on animTick
                        // frames only.
                        obstacleSprite.drawGlyph(g, 0, posX[0] + halfWidths[0] + centerX, posY[0] - halfHeights[0] + scrollOffset, 0, 2);
                    }
                    // Starting from timer 8, it counts down over 8 renders and is freed on the
                    // 9th.
                    if (timer[k] > 0) {
                        timer[k]--;
                    } else {
                        alive[k] = false;
                    }
                }
            }
        }
    }
}
