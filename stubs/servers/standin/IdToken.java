/*
 * Stands in for the identity tokens of the sign-in service: an unsigned token in the three-part shape of an id
 * token whose payload names the account's email. The sign-in stand-in issues them; the web and game stand-ins
 * accept a credential only when its token names the email the request claims.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

public final class IdToken {
    private IdToken() {
    }

    public static String issue(String email, String subject) {
        JsonObject claims = new JsonObject();
        claims.addProperty("email", email);
        claims.addProperty("sub", subject);
        // The token is unsigned, with alg none and an empty third part, unlike Google's id tokens,
        // which are signed.
        return part("{\"alg\":\"none\"}") + "." + part(claims.toString()) + ".";
    }

    /** The email the token names, or null when it is no token of this shape. */
    public static String emailOf(String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) return null;
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonObject claims = new Gson().fromJson(json, JsonObject.class);
            return claims != null && claims.has("email") ? claims.get("email").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean names(String token, String email) {
        String named = emailOf(token);
        return named != null && email != null && named.toLowerCase(Locale.ROOT).equals(email.toLowerCase(Locale.ROOT));
    }

    private static String part(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
