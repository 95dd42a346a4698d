/*
 * Tests show that SlotList.add ignores an item once the list is full unless asked to grow, in
 * which case the item is kept. remove shifts later items down so ids stay dense, and an index past
 * the end changes nothing.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SlotListTest {

    @Test
    public void aFullListGrowsWhenAskedAndKeepsTheItem() {
        SlotList list = new SlotList(2);
        list.add("a", false);
        list.add("b", false);
        list.add("c", false);
        assertEquals(2, list.size);
        // An id past the last item reads null.
        assertNull(list.get(2));
        list.add("c", true);
        assertEquals(3, list.size);
        assertEquals("a", list.get(0));
        assertEquals("c", list.get(2));
        // After growing, the list has room for one more item without being asked to grow again.
        list.add("d", false);
        assertEquals("d", list.get(3));
    }

    @Test
    public void idsStayDenseAfterARemove() {
        SlotList list = new SlotList(3);
        list.add("a", false);
        list.add("b", false);
        list.add("c", false);
        list.remove(1);
        assertEquals(2, list.size);
        assertEquals("a", list.get(0));
        assertEquals("c", list.get(1));
        assertNull(list.get(2));
        list.add("d", false);
        assertEquals("d", list.get(2));
        // Removing id 5, which is past the end, leaves all three items in place.
        list.remove(5);
        assertEquals(3, list.size);
    }
}
