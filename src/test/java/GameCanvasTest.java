/*
 * Drives a fresh GameCanvas through keyPressed, tick and paint onto off-screen images, then checks
 * the static state of GameCanvas and MainCanvas. Because that state is static, each test builds a
 * new canvas, which puts the game back on the field with a new maze. Statics such as monsters are
 * not reset, so a test that needs them starts a battle itself. The key codes are the negative ones
 * GameCanvas matches for the arrows, fire and the right soft key.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The field, the shop lists, the messages and the battle, run through the game's canvas as
 * GameMidlet builds it.
 */
public class GameCanvasTest {
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int LEFT = -3;
    private static final int RIGHT = -4;
    private static final int FIRE = -5;
    private static final int RIGHT_SOFT = -7;
    private GameCanvas canvas;

    @BeforeClass
    public static void device() throws Exception {
        // Must run before any GameCanvas exists, because the constructor reads the canvas size and
        // loads images through the device.
        Device.setUp();
    }

    @Before
    public void start() {
        canvas = new GameCanvas();
        // The walking tests rely on a rate of 0 starting no battle. The battle test raises it to
        // 10000 so its first step starts one.
        canvas.encounterRate = 0;
    }

    @Test
    public void startOpensOnTheFieldAndPlaysTheMazeTune() {
        assertEquals(GameCanvas.FIELD, MainCanvas.mode);
        assertEquals(240, MainCanvas.screenWidth);
        assertEquals(320, MainCanvas.screenHeight);
        assertNotNull(Maze.grid);
        assertEquals(1, GameCanvas.playerColumn);
        assertEquals(1, GameCanvas.playerRow);
        assertTrue(Maze.visited[1][1]);
        // The constructor copies GameData.groupMembers[2][0], which holds 2.
        assertEquals(2, MainCanvas.statValues[0]);
        assertEquals("/mz.o", MainCanvas.musicPlayer.tune);
    }

    @Test
    public void keysWalkThroughOpenCellsToTheExitAndANewMaze() {
        // The old grid is kept so the test can check at the end that reaching the exit made a new
        // one.
        int[][] grid = Maze.grid;
        int[] path = pathToExit(grid);
        int[] keys = {UP, DOWN, LEFT, RIGHT};
        int[][] steps = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        int[] bits = {8, 4, 2, 1};
        for (int n = 0; n < path.length; n++) {
            int row = GameCanvas.playerRow;
            int column = GameCanvas.playerColumn;
            // Every closed way keeps the player where it is.
            for (int d = 0; d < 4; d++) {
                // A clear bit means the way is closed, so that key must leave the player where it
                // is.
                if ((grid[row][column] & bits[d]) == 0) {
                    canvas.keyPressed(keys[d]);
                    assertEquals(row, GameCanvas.playerRow);
                    assertEquals(column, GameCanvas.playerColumn);
                }
            }
            canvas.keyPressed(keys[path[n]]);
            // The last step reaches the exit, and newMaze sends the player back to (1,1), so the
            // position is checked only before then.
            if (n < path.length - 1) {
                assertEquals(row + steps[path[n]][0], GameCanvas.playerRow);
                assertEquals(column + steps[path[n]][1], GameCanvas.playerColumn);
                assertTrue(Maze.visited[GameCanvas.playerRow][GameCanvas.playerColumn]);
            }
        }
        assertNotSame(grid, Maze.grid);
        assertEquals(1, GameCanvas.playerColumn);
        assertEquals(1, GameCanvas.playerRow);
        // Only the start cell of the new maze counts as visited.
        assertEquals(1, Maze.countVisited());
        assertEquals(GameCanvas.FIELD, MainCanvas.mode);
    }

    // The directions (0 up, 1 down, 2 left, 3 right) from (1,1) to the exit, found by the masks.
    private static int[] pathToExit(int[][] grid) {
        int rows = grid.length;
        int columns = grid[0].length;
        // Cells are numbered row * columns + column, and from holds each cell's predecessor, or -1
        // before it is reached. With 17 columns, for example, (1,1) is cell 18 and the cell below
        // it is 35.
        int[] from = new int[rows * columns];
        java.util.Arrays.fill(from, -1);
        int[] queue = new int[rows * columns];
        int head = 0;
        int tail = 0;
        queue[tail++] = columns + 1;
        // The start is its own predecessor, so it is never queued again and the walk back stops on
        // it.
        from[columns + 1] = columns + 1;
        // Moves and bits follow fieldKey's order: up -columns with bit 8, down +columns with 4,
        // left -1 with 2, right +1 with 1.
        int[] moves = {-columns, columns, -1, 1};
        int[] bits = {8, 4, 2, 1};
        while (head < tail) {
            int cell = queue[head++];
            for (int d = 0; d < 4; d++) {
                int next = cell + moves[d];
                if ((grid[cell / columns][cell % columns] & bits[d]) != 0 && from[next] < 0) {
                    from[next] = cell;
                    queue[tail++] = next;
                }
            }
        }
        // The exit is the cell at (rows - 2, columns - 2), where paintField draws the green
        // square.
        int exit = (rows - 2) * columns + columns - 2;
        java.util.Vector way = new java.util.Vector();
        // Walks predecessors back from the exit, inserting at the front so the path runs from the
        // start. A difference of -columns means the step went up, so 0 is inserted.
        for (int cell = exit; cell != columns + 1; cell = from[cell]) {
            int step = cell - from[cell];
            way.insertElementAt(Integer.valueOf(step == -columns ? 0 : step == columns ? 1 : step == -1 ? 2 : 3), 0);
        }
        int[] path = new int[way.size()];
        for (int i = 0; i < path.length; i++) {
            path[i] = ((Integer) way.elementAt(i)).intValue();
        }
        return path;
    }

    @Test
    public void shopCategoriesOpenTheirListsAndBackReturns() {
        canvas.keyPressed(RIGHT_SOFT);
        assertEquals(69, MainCanvas.mode);
        int[] modes = {73, 75, 77, 78, 80, 81};
        for (int i = 0; i < modes.length; i++) {
            if (i > 0) {
                // Only one DOWN per round: the test expects the categories to keep their selected
                // line while an item list is open.
                canvas.keyPressed(DOWN);
            }
            canvas.keyPressed(FIRE);
            assertEquals(modes[i], MainCanvas.mode);
            // Painting a list mode draws its back mode underneath first, so the field and the list
            // are both painted here.
            paint();
            // A confirmed item line goes no further than the listener.
            canvas.keyPressed(FIRE);
            assertEquals(modes[i], MainCanvas.mode);
            // For 73 and 75 backMode returns prevMode, which the test expects to be the categories
            // here.
            canvas.keyPressed(RIGHT_SOFT);
            assertEquals(69, MainCanvas.mode);
        }
        canvas.keyPressed(RIGHT_SOFT);
        assertEquals(GameCanvas.FIELD, MainCanvas.mode);
    }

    @Test
    public void messagesCloseAfterTheirTimeOrOnAKey() {
        canvas.showMessage("hello", 800);
        assertEquals(28, MainCanvas.mode);
        // The loop runs 15 ticks, 50 to 750 ms, all short of the 800 ms timeout; the tick after
        // paint reaches 800 and returns to promptState.
        for (int ms = GameCanvas.TICK; ms < 800; ms += GameCanvas.TICK) {
            canvas.tick();
        }
        assertEquals(28, MainCanvas.mode);
        paint();
        canvas.tick();
        assertEquals(GameCanvas.FIELD, MainCanvas.mode);

        canvas.showNotice("hello", 800);
        assertEquals(13, MainCanvas.mode);
        // Fire is one of isMenuKey's confirm keys, so it closes the notice.
        canvas.keyPressed(FIRE);
        assertEquals(GameCanvas.FIELD, MainCanvas.mode);
    }

    @Test
    public void aLongMessageScrollsWithinItsLines() {
        canvas.showMessage("1\n2\n3\n4\n5\n6\n7\n8", 800);
        ListMenu prompt = canvas.promptMenu;
        canvas.keyPressed(UP);
        assertEquals(0, prompt.topRow);
        for (int i = 0; i < 5; i++) {
            canvas.keyPressed(DOWN);
        }
        // Eight lines stop topRow at 2, so topRow + visibleRows reaches 8 with six rows shown, and
        // the first UP left topRow at 0.
        assertEquals(2, prompt.topRow);
        canvas.keyPressed(UP);
        assertEquals(1, prompt.topRow);
        // A single tick is far below 800 ms, so the message stays up until the right soft key
        // closes it.
        canvas.tick();
        assertEquals(28, MainCanvas.mode);
        canvas.keyPressed(RIGHT_SOFT);
        assertEquals(GameCanvas.FIELD, MainCanvas.mode);
    }

    @Test
    public void aBattleEndsWhenEveryMonsterIsBeatenWithGold() {
        canvas.encounterRate = 10000;
        // The test expects up to be closed at (1,1). A mask of 4 or more then means down is open;
        // otherwise right is.
        canvas.keyPressed(Maze.grid[1][1] >= 4 ? DOWN : RIGHT);
        assertEquals(GameCanvas.BATTLE, MainCanvas.mode);
        assertEquals(canvas.playerCount, GameCanvas.heroes.length);
        int count = GameCanvas.monsters.length;
        // The test expects one to three monsters from randomInRange(1, offsetX.length + 1).
        assertTrue(count >= 1 && count <= 3);
        assertEquals(count, GameCanvas.enemyIndices.length);
        for (int i = 0; i < count; i++) {
            assertEquals(GameCanvas.BATTLE, MainCanvas.mode);
            int target = GameCanvas.currentEnemyIndex;
            assertFalse(GameCanvas.monsters[target].hidden);
            canvas.keyPressed(FIRE);
            assertEquals(0, GameCanvas.actionCode);
            int frames = 0;
            // Each tick advances animFrame, and endAttack runs by ACTION_FRAMES at the latest, so
            // an attack lasts at most 12 ticks.
            while (canvas.acting) {
                paint();
                canvas.tick();
                assertTrue(++frames <= GameCanvas.ACTION_FRAMES);
            }
            assertTrue(GameCanvas.monsters[target].hidden);
            // endAttack spawns an effect at the beaten monster.
            assertTrue(canvas.effects.size >= 1);
        }
        // When pickTarget finds no monster left, endAttack returns to the field and awards 50 gold
        // a monster, 150 for three. The test expects addGold to show that as a notice that returns
        // to the field.
        assertEquals(13, MainCanvas.mode);
        assertEquals(GameCanvas.FIELD, canvas.promptState);
        assertEquals(50 * count, canvas.gold);
    }

    @Test
    public void leftAndRightPickOnlyMonstersStillStanding() {
        // startBattle picks a random count and does not reset monsters, so it is repeated until
        // three stand.
        while (GameCanvas.monsters == null || GameCanvas.monsters.length < 3) {
            canvas.startBattle();
        }
        GameCanvas.monsters[1].hidden = true;
        // startBattle set the target to 0. RIGHT skips the hidden monster 1 to reach 2, the next
        // RIGHT wraps to 0, and LEFT wraps back to 2.
        canvas.keyPressed(RIGHT);
        assertEquals(2, GameCanvas.currentEnemyIndex);
        canvas.keyPressed(RIGHT);
        assertEquals(0, GameCanvas.currentEnemyIndex);
        canvas.keyPressed(LEFT);
        assertEquals(2, GameCanvas.currentEnemyIndex);
        canvas.keyPressed(RIGHT_SOFT);
        assertEquals(73, MainCanvas.mode);
        // From the consumables (73) backMode returns prevMode, which the test expects to be the
        // battle.
        canvas.keyPressed(RIGHT_SOFT);
        assertEquals(GameCanvas.BATTLE, MainCanvas.mode);
    }

    @Test
    public void particlesMoveByTheirSpeedAndLeaveWhenTheirLifeIsSpent() {
        SpriteSet set = new SpriteSet(Image.createImage(2, 2), 2, 1);
        // Sprite 0 moves by (3, -2) from (10, 20) with a life of 2; sprite 1 has a life of 1 and
        // goes on the first tick.
        set.addSprite(0, 10, 20, 3, -2, 2);
        set.addSprite(1, 0, 0, 1, 1, 1);
        canvas.effects.add(set, false);
        canvas.tick();
        assertEquals(13, set.sprites[0].x);
        assertEquals(18, set.sprites[0].y);
        assertFalse(set.sprites[0].hidden);
        assertTrue(set.sprites[1].hidden);
        assertEquals(1, canvas.effects.size);
        // The second tick spends sprite 0's last life, and with no sprite alive moveEffects
        // removes the set.
        canvas.tick();
        assertTrue(set.sprites[0].hidden);
        assertEquals(0, canvas.effects.size);
    }

    /**
     * The timeout turns a hang in paintScene into a failure.
     */
    @Test(timeout = 10000)
    public void paintSceneDrawsOnTheUnitsItTargets() {
        canvas.startBattle();
        // 64 zero pixels make an 8 x 8 image with no alpha processing, so it draws opaque black on
        // the white screen.
        Image[] frames = {Image.createRGBImage(new int[64], 8, 8, false)};
        GameCanvas.effectFrames = new Image[] {frames[0], frames[0], frames[0]};
        GameCanvas.monsters = new Unit[] {new Unit(frames), new Unit(frames), new Unit(frames)};
        GameCanvas.actionCode = 0;
        GameCanvas.bossFight = false;
        GameCanvas.currentEnemyIndex = 1;
        GameCanvas.currentHeroIndex = 1;

        GameCanvas.targetMode = 0;
        // Index 0 to 2 are the monsters and 3 to 4 the heroes. With targetMode 0 only the chosen
        // monster 1 is drawn on.
        assertArrayEquals(new boolean[] {false, true, false, false, false}, marked());
        GameCanvas.targetMode = 1;
        GameCanvas.monsters[2].hidden = true;
        // With targetMode 1 every standing monster is drawn on, here 0 and 1 since 2 is hidden.
        assertArrayEquals(new boolean[] {true, true, false, false, false}, marked());
        GameCanvas.bossFight = true;
        GameCanvas.targetMode = 0;
        // In a boss fight with targetMode 0 the test expects only the current hero, index 1, to be
        // drawn on.
        assertArrayEquals(new boolean[] {false, false, false, false, true}, marked());
        // A chosen target already beaten, before the last index: nothing drawn, and no hang.
        GameCanvas.bossFight = false;
        GameCanvas.monsters[0].hidden = true;
        GameCanvas.currentEnemyIndex = 0;
        assertArrayEquals(new boolean[5], marked());
    }

    // Which of the three monsters and two heroes paintScene drew on.
    private boolean[] marked() {
        // A mutable image starts all white, so any pixel that is not 0xffffffff was drawn.
        Image screen = Image.createImage(240, 320);
        canvas.paintScene(screen.getGraphics());
        boolean[] marked = new boolean[5];
        for (int i = 0; i < 5; i++) {
            // Each unit is sampled at its feet: its side's anchor moved by offsetX/offsetY. Heroes
            // 3 and 4 reuse offsets 0 and 1.
            int x = i < 3 ? Unit.enemyX : Unit.partyX;
            int y = (i < 3 ? Unit.enemyY : Unit.partyY) + canvas.offsetY[i % 3];
            marked[i] = Device.pixel(screen, x + canvas.offsetX[i % 3], y) != 0xffffffff;
        }
        return marked;
    }

    private void paint() {
        // Only proves the current mode paints without throwing.
        canvas.paint(Image.createImage(240, 320).getGraphics());
    }
}
