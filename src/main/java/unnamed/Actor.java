/*
 * Base for game objects, holding shared position, size, speed, active flag and kind byte; only
 * kind is required when constructing one.
 */
package unnamed;

public abstract class Actor {
    int x;
    int y;
    byte kind;
    int width;
    int height;
    int speed;
    boolean active;

    public Actor(final byte kind) {
        this.kind = kind;
    }

    public Actor(final int x, final int y, final byte kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
