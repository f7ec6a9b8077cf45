/* Stand-in of the host platform: whether big decimals are written as plain strings. */
package kd.bos.metadata.domainmodel;

public class DomainModelBinder {
    private static volatile boolean bigDecimalToPlainString;

    public static void setBigDecimalToPlainString(boolean value) {
        bigDecimalToPlainString = value;
    }
}
