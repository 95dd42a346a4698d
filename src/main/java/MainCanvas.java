/*
 * Holds the shared helpers of a game built on a MIDP Canvas: solid-color fills, sprite-sheet
 * cutting, text wrapping and outlining, random rolls, a small condition language, shop menus,
 * timed prompts and the per-frame painter for battle effects. Most helpers are static and share
 * class-wide state: the random generator, smallFont, the stat name and value tables, and the pixel
 * buffer and Sprite held in GameCanvas. Menu and prompt builders make a ListMenu and then switch
 * the static mode byte, some first saving the old mode in prevMode or promptState. paintScene
 * reads battle state from GameCanvas and Unit on each call, draws with drawImageAt, and queues
 * particle SpriteSets in effects. Script strings are cut into fields by extractField and splitNth,
 * then judged against statValues by evaluateCondition and getFieldInt.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MainCanvas extends Canvas {
    /**
     * Static screen size read by drawTiledRegion, the prompt builders and effect cases 44 and 51;
     * nothing in this class assigns it, so it stays 0 until set.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * One generator shared by randomInRange, pickWeightedIndex, rollChance, spawnEffect and the
     * effect painters; created in the static block.
     */
    static Random random;
    String[] hintTexts;
    /**
     * Bold small system font; wrapText measures every line with it, whatever font later draws the
     * text.
     */
    static Font smallFont;
    /**
     * Parallel to keyCodes: mappedKeys[i] is what mappedKey returns for keyCodes[i].
     */
    private static int[] mappedKeys;
    public static int[] keyCodes;
    /**
     * Display labels, one for each of the seven entries of keyCodes.
     */
    static String[] keyNames;
    /**
     * Pixel value that splitImageFrames turns into fully transparent 0; starts at -1 and may be
     * replaced by detectTransparentColor.
     */
    private static int transparentColor;
    public static String[] statNames;
    /**
     * Set to statNames.length in the static block; lookupStat and indexOfStat scan only this many
     * entries.
     */
    static int statCount;
    /**
     * Running particle effects: spawnEffect and several paintScene cases add SpriteSet objects
     * here.
     */
    SlotList effects;
    static ImageLoader spriteLoader;
    /**
     * Loads the particle images in spawnEffect; it is used there without a null check, so it must
     * be assigned before any effect spawns.
     */
    static ImageLoader imageLoader;
    static ImageLoader soundLoader;
    static boolean flagSoundOn;
    static boolean flagVibrate;
    static boolean flagShowHints;
    static boolean flagAutoSave;
    static boolean flagMusicOn;
    static boolean flagPaused;
    /**
     * Current state number; within this class it changes only through setState, so stateChanged is
     * raised with every change.
     */
    int state;
    boolean stateChanged;
    /**
     * Size of the scratch array in tableValue; set to 3 in the static block.
     */
    private static int levelCount;
    /**
     * Mode to return to; -1 from the constructor until buildConsumableMenu or buildDishMenu stores
     * the mode in force when they were called.
     */
    byte prevMode;
    /**
     * Static screen mode byte. The builders and prompts here write 69, 73, 75, 77, 78, 80, 81, 28,
     * 13 and 107 into it.
     */
    static byte mode;
    /**
     * Each shop builder below replaces its own ListMenu field with a new menu on every call.
     */
    ListMenu consumableMenu;
    ListMenu yuanbaoMenuB;
    ListMenu dishMenu;
    ListMenu itemMenuA;
    ListMenu gemMenu;
    ListMenu bookMenu;
    ListMenu itemMenuD;
    ListMenu equipmentMenu;
    ListMenu specialMenu;
    ListMenu categoryMenu;
    ListMenu extraMenuA;
    ListMenu extraMenuB;
    /**
     * Values for the names in statNames, index for index; evaluateCondition and getFieldInt read
     * them, and playSceneMusic uses entry 0.
     */
    static int[] statValues;
    /**
     * hasValidText checks only that this string is longer than four characters; the constructor
     * gives it seven.
     */
    String flagStringA;
    String flagStringB;
    String emptyText;
    /**
     * When true, effect cases 20, 21 and 999 also draw on heroes that GameCanvas.dead marks as
     * dead.
     */
    boolean showAllTargets;
    /**
     * Chooses the case 999 variant: false draws sparkles over the current hero only, true over
     * every hero.
     */
    static boolean fastForward;
    /**
     * Frame counter of the running battle effect; paintScene reads it and picks images and
     * positions from it, but nothing in this class advances it.
     */
    int animFrame;
    /**
     * Start point of the moving effects in cases 2, 25, 42, 49 and 53; they travel between this
     * point and the target's slot.
     */
    int targetX;
    int targetY;
    int unusedCounterA;
    int unusedCounterB;
    /**
     * Per-slot offsets added to the side's anchor point (Unit.partyX/Y or Unit.enemyX/Y): slot 0
     * sits 40 pixels above, slot 1 on the anchor and slot 2 40 below. Target indexes must stay
     * within these three slots.
     */
    final int[] offsetX;
    final int[] offsetY;
    /**
     * Created once in the static block by MusicPlayer.create(); playSceneMusic plays through it.
     */
    public static MusicPlayer musicPlayer;
    /**
     * When true, playSceneMusic plays "/mz.o" whatever group statValues[0] falls in.
     */
    boolean inTown;
    public static byte constantA;
    public static byte constantB;
    static byte constantC;
    static byte[] bufferA;
    static byte[] bufferB;
    static byte[] bufferC;
    /**
     * Bytes per record in the tables read by tileIndexA and tileIndexB; 2 from the static block.
     */
    static byte stride;
    static byte constantD;
    public final int playerCount;
    /**
     * ARGB channels combined into packedColor in the static block.
     */
    public static int alphaChannel;
    public static int redChannel;
    public static int greenChannel;
    public static int blueChannel;
    public static int packedColor;
    /**
     * Player gold, kept between 0 and 1,000,000 by addGold.
     */
    int gold;
    /**
     * Most prompt lines passed to the prompt menu; longer prompts are capped to this count and
     * their timeout is raised to 1000000.
     */
    private int maxLines;
    /**
     * Mode in force when showMessage or showNotice opened the current prompt.
     */
    byte promptState;
    /**
     * Prompt timeout from the caller (800 from addGold and addItemCount), raised to 1000000 for
     * prompts longer than maxLines; promptTick is reset to 0 alongside it.
     */
    int promptTimeout;
    int promptTick;
    /**
     * Menu of the current prompt, rebuilt on every showMessage or showNotice call; it is built
     * disabled with its cursor shown.
     */
    ListMenu promptMenu;
    /**
     * Wrapped lines of the current prompt, shared statically and replaced on each prompt.
     */
    static String[] promptLines;
    /**
     * Set to 4 whenever a prompt opens; setPromptResult overwrites it.
     */
    static int promptResult;
    /**
     * Two-character code spliced into the second entry of payloadsA and payloadsB.
     */
    String versionCode;
    int saveSlot;
    int difficulty;
    int playMode;
    String[] payloadsA;
    String[] payloadsB;

    /**
     * Returns the key a key code is mapped to, or 0 when the code is not listed. The scan
     * runs from the end, so if a code appears twice the later entry wins.
     */
    static int mappedKey(int keyCode) {
        // keyCodes and mappedKeys are parallel arrays and must stay the same length.
        for(int index = keyCodes.length - 1; index >= 0; --index) {
            if (keyCodes[index] == keyCode) {
                return mappedKeys[index];
            }
        }

        return 0;
    }

    /**
     * Fills per-instance defaults and switches the canvas to full screen; the shared static state
     * comes from the static block, which runs when the class loads and so before any constructor.
     */
    public MainCanvas() {
        this.hintTexts = new String[]{"游戏中提示的按键和手机的实际按键功能不符的，可以在一进入游戏的提示声音开关的画面按下#号进行设置。", "战斗中如果临时需要购买血瓶，可以按右软键来购买。", "同时购买双倍经验和双倍金钱有优惠哦，可以在右软键菜单中选择双倍服务购买。", "游戏最高等级为99级，大约在60级左右即可通关。", "技能的最高等级为20级，可以通过在战斗中或者平时使用来提升经验。", "自己合成料理比在商店买药划算哦！", "右软键中的游戏论坛可以和其他玩家一起讨论游戏的经验心得哦！", "看到敌人快要攻击你的时候，选择防御可以减少该次攻击造成的伤害。", "部分高级装备可以在游戏中得到，热心的帮助别人，自己也能得到不少的好处哦！", "记不清楚游戏的任务发展的时候，可以在左软键的当前任务查看。", "购买了装备以后需要在查看装备菜单中查看刚刚购买的装备。", "购买了装备、道具需要保存，以免丢失了追悔莫及哦！", "墙角的瓶瓶罐罐中，柜子中，都可能藏着你所急需的道具。", "购买道具的时候，按向上或者向下是以1为单位来变化，方向键左右是以10为单位来变化。", "传说中的料理可以增加主角的属性上限，尽量的做来吃吃看哦。", "按1号键可以召唤海鹰来帮你打开宝箱和机关。", "按3号键可以快捷的进入和退出步行机器。", "按#号键可以打开大地图，移动光标可以看到各个地区的名字，迷路的时候很管用哦。", "在收到返回信息以后，按右软键“短信充值”点“查询元宝”来查询元宝。", "使用短信充值以后，必须要有反馈信息才能充值成功。", "发送信息后1分钟没有收到返回的短信，就表示本次充值失败，充值失败只收取通讯费用。", "打开右软键，出现“短信充值”点“短信充值”就可以进行充值。", "打开右软键，出现“短信充值”点“短信充值”就可以进行充值。", "通关之后自动会多一个通关进度，继续这个进度来进行游戏，怪物的级别会提高，掉的宝贝也会更好哦！", "进入某个地图以后会自动的保存进度，虽然有自动保存，但是也要注意自己动手来保存进度哦！"};
        // -1 marks that no previous mode has been saved yet.
        this.prevMode = -1;
        this.effects = new SlotList(20);
        this.flagStringA = "1111111";
        this.flagStringB = "22222222222";
        this.emptyText = "";
        this.showAllTargets = false;
        this.offsetX = new int[]{0, 0, 0};
        this.offsetY = new int[]{-40, 0, 40};
        this.playerCount = 2;
        this.maxLines = 6;
        this.versionCode = "01";
        this.saveSlot = 0;
        this.difficulty = 1;
        this.playMode = 1;
        // Each payload pair is a fixed number string and a code built from a prefix, versionCode
        // and a fixed suffix; with versionCode "01" the A code reads "APP_ID_A0100100".
        this.payloadsA = new String[]{
                "106000001",
                (new StringBuffer()).append("APP_ID_A").append(this.versionCode).append("00100").toString()
        };
        this.payloadsB = new String[]{
                "106000002",
                (new StringBuffer()).append("APP_ID_B").append(this.versionCode).append("00100").toString()
        };
        // MIDP full-screen mode gives the canvas the whole display, without title or ticker areas.
        this.setFullScreenMode(true);
    }

    /**
     * Reads back the one pixel of a new mutable 1x1 image and keeps that value as the key that
     * splitImageFrames clears. An opaque black reading (-16777216, which is 0xFF000000) is
     * replaced by -1 (0xFFFFFFFF), so pure black pixels in cut frames are kept. Any exception
     * leaves the key as it was, -1 from the static block unless changed.
     */
    static void detectTransparentColor() {
        try {
            Image probe = Image.createImage(1, 1);
            int[] pixels = new int[probe.getWidth() * probe.getHeight()];
            probe.getRGB(pixels, 0, probe.getWidth(), 0, 0, probe.getWidth(), probe.getHeight());
            transparentColor = pixels[0];
            if (transparentColor == -16777216) {
                transparentColor = -1;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Fills a rectangle with one solid color by drawing GameCanvas.pixelBuffer with drawRGB and
     * alpha processing on. The buffer holds screenWidth * (canvasHeight >> 2) pixels of the color,
     * so a large area is drawn as four horizontal bands plus leftover rows, each band reading from
     * the start of the same filled run.
     */
    public static void drawTiledRegion(Graphics graphics, int color, int x, int y, int width, int height, boolean translucent) {
        boolean split = false;
        // bandRows is a quarter of GameCanvas.canvasHeight; the refill below covers that many full
        // screen rows.
        int bandRows = GameCanvas.canvasHeight >> 2;
        // Split when a full-width area is taller than one band, or when the area exceeds the whole
        // buffer. Example: with canvasHeight 208 a band is 52 rows, so a full-width 100-row area
        // is split and a full-width 40-row area is drawn in one call.
        if (height > bandRows && width == screenWidth || width * height > GameCanvas.pixelBuffer.length) {
            split = true;
        }

        // the shared buffer is refilled only when the color changes
        if (GameCanvas.bufferColor != color) {
            // Only the first total entries are filled, enough for one full-width band; the loops
            // below split the count into runs of 1000, 100, 10 and 1. Example: screenWidth 176 and
            // bandRows 52 give total 9152, so 9000 pixels go in runs of 1000, 100 in one run of
            // 100, 50 in runs of 10 and the last 2 one by one.
            int total = screenWidth * bandRows;
            int thousandsEnd = total / 1000 * 1000;

            // Each pass writes ten runs of 100 at start, start + 100, up to start + 900; with the
            // loop's own += 100 the next pass begins 1000 further on.
            for(int start = 0; start < thousandsEnd; start += 100) {
                fillRowRun(start, color);
                start += 100;
                fillRowRun(start, color);
                start += 100;
                fillRowRun(start, color);
                start += 100;
                fillRowRun(start, color);
                start += 100;
                fillRowRun(start, color);
                start += 100;
                fillRowRun(start, color);
                start += 100;
                fillRowRun(start, color);
                start += 100;
                fillRowRun(start, color);
                start += 100;
                fillRowRun(start, color);
                start += 100;
                fillRowRun(start, color);
            }

            int hundredsEnd = thousandsEnd + (total - thousandsEnd) / 100 * 100;

            for(int start = thousandsEnd; start < hundredsEnd; start += 100) {
                fillRowRun(start, color);
            }

            int tensEnd = hundredsEnd + (total - hundredsEnd) / 10 * 10;

            for(int start = hundredsEnd; start < tensEnd; start += 10) {
                GameCanvas.pixelBuffer[start + 0] = color;
                GameCanvas.pixelBuffer[start + 1] = color;
                GameCanvas.pixelBuffer[start + 2] = color;
                GameCanvas.pixelBuffer[start + 3] = color;
                GameCanvas.pixelBuffer[start + 4] = color;
                GameCanvas.pixelBuffer[start + 5] = color;
                GameCanvas.pixelBuffer[start + 6] = color;
                GameCanvas.pixelBuffer[start + 7] = color;
                GameCanvas.pixelBuffer[start + 8] = color;
                GameCanvas.pixelBuffer[start + 9] = color;
            }

            for(int index = tensEnd; index < total; ++index) {
                GameCanvas.pixelBuffer[index] = color;
            }

            // Records the color now in the buffer, so the next call with the same color skips the
            // refill. Anything else that writes pixelBuffer must also update bufferColor, or this
            // cache will show stale pixels.
            GameCanvas.bufferColor = color;
        }

        if (split) {
            // Each band is height>>2 rows; the last height%4 rows are drawn after them. For
            // example, a height of 130 draws 4 x 32 = 128 rows, then 2.
            for(int band = 0; band < 4; ++band) {
                // Every band uses offset 0 and scan length width, so each band repeats the same
                // first rows of the buffer; this works because the whole filled run holds one
                // color.
                graphics.drawRGB(GameCanvas.pixelBuffer, 0, width, x, y + (height >> 2) * band, width, height >> 2, true);
            }

            if ((height & 3) > 0) {
                graphics.drawRGB(GameCanvas.pixelBuffer, 0, width, x, y + (height >> 2) * 4, width, height & 3, true);
            }
        } else {
            graphics.drawRGB(GameCanvas.pixelBuffer, 0, width, x, y, width, height, true);
        }

    }

    // writes 100 consecutive pixels of the shared buffer
    private static void fillRowRun(int start, int color) {
        // Callers keep start + 99 inside the filled total: drawTiledRegion only passes starts
        // below its rounded-down thousands and hundreds limits.
        GameCanvas.pixelBuffer[start + 0] = color;
        GameCanvas.pixelBuffer[start + 1] = color;
        GameCanvas.pixelBuffer[start + 2] = color;
        GameCanvas.pixelBuffer[start + 3] = color;
        GameCanvas.pixelBuffer[start + 4] = color;
        GameCanvas.pixelBuffer[start + 5] = color;
        GameCanvas.pixelBuffer[start + 6] = color;
        GameCanvas.pixelBuffer[start + 7] = color;
        GameCanvas.pixelBuffer[start + 8] = color;
        GameCanvas.pixelBuffer[start + 9] = color;
        GameCanvas.pixelBuffer[start + 10] = color;
        GameCanvas.pixelBuffer[start + 11] = color;
        GameCanvas.pixelBuffer[start + 12] = color;
        GameCanvas.pixelBuffer[start + 13] = color;
        GameCanvas.pixelBuffer[start + 14] = color;
        GameCanvas.pixelBuffer[start + 15] = color;
        GameCanvas.pixelBuffer[start + 16] = color;
        GameCanvas.pixelBuffer[start + 17] = color;
        GameCanvas.pixelBuffer[start + 18] = color;
        GameCanvas.pixelBuffer[start + 19] = color;
        GameCanvas.pixelBuffer[start + 20] = color;
        GameCanvas.pixelBuffer[start + 21] = color;
        GameCanvas.pixelBuffer[start + 22] = color;
        GameCanvas.pixelBuffer[start + 23] = color;
        GameCanvas.pixelBuffer[start + 24] = color;
        GameCanvas.pixelBuffer[start + 25] = color;
        GameCanvas.pixelBuffer[start + 26] = color;
        GameCanvas.pixelBuffer[start + 27] = color;
        GameCanvas.pixelBuffer[start + 28] = color;
        GameCanvas.pixelBuffer[start + 29] = color;
        GameCanvas.pixelBuffer[start + 30] = color;
        GameCanvas.pixelBuffer[start + 31] = color;
        GameCanvas.pixelBuffer[start + 32] = color;
        GameCanvas.pixelBuffer[start + 33] = color;
        GameCanvas.pixelBuffer[start + 34] = color;
        GameCanvas.pixelBuffer[start + 35] = color;
        GameCanvas.pixelBuffer[start + 36] = color;
        GameCanvas.pixelBuffer[start + 37] = color;
        GameCanvas.pixelBuffer[start + 38] = color;
        GameCanvas.pixelBuffer[start + 39] = color;
        GameCanvas.pixelBuffer[start + 40] = color;
        GameCanvas.pixelBuffer[start + 41] = color;
        GameCanvas.pixelBuffer[start + 42] = color;
        GameCanvas.pixelBuffer[start + 43] = color;
        GameCanvas.pixelBuffer[start + 44] = color;
        GameCanvas.pixelBuffer[start + 45] = color;
        GameCanvas.pixelBuffer[start + 46] = color;
        GameCanvas.pixelBuffer[start + 47] = color;
        GameCanvas.pixelBuffer[start + 48] = color;
        GameCanvas.pixelBuffer[start + 49] = color;
        GameCanvas.pixelBuffer[start + 50] = color;
        GameCanvas.pixelBuffer[start + 51] = color;
        GameCanvas.pixelBuffer[start + 52] = color;
        GameCanvas.pixelBuffer[start + 53] = color;
        GameCanvas.pixelBuffer[start + 54] = color;
        GameCanvas.pixelBuffer[start + 55] = color;
        GameCanvas.pixelBuffer[start + 56] = color;
        GameCanvas.pixelBuffer[start + 57] = color;
        GameCanvas.pixelBuffer[start + 58] = color;
        GameCanvas.pixelBuffer[start + 59] = color;
        GameCanvas.pixelBuffer[start + 60] = color;
        GameCanvas.pixelBuffer[start + 61] = color;
        GameCanvas.pixelBuffer[start + 62] = color;
        GameCanvas.pixelBuffer[start + 63] = color;
        GameCanvas.pixelBuffer[start + 64] = color;
        GameCanvas.pixelBuffer[start + 65] = color;
        GameCanvas.pixelBuffer[start + 66] = color;
        GameCanvas.pixelBuffer[start + 67] = color;
        GameCanvas.pixelBuffer[start + 68] = color;
        GameCanvas.pixelBuffer[start + 69] = color;
        GameCanvas.pixelBuffer[start + 70] = color;
        GameCanvas.pixelBuffer[start + 71] = color;
        GameCanvas.pixelBuffer[start + 72] = color;
        GameCanvas.pixelBuffer[start + 73] = color;
        GameCanvas.pixelBuffer[start + 74] = color;
        GameCanvas.pixelBuffer[start + 75] = color;
        GameCanvas.pixelBuffer[start + 76] = color;
        GameCanvas.pixelBuffer[start + 77] = color;
        GameCanvas.pixelBuffer[start + 78] = color;
        GameCanvas.pixelBuffer[start + 79] = color;
        GameCanvas.pixelBuffer[start + 80] = color;
        GameCanvas.pixelBuffer[start + 81] = color;
        GameCanvas.pixelBuffer[start + 82] = color;
        GameCanvas.pixelBuffer[start + 83] = color;
        GameCanvas.pixelBuffer[start + 84] = color;
        GameCanvas.pixelBuffer[start + 85] = color;
        GameCanvas.pixelBuffer[start + 86] = color;
        GameCanvas.pixelBuffer[start + 87] = color;
        GameCanvas.pixelBuffer[start + 88] = color;
        GameCanvas.pixelBuffer[start + 89] = color;
        GameCanvas.pixelBuffer[start + 90] = color;
        GameCanvas.pixelBuffer[start + 91] = color;
        GameCanvas.pixelBuffer[start + 92] = color;
        GameCanvas.pixelBuffer[start + 93] = color;
        GameCanvas.pixelBuffer[start + 94] = color;
        GameCanvas.pixelBuffer[start + 95] = color;
        GameCanvas.pixelBuffer[start + 96] = color;
        GameCanvas.pixelBuffer[start + 97] = color;
        GameCanvas.pixelBuffer[start + 98] = color;
        GameCanvas.pixelBuffer[start + 99] = color;
    }

    public void paint(Graphics graphics) {
    }

    /**
     * Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the image's top-left corner; a null
     * image draws nothing.
     */
    public static void drawImageAt(Graphics graphics, Image image, int x, int y) {
        if (image != null) {
            graphics.drawImage(image, x, y, 20);
        }

    }

    /**
     * All calls share one Sprite in GameCanvas.sharedSprite. Each call replaces its image and
     * frame size, and sets its transform before painting.
     */
    public static void drawSpriteAt(Graphics graphics, Image image, int x, int y, int transform) {
        // The frame size is the whole image, giving a one-frame Sprite; image must not be null
        // because its width and height are read before anything else.
        if (GameCanvas.sharedSprite == null) {
            GameCanvas.sharedSprite = new Sprite(image, image.getWidth(), image.getHeight());
        } else {
            GameCanvas.sharedSprite.setImage(image, image.getWidth(), image.getHeight());
        }

        GameCanvas.sharedSprite.setTransform(transform);
        GameCanvas.sharedSprite.setPosition(x, y);
        GameCanvas.sharedSprite.paint(graphics);
    }

    /**
     * Every call raises stateChanged, even when state already holds the same value; nothing in
     * this class lowers the flag again. paintScene calls it on chosen frames with 4 or 5.
     */
    final void setState(int state) {
        this.stateChanged = true;
        this.state = state;
    }

    /**
     * Cuts a sprite sheet into frameWidth x frameHeight images in row-major order, copying each
     * into an RGB image with alpha where pixels equal to transparentColor become 0, fully
     * transparent. Edge pixels that do not fill a whole frame are dropped. With onlyFrame >= 0 it
     * returns just that frame in a one-element array once the loop reaches it; a negative
     * onlyFrame, or one past the last frame, returns every frame. Example: a 64x32 sheet with
     * 16x16 frames gives 4 columns, 2 rows and 8 frames, and onlyFrame 5 returns row 1, column 1.
     */
    public static Image[] splitImageFrames(Image sheet, int frameWidth, int frameHeight, int onlyFrame) {
        int offset = 0;
        int columns = sheet.getWidth() / frameWidth;
        int rows = sheet.getHeight() / frameHeight;
        // A sheet narrower or shorter than one frame gives 0 columns or rows, so the loop never
        // runs and an empty array comes back.
        Image[] frames = new Image[columns * rows];
        int index = 0;

        while(index < columns * rows) {
            // Drawing the whole sheet at a negative offset into this blank mutable image crops out
            // the wanted frame.
            frames[index] = Image.createImage(frameWidth, frameHeight);
            // a negative offset shifts the sheet so the wanted frame lands at the origin
            int drawX = offset % sheet.getWidth();
            // offset falls by frameWidth for each frame, and at the end of a row also by the edge
            // pixels that do not fill a whole frame; Java's truncating % and / turn it into a
            // negative column and row shift. Example: sheet width 70, frame width 16, index 5
            // gives offset -70 - 16 = -86, so drawX = -16 and drawY = -frameHeight, which is row 1,
            // column 1.
            int drawY = offset / sheet.getWidth() * frameHeight;
            if (onlyFrame >= 0 && onlyFrame == index) {
                Image[] single = new Image[1];
                single[0] = Image.createImage(frameWidth, frameHeight);
                single[0].getGraphics().drawImage(sheet, drawX, drawY, 20);
                int[] pixels = new int[frameWidth * frameHeight];
                single[0].getRGB(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);

                // Keyed pixels become 0, which createRGBImage with processAlpha true treats as
                // fully transparent.
                for(int pixel = 0; pixel < pixels.length; ++pixel) {
                    if (pixels[pixel] == transparentColor) {
                        pixels[pixel] = 0;
                    }
                }

                single[0] = Image.createRGBImage(pixels, frameWidth, frameHeight, true);
                return single;
            }

            frames[index].getGraphics().drawImage(sheet, drawX, drawY, 20);
            int[] pixels = new int[frameWidth * frameHeight];
            frames[index].getRGB(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);

            for(int pixel = 0; pixel < pixels.length; ++pixel) {
                if (pixels[pixel] == transparentColor) {
                    pixels[pixel] = 0;
                }
            }

            frames[index] = Image.createRGBImage(pixels, frameWidth, frameHeight, true);
            ++index;
            offset -= index % columns == 0 ? frameWidth + sheet.getWidth() % frameWidth : frameWidth;
        }

        return frames;
    }

    /**
     * Breaks text into lines at roughly maxWidth pixels, measured with smallFont, and at each
     * '\n', which is dropped. When the running width reaches maxWidth, the line ends before the
     * current character and that character starts the next line. The tail after the last break is
     * added at the end. Example: "ab\ncd" gives "ab" and "cd"; text ending in '\n' gives an empty
     * last line, and an empty string gives an empty array.
     */
    public static String[] wrapText(String text, int maxWidth) {
        int lineStart = 0;
        int lineEnd = 0;
        int lineWidth = 0;
        SlotList lines = new SlotList(90);

        for(int index = 1; index < text.length(); ++index) {
            // Widths are summed from index 1; after a break the sum restarts at 0 and the next
            // pass adds index + 1, so the character at the break point is not counted in its new
            // line.
            lineWidth += smallFont.charWidth(text.charAt(index));
            if (lineWidth >= maxWidth || text.charAt(index) == '\n') {
                lineEnd = index;
                lines.add(new String(text.substring(lineStart, lineEnd)), false);
                lineStart = index;
                if (text.charAt(index) == '\n') {
                    ++lineStart;
                }

                lineWidth = 0;
            }
        }

        // lineEnd is where the last line starts, except that after a '\n' break it still points at
        // the newline, hence the skip below. With no break at all it is 0 and the whole text
        // becomes one line.
        if (lineEnd < text.length()) {
            if (text.charAt(lineEnd) == '\n') {
                ++lineEnd;
            }

            lines.add(new String(text.substring(lineEnd, text.length())), false);
        }

        // Copies the SlotList entries into a plain String array of its current size.
        String[] result = new String[lines.size];

        for(int index = 0; index < lines.size; ++index) {
            result[index] = (String)lines.get(index);
        }

        return result;
    }

    /**
     * Draws the text four times in outlineColor, one pixel left, right, up and down, then once in
     * textColor on top, so the glyphs get a one-pixel border; graphics is left set to textColor.
     */
    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int textColor) {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, 20);
        graphics.drawString(text, x + 1, y, 20);
        graphics.drawString(text, x, y - 1, 20);
        graphics.drawString(text, x, y + 1, 20);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, 20);
    }

    /**
     * Sums charWidth over every character; an empty string measures 0.
     */
    public static int measureText(String text, Font font) {
        int width = 0;

        for(int index = 0; index < text.length(); ++index) {
            width += font.charWidth(text.charAt(index));
        }

        return width;
    }

    /**
     * Returns a value from min up to max - 1, or min itself when max is not above min. Example:
     * min 3 and max 7 give 3 + (roll % 4), one of 3 to 6.
     */
    static int randomInRange(int min, int max) {
        return max - min <= 0 ? min : min + Math.abs(random.nextInt()) % (max - min);
    }

    /**
     * Chooses an index with weights given in parts of 10000 against a roll of 0 to 9999. Weights
     * are summed into a copy, leaving the caller's array unchanged, and the first index whose
     * running sum exceeds the roll wins. If all weights sum to no more than the roll, the last
     * index is returned; null or one-entry arrays give 0 without rolling. Example: {5000, 3000,
     * 2000} with roll 6200 fails the 5000 test, reaches 8000 at index 1 and returns 1.
     */
    static int pickWeightedIndex(int[] weights) {
        if (weights == null) {
            return 0;
        } else if (weights.length <= 1) {
            return 0;
        } else {
            int roll;
            if ((roll = Math.abs(random.nextInt()) % 10000) < weights[0]) {
                return 0;
            } else {
                int[] cumulative = new int[weights.length];
                System.arraycopy(weights, 0, cumulative, 0, weights.length);

                for(int index = 1; index < cumulative.length; ++index) {
                    cumulative[index] += cumulative[index - 1];
                    if (roll < cumulative[index]) {
                        return index;
                    }
                }

                return weights.length - 1;
            }
        }
    }

    /**
     * Wraps text to maxWidth and draws it in black, 20 pixels per line from (x, y), top-left
     * anchored; an exception while drawing skips the remaining lines without a report.
     */
    static void drawWrappedText(Graphics graphics, String text, int x, int y, int maxWidth) {
        String[] lines = wrapText(text, maxWidth);
        graphics.setColor(0);

        try {
            for(int index = 0; index < lines.length; ++index) {
                graphics.drawString(lines[index], x, y + index * 20, 20);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Marks the cell at GameCanvas.playerRow and playerColumn in Maze.visited.
     */
    static void markVisited() {
        Maze.visited[GameCanvas.playerRow][GameCanvas.playerColumn] = true;
    }

    /**
     * Checks and spends a recipe's costs from GameData.itemCounts. recipeItems[recipe] lists item
     * ids and recipeCounts[recipe] the amount needed of each, slot for slot. If any item is short
     * the result is 0 and nothing changes. Otherwise action 0 only reports how many times the
     * recipe can be paid in full, at least 1, and any other action subtracts one set of costs and
     * returns 1.
     */
    static int tryPayCost(int recipe, int action) {
        for(int slot = 0; slot < GameData.recipeItems[recipe].length; ++slot) {
            if (GameData.itemCounts[GameData.recipeItems[recipe][slot]] < GameData.recipeCounts[recipe][slot]) {
                return 0;
            }
        }

        if (action == 0) {
            // counts how many times the recipe can be paid
            int times = 2;
            boolean enough = true;

            // Starting from 2 because 1 has just been proven, times rises until some item falls
            // short, then steps back once. Example: needs of 2 and 1 with stocks 7 and 5 pass at 2
            // and 3, fail at 4 (8 > 7), and the result is 3.
            while(enough) {
                for(int slot = 0; slot < GameData.recipeItems[recipe].length; ++slot) {
                    if (GameData.itemCounts[GameData.recipeItems[recipe][slot]] < GameData.recipeCounts[recipe][slot] * times) {
                        enough = false;
                    }
                }

                if (enough) {
                    ++times;
                    continue;
                }

                --times;
            }

            return times;
        } else {
            // Deducts exactly one set; the check above already proved every count stays at or
            // above 0.
            for(int slot = 0; slot < GameData.recipeItems[recipe].length; ++slot) {
                GameData.itemCounts[GameData.recipeItems[recipe][slot]] -= GameData.recipeCounts[recipe][slot];
            }

            return 1;
        }
    }

    /**
     * Forwards to tableValue with -1 in the first position; table and level pass through
     * unchanged.
     */
    static int getTableCost(int table, int level) {
        return tableValue(-1, table, level);
    }

    /**
     * Returns one of two values per table: column 0 for a negative level and column 1 for any
     * level of 0 or more, so the size of a non-negative level makes no difference. Example: table
     * 2 gives 6 for level -1 and 5 for level 0 or 40. Tables outside 0 to 6 leave the array at
     * zeros and return 0.
     */
    static int tableValue(int unusedKey, int table, int level) {
        // Scratch array of levelCount entries, rebuilt on every call.
        int[] values = new int[levelCount];
        int column = level < 0 ? 0 : 1;
        switch(table) {
            case 0:
                values[0] = 10;
                values[1] = 20;
                values[2] = 30;
                break;
            case 1:
                values[0] = 10;
                values[1] = 20;
                values[2] = 30;
                break;
            case 2:
                values[0] = 6;
                values[1] = 5;
                values[2] = 3;
                break;
            case 3:
                values[0] = 4;
                values[1] = 3;
                values[2] = 2;
                break;
            case 4:
                values[0] = 5;
                values[1] = 10;
                values[2] = 15;
                break;
            case 5:
                values[0] = 2;
                values[1] = 3;
                values[2] = 4;
                break;
            case 6:
                values[0] = 5;
                values[1] = 10;
                values[2] = 15;
                break;
            default:
                break;
        }

        return values[column];
    }

    /**
     * The chance is in parts of 10000, clamped to 0..10000, and the roll is 0 to 9999, so 2500
     * succeeds about one time in four and 10000 succeeds for every such roll.
     */
    public static boolean rollChance(int chance) {
        if (chance < 0) {
            chance = 0;
        }

        if (chance > 10000) {
            chance = 10000;
        }

        return chance > Math.abs(random.nextInt()) % 10000;
    }

    /**
     * Wraps text at 150 pixels and puts all lines into a centered ListMenu with the cursor hidden;
     * unlike showMessage, the line count given to ListMenu is not capped at maxLines.
     */
    public static ListMenu buildTextMenu(String text) {
        String[] lines = wrapText(text, 150);
        ListMenu menu;
        (menu = new ListMenu(null, lines, 20, 20, lines.length, 1, 200)).centerVertically();
        menu.centerHorizontally();
        menu.cursorVisible = false;
        return menu;
    }

    /**
     * Formats a count of hundredths as a decimal string with two places. Digits are left-padded
     * with zeros to at least three, a '.' goes before the last two, and '-' is put back for
     * negative input. Examples: 5 gives "0.05", 1234 gives "12.34", -150 gives "-1.50".
     */
    static String formatPrice(int value, int unused) {
        boolean negative = false;
        if (value < 0) {
            negative = true;
            value = -value;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(value);
        if (buffer.length() <= 2) {
            while(buffer.length() <= 2) {
                buffer.insert(0, '0');
            }
        }

        buffer.insert(buffer.length() - 2, '.');
        if (negative) {
            buffer.insert(0, '-');
        }

        return buffer.toString();
    }

    /**
     * Right-aligns value in width characters with leading spaces. The space count is width minus
     * the digit count, computed from value and not from the growing text, so it stays fixed
     * through the loop. Example: padLeft(42, 5) gives "   42"; a width at or below the digit count
     * adds nothing.
     */
    static String padLeft(int value, int width) {
        String text = (new StringBuffer()).append(value).append("").toString();

        for(int index = 0; index < width - (new StringBuffer()).append("").append(value).toString().length(); ++index) {
            text = (new StringBuffer()).append(" ").append(text).toString();
        }

        return text;
    }

    /**
     * Builds a shop list from three parallel arrays whose entry 0 is a placeholder, so menu row i
     * describes entry i + 1. Each row reads name, "X", count, "=", price and the price suffix,
     * such as a name followed by X5=50. The old mode is kept in prevMode before mode becomes 73;
     * the return value is always 0.
     */
    public final int buildConsumableMenu(int unused) {
        int[] itemIds = new int[]{0, 9, 10, 11};
        int[] counts = new int[]{0, 5, 5, 5};
        int[] prices = new int[]{0, 50, 50, 50};
        String[] lines = new String[itemIds.length - 1];

        for(int index = 1; index < itemIds.length; ++index) {
            lines[index - 1] = (new StringBuffer()).append(GameData.shopItemNames[itemIds[index]]).append("X").append(counts[index]).append("=").append(prices[index]).append("元宝").toString();
        }

        this.consumableMenu = new ListMenu(null, lines, 0, 0, 8, 1, 220);
        this.consumableMenu.centerVertically();
        this.consumableMenu.centerHorizontally();
        this.prevMode = mode;
        mode = 73;
        return 0;
    }

    /**
     * Same row layout as buildConsumableMenu over 36 dish entries: every count is 2 and prices
     * rise by position from 10 to 50. prevMode is saved here as well.
     */
    public final int buildDishMenu(int unused) {
        int[] itemIds = new int[]{0, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100};
        int[] counts = new int[]{0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        int[] prices = new int[]{0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 30, 30, 30, 30, 30, 50, 50, 50, 50};
        String[] lines = new String[itemIds.length - 1];

        for(int index = 1; index < itemIds.length; ++index) {
            lines[index - 1] = (new StringBuffer()).append(GameData.shopItemNames[itemIds[index]]).append("X").append(counts[index]).append("=").append(prices[index]).append("元宝").toString();
        }

        // This builder fills dishMenu and switches to mode 75.
        this.dishMenu = new ListMenu(null, lines, 0, 0, 8, 1, 220);
        this.dishMenu.centerVertically();
        this.dishMenu.centerHorizontally();
        this.prevMode = mode;
        mode = 75;
        return 0;
    }

    /**
     * Same row layout for eight gems, three each at 40. Unlike the first two builders it sets mode
     * 77 without saving prevMode.
     */
    public final int buildGemMenu(int unused) {
        int[] itemIds = new int[]{0, 133, 134, 135, 136, 137, 138, 139, 140};
        int[] counts = new int[]{0, 3, 3, 3, 3, 3, 3, 3, 3, 3};
        int[] prices = new int[]{0, 40, 40, 40, 40, 40, 40, 40, 40, 40};
        String[] lines = new String[itemIds.length - 1];

        for(int index = 1; index < itemIds.length; ++index) {
            lines[index - 1] = (new StringBuffer()).append(GameData.shopItemNames[itemIds[index]]).append("X").append(counts[index]).append("=").append(prices[index]).append("元宝").toString();
        }

        this.gemMenu = new ListMenu(null, lines, 0, 0, 8, 1, 220);
        this.gemMenu.centerVertically();
        this.gemMenu.centerHorizontally();
        mode = 77;
        return 0;
    }

    /**
     * Rows here carry no count: the book name is followed directly by its price, 20 for each of
     * the 20 books. mode becomes 78 without saving prevMode.
     */
    public final int buildBookMenu(int unused) {
        int[] itemIds = new int[]{0, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 161, 162, 163, 164, 165, 166, 167, 178, 203, 204};
        int[] counts = new int[]{0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        int[] prices = new int[]{0, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20};
        String[] lines = new String[itemIds.length - 1];

        for(int index = 1; index < itemIds.length; ++index) {
            lines[index - 1] = (new StringBuffer()).append(GameData.shopItemNames[itemIds[index]]).append(prices[index]).append("元宝").toString();
        }

        this.bookMenu = new ListMenu(null, lines, 0, 0, 8, 1, 220);
        this.bookMenu.centerVertically();
        this.bookMenu.centerHorizontally();
        mode = 78;
        return 0;
    }

    /**
     * Builds fourteen rows from GameData.equipmentNames rather than shopItemNames, each with a
     * short tag in parentheses between the name and the count; the rows are written one by one
     * because the tags differ per item. The menu is placed at y 30 and centered only horizontally,
     * unlike the other shop lists, and mode becomes 80.
     */
    public final int buildEquipmentMenu(int unused) {
        int[] itemIds = new int[]{0, 14, 29, 44, 57, 67, 79, 88, 100, 109, 125, 126, 141, 142, 151};
        int[] counts = new int[]{0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        int[] prices = new int[]{0, 40, 40, 40, 30, 30, 30, 30, 30, 30, 25, 25, 20, 20, 30};
        String[] lines = new String[itemIds.length - 1];
        lines[0] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[1]]).append("(").append("\u827e").append(")").append("X").append(counts[1]).append("=").append(prices[1]).append("元宝").toString();
        lines[1] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[2]]).append("(").append("\u8d1d").append(")").append("X").append(counts[2]).append("=").append(prices[2]).append("元宝").toString();
        lines[2] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[3]]).append("(").append("\u514b").append(")").append("X").append(counts[3]).append("=").append(prices[3]).append("元宝").toString();
        lines[3] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[4]]).append("(").append("\u827e/\u514b").append(")").append("X").append(counts[4]).append("=").append(prices[4]).append("元宝").toString();
        lines[4] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[5]]).append("(").append("\u8d1d").append(")").append("X").append(counts[5]).append("=").append(prices[5]).append("元宝").toString();
        lines[5] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[6]]).append("(").append("\u827e/\u514b").append(")").append("X").append(counts[6]).append("=").append(prices[6]).append("元宝").toString();
        lines[6] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[7]]).append("(").append("\u8d1d").append(")").append("X").append(counts[7]).append("=").append(prices[7]).append("元宝").toString();
        lines[7] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[8]]).append("(").append("\u827e/\u514b").append(")").append("X").append(counts[8]).append("=").append(prices[8]).append("元宝").toString();
        lines[8] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[9]]).append("(").append("\u8d1d").append(")").append("X").append(counts[9]).append("=").append(prices[9]).append("元宝").toString();
        lines[9] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[10]]).append("(").append("\u827e/\u514b").append(")").append("X").append(counts[10]).append("=").append(prices[10]).append("元宝").toString();
        lines[10] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[11]]).append("(").append("\u8d1d").append(")").append("X").append(counts[11]).append("=").append(prices[11]).append("元宝").toString();
        lines[11] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[12]]).append("(").append("\u827e/\u514b").append(")").append("X").append(counts[12]).append("=").append(prices[12]).append("元宝").toString();
        lines[12] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[13]]).append("(").append("\u8d1d").append(")").append("X").append(counts[13]).append("=").append(prices[13]).append("元宝").toString();
        lines[13] = (new StringBuffer()).append(GameData.equipmentNames[itemIds[14]]).append("(").append("\u5168\u4f53").append(")").append("X").append(counts[14]).append("=").append(prices[14]).append("元宝").toString();
        this.equipmentMenu = new ListMenu(null, lines, 0, 30, 7, 1, 220);
        this.equipmentMenu.centerHorizontally();
        mode = 80;
        return 0;
    }

    /**
     * Lists seven special services by name and price, with no count, from arrays whose entry 0 is
     * blank. Row 6 is then rebuilt with a count of 6 inserted, so it reads name, X6, "=", price.
     * mode becomes 81.
     */
    public final int buildSpecialMenu(int unused) {
        String[] names = new String[]{"", "迷宫中复活满血", "逃出迷宫", "降低遇敌机率", "提高遇敌机率", "宿营复活满血", "技能加150经验", "诺亚硬币(迷宫)"};
        int[] prices = new int[]{0, 20, 5, 15, 15, 20, 125, 50};
        String[] lines = new String[names.length - 1];

        for(int index = 1; index < names.length; ++index) {
            lines[index - 1] = (new StringBuffer()).append(names[index]).append("=").append(prices[index]).append("元宝").toString();
        }

        lines[6] = (new StringBuffer()).append(names[7]).append("X").append(6).append("=").append(prices[7]).append("元宝").toString();
        this.specialMenu = new ListMenu(null, lines, 0, 0, 8, 1, 220);
        this.specialMenu.centerVertically();
        this.specialMenu.centerHorizontally();
        mode = 81;
        return 0;
    }

    /**
     * Queues a burst of count particles at (x, y) in effects. healing picks the two h images,
     * otherwise the three b images, loaded through imageLoader on every call. animationMode 0
     * gives every particle one randomly chosen image with offset (0, 4); any other mode hands
     * SpriteSet the whole list with offset (2, 2). Each particle gets an x speed of -19 to 19, a y
     * speed of -19 to 19 when healing but 0 to -19 otherwise, and a life of 0 to lifeRange - 1;
     * lifeRange must not be 0, since it is a divisor.
     */
    public final void spawnEffect(int x, int y, int count, int lifeRange, int animationMode, int frameDelay, boolean healing) {
        String[] paths;
        if (healing) {
            paths = new String[]{"/h1.png", "/h2.png"};
        } else {
            paths = new String[]{"/b1.png", "/b2.png", "/b3.png"};
        }

        SpriteSet particles;
        if (animationMode == 0) {
            int choice = Math.abs(random.nextInt() % paths.length);
            particles = new SpriteSet(imageLoader.loadImage(paths[choice]), count, frameDelay);
            particles.setOffset(0, 4);
        } else {
            Image[] images = new Image[paths.length];

            for(int index = 0; index < images.length; ++index) {
                images[index] = imageLoader.loadImage(paths[index]);
            }

            particles = new SpriteSet(images, count, frameDelay);
            particles.setOffset(2, 2);
        }

        for(int index = 0; index < count; ++index) {
            int speedX;
            int speedY;
            int life;
            if (!healing) {
                speedX = random.nextInt() % 20;
                speedY = -1 * Math.abs(random.nextInt() % 20);
                life = Math.abs(random.nextInt() % lifeRange);
            } else {
                speedX = random.nextInt() % 20;
                speedY = random.nextInt() % 20;
                life = Math.abs(random.nextInt() % lifeRange);
            }

            particles.addSprite(index, x, y, speedX, speedY, life);
        }

        this.effects.add(particles, false);
    }

    /**
     * Evaluates strings such as "gs]100" or "ark3=1&&s<5". The operators are < = > !, plus ] for
     * >= and [ for <=. Each side is a stat name from statNames or an integer literal.
     */
    public final boolean evaluateCondition(String condition) {
        // Both operators are searched first and && takes priority, so "a=1||b=2&&c=3" splits at &&
        // into "a=1||b=2" and "c=3", making || bind tighter. Each side is trimmed and evaluated
        // recursively, so a chain of one operator splits at its first occurrence.
        int andIndex = condition.indexOf("&&");
        int orIndex = condition.indexOf("||");
        boolean result;
        if (andIndex < 0 && orIndex < 0) {
            String[] operators = new String[]{"<", "=", ">", "!", "]", "["};
            int operator = 0;
            int position = 0;

            // The first operator in list order that appears anywhere wins, not the leftmost in the
            // string: "a]b<c" is split at '<'. A string with none of the operators ends with
            // position -1 and evaluates to false.
            for(int index = 0; index < operators.length; ++index) {
                if ((position = condition.indexOf(operators[index])) >= 0) {
                    operator = index;
                    break;
                }
            }

            if (position < 0) {
                result = false;
            } else {
                // An unknown name on the left reads as 0. The right side is a stat value when it
                // names a stat, otherwise an integer from parseIntSafe, which also gives 0 for
                // text that is neither. Example: with gs at 120, "gs]100" is 120 >= 100, true.
                int left = this.lookupStat(condition.substring(0, position));
                String rightText = condition.substring(position + 1, condition.length());
                int right;
                if (this.indexOfStat(rightText) == -1) {
                    right = parseIntSafe(condition.substring(position + 1, condition.length()));
                } else {
                    right = this.lookupStat(rightText);
                }

                switch(operator) {
                    case 0:
                        result = left < right;
                        break;
                    case 1:
                        result = left == right;
                        break;
                    case 2:
                        result = left > right;
                        break;
                    case 3:
                        result = left != right;
                        break;
                    case 4:
                        result = left >= right;
                        break;
                    case 5:
                        result = left <= right;
                        break;
                    default:
                        result = true;
                }
            }
        } else {
            String leftPart;
            String rightPart;
            // An && at position 0 is passed over in favour of a later ||; with neither at a
            // positive index the result is false.
            if (andIndex > 0) {
                leftPart = condition.substring(0, andIndex).trim();
                rightPart = condition.substring(andIndex + 2, condition.length()).trim();
                if (this.evaluateCondition(leftPart) && this.evaluateCondition(rightPart)) {
                    result = true;
                } else {
                    result = false;
                }
            } else if (orIndex > 0) {
                leftPart = condition.substring(0, orIndex).trim();
                rightPart = condition.substring(orIndex + 2, condition.length()).trim();
                if (!this.evaluateCondition(leftPart) && !this.evaluateCondition(rightPart)) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Case-insensitive lookup of a name in statNames. It returns the parallel entry of statValues,
     * or 0 when the name is not found.
     */
    public final int lookupStat(String name) {
        for(int index = 0; index < statCount; ++index) {
            if (statNames[index].toLowerCase().compareTo(name.toLowerCase()) == 0) {
                return statValues[index];
            }
        }

        return 0;
    }

    /**
     * Same case-insensitive scan as lookupStat but returns the index, or -1; evaluateCondition and
     * getFieldInt use it to tell stat names from numbers.
     */
    public final int indexOfStat(String name) {
        for(int index = 0; index < statCount; ++index) {
            if (statNames[index].toLowerCase().compareTo(name.toLowerCase()) == 0) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Any failure, including null or text such as "12a", gives 0, so a real 0 and a failed parse
     * look the same to the caller.
     */
    public static int parseIntSafe(String text) {
        int value;
        try {
            value = Integer.valueOf(text);
        } catch (Exception e) {
            value = 0;
        }

        return value;
    }

    /**
     * Reads field fieldIndex, counted from 1, from a comma-separated list after the first
     * character of text, which is skipped. The rest is trimmed and a comma appended so the last
     * field also ends in one. Example: "x10, 20" gives "10" for field 1 and " 20", untrimmed, for
     * field 2; field 3 gives an empty string because of the appended comma, and field 4 or an
     * empty remainder gives null.
     */
    public static String extractField(String text, int fieldIndex) {
        String field;
        try {
            if ((field = new String(text.substring(1, text.length()).trim())).length() <= 0) {
                return null;
            }

            String withSeparator = (new StringBuffer()).append(field).append(",").toString();
            field = splitNth(withSeparator, fieldIndex, ",");
        } catch (Exception e) {
            field = null;
        }

        return field;
    }

    /**
     * Returns field fieldIndex, counted from 1, of text split on separator. The first loop moves
     * start past fieldIndex - 1 separators; the second finds the separator that ends the field, or
     * the end of text. Example: "a,b,c" with field 2 gives "b", field 3 gives "c". With fewer than
     * fieldIndex - 1 separators start is -1 and substring throws, which extractField turns into
     * null.
     */
    public static String splitNth(String text, int fieldIndex, String separator) {
        // start of the requested field, -1 when there are too few separators
        int start = 0;
        if (fieldIndex != 1) {
            int count = 1;

            do {
                int found = text.indexOf(separator, start);
                ++count;
                if (found == -1) {
                    start = -1;
                    break;
                }

                start = found + separator.length();
            } while(count != fieldIndex);
        }

        int count = 0;
        int from = 0;
        int end;

        while(true) {
            int found = text.indexOf(separator, from);
            ++count;
            if (found == -1) {
                end = text.length();
                break;
            }

            if (count == fieldIndex) {
                end = found;
                break;
            }

            from = found + separator.length();
        }

        return new String(text.substring(start, end));
    }

    /**
     * True only when the field equals "true", ignoring case and surrounding spaces. A missing field
     * makes the call throw inside, which is caught and gives false.
     */
    public final boolean isFieldTrue(String text, int fieldIndex) {
        boolean result;
        try {
            if (extractField(text, fieldIndex).trim().toLowerCase().compareTo("true") != 0) {
                result = false;
                return result;
            }

            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * A field holding a stat name gives that stat's value, anything else goes through
     * parseIntSafe. A missing field makes extractField return null, trim then throws, and the
     * result is 0, the same as unparsable text.
     */
    public final int getFieldInt(String text, int fieldIndex) {
        try {
            String field = extractField(text, fieldIndex).trim();
            if (this.indexOfStat(field) >= 0) {
                return this.lookupStat(field);
            }

            return parseIntSafe(field);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Shows the eight top-level shop categories in a centered list, passing names.length as the
     * row count, and sets mode 69.
     */
    public final void buildCategoryMenu() {
        String[] names = new String[]{"道具消耗类", "料理成品类", "宝石类", "魔法书类", "装备类", "特殊效果类", "快速升级", "获得金钱"};
        this.categoryMenu = new ListMenu(null, names, 0, 0, names.length, 1, 160);
        this.categoryMenu.centerVertically();
        this.categoryMenu.centerHorizontally();
        mode = 69;
    }

    /**
     * Draws the battle effect for GameCanvas.actionCode at frame animFrame. targetMode 1 or 3
     * draws on every target. Other modes override the loop index with the single chosen target
     * (currentHeroIndex or currentEnemyIndex), draw only if it still stands, and stop. bossFight
     * swaps which side receives the effect.
     */
    final void paintScene(Graphics graphics) {
        // Every case takes its images from GameCanvas.effectFrames, which must hold as many images
        // as the case indexes: two for most, three for cases 9, 42 and 44. A return inside a case
        // has the same effect as break, since nothing follows the switch.
        switch(GameCanvas.actionCode) {
            case 0:
            case 11:
            case 13:
            case 14:
            case 28:
            case 30:
            case 31:
            case 52: {
                // frameIndex alternates every three frames: animFrame 0-2 picks image 0, 3-5 image
                // 1, 6-8 image 0 again. Target modes 0, 1 and 4 act on the party in boss fights
                // and on enemies otherwise, each image standing on the slot point.
                int frameIndex = this.animFrame / 3 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                        for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                            // Mode 1 leaves the loop index alone and covers every hero; modes 0
                            // and 4 jump to currentHeroIndex, draw once if that hero is alive, and
                            // break either way.
                            if (GameCanvas.targetMode != 1) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.dead[target]) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex].getHeight() + 4);
                                if (GameCanvas.targetMode != 1) {
                                    break;
                                }
                            } else if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                    // Enemies are skipped while their hidden flag is set, where heroes are skipped
                    // by GameCanvas.dead.
                    for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                        if (GameCanvas.targetMode != 1) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.monsters[target].hidden) {
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex].getHeight() + 4);
                            if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 1) {
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                // Image 0 for frames 0-3, image 1 for 4-6, image 0 again for 7-8, and nothing from
                // frame 9 on; the party version sits 5 pixels lower than the enemy version.
                int frame = this.animFrame;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                        for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                            if (GameCanvas.targetMode != 1) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.dead[target]) {
                                if (frame < 4) {
                                    drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() + 5);
                                } else if (frame < 7) {
                                    drawImageAt(graphics, GameCanvas.effectFrames[1], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[1].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight() + 5);
                                } else if (frame < 9) {
                                    drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() + 5);
                                }

                                if (GameCanvas.targetMode != 1) {
                                    break;
                                }
                            } else if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                    for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                        if (GameCanvas.targetMode != 1) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.monsters[target].hidden) {
                            if (frame < 4) {
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight());
                            } else if (frame < 7) {
                                drawImageAt(graphics, GameCanvas.effectFrames[1], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[1].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight());
                            } else if (frame < 9) {
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight());
                            }

                            if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 1) {
                            break;
                        }
                    }
                }
                break;
            }
            case 2:
            case 25: {
                // Moves the image from (targetX, targetY) to the target slot in ten frames:
                // position = start - animFrame * (start - end) / 10. Example: start x 100 and slot
                // x 40 give 70 at frame 5 and 40 at frame 10.
                int frameIndex = this.animFrame / 3 % 2;
                // Target modes 2 and 3 act on the side opposite to modes 0, 1 and 4: enemies in
                // boss fights, the party otherwise. Mode 3 covers every target; mode 2 draws once
                // on the chosen index and stops.
                if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    if (GameCanvas.bossFight) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                int distanceX = this.targetX - (Unit.enemyX + this.offsetX[target]);
                                int distanceY = this.targetY - (Unit.enemyY + this.offsetY[target]);
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], this.targetX - this.animFrame * distanceX / 10 - GameCanvas.effectFrames[frameIndex].getWidth() / 2, this.targetY - this.animFrame * distanceY / 10 - GameCanvas.effectFrames[frameIndex].getHeight());
                                if (GameCanvas.targetMode != 3) {
                                    break;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    } else {
                        for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentEnemyIndex;
                            }

                            if (!GameCanvas.dead[target]) {
                                int distanceX = this.targetX - (Unit.partyX + this.offsetX[target]);
                                int distanceY = this.targetY - (Unit.partyY + this.offsetY[target]);
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], this.targetX - this.animFrame * distanceX / 10 - GameCanvas.effectFrames[frameIndex].getWidth() / 2, this.targetY - this.animFrame * distanceY / 10 - GameCanvas.effectFrames[frameIndex].getHeight());
                                if (GameCanvas.targetMode != 3) {
                                    break;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                // Alternates images every five frames, both raised by the height of image 0. After
                // drawing, any animFrame above 5 calls setState(5), so the state is set again on
                // each later frame.
                int frameIndex = this.animFrame / 5 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight());
                                if (GameCanvas.targetMode != 3) {
                                    break;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight());
                            if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }

                if (this.animFrame > 5) {
                    this.setState(5);
                }
                break;
            }
            case 4: {
                // Alternates images every two frames, each raised by its own height.
                int frameIndex = this.animFrame / 2 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex].getHeight());
                                if (GameCanvas.targetMode != 3) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex].getHeight());
                            if (GameCanvas.targetMode != 3) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            }
            case 5: {
                // Same placement as case 4's but 5 pixels lower, alternating every five frames,
                // with no state change.
                int frameIndex = this.animFrame / 5 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex].getHeight() + 5);
                                if (GameCanvas.targetMode != 3) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex].getHeight() + 5);
                            if (GameCanvas.targetMode != 3) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            }
            case 6:
            case 7:
            case 17:
            case 18:
            case 19:
            case 22:
            case 26:
            case 34:
            case 35:
            case 36:
            case 38:
            case 39:
            case 41:
            case 43:
            case 47:
            case 48:
            case 54: {
                // Shared by seventeen action codes: two images alternate every five frames, each
                // standing on the target's slot point.
                int frameIndex = this.animFrame / 5 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex].getHeight());
                                if (GameCanvas.targetMode != 3) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex].getHeight());
                            if (GameCanvas.targetMode != 3) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            }
            case 8:
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                // Image 0 falls 10 pixels a frame from 60 above its resting point
                                // at frame 0 to the rest at frame 6. From frame 7 image 1 is
                                // centered 4 pixels above the slot and setState(5) runs on every
                                // such frame.
                                if (this.animFrame <= 6) {
                                    drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.enemyY + this.offsetY[target] - (6 - this.animFrame) * 10 - GameCanvas.effectFrames[0].getHeight());
                                } else {
                                    this.setState(5);
                                    drawImageAt(graphics, GameCanvas.effectFrames[1], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[1].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight() / 2 - 4);
                                }

                                if (GameCanvas.targetMode != 3) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            if (this.animFrame <= 6) {
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.partyY + this.offsetY[target] - (6 - this.animFrame) * 10 - GameCanvas.effectFrames[0].getHeight());
                            } else {
                                this.setState(5);
                                drawImageAt(graphics, GameCanvas.effectFrames[1], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[1].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight() / 2 - 4);
                            }

                            if (GameCanvas.targetMode != 3) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            case 9: {
                int frameIndex = this.animFrame / 3 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                        for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                            if (GameCanvas.targetMode != 1) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.dead[target]) {
                                // Frames 0-3 show image 0. Later frames alternate between images 1
                                // and 2, so effectFrames needs at least three entries.
                                if (this.animFrame < 4) {
                                    drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() + 4);
                                } else {
                                    drawImageAt(graphics, GameCanvas.effectFrames[frameIndex + 1], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex + 1].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex + 1].getHeight() + 4);
                                }

                                if (GameCanvas.targetMode != 1) {
                                    break;
                                }
                            } else if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                    for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                        if (GameCanvas.targetMode != 1) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.monsters[target].hidden) {
                            if (this.animFrame < 4) {
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() + 4);
                            } else {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex + 1], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex + 1].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[frameIndex + 1].getHeight() + 4);
                            }

                            if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 1) {
                            break;
                        }
                    }
                }
                break;
            }
            case 10:
            case 27: {
                // Whichever image is shown, it is raised by the height of image 1 and centered
                // across the slot.
                int frameIndex = this.animFrame / 3 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                        for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                            if (GameCanvas.targetMode != 1) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.dead[target]) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight());
                                if (GameCanvas.targetMode != 1) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                    for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                        if (GameCanvas.targetMode != 1) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.monsters[target].hidden) {
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight());
                            if (GameCanvas.targetMode != 1) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 1) {
                            break;
                        }
                    }
                }
                break;
            }
            case 12:
            case 29: {
                int frameIndex = this.animFrame / 5 % 2;
                if (GameCanvas.bossFight) {
                    // Fixed anchor offsets for boss fights, two per hero slot, read at entry
                    // (target << 1) + frameIndex. Example: slot 1 on its second image uses entry
                    // 3, so the image goes 24 left and 34 up from the slot point; the tables cover
                    // slots 0 to 2.
                    int[] anchorX = new int[]{15, 26, 15, 24, 14, 25};
                    int[] anchorY = new int[]{29, 30, 32, 34, 33, 35};
                    if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                        for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                            if (GameCanvas.targetMode != 1) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.dead[target]) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - anchorX[(target << 1) + frameIndex], Unit.partyY + this.offsetY[target] - anchorY[(target << 1) + frameIndex]);
                                if (GameCanvas.targetMode != 1) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                    for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                        if (GameCanvas.targetMode != 1) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.monsters[target].hidden) {
                            // On enemies the image is raised by the target monster's first image
                            // height instead of the effect image's own.
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.monsters[target].images[0].getHeight() + 4);
                            if (GameCanvas.targetMode != 1) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 1) {
                            break;
                        }
                    }
                }
                break;
            }
            case 15:
            case 32: {
                // The two indexes always differ: animFrame 0-1 gives 0 and 1, 2-3 gives 1 and 0,
                // so the images swap every two frames, one drawn 10 left and 10 up, the other 4
                // left and 30 up.
                int firstIndex = this.animFrame / 2 % 2;
                int secondIndex = (this.animFrame / 2 + 1) % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                drawImageAt(graphics, GameCanvas.effectFrames[firstIndex], Unit.enemyX + this.offsetX[target] - 10, Unit.enemyY + this.offsetY[target] - 10);
                                drawImageAt(graphics, GameCanvas.effectFrames[secondIndex], Unit.enemyX + this.offsetX[target] - 4, Unit.enemyY + this.offsetY[target] - 30);
                                if (GameCanvas.targetMode != 3) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            drawImageAt(graphics, GameCanvas.effectFrames[firstIndex], Unit.partyX + this.offsetX[target] - 10, Unit.partyY + this.offsetY[target] - 10);
                            drawImageAt(graphics, GameCanvas.effectFrames[secondIndex], Unit.partyX + this.offsetX[target] - 4, Unit.partyY + this.offsetY[target] - 30);
                            if (GameCanvas.targetMode != 3) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            }
            case 16:
            case 33: {
                // Six spark positions subtracted from the slot point: entries 0-2 are used at
                // frame 2, entries 3-5 at frames 4 and 7.
                int[] spotX = new int[]{20, 4, -4, 16, 5, -1};
                int[] spotY = new int[]{42, 58, 34, 43, 29, 51};
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                // A new SpriteSet is added on each call made while animFrame is 2,
                                // 4 or 7. The frame-7 sparks use image 1 with a y speed of -5 to
                                // -9 and life 4; the earlier ones use image 0, stand still and
                                // live 2 or 3.
                                if (this.animFrame == 2) {
                                    SpriteSet sparks = new SpriteSet(GameCanvas.effectFrames[0], 3, 1);

                                    for(int spark = 0; spark < 3; ++spark) {
                                        sparks.addSprite(spark, Unit.enemyX + this.offsetX[target] - spotX[spark], Unit.enemyY + this.offsetY[target] - spotY[spark], 0, 0, 2);
                                    }

                                    this.effects.add(sparks, false);
                                }

                                if (this.animFrame == 4) {
                                    SpriteSet sparks = new SpriteSet(GameCanvas.effectFrames[0], 3, 1);

                                    for(int spark = 0; spark < 3; ++spark) {
                                        sparks.addSprite(spark, Unit.enemyX + this.offsetX[target] - spotX[spark + 3], Unit.enemyY + this.offsetY[target] - spotY[spark + 3], 0, 0, 3);
                                    }

                                    this.effects.add(sparks, false);
                                }

                                if (this.animFrame == 7) {
                                    SpriteSet sparks = new SpriteSet(GameCanvas.effectFrames[1], 3, 1);

                                    for(int spark = 0; spark < 3; ++spark) {
                                        sparks.addSprite(spark, Unit.enemyX + this.offsetX[target] - spotX[spark + 3], Unit.enemyY + this.offsetY[target] - spotY[spark + 3], 0, -(Math.abs(random.nextInt() % 5) + 5), 4);
                                    }

                                    this.effects.add(sparks, false);
                                }

                                if (GameCanvas.targetMode != 3) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            if (this.animFrame == 2) {
                                SpriteSet sparks = new SpriteSet(GameCanvas.effectFrames[0], 3, 1);

                                for(int spark = 0; spark < 3; ++spark) {
                                    sparks.addSprite(spark, Unit.partyX + this.offsetX[target] - spotX[spark], Unit.partyY + this.offsetY[target] - spotY[spark], 0, 0, 2);
                                }

                                this.effects.add(sparks, false);
                            }

                            if (this.animFrame == 4) {
                                SpriteSet sparks = new SpriteSet(GameCanvas.effectFrames[0], 3, 1);

                                for(int spark = 0; spark < 3; ++spark) {
                                    sparks.addSprite(spark, Unit.partyX + this.offsetX[target] - spotX[spark + 3], Unit.partyY + this.offsetY[target] - spotY[spark + 3], 0, 0, 3);
                                }

                                this.effects.add(sparks, false);
                            }

                            if (this.animFrame == 7) {
                                SpriteSet sparks = new SpriteSet(GameCanvas.effectFrames[1], 3, 1);

                                for(int spark = 0; spark < 3; ++spark) {
                                    sparks.addSprite(spark, Unit.partyX + this.offsetX[target] - spotX[spark + 3], Unit.partyY + this.offsetY[target] - spotY[spark + 3], 0, -(Math.abs(random.nextInt() % 5) + 5), 4);
                                }

                                this.effects.add(sparks, false);
                            }

                            if (GameCanvas.targetMode != 3) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            }
            case 20:
            case 21: {
                int frameIndex = this.animFrame / 3 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                        for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                            if (GameCanvas.targetMode != 1) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            // showAllTargets lets this draw include dead heroes. The image is
                            // centered vertically on a point half an image-1 height above the
                            // slot.
                            if (this.showAllTargets || !GameCanvas.dead[target]) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight() / 2 - GameCanvas.effectFrames[frameIndex].getHeight() / 2);
                                if (GameCanvas.targetMode != 1) {
                                    break;
                                }
                            } else if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                    for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                        if (GameCanvas.targetMode != 1) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.monsters[target].hidden) {
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight() / 2 - GameCanvas.effectFrames[frameIndex].getHeight() / 2);
                            if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 1) {
                            break;
                        }
                    }
                }
                break;
            }
            case 23:
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                if (this.animFrame == 2) {
                                    // Frame 2 adds six drops with speed (-4, 9) on the enemy side
                                    // and (4, 9) on the party side. Each start is shifted against
                                    // its speed by life times the speed, 4 across and 9 up per
                                    // unit of life, so longer-lived drops start further back; the
                                    // random part spreads them over a 50 by 60 box.
                                    SpriteSet drops = new SpriteSet(GameCanvas.effectFrames[0], 6, 1);

                                    for(int drop = 0; drop < 6; ++drop) {
                                        int baseX = Unit.enemyX + this.offsetX[target] - 40;
                                        int baseY = Unit.enemyY + this.offsetY[target] - 30;
                                        int life = Math.abs(random.nextInt() % 5) + 3;
                                        drops.addSprite(drop, baseX + Math.abs(random.nextInt() % 50) + (life << 2), baseY + Math.abs(random.nextInt() % 60) - life * 9, -4, 9, life);
                                    }

                                    this.effects.add(drops, false);
                                }

                                // Frames 9 and 11 add still splashes of image 1, four and then
                                // three, inside a 45 by 35 box, and each sets state 4.
                                if (this.animFrame == 9) {
                                    this.setState(4);
                                    SpriteSet drops = new SpriteSet(GameCanvas.effectFrames[1], 4, 1);

                                    for(int drop = 0; drop < 4; ++drop) {
                                        int baseX = Unit.enemyX + this.offsetX[target] - 40;
                                        int baseY = Unit.enemyY + this.offsetY[target] - 30;
                                        int life = Math.abs(random.nextInt() % 3) + 1;
                                        drops.addSprite(drop, baseX + Math.abs(random.nextInt() % 45), baseY + Math.abs(random.nextInt() % 35), 0, 0, life);
                                    }

                                    this.effects.add(drops, false);
                                }

                                if (this.animFrame == 11) {
                                    this.setState(4);
                                    SpriteSet drops = new SpriteSet(GameCanvas.effectFrames[1], 3, 1);

                                    for(int drop = 0; drop < 3; ++drop) {
                                        int baseX = Unit.enemyX + this.offsetX[target] - 40;
                                        int baseY = Unit.enemyY + this.offsetY[target] - 30;
                                        int life = Math.abs(random.nextInt() % 2) + 1;
                                        drops.addSprite(drop, baseX + Math.abs(random.nextInt() % 45), baseY + Math.abs(random.nextInt() % 35), 0, 0, life);
                                    }

                                    this.effects.add(drops, false);
                                }

                                if (GameCanvas.targetMode != 3) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            if (this.animFrame == 2) {
                                SpriteSet drops = new SpriteSet(GameCanvas.effectFrames[0], 6, 1);

                                for(int drop = 0; drop < 6; ++drop) {
                                    int baseX = Unit.partyX + this.offsetX[target] - 40;
                                    int baseY = Unit.partyY + this.offsetY[target] - 30;
                                    int life = Math.abs(random.nextInt() % 5) + 3;
                                    drops.addSprite(drop, baseX + Math.abs(random.nextInt() % 50) - (life << 2), baseY + Math.abs(random.nextInt() % 60) - life * 9, 4, 9, life);
                                }

                                this.effects.add(drops, false);
                            }

                            if (this.animFrame == 9) {
                                this.setState(4);
                                SpriteSet drops = new SpriteSet(GameCanvas.effectFrames[1], 4, 1);

                                for(int drop = 0; drop < 4; ++drop) {
                                    int baseX = Unit.partyX + this.offsetX[target] - 40;
                                    int baseY = Unit.partyY + this.offsetY[target] - 30;
                                    int life = Math.abs(random.nextInt() % 3) + 1;
                                    drops.addSprite(drop, baseX + Math.abs(random.nextInt() % 45), baseY + Math.abs(random.nextInt() % 35), 0, 0, life);
                                }

                                this.effects.add(drops, false);
                            }

                            if (this.animFrame == 11) {
                                this.setState(4);
                                SpriteSet drops = new SpriteSet(GameCanvas.effectFrames[1], 3, 1);

                                for(int drop = 0; drop < 3; ++drop) {
                                    int baseX = Unit.partyX + this.offsetX[target] - 40;
                                    int baseY = Unit.partyY + this.offsetY[target] - 30;
                                    int life = Math.abs(random.nextInt() % 2) + 1;
                                    drops.addSprite(drop, baseX + Math.abs(random.nextInt() % 45), baseY + Math.abs(random.nextInt() % 35), 0, 0, life);
                                }

                                this.effects.add(drops, false);
                            }

                            if (GameCanvas.targetMode != 3) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            case 24:
            case 46: {
                int frameIndex = this.animFrame / 5 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                        for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                            if (GameCanvas.targetMode != 3) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.monsters[target].hidden) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight());
                                if (GameCanvas.targetMode != 3) {
                                    break;
                                }
                            } else if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight());
                            if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }

                // Outside the loop, state 4 is set on every frame where frameIndex is 1, that is
                // animFrame 5-9, 15-19 and so on, even when no target drew.
                if (frameIndex == 1) {
                    this.setState(4);
                }
                break;
            }
            case 37: {
                int frameIndex = this.animFrame / 3 % 2;
                if (GameCanvas.bossFight) {
                    if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                        for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                            if (GameCanvas.targetMode != 1) {
                                target = GameCanvas.currentHeroIndex;
                            }

                            if (!GameCanvas.dead[target]) {
                                drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight());
                                if (GameCanvas.targetMode != 1) {
                                    return;
                                }
                            } else if (GameCanvas.targetMode != 1) {
                                break;
                            }
                        }
                    }
                } else if (GameCanvas.targetMode == 0 || GameCanvas.targetMode == 1 || GameCanvas.targetMode == 4) {
                    for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                        if (GameCanvas.targetMode != 1) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.monsters[target].hidden) {
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[frameIndex].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight());
                            if (GameCanvas.targetMode != 1) {
                                return;
                            }
                        } else if (GameCanvas.targetMode != 1) {
                            break;
                        }
                    }
                }
                break;
            }
            case 40: {
                int frameIndex = this.animFrame / 5 % 2;
                // Acts only outside boss fights and only for modes 2 and 3, returning at once
                // otherwise. The image goes one image-1 width left and one image-1 height up from
                // the slot point.
                if (GameCanvas.bossFight || GameCanvas.targetMode != 2 && GameCanvas.targetMode != 3) {
                    return;
                }

                for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                    if (GameCanvas.targetMode != 3) {
                        target = GameCanvas.currentEnemyIndex;
                    }

                    if (!GameCanvas.dead[target]) {
                        drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[1].getWidth(), Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight());
                        if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    } else if (GameCanvas.targetMode != 3) {
                        break;
                    }
                }
                break;
            }
            case 42:
                if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            // The distance runs from the start (targetX, targetY - 15) to 15
                            // pixels above the slot. Frame 1 fires a shot with a fifth of that
                            // distance as its speed and life 5; integer division drops remainders,
                            // so 63 becomes 12 per unit. Frames 6 and 9 add images over the slot
                            // with y speeds of -1 and -3.
                            int distanceX = this.offsetX[target] + Unit.partyX - this.targetX;
                            int distanceY = this.offsetY[target] + Unit.partyY - this.targetY - 15;
                            if (this.animFrame == 1) {
                                SpriteSet shot = new SpriteSet(GameCanvas.effectFrames[0], 1, 1);
                                shot.addSprite(0, this.targetX, this.targetY - 15, distanceX / 5, distanceY / 5, 5);
                                this.effects.add(shot, false);
                            }

                            if (this.animFrame == 6) {
                                SpriteSet shot = new SpriteSet(GameCanvas.effectFrames[1], 1, 1);
                                shot.addSprite(0, this.offsetX[target] + Unit.partyX - GameCanvas.effectFrames[1].getWidth() / 2, this.offsetY[target] + Unit.partyY - 25, 0, -1, 3);
                                this.effects.add(shot, false);
                            }

                            if (this.animFrame == 9) {
                                SpriteSet shot = new SpriteSet(GameCanvas.effectFrames[2], 1, 1);
                                shot.addSprite(0, this.offsetX[target] + Unit.partyX - GameCanvas.effectFrames[2].getWidth() / 2, this.offsetY[target] + Unit.partyY - 30, 0, -3, 3);
                                this.effects.add(shot, false);
                            }

                            if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            case 44: {
                // Runs for any target mode. Frames 0-1 clip to the top half of image 0 and then
                // set a full-screen clip; 2-3 show image 0 whole; 4-7 show image 1 centered 10
                // above the slot; 8-13 show image 2 and set state 5 on each frame; later frames
                // draw nothing.
                int frame = this.animFrame;
                if (GameCanvas.bossFight) {
                    for(int target = 0; target < GameCanvas.monsters.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentHeroIndex;
                        }

                        if (!GameCanvas.monsters[target].hidden) {
                            if (frame >= 0 && frame < 2) {
                                graphics.setClip(Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() - 10, GameCanvas.effectFrames[0].getWidth(), GameCanvas.effectFrames[0].getHeight() / 2);
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() - 10);
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                            }

                            if (frame >= 2 && frame < 4) {
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() - 10);
                            }

                            if (frame >= 4 && frame < 8) {
                                drawImageAt(graphics, GameCanvas.effectFrames[1], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[1].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight() / 2 - 10);
                            }

                            if (frame >= 8 && frame < 14) {
                                this.setState(5);
                                drawImageAt(graphics, GameCanvas.effectFrames[2], Unit.enemyX + this.offsetX[target] - GameCanvas.effectFrames[2].getWidth() / 2, Unit.enemyY + this.offsetY[target] - GameCanvas.effectFrames[2].getHeight() / 2 - 10);
                            }

                            if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                } else {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            if (frame >= 0 && frame < 2) {
                                graphics.setClip(Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() - 10, GameCanvas.effectFrames[0].getWidth(), GameCanvas.effectFrames[0].getHeight() / 2);
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() - 10);
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                            }

                            if (frame >= 2 && frame < 4) {
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() - 10);
                            }

                            if (frame >= 4 && frame < 8) {
                                drawImageAt(graphics, GameCanvas.effectFrames[1], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[1].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[1].getHeight() / 2 - 10);
                            }

                            if (frame >= 8 && frame < 14) {
                                this.setState(5);
                                drawImageAt(graphics, GameCanvas.effectFrames[2], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[2].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[2].getHeight() / 2 - 10);
                            }

                            if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            }
            case 45: {
                // frameIndex flips every frame. The image slides 10 pixels right and 12 down per
                // frame from 40 left and 48 above its resting point, reaching it at frame 4.
                int frameIndex = this.animFrame % 2;
                if (GameCanvas.bossFight || GameCanvas.targetMode != 2 && GameCanvas.targetMode != 3) {
                    return;
                }

                for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                    if (GameCanvas.targetMode != 3) {
                        target = GameCanvas.currentEnemyIndex;
                    }

                    if (!GameCanvas.dead[target]) {
                        drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[1].getWidth() - 40 + 10 * this.animFrame, Unit.partyY + this.offsetY[target] - 15 - GameCanvas.effectFrames[1].getHeight() - 48 + 12 * this.animFrame);
                        if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    } else if (GameCanvas.targetMode != 3) {
                        break;
                    }
                }
                break;
            }
            case 49: {
                int frameIndex = this.animFrame / 2 % 2;
                if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            // The image starts one full distance back from its resting point and
                            // closes a fifth of it per frame: distanceX 50 gives offsets -50, -40
                            // and so on to 0 at frame 5.
                            int distanceX = this.offsetX[target] + Unit.partyX - this.targetX;
                            int distanceY = this.offsetY[target] + Unit.partyY - this.targetY - 15;
                            drawImageAt(graphics, GameCanvas.effectFrames[frameIndex], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[1].getWidth() - distanceX + distanceX / 5 * this.animFrame, Unit.partyY + this.offsetY[target] - 15 - GameCanvas.effectFrames[1].getHeight() - distanceY + distanceY / 5 * this.animFrame);
                            if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            }
            case 50:
                if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            // Image 0 drops 10 pixels a frame from 50 above and rests on the slot
                            // from frame 5; from frame 6 it stays there and setState(5) runs on
                            // each frame.
                            if (this.animFrame <= 5) {
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight() - 50 + 10 * this.animFrame);
                            } else {
                                drawImageAt(graphics, GameCanvas.effectFrames[0], Unit.partyX + this.offsetX[target] - GameCanvas.effectFrames[0].getWidth() / 2, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[0].getHeight());
                                this.setState(5);
                            }

                            if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            case 51:
                if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            // Ignores the slot position: the image is centered across the screen
                            // and within the top 160 pixels, and from frame 6 image 1 replaces it
                            // and setState(5) runs. In mode 3 the same spot is drawn once per live
                            // target.
                            if (this.animFrame <= 5) {
                                drawImageAt(graphics, GameCanvas.effectFrames[0], (screenWidth - GameCanvas.effectFrames[0].getWidth()) / 2, (160 - GameCanvas.effectFrames[0].getHeight()) / 2);
                            } else {
                                drawImageAt(graphics, GameCanvas.effectFrames[1], (screenWidth - GameCanvas.effectFrames[1].getWidth()) / 2, (160 - GameCanvas.effectFrames[1].getHeight()) / 2);
                                this.setState(5);
                            }

                            if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            case 53:
                if (GameCanvas.targetMode == 2 || GameCanvas.targetMode == 3) {
                    for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                        if (GameCanvas.targetMode != 3) {
                            target = GameCanvas.currentEnemyIndex;
                        }

                        if (!GameCanvas.dead[target]) {
                            // Moves the monster at enemyIndices[0] from (targetX, targetY) to the
                            // slot over ten frames, passing its position relative to Unit.enemyX
                            // and Unit.enemyY to paint. At frame 10 it spawns a 40-particle
                            // healing burst (lifeRange 20, mode 1, delay 1) half the monster's
                            // height above that point.
                            int distanceX = this.targetX - (Unit.partyX + this.offsetX[target]);
                            int distanceY = this.targetY - (Unit.partyY + this.offsetY[target]);
                            GameCanvas.monsters[GameCanvas.enemyIndices[0]].paint(graphics, this.targetX - this.animFrame * distanceX / 10 - Unit.enemyX, this.targetY - this.animFrame * distanceY / 10 - Unit.enemyY);
                            if (this.animFrame == 10) {
                                this.spawnEffect(this.targetX - this.animFrame * distanceX / 10, this.targetY - this.animFrame * distanceY / 10 - GameCanvas.monsters[GameCanvas.enemyIndices[0]].height / 2, 40, 20, 1, 1, true);
                            }

                            if (GameCanvas.targetMode != 3) {
                                break;
                            }
                        } else if (GameCanvas.targetMode != 3) {
                            break;
                        }
                    }
                }
                break;
            case 999:
                if (!fastForward) {
                    // rise cycles 0, 1, 2, 3 from animFrame 1 and lifts the sparkles 8 pixels per
                    // step. Each of six sparkles picks image 0 or 1 and a shift either way of less
                    // than half the width difference between hero image and effect image; that
                    // half-difference must be at least 1, or the modulus throws
                    // ArithmeticException.
                    int rise = (this.animFrame - 1) % 4;

                    for(int count = 0; count < 6; ++count) {
                        int choice = Math.abs(random.nextInt() % 2);
                        int spread = (Math.abs(random.nextInt() % 2) == 0 ? -1 : 1) * Math.abs(random.nextInt() % ((GameCanvas.heroes[GameCanvas.currentHeroIndex].images[0].getWidth() - GameCanvas.effectFrames[choice].getWidth()) / 2));
                        drawImageAt(graphics, GameCanvas.effectFrames[choice], Unit.partyX + this.offsetX[GameCanvas.currentHeroIndex] + spread, Unit.partyY + this.offsetY[GameCanvas.currentHeroIndex] - GameCanvas.effectFrames[choice].getHeight() - (rise << 3));
                    }
                } else {
                    int rise = (this.animFrame - 1) % 4;

                    for(int count = 0; count < 6; ++count) {
                        int choice = Math.abs(random.nextInt() % 2);

                        // Fast mode repeats each of the six sparkles on every hero, including dead
                        // ones when showAllTargets is set, with a fresh random shift per hero.
                        for(int target = 0; target < GameCanvas.heroes.length; ++target) {
                            if (this.showAllTargets || !GameCanvas.dead[target]) {
                                int spread = (Math.abs(random.nextInt() % 2) == 0 ? -1 : 1) * Math.abs(random.nextInt() % ((GameCanvas.heroes[target].images[0].getWidth() - GameCanvas.effectFrames[choice].getWidth()) / 2));
                                drawImageAt(graphics, GameCanvas.effectFrames[choice], Unit.partyX + this.offsetX[target] + spread, Unit.partyY + this.offsetY[target] - GameCanvas.effectFrames[choice].getHeight() - (rise << 3));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Picks the tune for the group whose row contains statValues[0]. The first matching row
     * wins. A value in no row falls back to group 0 and uses "/bg1.o". inTown overrides the group
     * choice.
     */
    public final void playSceneMusic() {
        // The value looked up is statValues[0], the stat named "s" in statNames.
        int current = statValues[0];
        int group = 0;

        search:
        for(int row = 0; row < GameData.groupMembers.length; ++row) {
            for(int column = 0; column < GameData.groupMembers[row].length; ++column) {
                if (current == GameData.groupMembers[row][column]) {
                    group = row;
                    break search;
                }
            }
        }

        String path;
        if (this.inTown) {
            path = "/mz.o";
        } else if (group == 1) {
            path = "/out.o";
        } else if (group == 2) {
            path = "/mz.o";
        } else if (group == 3) {
            path = "/room.o";
        } else {
            path = "/bg1.o";
        }

        musicPlayer.play(path, -1);
    }

    /**
     * Reads a 16-bit entry from GameData.tableA, laid out as records of stride bytes in rows of
     * 14, after one leading record that is skipped. The high byte keeps its sign and the low byte
     * is masked to 0-255. Example with stride 2: row 1, column 2 gives offset 2 * (14 + 2 + 1) =
     * 34 and the value tableA[34] * 256 + (tableA[35] & 255).
     */
    public static int tileIndexA(int row, int column) {
        int offset = row * 14 * stride + column * stride + 1 * stride;
        return GameData.tableA[offset] << 8 | GameData.tableA[offset + 1] & 255;
    }

    /**
     * Same decoding for tableB, whose rows are 6 records wide. Example with stride 2: row 0,
     * column 0 reads bytes 2 and 3.
     */
    public static int tileIndexB(int row, int column) {
        int offset = row * 6 * stride + column * stride + 1 * stride;
        return GameData.tableB[offset] << 8 | GameData.tableB[offset + 1] & 255;
    }

    /**
     * Adds amount and clamps gold to 0..1,000,000. The notice reports the amount asked for, not
     * the change applied: with 10 gold, addGold(-50, true) leaves 0 and says 50 lost. The message
     * goes through showNotice, which sets mode 13.
     */
    public final void addGold(int amount, boolean notify) {
        this.gold += amount;
        if (this.gold < 0) {
            this.gold = 0;
        }

        if (this.gold > 1000000) {
            this.gold = 1000000;
        }

        if (notify) {
            if (amount < 0) {
                this.showNotice((new StringBuffer()).append("提示:\n失去：").append(String.valueOf(-amount)).append("金币").toString(), 800);
            } else {
                this.showNotice((new StringBuffer()).append("提示:\n得到：").append(String.valueOf(amount)).append("金币").toString(), 800);
            }
        }

    }

    /**
     * Same pattern for one item count, clamped to 0..99, but the message goes through showMessage
     * and mode 28. The item id must be a valid index into both itemCounts and shopItemNames.
     */
    public final void addItemCount(int item, int amount, boolean notify) {
        GameData.itemCounts[item] += amount;
        if (GameData.itemCounts[item] > 99) {
            GameData.itemCounts[item] = 99;
        } else if (GameData.itemCounts[item] < 0) {
            GameData.itemCounts[item] = 0;
        }

        if (notify) {
            if (amount < 0) {
                this.showMessage((new StringBuffer()).append("提示:\n失去：").append(GameData.shopItemNames[item]).append(" X ").append(-amount).append("个").toString(), 800);
            } else {
                this.showMessage((new StringBuffer()).append("提示:\n得到：").append(GameData.shopItemNames[item]).append(" X ").append(amount).append("个").toString(), 800);
            }
        }

    }

    /**
     * Opens a timed message: the current mode is kept in promptState, text is wrapped to
     * screenWidth - 55, and a centered, disabled ListMenu is built from the lines with at most
     * maxLines as its row count. More lines than maxLines raise the timeout to 1000000. Example: 8
     * wrapped lines give a row count of 6 and that long timeout. promptResult is reset to 4 and
     * mode becomes 28.
     */
    public final void showMessage(String text, int timeout) {
        this.promptState = mode;
        this.promptTimeout = timeout;
        this.promptTick = 0;
        promptLines = wrapText(text, screenWidth - 55);
        int lineCount = promptLines.length;
        if (promptLines.length > this.maxLines) {
            this.promptTimeout = 1000000;
            lineCount = this.maxLines;
        }

        this.promptMenu = new ListMenu(null, promptLines, 8, 0, lineCount, 1, screenWidth - 26);
        this.promptMenu.centerVertically();
        this.promptMenu.centerHorizontally();
        this.promptMenu.cursorVisible = true;
        this.promptMenu.disabled = true;
        mode = 28;
        promptResult = 4;
    }

    /**
     * Identical to showMessage except that it sets mode 13 instead of 28.
     */
    public final void showNotice(String text, int timeout) {
        this.promptState = mode;
        this.promptTimeout = timeout;
        this.promptTick = 0;
        promptLines = wrapText(text, screenWidth - 55);
        int lineCount = promptLines.length;
        if (promptLines.length > this.maxLines) {
            this.promptTimeout = 1000000;
            lineCount = this.maxLines;
        }

        this.promptMenu = new ListMenu(null, promptLines, 8, 0, lineCount, 1, screenWidth - 26);
        this.promptMenu.centerVertically();
        this.promptMenu.centerHorizontally();
        this.promptMenu.cursorVisible = true;
        this.promptMenu.disabled = true;
        mode = 13;
        promptResult = 4;
    }

    public static void setPromptResult(int result) {
        promptResult = result;
    }

    /**
     * True when flagStringA has more than four characters; a null or shorter string also switches
     * mode to 107 before returning false.
     */
    final boolean hasValidText() {
        if (this.flagStringA != null && this.flagStringA.length() > 4) {
            return true;
        } else {
            mode = 107;
            return false;
        }
    }

    static {
        // Runs once when the class loads, before any constructor or static helper here, and sets
        // up every shared table and constant below.
        random = new Random();
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // keyCodes and mappedKeys must stay parallel and the same length.
        mappedKeys = new int[]{-1, -2, -3, -4, -5, -6, -7};
        // Both arrays hold the same codes, so mappedKey returns its argument for -1 to -7 and 0
        // for any other code. Example: mappedKey(-5) is -5 and mappedKey(53) is 0.
        keyCodes = new int[]{-1, -2, -3, -4, -5, -6, -7};
        keyNames = new String[]{"方向键上", "方向键下", "方向键左", "方向键右", "确定", "左软键", "右软键"};
        transparentColor = -1;
        // Stat names used by evaluateCondition, lookupStat and indexOfStat. Each index lines up
        // with statValues.
        statNames = new String[]{"s", "gs", "ark1", "ark2", "ark3", "ark4", "ark5", "ark6", "ark7", "ark8", "ark9", "ark10", "ark11", "ark12", "ark13", "ark14", "ark15", "ark16", "ark17", "ark18", "ark19", "ark20", "ark21", "ark22", "ark23", "ark24", "ark25", "ark26", "ark27", "ark28", "ark29", "ark30", "ark31", "ark32", "ark33", "ark34", "ark35", "ark36", "ark37", "ark38", "ark39", "ark40", "ark41", "ark42", "ark43", "ark44", "ark45", "ark46", "ark47", "ark48", "ark49", "ark50", "ark51", "ark52", "ark53", "ark54", "ark55", "ark56", "ark57", "ark58", "ark59", "ark60", "ark61", "ark62", "ark63", "ark64", "ark65", "ark66", "ark67", "ark68", "ark69", "ark70", "ark71", "ark72", "ark73", "ark74", "ark75", "ark76", "ark77", "ark78", "ark79", "ark80", "ark81", "ark82", "ark83", "ark84", "ark85", "ark86", "ark87", "ark88", "ark89", "ark90", "ark91", "ark92", "ark93", "ark94", "ark95", "ark96", "ark97", "ark98", "ark99", "ark100", "R1", "R2"};
        // statCount becomes 104: s, gs, ark1 to ark100, R1 and R2. statValues below is sized from
        // it and holds zeros until assigned.
        statCount = statNames.length;
        levelCount = 3;
        statValues = new int[statCount];
        fastForward = false;
        musicPlayer = MusicPlayer.create();
        constantA = 20;
        constantB = 68;
        constantC = 34;
        // stride 2 makes each tileIndexA and tileIndexB record two bytes, exactly the pair they
        // read.
        stride = 2;
        constantD = 11;
        alphaChannel = 255;
        redChannel = 229;
        greenChannel = 220;
        blueChannel = 184;
        // Packs the channels as ARGB: (255 << 24) + (229 << 16) + (220 << 8) + 184 = 0xFFE5DCB8,
        // which is negative as an int because the alpha byte holds the sign bit.
        packedColor = (alphaChannel << 24) + (redChannel << 16) + (greenChannel << 8) + blueChannel;
    }
}
