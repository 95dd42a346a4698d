import static org.junit.Assert.*;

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
        assertSelection(menu, 9, 6);
        menu.handleKey(DOWN);
        assertSelection(menu, 0, 0);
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
        assertSelection(menu, 6, 1);
        menu.handleKey(DOWN);
        assertSelection(menu, 0, 0);
        menu.handleKey(RIGHT);
        menu.handleKey(RIGHT);
        menu.handleKey(UP);
        assertSelection(menu, 7, 1);
    }

    private static void assertSelection(ListMenu menu, int selected, int topRow) {
        assertEquals(selected, menu.selectedIndex);
        assertEquals(topRow, menu.topRow);
    }
}
