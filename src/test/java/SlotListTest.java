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
        assertNull(list.get(2));
        list.add("c", true);
        assertEquals(3, list.size);
        assertEquals("a", list.get(0));
        assertEquals("c", list.get(2));
        list.add("d", false);
        assertEquals("d", list.get(3));
    }
}
