/**
 * The game's data tables. The real data is not in this repository: each table here is a
 * placeholder of the right shape, with entries that differ from one another.
 */
final class GameData {
    static String[] shopItemNames = names("道具", 205);
    static String[] equipmentNames = names("装备", 152);
    // How many of each shop item the player holds.
    static int[] itemCounts = new int[shopItemNames.length];
    // Parallel rows: the item ids a recipe takes, and how many of each.
    static int[][] recipeItems = {{1, 2}, {3, 4, 5}};
    static int[][] recipeCounts = {{1, 2}, {2, 1, 3}};
    // Scene numbers by group: 0 other, 1 outdoors, 2 maze, 3 rooms.
    static int[][] groupMembers = {{0}, {1}, {2}, {3}};
    // Rows of 14 and of 6 cells.
    static byte[] tableA = cells(8 * 14);
    static byte[] tableB = cells(8 * 6);

    private static String[] names(String prefix, int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = prefix + i + "号";
        }
        return names;
    }

    /**
     * A leading cell, then count cells of stride bytes; cell k holds k, 16-bit big-endian.
     */
    private static byte[] cells(int count) {
        // Only the first two bytes of each cell are set; the rest stay 0. For example, k = 300
        // gives 0x01, 0x2C.
        byte[] table = new byte[(count + 1) * MainCanvas.stride];
        for (int k = 0; k <= count; k++) {
            table[k * MainCanvas.stride] = (byte) (k >> 8);
            table[k * MainCanvas.stride + 1] = (byte) k;
        }
        return table;
    }
}
