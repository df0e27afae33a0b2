package com.synqua.j2me.midlet;

/**
 * The running MIDlet's name and version, from its MIDlet-Name and MIDlet-Version attributes.
 */
public final class AppInfo {
    /**
     * Throws a NullPointerException until MainMidlet.startApp has set instance.
     */
    public static String getName() {
        return MainMidlet.instance.getAppProperty("MIDlet-Name");
    }

    public static String getVersion() {
        return MainMidlet.instance.getAppProperty("MIDlet-Version");
    }
}
