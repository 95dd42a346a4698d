import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListMenuTest {
    private static final int UP = -1;
    private static final int DOWN = -2;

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
}
