/**
 * Where a ListMenu reports a confirmed line: the game's canvas.
 */
final class EventHub {
    /**
     * Set by each GameCanvas constructor, so the canvas built last receives every confirmed line.
     */
    static GameCanvas listener;
}
