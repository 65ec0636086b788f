package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

/**
 * Stands in for the remote secure-messaging server, which cannot be had here.
 * Answers the JSON protocol of jalderio.ae.sm.client.JSONSecureMessagingClient
 * from the card files (CardKey, auth certificate, fingerprint templates).
 */
public class SecureMessagingServer {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Map<String, byte[]>> cards = new HashMap<>(); // by hex serial number
    private final Set<String> challenges = ConcurrentHashMap.newKeySet(); // issued, unused (Base64)

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("SecureMessagingServer listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/");
        System.out.flush();
    }

    /** Loads the cards and starts listening on 127.0.0.1 (port 0: any free port). */
    public static HttpServer start(int port, String... cardFiles) throws IOException {
        SecureMessagingServer secureMessaging = new SecureMessagingServer();
        for (String cardFile : cardFiles) {
            Map<String, byte[]> card = CardMiddleware.loadCard(new File(cardFile));
            byte[] csn = card.get("CardSerialNumber");
            if (csn == null)
                throw new IOException("no CardSerialNumber in " + cardFile);
            secureMessaging.cards.put(HexFormat.of().formatHex(csn), card);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", secureMessaging::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(new JSONObject(body));
        } catch (Exception exception) {
            answer = error(exception.getMessage() != null ? exception.getMessage() : exception.toString());
        }
        byte[] response = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        String action = request.optString("action");
        if (action.equals("getChallenge")) {
            byte[] challenge = new byte[16];
            RANDOM.nextBytes(challenge);
            String base64 = b64(challenge);
            challenges.add(base64);
            return new JSONObject().put("challenge", base64);
        }
        if (!Arrays.asList("verifyCardCryptogram", "verifyCardSignature", "getResetPINCommand",
                "matchOffCard").contains(action)) {
            return error("unknown action: " + action);
        }
        Map<String, byte[]> card = cards.get(HexFormat.of().formatHex(bytes(request, "csn")));
        if (card == null)
            return error("unknown card");
        byte[] key = card.get("CardKey");
        switch (action) {
            case "verifyCardCryptogram": {
                byte[] challenge = bytes(request, "challenge");
                boolean ok = useChallenge(challenge) && key != null && MessageDigest.isEqual(
                        CardMiddleware.hmac(key, challenge), bytes(request, "cryptogram"));
                return result(ok);
            }
            case "verifyCardSignature": {
                byte[] challenge = bytes(request, "challenge");
                if (!useChallenge(challenge))
                    return result(false);
                Signature verifier = Signature.getInstance("SHA256withRSA");
                verifier.initVerify(CardMiddleware.keystore(card).getCertificate("auth"));
                verifier.update(challenge);
                boolean ok;
                try {
                    ok = verifier.verify(bytes(request, "signature"));
                } catch (java.security.SignatureException exception) {
                    ok = false; // malformed signature
                }
                return result(ok);
            }
            case "getResetPINCommand": {
                if (key == null)
                    return error("card has no CardKey");
                byte[] block = CardMiddleware.pinBlock(request.getString("newPIN"));
                byte[] mac = CardMiddleware.hmac(key, bytes(request, "cardChallenge"), block);
                byte[] command = Arrays.copyOf(block, block.length + mac.length);
                System.arraycopy(mac, 0, command, block.length, mac.length);
                return new JSONObject().put("command", b64(command));
            }
            default: { // matchOffCard
                if (key == null)
                    return error("card has no CardKey");
                byte[] cardFingerprints = bytes(request, "cardFingerprints");
                int n = cardFingerprints.length - 32;
                if (n < 0 || n % 257 != 0)
                    return error("bad card fingerprints");
                byte[] records = Arrays.copyOf(cardFingerprints, n);
                if (!MessageDigest.isEqual(CardMiddleware.hmac(key, records),
                        Arrays.copyOfRange(cardFingerprints, n, cardFingerprints.length))) {
                    return error("card fingerprints HMAC invalid");
                }
                byte[] live = bytes(request, "fingerprint");
                for (int i = 0; i < n; i += 257) {
                    if (CardMiddleware.matches(live, Arrays.copyOfRange(records, i + 1, i + 257))) {
                        return result(true);
                    }
                }
                return result(false);
            }
        }
    }

    /** True once for each challenge this server issued. */
    private boolean useChallenge(byte[] challenge) {
        return challenges.remove(b64(challenge));
    }

    private static byte[] bytes(JSONObject request, String name) {
        return Base64.getDecoder().decode(request.getString(name));
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static JSONObject result(boolean ok) {
        return new JSONObject().put("result", ok);
    }

    private static JSONObject error(String message) {
        return new JSONObject().put("error", message);
    }
}
