/**
 * Keeps objects in fixed slots and numbers them with dense ids 0 to size - 1, so callers use ids
 * like list indices while each object stays in the slot it was first put in; lookups scan every
 * slot.
 */
public final class SlotList {

	private int capacity;
	private Object[] items;
	public int size;
	private int[] slotIds;

	public final void clear() {
		size = 0;
		for (int i = 0; i < capacity; i++) {
			items[i] = null;
			slotIds[i] = -1;
		}
	}

	public final void add(Object obj, boolean autoResize) {
		if (size < capacity) {
			for (int i = 0; i < capacity; i++) {
				if (items[i] == null) {
					// A new object gets id size, the next free id, in the first empty slot.
					slotIds[i] = size++;
					items[i] = obj;
					return;
				}
			}

		} else if (autoResize) {
			// Grows the arrays, the new slots empty, then stores obj in the first of them.
			Object[] grownItems = new Object[capacity * 2 + 1];
			int[] grownIds = new int[grownItems.length];
			System.arraycopy(items, 0, grownItems, 0, capacity);
			System.arraycopy(slotIds, 0, grownIds, 0, capacity);
			for (int i = capacity; i < grownIds.length; i++) {
				grownIds[i] = -1;
			}
			items = grownItems;
			slotIds = grownIds;
			capacity = grownIds.length;
			// Runs once more without resizing, which now finds an empty slot; e.g. capacity 4
			// grows to 9.
			add(obj, false);
		} else {
			// When full without autoResize the object is dropped and only a message is printed.
			System.out.println("size=" + size);
			System.out.println("vector is full!the value is " + capacity);
		}
	}

	/**
	 * Returns null when no slot has the id.
	 */
	public final Object get(int id) {
		for (int i = 0; i < capacity; i++) {
			if (id == slotIds[i]) {
				return items[i];
			}
		}
		return null;
	}

	public final void remove(int idx) {
		for (int i = 0; i < capacity; i++) {
			if (idx == slotIds[i]) {
				slotIds[i] = -1;
				items[i] = null;
				size--;
				break;
			}
		}
		// Ids above the removed one shift down by one to stay dense; e.g. with ids 0, 1, 2,
		// removing 1 makes the old id 2 become 1.
		for (int i = 0; i < capacity; i++) {
			if (slotIds[i] > idx) {
				slotIds[i]--;
			}
		}
	}

	/**
	 * The capacity starts at size; every slot starts empty with id -1.
	 */
	public SlotList(int size) {
		capacity = size;
		items = new Object[capacity];
		slotIds = new int[capacity];
		clear();
	}
}
