/*
 * Maps each SecureMessagingClient method onto one HTTP POST to the fixed address. request tags a
 * new JSON object with the action name, each public method adds its Base64 fields and reads one
 * field of the reply, and call does the transfer. Nothing but the address is shared between calls.
 * call turns transport, parse and server-reported errors into E_REMOTE_SM_CONNECTION.
 */
package jalderio.ae.sm.client;

import jalderio.ae.biometrics.FTP_Template;
import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speaks to the secure-messaging server at an address: each call POSTs one JSON object
 * {"action": "&lt;method name&gt;", ...} and reads one JSON object back; bytes travel as Base64.
 */
public class JSONSecureMessagingClient implements SecureMessagingClient {
    private final String address;

    public JSONSecureMessagingClient(String address) {
        this.address = address;
    }

    @Override
    public char[] getChallenge() throws MiddlewareException {
        // The reply's challenge field is Base64 and decodes through Utils back to one char per
        // byte.
        return Utils.Base64ToCharArray(call(request("getChallenge")).getString("challenge"));
    }

    @Override
    public boolean verifyCardCryptogram(char[] csn, char[] challenge, char[] cryptogram) throws MiddlewareException {
        // Each byte array goes out as Base64, and the reply's result field is read as a JSON
        // boolean.
        return call(request("verifyCardCryptogram").put("csn", Utils.CharArrayToBase64(csn))
                .put("challenge", Utils.CharArrayToBase64(challenge))
                .put("cryptogram", Utils.CharArrayToBase64(cryptogram))).getBoolean("result");
    }

    @Override
    public boolean verifyCardSignature(char[] csn, char[] challenge, char[] signature) throws MiddlewareException {
        return call(request("verifyCardSignature").put("csn", Utils.CharArrayToBase64(csn))
                .put("challenge", Utils.CharArrayToBase64(challenge))
                .put("signature", Utils.CharArrayToBase64(signature))).getBoolean("result");
    }

    @Override
    public char[] getResetPINCommand(char[] csn, char[] cardChallenge, String newPIN) throws MiddlewareException {
        // newPIN goes as plain text, unlike the byte fields; the Base64 command in the reply is
        // decoded into the char[] form that SecureMessagingActions sends to the card.
        return Utils.Base64ToCharArray(call(request("getResetPINCommand").put("csn", Utils.CharArrayToBase64(csn))
                .put("cardChallenge", Utils.CharArrayToBase64(cardChallenge)).put("newPIN", newPIN))
                .getString("command"));
    }

    @Override
    public boolean matchOffCard(char[] csn, char[] cardFingerprints, FTP_Template template)
            throws MiddlewareException {
        // The template's finger index and format go as plain JSON values next to the Base64
        // fingerprint bytes.
        return call(request("matchOffCard").put("csn", Utils.CharArrayToBase64(csn))
                .put("cardFingerprints", Utils.CharArrayToBase64(cardFingerprints))
                .put("fingerprint", Utils.CharArrayToBase64(template.getFingerprint()))
                .put("fingerIndex", template.getFingerIndex()).put("format", template.getFormat()))
                .getBoolean("result");
    }

    private static JSONObject request(String action) {
        // Every request starts with the action key, and put returns the same object, so callers
        // can chain their fields onto it.
        return new JSONObject().put("action", action);
    }

    /** Sends the request; no answer, a malformed one or one with "error" is a failed connection. */
    private JSONObject call(JSONObject request) throws MiddlewareException {
        try {
            // A fresh connection is opened for each call; setDoOutput(true) is needed before
            // getOutputStream can carry the body.
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer;
            // getInputStream throws IOException on an HTTP error status, and the catch below maps
            // that to a connection error.
            try (InputStream in = connection.getInputStream()) {
                answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A well-formed answer that carries an error key is treated like a transport failure
            // and is not returned.
            if (answer.has("error"))
                throw new MiddlewareException(ErrorCodes.E_REMOTE_SM_CONNECTION);
            return answer;
        } catch (IOException | JSONException | IllegalArgumentException e) {
            throw new MiddlewareException(ErrorCodes.E_REMOTE_SM_CONNECTION);
        }
    }
}
