/*
 * Connects to a named reader within a context and hands out the card's facades, each built lazily
 * with the handle current at that moment. Each facade keeps that handle for life, so connect
 * clears them all and later getters build fresh ones on the new handle.
 */
package jalderio.ae.readersmgt;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.biometrics.BiometricFacade;
import jalderio.ae.pki.PKIFacade;
import jalderio.ae.publicdata.PublicDataFacade;

/**
 * One PC/SC reader, and the functions of the card connected in it (each made once per connection).
 */
public class PCSCReader {
    private final long context;
    private final String name;
    private long handle;
    private CardInfo cardInfo;
    private PublicDataFacade publicDataFacade;
    private BiometricFacade biometricFacade;
    private PKIFacade pkiFacade;

    public PCSCReader(long context, String name) {
        this.context = context;
        this.name = name;
    }

    public boolean connect() {
        handle = UAEIDCardLibJavaWrapper.MW_Connect(context, name);
        cardInfo = null;
        publicDataFacade = null;
        biometricFacade = null;
        pkiFacade = null;
        // A negative handle means the connection failed; it is still stored, and facades made
        // afterwards carry it.
        return handle >= 0;
    }

    public void disconnect() {
        // Passes the current handle to the middleware, and the fields stay as they are until the
        // next connect.
        UAEIDCardLibJavaWrapper.MW_Disconnect(handle);
    }

    public long getHandle() {
        return handle;
    }

    public CardInfo getCardInfo() {
        if (cardInfo == null)
            cardInfo = new CardInfo(handle);
        return cardInfo;
    }

    public PublicDataFacade getPublicDataFacade() {
        if (publicDataFacade == null)
            publicDataFacade = new PublicDataFacade(handle);
        return publicDataFacade;
    }

    public BiometricFacade getBiometricFacade() {
        if (biometricFacade == null)
            biometricFacade = new BiometricFacade(handle);
        return biometricFacade;
    }

    public PKIFacade getPKIFacade() {
        if (pkiFacade == null)
            pkiFacade = new PKIFacade(handle);
        return pkiFacade;
    }
}
