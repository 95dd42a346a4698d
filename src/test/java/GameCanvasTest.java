import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs, run through the game's canvas as GameMidlet builds it.
 */
public class GameCanvasTest {
    private GameCanvas canvas;

    @BeforeClass
    public static void device() throws Exception {
        Device.setUp();
    }

    @Before
    public void start() {
        canvas = new GameCanvas();
        canvas.encounterRate = 0;
    }

    @Test
    public void startOpensOnTheFieldAndPlaysTheMazeTune() {
        assertEquals(GameCanvas.FIELD, MainCanvas.mode);
        assertEquals(240, MainCanvas.screenWidth);
        assertEquals(320, MainCanvas.screenHeight);
        assertNotNull(Maze.grid);
        assertEquals(1, GameCanvas.cursorX);
        assertEquals(1, GameCanvas.gameState);
        assertTrue(Maze.visited[1][1]);
        assertEquals(2, MainCanvas.statValues[0]);
        assertEquals("/mz.o", MainCanvas.sceneLoader.tune);
    }
}
