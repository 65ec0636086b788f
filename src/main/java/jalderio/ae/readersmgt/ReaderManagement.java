/*
 * Sets up the middleware context, lists the PC/SC readers under it and picks the first reader
 * holding a card that the middleware recognises as an ID card. establishContext must run before
 * discoverReaders, because each reader is built with the context. discoverReaders must run before
 * either select method, because those walk the readers array.
 */
package jalderio.ae.readersmgt;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.exceptions.MiddlewareException;

/**
 * Finds the PC/SC readers and the one that holds an ID card.
 */
public class ReaderManagement {
    /**
     * Set by establishContext and handed to every PCSCReader that discoverReaders builds.
     */
    private long context;
    private PCSCReader[] readers;

    public void establishContext() throws MiddlewareException {
        UAEIDCardLibJavaWrapper.LoadConfiguration();
        context = UAEIDCardLibJavaWrapper.MW_EstablishContext();
        // A negative return is an error status and is passed to MiddlewareException.
        if (context < 0)
            throw new MiddlewareException(context);
    }

    public void discoverReaders() throws MiddlewareException {
        String[] names = UAEIDCardLibJavaWrapper.MW_ListReaders(context);
        // A null list means failure, and the reason is taken from the middleware's last error
        // status.
        if (names == null)
            throw new MiddlewareException(UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
        // An empty name list leaves a zero-length array, so selectReader then returns null.
        readers = new PCSCReader[names.length];
        for (int i = 0; i < names.length; i++)
            readers[i] = new PCSCReader(context, names[i]);
    }

    public PCSCReader[] getReaders() {
        return readers;
    }

    public PCSCReader selectIDCardReader() {
        return selectReader(false);
    }

    public PCSCReader selectIDCardContactlessReader() {
        return selectReader(true);
    }

    /** The first reader that connects to an ID card (and is contactless, if asked); the others are disconnected. */
    private PCSCReader selectReader(boolean contactless) {
        for (PCSCReader reader : readers) {
            if (!reader.connect())
                continue;
            char[] atr = UAEIDCardLibJavaWrapper.MW_GetATR(reader.getHandle());
            if (atr != null && UAEIDCardLibJavaWrapper.MW_IsUAECard(atr) > 0
                    && (!contactless || UAEIDCardLibJavaWrapper.MW_IsContactlessReader(reader.getHandle()) > 0))
                return reader;
            reader.disconnect();
        }
        return null;
    }
}
