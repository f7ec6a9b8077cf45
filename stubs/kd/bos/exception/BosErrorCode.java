/* Stand-in of the host platform: error codes. */
package kd.bos.exception;

public class BosErrorCode {
    public static final String bOS = "bOS";
}
