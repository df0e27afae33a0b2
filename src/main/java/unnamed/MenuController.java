package unnamed;

public final class MenuController {
    Display screen;
    Menu menu;
    int index;
    int count;
    byte mode;

    public final void reset() {
        this.index = 0;
        this.count = 0;
        // A selection of -1 means nothing is selected after a reset.
        this.screen.setSelection(-1);
        this.screen.setTimer(25);
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getCount() {
        return this.count;
    }

}
