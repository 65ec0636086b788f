/*
 * Runs the card half of each secure-messaging exchange through the native wrapper on the reader's
 * handle. The server half goes through a SecureMessagingClient passed in on each call. Every
 * native char[] result passes through checked, so a null becomes a MiddlewareException with the
 * middleware's last error status.
 */
package jalderio.ae.sm.client;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.biometrics.FTP_Template;
import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.readersmgt.PCSCReader;

/**
 * What the card and the secure-messaging server do together; the card serial number tells the server which
 * card it speaks to.
 */
public class SecureMessagingActions {
    private final PCSCReader reader;

    public SecureMessagingActions(PCSCReader reader) {
        this.reader = reader;
    }

    public boolean isCardGenuine(SecureMessagingClient client) throws MiddlewareException {
        // The server issues the challenge, so the cryptogram it later checks is bound to its own
        // value.
        char[] challenge = client.getChallenge();
        char[] cryptogram = checked(UAEIDCardLibJavaWrapper.MW_GenerateCardCryptogram(reader.getHandle(), challenge));
        return client.verifyCardCryptogram(serialNumber(), challenge, cryptogram);
    }

    public boolean isCardGenuineEx(SecureMessagingClient client) throws MiddlewareException {
        char[] challenge = client.getChallenge();
        // Same exchange as isCardGenuine, except the card answers with an internal-authenticate
        // signature.
        char[] signature = checked(UAEIDCardLibJavaWrapper.MW_InternalAuthenticate(reader.getHandle(), challenge));
        return client.verifyCardSignature(serialNumber(), challenge, signature);
    }

    public boolean pkiResetPIN(SecureMessagingClient client, String newPIN) throws MiddlewareException {
        // The order is reversed here: the card issues the challenge, and the server builds a
        // command bound to it.
        char[] cardChallenge = checked(UAEIDCardLibJavaWrapper.MW_PKI_GetChallenge(reader.getHandle()));
        char[] command = client.getResetPINCommand(serialNumber(), cardChallenge, newPIN);
        long status = UAEIDCardLibJavaWrapper.MW_PKI_SendSMCommand(reader.getHandle(), command);
        // A negative status from the card is its error code; any other status returns true.
        if (status < 0)
            throw new MiddlewareException(status);
        return true;
    }

    public void matchOffCard(SecureMessagingClient client, FTP_Template template) throws MiddlewareException {
        char[] cardFingerprints = checked(UAEIDCardLibJavaWrapper.MW_ReadFingerprintsBinaryData(reader.getHandle()));
        // A false answer becomes E_BIOMETRICS_NOT_MATCHED, so returning normally means the
        // fingerprint matched.
        if (!client.matchOffCard(serialNumber(), cardFingerprints, template))
            throw new MiddlewareException(ErrorCodes.E_BIOMETRICS_NOT_MATCHED);
    }

    private char[] serialNumber() throws MiddlewareException {
        return reader.getCardInfo().getCardSerialNumber();
    }

    private static char[] checked(char[] result) throws MiddlewareException {
        if (result == null)
            throw new MiddlewareException(UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
        return result;
    }
}
