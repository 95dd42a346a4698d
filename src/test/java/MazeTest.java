/*
 * Tests check that Maze.generate(rows, columns) sizes its grid from its two arguments and that
 * isAtExit tests the player position stored in GameCanvas's static row and column. They also check
 * that paint draws the map in the screen's top-right corner, with its width set by the column
 * count. The tests set the shared player position and screen width before calling the maze.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MazeTest {

    @BeforeClass
    public static void device() throws Exception {
        Device.setUp();
    }

    @Test
    public void generateTakesRowsFromHeightAndColumnsFromWidth() {
        Maze.generate(7, 11);
        assertEquals(7, Maze.grid.length);
        assertEquals(11, Maze.grid[0].length);
        // For a 7 by 11 maze, the exit is at row 5, column 9.
        GameCanvas.playerRow = 5;
        GameCanvas.playerColumn = 9;
        assertTrue(Maze.isAtExit());
    }

    @Test
    public void paintDrawsTheMapAsWideAsTheColumns() {
        MainCanvas.screenWidth = 240;
        GameCanvas.playerColumn = 1;
        GameCanvas.playerRow = 1;
        Maze.generate(5, 11);
        Image screen = Image.createImage(240, 320);
        Maze.paint(screen.getGraphics());
        // The map's left edge is 11 columns of 6 pixels and a 5-pixel margin from the right.
        int left = 240 - 11 * Maze.cellSize - 5;
        // Inside the first cell, 5 pixels down, the map is black. Just left of it, and just below
        // its 5 rows, the screen stays white.
        assertEquals(0xff000000, Device.pixel(screen, left + 2, 5 + 2));
        assertEquals(0xffffffff, Device.pixel(screen, left - 1, 5 + 2));
        assertEquals(0xffffffff, Device.pixel(screen, left + 2, 5 + 5 * Maze.cellSize + 1));
    }
}
