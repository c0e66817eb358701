package kd.bos.dataentity.resource;

/** Stand-in for the receipt platform that loads this plug-in:  returns the text given. */
public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
