package unnamed;

public final class Player {
    StringBuffer name;
    byte rating;

    /**
     * Expects "name^rating^...", e.g. "Alpha^1^" gives rating 1, a left-handed batter.
     */
    public Player(String text) {
        String firstName = text.substring(0, text.indexOf('^'));
        name = new StringBuffer(firstName);
        String levelString = text.substring(text.indexOf('^') + 1, text.length());
        rating = Byte.parseByte(levelString.substring(0, levelString.indexOf('^')));
    }
}
