/*
 * Exposes a native encrypt call; its library loads once at class initialization.
 */
package baseframe.tools;

public class EncryptUtil {

    public static native byte[] MyCallEncrypt(short index, int getuseruid, short[] key);

    static {
        System.loadLibrary("MyCallEncrypt");
    }
}
