import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's canvas: it joins the field (the maze), the shop lists, the messages and the battle,
 * runs the game loop and takes the keys.
 */
public class GameCanvas extends MainCanvas implements Runnable {
    static int cameraX;
    static int cameraY;
    // The player's cell on the field.
    static int playerColumn;
    static int playerRow;
    static int canvasHeight;
    // A quarter screen of one colour for drawTiledRegion; bufferColor is the colour it holds.
    static int[] pixelBuffer;
    static int bufferColor;
    static Sprite sharedSprite;
    static Image[] menuImages;
    static int yellowColor = 0xffff00;
    // The battle: the action paintScene shows, its targets, and the two sides.
    static int actionCode;
    static int targetMode;
    static boolean bossFight;
    static int currentHeroIndex;
    static int currentEnemyIndex;
    static Unit[] heroes;
    static Unit[] monsters;
    static boolean[] dead;
    static int[] enemyIndices;
    static Image[] effectFrames;

    static final byte FIELD = 0;
    static final byte BATTLE = 1;
    // Milliseconds a tick.
    static final int TICK = 50;
    // Frames an attack's effect runs when paintScene does not end it.
    static final int ACTION_FRAMES = 12;
    // Pixels a maze cell takes on the field.
    static final int CELL = 30;

    // The chance of a battle after each step, in parts per 10000.
    int encounterRate = 800;
    // An attack's effect is running.
    boolean acting;
    private Image[] heroImages;
    private Image[] monsterImages;

    GameCanvas() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        canvasHeight = screenHeight;
        // One int per pixel of a quarter of the canvas height. On 240 x 320 that is 240 * 80 =
        // 19200 ints.
        pixelBuffer = new int[screenWidth * (canvasHeight >> 2)];
        imageLoader = new ImageLoader();
        // Set before any list exists, so confirmations from the lists built later reach this
        // canvas.
        EventHub.listener = this;
        detectTransparentColor();
        menuImages = splitImageFrames(imageLoader.loadImage("/icons.png"), 28, 28, -1);
        effectFrames = splitImageFrames(imageLoader.loadImage("/effect.png"), 32, 32, -1);
        heroImages = new Image[] {imageLoader.loadImage("/hero.png")};
        monsterImages = new Image[] {imageLoader.loadImage("/monster.png")};
        mode = FIELD;
        newMaze();
        // The first scene of group 2, the maze group. It is set before playSceneMusic runs.
        statValues[0] = GameData.groupMembers[2][0];
        playSceneMusic();
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            // Sleeps for whatever is left of the 50 ms tick: a 30 ms tick sleeps 20. It sleeps at
            // least 1 ms, so a slow tick still gives other threads a turn.
            long left = TICK - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 0 ? left : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Synchronized like paint and keyPressed, so a frame never sees the state half changed.
     */
    synchronized void tick() {
        if (isPrompt(mode)) {
            // The prompt's time is counted in whole ticks. An 800 ms message closes on the 16th
            // tick.
            promptTick += TICK;
            if (promptTick >= promptTimeout) {
                setMode(promptState);
            }
        }
        if (acting) {
            ++animFrame;
            // The attack ends when state reaches 4 or after ACTION_FRAMES ticks, whichever comes
            // first.
            if (state >= 4 || animFrame >= ACTION_FRAMES) {
                endAttack();
            }
        }
        moveEffects();
    }

    public synchronized void paint(Graphics g) {
        paintMode(g, mode);
    }

    /**
     * Paints the mode underneath first, so a prompt or a list draws over the scene it was opened
     * from.
     */
    private void paintMode(Graphics g, int m) {
        ListMenu list = listOf(m);
        if (isPrompt(m)) {
            paintMode(g, promptState);
            promptMenu.paint(g);
        } else if (list != null) {
            paintMode(g, backMode(m));
            list.paint(g);
        } else if (m == BATTLE) {
            paintBattle(g);
        } else {
            paintField(g);
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        ListMenu list = listOf(mode);
        if (isPrompt(mode)) {
            // Any confirm key or the right soft key closes the prompt.
            if (isMenuKey(keyCode) || keyCode == -7) {
                setMode(promptState);
            } else if ((keyCode == -1 || keyCode == KEY_NUM2) && promptMenu.topRow > 0) {
                --promptMenu.topRow;
            } else if ((keyCode == -2 || keyCode == KEY_NUM8)
                    && promptMenu.topRow + promptMenu.visibleRows < promptLines.length) {
                ++promptMenu.topRow;
            }
        } else if (list != null) {
            if (keyCode == -7) {
                setMode(backMode(mode));
            } else {
                list.handleKey(keyCode);
            }
        } else if (mode == BATTLE) {
            battleKey(keyCode);
        } else {
            fieldKey(keyCode);
        }
    }

    /**
     * A confirmed line of a list: a category opens its list. The game holds no purchase, so
     * a confirmed item line goes no further.
     */
    void onListSelect(ListMenu menu, int index) {
        if (menu != categoryMenu) {
            return;
        }
        // The index order follows the category lines: modes 73, 75, 77, 78, 80 and 81 in turn. Any
        // other index is ignored.
        switch (index) {
        case 0:
            buildConsumableMenu(0);
            break;
        case 1:
            buildDishMenu(0);
            break;
        case 2:
            buildGemMenu(0);
            break;
        case 3:
            buildBookMenu(0);
            break;
        case 4:
            buildEquipmentMenu(0);
            break;
        case 5:
            buildSpecialMenu(0);
            break;
        default:
            break;
        }
    }

    /**
     * The confirm keys: fire, 5 and the left soft key.
     */
    static boolean isMenuKey(int keyCode) {
        return keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -6;
    }

    /**
     * A window's border; filled also fills it with the window colour. Unfilled, it is the
     * selection outline.
     */
    static void drawWindowFrame(Graphics g, int x, int y, int width, int height, boolean filled) {
        if (filled) {
            drawTiledRegion(g, packedColor, x, y, width, height, false);
            g.setColor(0x8b5a2b);
        } else {
            g.setColor(yellowColor);
        }
        // drawRect covers width + 1 pixels, hence width - 1. The second rect, one pixel in, makes
        // the border two pixels thick.
        g.drawRect(x, y, width - 1, height - 1);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
    }

    // A message (28) or a notice (13) is showing.
    private static boolean isPrompt(int m) {
        return m == 28 || m == 13;
    }

    // The list shown in a mode, or null.
    private ListMenu listOf(int m) {
        switch (m) {
        case 69:
            return categoryMenu;
        case 73:
            return consumableMenu;
        case 75:
            return dishMenu;
        case 77:
            return gemMenu;
        case 78:
            return bookMenu;
        case 80:
            return equipmentMenu;
        case 81:
            return specialMenu;
        default:
            return null;
        }
    }

    // Where the right soft key leaves a list for: the lists that saved prevMode go back to it,
    // the other item lists to the categories, the categories to the field.
    private int backMode(int m) {
        if (m == 73 || m == 75) {
            return prevMode;
        }
        return m == 69 ? FIELD : 69;
    }

    private void setMode(int m) {
        // Every mode number fits in a byte. Entering a list's mode shows that list.
        mode = (byte) m;
        ListMenu list = listOf(m);
        if (list != null) {
            list.show();
        }
    }

    void newMaze() {
        Maze.generate(13, 17);
        playerColumn = 1;
        playerRow = 1;
        // The start cell counts as visited, so a fresh maze has exactly one visited cell.
        markVisited();
    }

    private void fieldKey(int keyCode) {
        // The cell's mask holds its open ways: 8 up, 4 down, 2 left, 1 right.
        int mask = Maze.grid[playerRow][playerColumn];
        int row = playerRow;
        int column = playerColumn;
        if (keyCode == -7) {
            // The categories open without a move, so the return below skips the encounter roll.
            buildCategoryMenu();
        } else if ((keyCode == -1 || keyCode == KEY_NUM2) && (mask & 8) != 0) {
            --row;
        } else if ((keyCode == -2 || keyCode == KEY_NUM8) && (mask & 4) != 0) {
            ++row;
        } else if ((keyCode == -3 || keyCode == KEY_NUM4) && (mask & 2) != 0) {
            --column;
        } else if ((keyCode == -4 || keyCode == KEY_NUM6) && (mask & 1) != 0) {
            ++column;
        }
        // A closed way or another key: no visit, no exit check and no encounter roll.
        if (row == playerRow && column == playerColumn) {
            return;
        }
        playerRow = row;
        playerColumn = column;
        markVisited();
        // The exit starts a new maze at (1, 1). The encounter roll still follows that step.
        if (Maze.isAtExit()) {
            newMaze();
        }
        // Parts per 10000: 800 gives an 8% chance; 0 never starts a battle, and 10000 always does.
        if (rollChance(encounterRate)) {
            startBattle();
        }
    }

    private void paintField(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The player's cell sits in the middle of the screen.
        int left = (screenWidth - CELL) / 2 - playerColumn * CELL;
        int top = (screenHeight - CELL) / 2 - playerRow * CELL;
        for (int row = 0; row < Maze.grid.length; ++row) {
            for (int column = 0; column < Maze.grid[row].length; ++column) {
                // A cell with mask 0, no open way, takes the darker colour.
                g.setColor(Maze.grid[row][column] == 0 ? 0x5a4632 : 0xd8c8a0);
                g.fillRect(left + column * CELL, top + row * CELL, CELL, CELL);
            }
        }
        g.setColor(0x30a030);
        // The exit sits at (rows - 2, columns - 2), inset 4 pixels on each side.
        g.fillRect(left + (Maze.grid[0].length - 2) * CELL + 4, top + (Maze.grid.length - 2) * CELL + 4, CELL - 8, CELL - 8);
        g.setColor(0xd00000);
        g.fillArc((screenWidth - CELL) / 2 + 5, (screenHeight - CELL) / 2 + 5, CELL - 10, CELL - 10, 0, 360);
        Maze.paint(g);
    }

    void startBattle() {
        heroes = new Unit[playerCount];
        dead = new boolean[playerCount];
        for (int i = 0; i < heroes.length; ++i) {
            heroes[i] = new Unit(heroImages);
        }
        // paintBattle puts monster i at offsetX[i], so the count must never exceed offsetX.length.
        // The same goes for playerCount.
        monsters = new Unit[randomInRange(1, offsetX.length + 1)];
        enemyIndices = new int[monsters.length];
        for (int i = 0; i < monsters.length; ++i) {
            monsters[i] = new Unit(monsterImages);
            enemyIndices[i] = i;
        }
        currentHeroIndex = 0;
        currentEnemyIndex = 0;
        // Set directly, not through setMode, since no list belongs to a battle.
        mode = BATTLE;
    }

    private void battleKey(int keyCode) {
        if (acting) {
            // Keys are ignored while an attack runs.
            return;
        }
        if (keyCode == -3 || keyCode == KEY_NUM4) {
            pickTarget(-1);
        } else if (keyCode == -4 || keyCode == KEY_NUM6) {
            pickTarget(1);
        } else if (keyCode == -7) {
            // This list comes back here through prevMode (see backMode).
            buildConsumableMenu(0);
        } else if (isMenuKey(keyCode)) {
            actionCode = 0;
            targetMode = 0;
            bossFight = false;
            animFrame = 0;
            setState(0);
            // Set last, after the attack's fields are ready for tick and paintScene.
            acting = true;
        }
    }

    // Moves currentEnemyIndex by step to the next monster not hidden; false when all are.
    private boolean pickTarget(int step) {
        int index = currentEnemyIndex;
        for (int i = 0; i < monsters.length; ++i) {
            // Adding the length keeps the index non-negative when stepping left: with 3 monsters,
            // 0 - 1 gives 2. The current monster is tried last.
            index = (index + step + monsters.length) % monsters.length;
            if (!monsters[index].hidden) {
                currentEnemyIndex = index;
                return true;
            }
        }
        return false;
    }

    private void endAttack() {
        acting = false;
        Unit target = monsters[currentEnemyIndex];
        target.hidden = true;
        spawnEffect(Unit.enemyX + offsetX[currentEnemyIndex], Unit.enemyY + offsetY[currentEnemyIndex] - target.height / 2, 12, 10, 1, 1, false);
        currentHeroIndex = (currentHeroIndex + 1) % heroes.length;
        if (!pickTarget(1)) {
            // The mode is set before addGold, so the notice addGold opens returns to the field.
            // The reward is 50 gold per monster.
            mode = FIELD;
            addGold(50 * monsters.length, true);
        }
    }

    private void paintBattle(Graphics g) {
        g.setColor(0x203050);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < monsters.length; ++i) {
            if (!monsters[i].hidden) {
                monsters[i].paint(g, offsetX[i], offsetY[i]);
            }
        }
        for (int i = 0; i < heroes.length; ++i) {
            // Unit.paint adds the enemy anchor, so heroes are moved by partyX - enemyX, 120 pixels
            // at the default anchors.
            heroes[i].paint(g, Unit.partyX - Unit.enemyX + offsetX[i], Unit.partyY - Unit.enemyY + offsetY[i]);
        }
        if (acting) {
            paintScene(g);
        } else {
            outline(g, monsters[currentEnemyIndex], Unit.enemyX + offsetX[currentEnemyIndex], Unit.enemyY + offsetY[currentEnemyIndex]);
            outline(g, heroes[currentHeroIndex], Unit.partyX + offsetX[currentHeroIndex], Unit.partyY + offsetY[currentHeroIndex]);
        }
        // Effects are drawn last, over the units and the outlines.
        for (int id = 0; id < effects.size; ++id) {
            ((SpriteSet) effects.get(id)).paint(g);
        }
    }

    // The selection outline around a unit whose feet stand at (x, y).
    private static void outline(Graphics g, Unit unit, int x, int y) {
        int width = unit.images[0].getWidth();
        // The outline clears the unit by 3 pixels on every side.
        drawWindowFrame(g, x - width / 2 - 3, y - unit.height - 3, width + 6, unit.height + 6, false);
    }

    /**
     * Moves every particle by its speed and counts its life down; a set whose particles have all
     * gone leaves effects.
     */
    private void moveEffects() {
        // Walks backwards, so remove(id) never skips the set after it.
        for (int id = effects.size - 1; id >= 0; --id) {
            SpriteSet set = (SpriteSet) effects.get(id);
            boolean alive = false;
            for (int i = 0; i < set.sprites.length; ++i) {
                SpriteEntry sprite = set.sprites[i];
                if (!sprite.hidden) {
                    // A live particle moves even on the tick that ends it. Life 2 gives two moves.
                    sprite.x += sprite.speedX;
                    sprite.y += sprite.speedY;
                    sprite.hidden = --sprite.life <= 0;
                    alive |= !sprite.hidden;
                }
            }
            if (!alive) {
                effects.remove(id);
            }
        }
    }
}
