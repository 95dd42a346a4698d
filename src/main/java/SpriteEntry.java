/**
 * One particle of a SpriteSet: its place, its speed per tick (clipX, clipY), its life in ticks
 * (flags), its frame and whether it has gone.
 */
final class SpriteEntry {
    int x;
    int y;
    int clipX;
    int clipY;
    int flags;
    int depth;
    int frame;
    boolean hidden;
}
