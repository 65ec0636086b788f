/*
 * Names the negative status codes, -1 through -22, that MiddlewareException carries. The shown
 * facades treat any status below zero as a failure and throw it unchanged, so a new code must stay
 * negative to be seen as an error.
 */
package jalderio.ae.exceptions;

/**
 * Error codes of the middleware and of the Java layer; the applet hands them to the page as text.
 */
public class ErrorCodes {
    public static final int E_UNKNOWN_ERROR = -1;
    public static final int E_TOOLKIT_NOT_FOUND = -2;
    public static final int E_NO_PCSC_READERS = -3;
    public static final int E_NO_CARDS_PRESENT = -4;
    public static final int E_NULL_ARGUMENT = -5;
    public static final int E_INVALID_ARGUMENT_VALUE = -6;
    public static final int E_INVALID_CONFIGURATION = -7;
    /**
     * PublicDataFacade throws this code itself for any failed or unparseable signature check, not
     * only for a signature that does not match.
     */
    public static final int E_PUBLIC_DATA_SIGNATURE_INVALID = -8;
    public static final int E_CONTACTLESS_ACCESS_DENIED = -9;
    public static final int E_BIOMETRICS_CAPTURE_TIMEOUT = -10;
    public static final int E_BIOMETRICS_CONVERSION = -11;
    public static final int E_BIOMETRICS_NOT_MATCHED = -12;
    public static final int E_PKI_PIN_INCORRECT = -13;
    public static final int E_PKI_PIN_BLOCKED = -14;
    public static final int E_PKI_PIN_NOT_VERIFIED = -15;
    public static final int E_PKI_PIN_LENGTH_INCORRECT = -16;
    public static final int E_PKI_PIN_CHANGE_GENERAL = -17;
    public static final int E_PKI_PIN_UNBLOCK_GENERAL = -18;
    public static final int E_PKI_SIGN_GENERAL = -19;
    public static final int E_REMOTE_SM_ADDRESS_EMPTY = -20;
    public static final int E_REMOTE_SM_CONNECTION = -21;
    public static final int E_SM_CARD_NOT_GENUINE = -22;
}
