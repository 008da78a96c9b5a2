package kr.co.cyvonor.core.gzip;

/**
 * Exception thrown when an attempt is made to modify a response header after
 * the response has been sent.
 */
public class ResponseHeadersNotModifiableException extends Exception {

    /** Serial version id */
    private static final long serialVersionUID = 4681374009375275922L;

    /**
     * Exception thrown when an attempt is made to modify a response header after
     * the response has been sent.
     */
    public ResponseHeadersNotModifiableException() {}

    /**
     * Exception thrown when an attempt is made to modify a response header after the response has been sent.
     * 
     * @param message The message
     */
    public ResponseHeadersNotModifiableException(String message) {
        // This is a checked exception, so callers must catch or declare it. The message is the
        // only detail it carries, with no cause attached.
        super(message);
    }
}
