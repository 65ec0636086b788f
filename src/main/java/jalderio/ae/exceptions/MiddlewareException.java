package jalderio.ae.exceptions;

/**
 * A failure of the middleware or of the layer above it; the code is one of ErrorCodes.
 */
public class MiddlewareException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as a long so native statuses pass unchanged. The int codes from ErrorCodes widen into
     * it.
     */
    private final long code;

    public MiddlewareException(long code) {
        super("Middleware error " + code);
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
