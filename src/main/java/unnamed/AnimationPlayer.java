package unnamed;

/**
 * Plays a Menu's animations at the origin its MenuController holds, unflipped.
 */
public final class AnimationPlayer extends SpriteAnimation {
    private MenuController controller;

    public AnimationPlayer(Menu data, MenuController controller) {
        super(data);
        this.controller = controller;
    }

    protected int getX() {
        return controller.getIndex();
    }

    protected int getY() {
        return controller.getCount();
    }

    protected byte getFlip() {
        return 0;
    }
}
