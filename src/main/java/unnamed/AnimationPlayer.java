package unnamed;

/**
 * Plays the ball's animations at the origin its BallPath holds, unflipped.
 */
public final class AnimationPlayer extends SpriteAnimation {
    private BallPath controller;

    public AnimationPlayer(AnimationData data, BallPath controller) {
        super(data);
        this.controller = controller;
    }

    /**
     * The origin is BallPath's index and count, so after its reset the animation plays at 0, 0.
     */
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
