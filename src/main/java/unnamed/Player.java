/*
 * Builds a player from a caret-separated record: the text before the first '^' becomes a mutable
 * name, and the next field becomes the byte hand.
 */
package unnamed;

public final class Player {
    StringBuffer name;
    byte hand;

    /**
     * Expects "name^hand^...", e.g. "Alpha^1^" gives hand 1, a left-handed batter.
     */
    public Player(String text) {
        String firstName = text.substring(0, text.indexOf('^'));
        name = new StringBuffer(firstName);
        String levelString = text.substring(text.indexOf('^') + 1, text.length());
        hand = Byte.parseByte(levelString.substring(0, levelString.indexOf('^')));
    }
}
