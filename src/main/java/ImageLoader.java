import javax.microedition.lcdui.Image;

/**
 * Loads the game's images from its resources.
 */
final class ImageLoader {

    /**
     * Returns the image at path, or null when it can't be read.
     */
    Image loadImage(String path) {
        try {
            // Any exception, runtime ones included, turns into null for the caller.
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }
}
