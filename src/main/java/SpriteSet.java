/*
 * Holds a fixed array of sprite entries that share one image or a set of frames, and paints each
 * unhidden entry relative to the camera. addSprite fills a slot with position, speed, life and
 * depth, storing the position shifted by the camera offset. paint adds the current camera offset
 * back when drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSet {
    SpriteEntry[] sprites;
    public boolean hidden;
    public int priority;
    private Image[] frames;
    private byte multiFrame = 0;
    private int depth;
    public int offsetX;
    public int offsetY;

    public SpriteSet(Image frame, int count, int depth) {
        frames = new Image[1];
        frames[0] = frame;
        sprites = new SpriteEntry[count];
        this.depth = depth;
    }

    public SpriteSet(Image[] frames, int count, int depth) {
        // Copies the references into a new array, so later changes to the caller's array do not
        // affect this set.
        this.frames = new Image[frames.length];
        for (int i = 0; i < this.frames.length; i++)
            this.frames[i] = frames[i];

        multiFrame = 1;
        sprites = new SpriteEntry[count];
        this.depth = depth;
    }

    public final void addSprite(int idx, int x, int y, int speedX, int speedY, int life) {
        sprites[idx] = new SpriteEntry();
        // With a camera value of -100, x 10 is stored as 110 and drawn at 110 - 100 = 10, so the
        // sprite appears at the given screen position and then moves with the world.
        sprites[idx].x = x + Math.abs(GameCanvas.cameraX);
        sprites[idx].y = y + Math.abs(GameCanvas.cameraY);
        sprites[idx].speedX = speedX;
        sprites[idx].speedY = speedY;
        sprites[idx].life = life;
        sprites[idx].depth = depth;
        // Spreads frames across entries by index; e.g. with 3 frames, entry 4 uses frame 1.
        sprites[idx].frame = idx % frames.length;
    }

    public final void setOffset(int ox, int oy) {
        offsetX = ox;
        offsetY = oy;
    }

    public final void paint(Graphics g) {
        if (hidden) {
            return;
        }
        // Every entry must have been filled by addSprite, since each one is read here.
        for (int i = 0; i < sprites.length; i++) {
            if (!sprites[i].hidden) {
                if (multiFrame == 0) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so positions are top-left
                    // corners.
                    g.drawImage(frames[0],
                            sprites[i].x + GameCanvas.cameraX,
                            sprites[i].y + GameCanvas.cameraY, 20);
                } else {
                    g.drawImage(frames[sprites[i].frame],
                            sprites[i].x + GameCanvas.cameraX,
                            sprites[i].y + GameCanvas.cameraY, 20);
                }
            }
        }
    }
}
