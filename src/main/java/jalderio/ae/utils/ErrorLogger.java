package jalderio.ae.utils;

/**
 * Logs the errors that the applet turns into codes.
 */
public class ErrorLogger {
    public static void log(Throwable t) {
        // Goes only to standard error; nothing else keeps the error.
        t.printStackTrace();
    }
}
