package unnamed;

public final class BallPath {
    AnimationPlayer animation;
    AnimationData animationData;
    int index;
    int count;
    byte mode;

    /**
     * The animation must be set before reset is called, because reset calls into it.
     */
    public final void reset() {
        this.index = 0;
        this.count = 0;
        // After a reset the idle animation, row 25, plays and holds its last frame.
        this.animation.resetLoop(-1);
        this.animation.setFrame(25);
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getCount() {
        return this.count;
    }

}
