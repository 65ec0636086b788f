package jalderio.ae.sm.client;

import jalderio.ae.biometrics.FTP_Template;
import jalderio.ae.exceptions.MiddlewareException;

/**
 * The remote secure-messaging server, which checks the card and builds the commands only it may build.
 */
public interface SecureMessagingClient {
    char[] getChallenge() throws MiddlewareException;

    /**
     * True only if the server accepts the card's answer to that challenge.
     */
    boolean verifyCardCryptogram(char[] csn, char[] challenge, char[] cryptogram) throws MiddlewareException;

    boolean verifyCardSignature(char[] csn, char[] challenge, char[] signature) throws MiddlewareException;

    /**
     * The returned bytes are sent to the card unchanged.
     */
    char[] getResetPINCommand(char[] csn, char[] cardChallenge, String newPIN) throws MiddlewareException;

    boolean matchOffCard(char[] csn, char[] cardFingerprints, FTP_Template template) throws MiddlewareException;
}
