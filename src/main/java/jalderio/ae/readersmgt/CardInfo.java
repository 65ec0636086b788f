/*
 * Reads the serial number of the card behind one connection handle. Each call goes to the
 * middleware again, and a null result becomes a MiddlewareException carrying the last error
 * status.
 */
package jalderio.ae.readersmgt;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.exceptions.MiddlewareException;

/**
 * Identification of the connected card.
 */
public class CardInfo {
    private final long handle;

    public CardInfo(long handle) {
        this.handle = handle;
    }

    public char[] getCardSerialNumber() throws MiddlewareException {
        char[] serialNumber = UAEIDCardLibJavaWrapper.MW_GetCardSerialNumber(handle);
        if (serialNumber == null)
            throw new MiddlewareException(UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
        return serialNumber;
    }
}
