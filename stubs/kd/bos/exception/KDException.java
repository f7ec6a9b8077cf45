/* Stand-in of the host platform: the platform's unchecked exception with an error code. */
package kd.bos.exception;

import java.util.Arrays;

public class KDException extends RuntimeException {
    public KDException(Throwable cause, String errorCode, Object... args) {
        super(errorCode + " " + Arrays.toString(args), cause);
    }
}
