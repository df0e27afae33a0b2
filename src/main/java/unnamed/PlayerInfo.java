package unnamed;

public final class PlayerInfo {
    StringBuffer name;
    byte level;

    /**
     * Expects "name^level^...", e.g. "Alpha^3^x" gives level 3.
     */
    public PlayerInfo(String text) {
        String firstName = text.substring(0, text.indexOf('^'));
        name = new StringBuffer(firstName);
        String levelString = text.substring(text.indexOf('^') + 1, text.length());
        level = Byte.parseByte(levelString.substring(0, levelString.indexOf('^')));
    }
}
