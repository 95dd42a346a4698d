/*
 * Unit tests pin down how MainCanvas's static helpers and one shared GameCanvas behave: script
 * conditions, comma-separated script fields, random rolls, recipe costs, clamped counters, number
 * formatting, tile lookup, text wrapping and slicing sprite sheets into frames. The device is set
 * up once, before the canvas is built. The tests write into shared static state (statValues,
 * GameData.itemCounts, GameData.tableA, MainCanvas.mode), so several of them put values back at
 * their end for the tests that follow. Random-based tests install a seeded Random and keep a twin
 * with the same seed, so each draw the code makes can be predicted.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainCanvasTest {
    /**
     * One canvas for the whole class, so a field a test changes, such as gold or flagStringA,
     * stays changed for later tests unless that test restores it.
     */
    private static GameCanvas canvas;

    @BeforeClass
    public static void device() throws Exception {
        Device.setUp();
        canvas = new GameCanvas();
    }

    @Test
    public void conditionsCompareAStatWithANumberOrAStat() {
        MainCanvas.statValues[0] = 3;
        MainCanvas.statValues[1] = 150;
        assertTrue(canvas.evaluateCondition("gs<151"));
        assertFalse(canvas.evaluateCondition("gs<150"));
        assertTrue(canvas.evaluateCondition("gs=150"));
        assertFalse(canvas.evaluateCondition("gs=149"));
        assertTrue(canvas.evaluateCondition("gs>149"));
        assertFalse(canvas.evaluateCondition("gs>150"));
        assertTrue(canvas.evaluateCondition("gs!149"));
        assertFalse(canvas.evaluateCondition("gs!150"));
        // Beyond <, = and >, the operator ! means not equal, ] means at least and [ means at most:
        // 150]150 holds and 150]151 fails, while 150[150 holds and 150[149 fails.
        assertTrue(canvas.evaluateCondition("gs]150"));
        assertFalse(canvas.evaluateCondition("gs]151"));
        assertTrue(canvas.evaluateCondition("gs[150"));
        assertFalse(canvas.evaluateCondition("gs[149"));
        // A name on the right is read as its stat; names ignore case.
        assertTrue(canvas.evaluateCondition("s<GS"));
        assertFalse(canvas.evaluateCondition("GS<s"));
        assertEquals(1, canvas.indexOfStat("GS"));
        assertEquals(150, canvas.lookupStat("Gs"));
        // An unknown name reads 0, on either side; no operator is false.
        assertEquals(-1, canvas.indexOfStat("nobody"));
        // With nobody reading 0, the left side gives 0=0, which holds, and the right side gives
        // 150>0, which also holds.
        assertTrue(canvas.evaluateCondition("nobody=0"));
        assertTrue(canvas.evaluateCondition("gs>nobody"));
        assertFalse(canvas.evaluateCondition("gs"));
    }

    /**
     * Both sides must hold for &&, and one is enough for ||. Spaces around the joiner are allowed,
     * and an empty left side before && makes the whole condition false.
     */
    @Test
    public void conditionsJoinWithAndAndOr() {
        MainCanvas.statValues[1] = 150;
        MainCanvas.statValues[4] = 1;
        assertTrue(canvas.evaluateCondition("gs=150 && ark3=1"));
        assertFalse(canvas.evaluateCondition("gs=150&&ark3=2"));
        assertFalse(canvas.evaluateCondition("gs=1&&ark3=1"));
        assertTrue(canvas.evaluateCondition("gs=1||ark3=1"));
        assertTrue(canvas.evaluateCondition("gs=150||ark3=2"));
        assertFalse(canvas.evaluateCondition("gs=1||ark3=2"));
        assertFalse(canvas.evaluateCondition("&&gs=150"));
    }

    @Test
    public void scriptFieldsPresentMissingAndEmpty() {
        // Fields are 1-based and come after the colon. A field keeps its leading space (" b"), and
        // an index past the last field gives null, as does a field that is only blank.
        assertEquals(" b", MainCanvas.extractField(":a, b", 2));
        assertEquals("a", MainCanvas.extractField(":a", 1));
        assertNull(MainCanvas.extractField(":a", 3));
        assertNull(MainCanvas.extractField(": ", 1));
        // The separator may be longer than one character, and the index is 1-based here as well.
        assertEquals("x", MainCanvas.splitNth("x|y|z", 1, "|"));
        assertEquals("y", MainCanvas.splitNth("x--y--z", 2, "--"));
        assertEquals("z", MainCanvas.splitNth("x|y|z", 3, "|"));
        // TRUE and " true" both count as true, so case and leading spaces are ignored. A missing
        // or empty field counts as false.
        assertTrue(canvas.isFieldTrue(":a,TRUE", 2));
        assertTrue(canvas.isFieldTrue(":a, true", 2));
        assertFalse(canvas.isFieldTrue(":a,no", 2));
        assertFalse(canvas.isFieldTrue(":a", 3));
        assertFalse(canvas.isFieldTrue(":", 1));
        assertEquals(0, canvas.getFieldInt(":", 1));
    }

    @Test
    public void getFieldIntReadsANumberAfterSpaces() {
        // Leading spaces are skipped before the number. A word is read as a stat (gs gives 150),
        // while a word that does not name a known stat, or a missing field, gives 0.
        assertEquals(5, canvas.getFieldInt(":a, 5", 2));
        MainCanvas.statValues[1] = 150;
        assertEquals(150, canvas.getFieldInt(":a, gs", 2));
        assertEquals(0, canvas.getFieldInt(":a, x", 2));
        assertEquals(0, canvas.getFieldInt(":a", 3));
    }

    @Test
    public void drawSpriteAtPaintsWithTheTransform() {
        Image strip = Image.createRGBImage(new int[] {0xffff0000, 0xff0000ff}, 2, 1, false);
        Image screen = Image.createImage(4, 4);
        // The strip is red then blue; mirrored, the blue pixel lands at x 0 and the red one at x
        // 1.
        MainCanvas.drawSpriteAt(screen.getGraphics(), strip, 0, 0, Sprite.TRANS_MIRROR);
        assertEquals(0xff0000ff, Device.pixel(screen, 0, 0));
        assertEquals(0xffff0000, Device.pixel(screen, 1, 0));
    }

    @Test
    public void drawTiledRegionFillsEveryRowOfATallRegion() {
        Image screen = Image.createImage(240, 320);
        // A region 130 rows tall starting at y 10 covers rows 10 to 139. Row 140 keeps the image's
        // starting white.
        MainCanvas.drawTiledRegion(screen.getGraphics(), 0xff00ff00, 0, 10, 240, 130, false);
        assertEquals(0xff00ff00, Device.pixel(screen, 0, 10));
        assertEquals(0xff00ff00, Device.pixel(screen, 239, 10 + 129));
        assertEquals(0xffffffff, Device.pixel(screen, 0, 10 + 130));
    }

    @Test
    public void randomInRangeStaysInItsBoundsAndGivesMinWhenEmpty() {
        // randomInRange(min, max) gives min <= value < max. Over 200 seeded draws, both 5 and 7
        // turn up.
        MainCanvas.random = new Random(7);
        boolean low = false;
        boolean high = false;
        for (int i = 0; i < 200; i++) {
            int value = MainCanvas.randomInRange(5, 8);
            assertTrue(value >= 5 && value < 8);
            low |= value == 5;
            high |= value == 7;
        }
        assertTrue(low && high);
        Random twin = new Random(7);
        MainCanvas.random = new Random(7);
        // When max is not above min, min comes back without any draw from random. The next values
        // of random and its twin therefore still match.
        assertEquals(5, MainCanvas.randomInRange(5, 5));
        assertEquals(9, MainCanvas.randomInRange(9, 3));
        assertEquals(twin.nextInt(), MainCanvas.random.nextInt());
    }

    @Test
    public void pickWeightedIndexFollowsTheRunningTotals() {
        // Null weights give index 0.
        assertEquals(0, MainCanvas.pickWeightedIndex(null));
        int[] weights = {5000, 1000, 1000, 1000};
        Random twin = new Random(3);
        MainCanvas.random = new Random(3);
        for (int i = 0; i < 300; i++) {
            // Each pickWeightedIndex call draws once, as abs(nextInt()) % 10000, so the twin stays
            // in step. The running totals are 5000, 6000, 7000 and 8000; for example, a roll of
            // 6500 gives index 2.
            int roll = Math.abs(twin.nextInt()) % 10000;
            // A roll past the total of 8000 falls to the last index.
            int expected = roll < 5000 ? 0 : roll < 6000 ? 1 : roll < 7000 ? 2 : 3;
            assertEquals(expected, MainCanvas.pickWeightedIndex(weights));
        }
        // Picking leaves the weights array unchanged.
        assertArrayEquals(new int[] {5000, 1000, 1000, 1000}, weights);
        assertEquals(0, MainCanvas.pickWeightedIndex(new int[] {0}));
    }

    @Test
    public void rollChanceNeverAtZeroAndAlwaysAtTenThousand() {
        for (int i = 0; i < 200; i++) {
            // The chance is out of 10000. Zero or less never succeeds, and 10000 or more always
            // succeeds.
            assertFalse(MainCanvas.rollChance(0));
            assertFalse(MainCanvas.rollChance(-5));
            assertTrue(MainCanvas.rollChance(10000));
            assertTrue(MainCanvas.rollChance(20000));
        }
    }

    @Test
    public void tryPayCostCountsPaysAndRefuses() {
        // Recipe 0 takes one of item 1 and two of item 2.
        GameData.itemCounts[1] = 3;
        GameData.itemCounts[2] = 4;
        // With pay 0, tryPayCost only counts how many times the recipe is affordable, here
        // min(3/1, 4/2) = 2, and no counts change. With pay 1, it takes one round, leaving item 1
        // at 2 and item 2 at 2, and returns 1.
        assertEquals(2, MainCanvas.tryPayCost(0, 0));
        assertEquals(3, GameData.itemCounts[1]);
        assertEquals(1, MainCanvas.tryPayCost(0, 1));
        assertEquals(2, GameData.itemCounts[1]);
        assertEquals(2, GameData.itemCounts[2]);
        assertEquals(1, MainCanvas.tryPayCost(0, 0));
        GameData.itemCounts[2] = 1;
        // With item 2 at 1, no round is affordable. Paying is refused and item 1 stays at 2.
        assertEquals(0, MainCanvas.tryPayCost(0, 0));
        assertEquals(0, MainCanvas.tryPayCost(0, 1));
        assertEquals(2, GameData.itemCounts[1]);
    }

    @Test
    public void getTableCostTakesTheColumnOfTheLevel() {
        // For this table data, row 2 gives 6 at level -1 and 5 at level 0, and row 9 gives 0 at
        // level 1.
        assertEquals(6, MainCanvas.getTableCost(2, -1));
        assertEquals(5, MainCanvas.getTableCost(2, 0));
        assertEquals(0, MainCanvas.getTableCost(9, 1));
    }

    @Test
    public void itemCountsAndGoldAreClamped() {
        // Item counts stay within 0 to 99: 98 + 5 gives 99, and subtracting 200 gives 0. Passing
        // true also switches mode to 28 and fills the second prompt line.
        GameData.itemCounts[3] = 98;
        canvas.addItemCount(3, 5, false);
        assertEquals(99, GameData.itemCounts[3]);
        canvas.addItemCount(3, -200, false);
        assertEquals(0, GameData.itemCounts[3]);
        canvas.addItemCount(3, 2, true);
        assertEquals(28, MainCanvas.mode);
        assertEquals("得到：道具3号 X 2个", MainCanvas.promptLines[1]);
        // Gold stays within 0 to 1000000. With the flag set, a loss switches mode to 13 and writes
        // the prompt.
        canvas.gold = 0;
        canvas.addGold(-5, false);
        assertEquals(0, canvas.gold);
        canvas.addGold(2000000, false);
        assertEquals(1000000, canvas.gold);
        canvas.addGold(-1000, true);
        assertEquals(999000, canvas.gold);
        assertEquals(13, MainCanvas.mode);
        assertEquals("失去：1000金币", MainCanvas.promptLines[1]);
        // Mode goes back to FIELD so that later tests start in field mode.
        MainCanvas.mode = GameCanvas.FIELD;
    }

    @Test
    public void formatPriceAndPadLeft() {
        // formatPrice shows hundredths with two decimals and keeps the sign, so 1234 gives
        // "12.34". padLeft pads with spaces up to the width and never cuts a longer number.
        assertEquals("0.05", MainCanvas.formatPrice(5, 0));
        assertEquals("12.34", MainCanvas.formatPrice(1234, 0));
        assertEquals("-0.07", MainCanvas.formatPrice(-7, 0));
        assertEquals("   42", MainCanvas.padLeft(42, 5));
        assertEquals("123456", MainCanvas.padLeft(123456, 3));
    }

    @Test
    public void tileIndexesReadBigEndianCellsAfterTheLeadingOne() {
        // Placeholder cell k holds k; row 1, column 2 is the cell after 14 + 2.
        assertEquals(17, MainCanvas.tileIndexA(1, 2));
        // Cell 17 is stored as the two bytes at 34 and 35, high byte first.
        assertEquals(9, MainCanvas.tileIndexB(1, 2));
        GameData.tableA[34] = (byte) 0x90;
        GameData.tableA[35] = (byte) 0x12;
        // The high byte is sign-extended, so 0x90 0x12 reads as 0xffff9012 rather than 0x9012.
        assertEquals(0xffff9012, MainCanvas.tileIndexA(1, 2));
        // These writes put back the bytes that make cell 17 read 17 for other tests.
        GameData.tableA[34] = 0;
        GameData.tableA[35] = 17;
    }

    @Test
    public void mappedKeyAndHasValidText() {
        // A key code of -3 maps to itself, and 42 maps to 0.
        assertEquals(-3, MainCanvas.mappedKey(-3));
        assertEquals(0, MainCanvas.mappedKey(42));
        assertTrue(canvas.hasValidText());
        canvas.flagStringA = "1234";
        // Text "1234" is rejected and switches mode to 107. The next two lines restore the passing
        // text and field mode.
        assertFalse(canvas.hasValidText());
        assertEquals(107, MainCanvas.mode);
        canvas.flagStringA = "1111111";
        MainCanvas.mode = GameCanvas.FIELD;
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndAtTheWidth() {
        // Lines break at each newline. When a line is 3 characters wide, seven characters wrap as
        // 3, 3 and 1, and empty text gives no lines.
        assertArrayEquals(new String[] {"ab", "cd"}, MainCanvas.wrapText("ab\ncd", 200));
        int width = MainCanvas.smallFont.charWidth('a');
        assertEquals(3 * width, MainCanvas.measureText("aaa", MainCanvas.smallFont));
        assertArrayEquals(new String[] {"aaa", "aaa", "a"}, MainCanvas.wrapText("aaaaaaa", 3 * width));
        assertEquals(0, MainCanvas.wrapText("", 100).length);
        // The built menu shows one row per line and hides its cursor.
        ListMenu menu = MainCanvas.buildTextMenu("ab\ncd\nef");
        assertEquals(3, menu.visibleRows);
        assertFalse(menu.cursorVisible);
    }

    @Test
    public void splitImageFramesTakesTheFrameAskedForAndClearsUntouchedPixels() {
        // The transparent colour is detected first, before any frames are split.
        MainCanvas.detectTransparentColor();
        // A sheet of 3 x 2 frames of 2 x 2 pixels; frame k is colour k + 1 with its top-left
        // pixel left transparent.
        int[] argb = new int[6 * 4];
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 6; x++) {
                // Frame k = row * 3 + column has colour k + 1. Pixels with both x and y even (each
                // frame's top-left) are left at 0.
                argb[y * 6 + x] = x % 2 == 0 && y % 2 == 0 ? 0 : 0xff000000 | (y / 2 * 3 + x / 2 + 1);
            }
        }
        Image sheet = Image.createRGBImage(argb, 6, 4, true);
        // Frame 4 is row 1, column 1 of the sheet, so its colour is 5. Only that one frame is
        // returned.
        Image[] one = MainCanvas.splitImageFrames(sheet, 2, 2, 4);
        assertEquals(1, one.length);
        assertEquals(0xff000005, Device.pixel(one[0], 1, 1));
        assertEquals(0, Device.pixel(one[0], 0, 0));
        // An index of -1 returns every frame in row-major order, so all[2] is row 0, column 2.
        Image[] all = MainCanvas.splitImageFrames(sheet, 2, 2, -1);
        assertEquals(6, all.length);
        assertEquals(0xff000003, Device.pixel(all[2], 1, 0));
        assertEquals(0xff000006, Device.pixel(all[5], 0, 1));
        assertEquals(0, Device.pixel(all[5], 0, 0));
    }

    @Test
    public void splitImageFramesDropsTheEdgeThatFillsNoFrame() {
        MainCanvas.detectTransparentColor();
        // A 5 x 4 sheet of 2 x 2 frames: two frames a row, frame k colour k + 1, the column at
        // x 4 colour 9.
        int[] argb = new int[5 * 4];
        for (int i = 0; i < argb.length; i++) {
            int x = i % 5;
            // Each row of frames spans 10 pixels of the array (5 wide by 2 high), so i / 10 picks
            // the frame row.
            argb[i] = 0xff000000 | (x == 4 ? 9 : i / 10 * 2 + x / 2 + 1);
        }
        Image sheet = Image.createRGBImage(argb, 5, 4, false);
        Image[] all = MainCanvas.splitImageFrames(sheet, 2, 2, -1);
        // The leftover 1-pixel column forms no frame and is dropped, which leaves 2 by 2 frames.
        assertEquals(4, all.length);
        assertEquals(0xff000003, Device.pixel(all[2], 0, 0));
        assertEquals(0xff000003, Device.pixel(all[2], 1, 1));
        // Frame 3 is row 1, column 1, so its colour is 4.
        assertEquals(0xff000004, Device.pixel(MainCanvas.splitImageFrames(sheet, 2, 2, 3)[0], 1, 1));
    }
}
