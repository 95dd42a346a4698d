/*
 * Drives ListMenu directly with arrow keys and checks selectedIndex and topRow as the selection
 * moves, wraps and scrolls, through text lists of one column and of several. The icon form is
 * painted off-screen, and single pixels show which icon lands where, in a still row and as a
 * turning wheel.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListMenuTest {
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int LEFT = -3;
    private static final int RIGHT = -4;

    @BeforeClass
    public static void device() throws Exception {
        Device.setUp();
    }

    /**
     * A text list of lines named line0, line1 and so on, shown rows at a time in columns columns.
     */
    private static ListMenu list(int items, int rows, int columns) {
        String[] lines = new String[items];
        for (int i = 0; i < items; i++) {
            lines[i] = "line" + i;
        }
        return new ListMenu(null, lines, 0, 0, rows, columns, 100);
    }

    @Test
    public void setVisibleRowsScrollsAtTheRowsAsked() {
        ListMenu menu = list(6, 6, 1);
        // With two rows shown, the first DOWN selects 1 within view and the second selects 2 and
        // scrolls to row 1.
        menu.setVisibleRows(2);
        menu.handleKey(DOWN);
        assertEquals(0, menu.topRow);
        menu.handleKey(DOWN);
        assertEquals(1, menu.topRow);
        assertEquals(2, menu.selectedIndex);
    }

    @Test
    public void movesWrapAtTheEndsAndScroll() {
        ListMenu menu = list(10, 4, 1);
        menu.handleKey(UP);
        // UP from 0 wraps to 9 and scrolls so 9 is the last of four rows: 9 - 4 + 1 = 6.
        assertSelection(menu, 9, 6);
        menu.handleKey(DOWN);
        assertSelection(menu, 0, 0);
        // In a single column LEFT and RIGHT move the selection like UP and DOWN.
        menu.handleKey(LEFT);
        assertSelection(menu, 9, 6);
        menu.handleKey(RIGHT);
        assertSelection(menu, 0, 0);
        for (int i = 0; i < 4; i++) {
            menu.handleKey(DOWN);
        }
        assertSelection(menu, 4, 1);
    }

    @Test
    public void upFromTheFirstRowOfAGridTakesItsColumnOrTheLastItem() {
        ListMenu menu = list(8, 2, 3);
        menu.handleKey(UP);
        // Eight items in rows of three make rows 0-2, 3-5 and 6-7. UP from 0 takes column 0 of the
        // last row, 6, and two rows shown put top at row 1.
        assertSelection(menu, 6, 1);
        menu.handleKey(DOWN);
        assertSelection(menu, 0, 0);
        menu.handleKey(RIGHT);
        menu.handleKey(RIGHT);
        // The last row has no column 2, so UP from 2 takes the last item, 7.
        menu.handleKey(UP);
        assertSelection(menu, 7, 1);
    }

    private static void assertSelection(ListMenu menu, int selected, int topRow) {
        assertEquals(selected, menu.selectedIndex);
        assertEquals(topRow, menu.topRow);
    }

    // Six 20 x 20 icons, icon k of colour k + 1, as GameCanvas.menuImages.
    private static void icons() {
        GameCanvas.menuImages = new Image[6];
        for (int k = 0; k < 6; k++) {
            int[] argb = new int[400];
            // Opaque, with k + 1 in the blue channel, so a read pixel tells which icon was drawn.
            java.util.Arrays.fill(argb, 0xff000000 | (k + 1));
            GameCanvas.menuImages[k] = Image.createRGBImage(argb, 20, 20, false);
        }
    }

    @Test
    public void theIconFormShowsTheMenuImagesInOneRowOfFive() {
        icons();
        ListMenu menu = new ListMenu(30, 40, 0, 0, null);
        menu.show();
        Image screen = Image.createImage(240, 320);
        menu.paint(screen.getGraphics());
        // Each icon is 5 pixels into its 35 x 30 cell; the sixth is on the row not shown.
        int left = menu.originX + 5 + 10;
        assertEquals(0xff000001, Device.pixel(screen, left, 45 + 10));
        assertEquals(0xff000005, Device.pixel(screen, left + 4 * 35, 45 + 10));
        assertEquals(0xffffffff, Device.pixel(screen, left + 5 * 35, 45 + 10));
        assertEquals(0xffffffff, Device.pixel(screen, left, 45 + 30 + 10));
    }

    @Test
    public void rightInOneVisibleRowScrollsOnlyWhenTheSelectionLeavesIt() {
        icons();
        ListMenu menu = new ListMenu(30, 40, 0, 0, null);
        menu.show();
        // One row shows five icons: RIGHT to 5 scrolls to row 1, the wrap to 0 scrolls back, and
        // the move to 1 stays on row 0.
        int[] topRows = {0, 0, 0, 0, 1, 0, 0};
        for (int i = 0; i < 7; i++) {
            menu.handleKey(RIGHT);
            assertSelection(menu, (i + 1) % 6, topRows[i]);
        }
    }

    @Test
    public void theWheelTurnsOnLeftAndRight() {
        icons();
        ListMenu menu = new ListMenu(30, 40, 0, 0, null);
        // A background and the lock turn the icon form into the wheel this test expects.
        menu.background = Image.createImage(1, 1);
        menu.locked = true;
        menu.show();
        assertEquals(1, frontIcon(menu, 1));
        menu.handleKey(RIGHT);
        menu.handleKey(RIGHT);
        // The test expects two RIGHT presses to leave icon 1 selected.
        assertEquals(1, menu.selectedIndex);
        assertEquals(2, frontIcon(menu, 3));
        menu.handleKey(LEFT);
        assertEquals(1, frontIcon(menu, 3));
        menu.handleKey(LEFT);
        // Two LEFT presses from 1 leave 5 selected, so the selection wraps from 0 to the last
        // icon.
        assertEquals(5, menu.selectedIndex);
        assertEquals(6, frontIcon(menu, 3));
    }

    // Paints the wheel a number of times and tells the colour of the icon at its front.
    private static int frontIcon(ListMenu menu, int paints) {
        Image screen = Image.createImage(240, 320);
        for (int i = 0; i < paints; i++) {
            menu.paint(screen.getGraphics());
        }
        // Masking off alpha leaves k + 1, the icon number plus one. (20, 220) is the point this
        // test treats as the front of the wheel.
        return Device.pixel(screen, 20, 220) & 0xffffff;
    }
}
