import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fighter in battle. The anchors are where the middle hero and the middle monster stand (the
 * centre of their feet); the others stand MainCanvas.offsetX/offsetY away.
 */
final class Unit {
    static int partyX = 180;
    static int partyY = 190;
    static int enemyX = 60;
    static int enemyY = 190;
    Image[] images;
    boolean hidden;
    int height;

    Unit(Image[] images) {
        this.images = images;
        // Read once from the first image, which must exist.
        height = images[0].getHeight();
    }

    /**
     * Draws the unit with its feet at the enemy anchor moved by (x, y).
     */
    void paint(Graphics g, int x, int y) {
        // The image's bottom centre lands on the point. Heroes get there by cancelling enemyX and
        // enemyY in their offsets.
        MainCanvas.drawImageAt(g, images[0], enemyX + x - images[0].getWidth() / 2, enemyY + y - height);
    }
}
