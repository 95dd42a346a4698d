/*
 * Builds MicroEmulator's device at most once per process, so the game's MIDP classes run under
 * JUnit without a window. The Device object acts as the EmulatorContext that hands the device its
 * display component, input method, display and fonts. Both test classes call setUp before any
 * canvas or image is made, and pixel lets them read back what was drawn.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets MicroEmulator's device up in this process, once, with a 240x320 screen and the game's
 * MIDlet, so that the game's classes run without a window.
 */
final class Device implements EmulatorContext {
    private static boolean ready;
    private final DisplayComponent display = new NoUiDisplayComponent();
    private final InputMethod input = new J2SEInputMethod();
    private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
    private final FontManager fonts = new J2SEFontManager();

    /**
     * Synchronized with the ready flag, so the second test class's call finds the device already
     * built and does nothing.
     */
    static synchronized void setUp() throws Exception {
        if (!ready) {
            DeviceImpl device = DeviceImpl.create(new Device(), Device.class.getClassLoader(),
                    "org/microemu/device/resizable/device.xml", J2SEDevice.class);
            DeviceFactory.setDevice(device);
            DeviceDisplayImpl screen = (DeviceDisplayImpl) device.getDeviceDisplay();
            // Both rectangles are 240 x 320, the size GameCanvasTest expects the canvas to report
            // as its width and height.
            screen.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
            screen.setDisplayPaintable(new Rectangle(0, 0, 240, 320));
            // A MIDlet registered on this thread, whose class loads the game's resources.
            new GameMidlet();
            ready = true;
        }
    }

    /**
     * The ARGB value of one pixel of an image.
     */
    static int pixel(Image image, int x, int y) {
        // A 1 x 1 region with scan length 1 copies only the pixel at (x, y) into the array, as
        // 0xAARRGGBB.
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0];
    }

    public DisplayComponent getDisplayComponent() {
        return display;
    }

    public InputMethod getDeviceInputMethod() {
        return input;
    }

    public DeviceDisplay getDeviceDisplay() {
        return deviceDisplay;
    }

    public FontManager getDeviceFontManager() {
        return fonts;
    }

    /**
     * Names with a leading slash, such as /icons.png, resolve from the root of the class path.
     */
    public InputStream getResourceAsStream(String name) {
        return Device.class.getResourceAsStream(name);
    }

    public boolean platformRequest(String url) {
        return false;
    }
}
