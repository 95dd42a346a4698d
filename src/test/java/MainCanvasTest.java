import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainCanvasTest {
    private static GameCanvas canvas;

    @BeforeClass
    public static void device() throws Exception {
        Device.setUp();
        canvas = new GameCanvas();
    }

    @Test
    public void getFieldIntReadsANumberAfterSpaces() {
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
        MainCanvas.drawSpriteAt(screen.getGraphics(), strip, 0, 0, Sprite.TRANS_MIRROR);
        assertEquals(0xff0000ff, Device.pixel(screen, 0, 0));
        assertEquals(0xffff0000, Device.pixel(screen, 1, 0));
    }

    @Test
    public void drawTiledRegionFillsEveryRowOfATallRegion() {
        Image screen = Image.createImage(240, 320);
        MainCanvas.drawTiledRegion(screen.getGraphics(), 0xff00ff00, 0, 10, 240, 130, false);
        assertEquals(0xff00ff00, Device.pixel(screen, 0, 10));
        assertEquals(0xff00ff00, Device.pixel(screen, 239, 10 + 129));
        assertEquals(0xffffffff, Device.pixel(screen, 0, 10 + 130));
    }
}
