/*
 * Checks that getChallenge against a port with nothing listening ends in E_REMOTE_SM_CONNECTION.
 */
package jalderio.ae.sm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;

import java.net.ServerSocket;

import org.junit.Test;

public class JSONSecureMessagingClientTest {
    @Test
    public void noServerAtTheAddressIsAConnectionError() throws Exception {
        int port;
        // Port 0 lets the system pick a free port, and closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            new JSONSecureMessagingClient("http://127.0.0.1:" + port + "/").getChallenge();
            fail("a challenge from nowhere");
        } catch (MiddlewareException e) {
            assertEquals(ErrorCodes.E_REMOTE_SM_CONNECTION, e.getCode());
        }
    }
}
