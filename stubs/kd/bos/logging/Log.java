/* Stand-in of the host platform: a log that writes through java.util.logging, filling "{}" placeholders. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * A Throwable passed among args is only formatted into the text; error(message, e) is the one call
 * here that logs a stack trace.
 */
public class Log {
    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public void info(String message, Object... args) {
        logger.info(() -> format(message, args));
    }

    public void debug(String message, Object... args) {
        logger.fine(() -> format(message, args));
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }

    private static String format(String message, Object[] args) {
        for (Object arg : args) {
            message = message.replaceFirst("\\{}", Matcher.quoteReplacement(String.valueOf(arg)));
        }
        return message;
    }
}
