/**
 * One particle of a SpriteSet: its place, its speed per tick, its life in ticks, its frame
 * and whether it has gone.
 */
final class SpriteEntry {
    int x;
    int y;
    int speedX;
    int speedY;
    /**
     * It drops by one each tick. At 0 or below, hidden turns true.
     */
    int life;
    int depth;
    int frame;
    boolean hidden;
}
