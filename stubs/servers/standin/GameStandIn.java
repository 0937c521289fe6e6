/*
 * Stands in for the game server (TLS, port 2222): reads the registration line the client writes first (JSON), answers
 * CONNECT_RESULT with LOGIN_SUCCESS, or LOGIN_FAILURE and a message when it lacks a name or credentials; then
 * answers each command line with its text as TEXT_OUT and "quit" with QUIT (the client's own requests, lines that
 * start with '#', are only recorded). Tests read the lines received and send any server message, framed as the
 * client reads it: int command, int length, then the payload (a Thrift compact struct as int length + bytes, or
 * zlib-compressed as int zlen, int ulen, bytes).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;
import wyvern.rpc.client.StyleRun;
import wyvern.rpc.client.TextStyle;

public class GameStandIn {
    public static final int PROTOCOL_VERSION = 1;
    private static final int CONNECT_RESULT = 2, LOGIN_SUCCESS = 3, LOGIN_FAILURE = 4, TEXT_OUT = 11, QUIT = 13;
    // Messages whose struct travels compressed.
    private static final Set<Integer> ZIPPED = Set.of(8, 9, 12, 17, 19, 21, 24, 35, 42, 51, 52, 60, 70, 72, 111, 112);

    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private volatile String refusal;
    private SSLServerSocket server;

    public void start(SSLContext ssl, InetSocketAddress address) throws IOException {
        server = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(address);
        SSLServerSocket listening = server;
        daemon("game stand-in", () -> {
            while (!listening.isClosed()) {
                try {
                    Session session = new Session(listening.accept());
                    sessions.add(session);
                    daemon("game stand-in session", session::run);
                } catch (IOException e) {
                    // closed by stop
                }
            }
        });
    }

    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) s.close();
    }

    // ---- for tests

    /** Every line received, registrations included, in order. */
    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** The fields of the last registration line, or null before one. */
    public Map<String, String> registration() {
        List<Session> all = new ArrayList<>(sessions);
        Collections.reverse(all);
        for (Session s : all) {
            if (s.registration == null) continue;
            Map<String, String> out = new LinkedHashMap<>();
            s.registration.entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
            return out;
        }
        return null;
    }

    /** Forgets the lines, drops every connection and accepts logins again. */
    public void reset() {
        refusal = null;
        for (Session s : sessions) s.close();
        sessions.clear();
        lines.clear();
    }

    /** Logins are refused with this message until it is set to null. */
    public void refuseLogins(String message) {
        refusal = message;
    }

    public boolean connected() {
        return live() != null;
    }

    /** Sends a message whose payload is a wire struct. */
    public void send(int command, TBase<?, ?> message) throws IOException {
        require().frame(command, payload(command, message));
    }

    public void sendText(String text, TextStyle style) throws IOException {
        send(TEXT_OUT, new StyleRun().setText(text).setStyle(style));
    }

    /** Sends a message whose payload is one string (UNCACHE_IMAGE, STAT_SET_NAME). */
    public void sendString(int command, String text) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        new DataOutputStream(payload).writeUTF(text);
        require().frame(command, payload.toByteArray());
    }

    /** Sends a message with no payload (QUIT, DISMISS_ALL_POPUPS, DESELECT_ALL_TOOLS, poison start and stop). */
    public void sendBare(int command) throws IOException {
        require().frame(command, new byte[0]);
    }

    /** Closes the live connection, as a server going away. */
    public void drop() {
        Session s = live();
        if (s != null) s.close();
    }

    private static byte[] payload(int command, TBase<?, ?> message) throws IOException {
        byte[] bytes;
        try {
            bytes = new TSerializer(new TCompactProtocol.Factory()).serialize(message);
        } catch (TException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(payload);
        if (ZIPPED.contains(command)) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
                z.write(bytes);
            }
            out.writeInt(zipped.size());
            out.writeInt(bytes.length);
            zipped.writeTo(out);
        } else {
            out.writeInt(bytes.length);
            out.write(bytes);
        }
        return payload.toByteArray();
    }

    private Session live() {
        for (int i = sessions.size() - 1; i >= 0; i--) {
            Session s = sessions.get(i);
            if (s.loggedIn && !s.socket.isClosed()) return s;
        }
        return null;
    }

    private Session require() {
        Session s = live();
        if (s == null) throw new IllegalStateException("no client logged in");
        return s;
    }

    /** Why a registration is refused, or null when it is accepted. */
    private String check(JsonObject reg) {
        String name = field(reg, "name");
        if (name == null) return "No character name given.";
        String provider = field(reg, "oauthProvider");
        if (provider == null) return "Please sign in to play.";
        boolean credentials;
        switch (provider) {
            case "GOOGLE": credentials = IdToken.names(field(reg, "oauthToken"), field(reg, "email")); break;
            case "FACEBOOK": credentials = field(reg, "email") != null && field(reg, "userAccessToken") != null; break;
            case "WYVERN": credentials = field(reg, "password") != null; break;
            case "TWITTER": credentials = field(reg, "authToken") != null && field(reg, "authTokenSecret") != null; break;
            default: credentials = false;
        }
        if (!credentials) return "Your sign-in could not be verified. Please sign in again.";
        return refusal;
    }

    /** A field's text; absent, empty or written as "null" counts as missing. */
    private static String field(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull()) return null;
        String value = o.get(key).getAsString();
        return value.isEmpty() || value.equals("null") ? null : value;
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private class Session {
        final Socket socket;
        final DataOutputStream out;
        volatile boolean loggedIn;
        volatile JsonObject registration;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    StandardCharsets.UTF_8))) {
                String line = in.readLine();
                if (line == null) return;
                lines.add(line);
                String refused;
                try {
                    registration = JsonParser.parseString(line).getAsJsonObject();
                    refused = check(registration);
                } catch (RuntimeException e) {
                    refused = "Unreadable registration.";
                }
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                DataOutputStream r = new DataOutputStream(result);
                r.writeInt(PROTOCOL_VERSION);
                if (refused == null) {
                    r.writeByte(LOGIN_SUCCESS);
                } else {
                    r.writeByte(LOGIN_FAILURE);
                    r.writeByte(TextStyle.TEXT_WARNING.getValue());
                    r.writeUTF(refused);
                }
                frame(CONNECT_RESULT, result.toByteArray());
                loggedIn = refused == null;
                while ((line = in.readLine()) != null) {
                    if (!loggedIn) continue;
                    lines.add(line);
                    if (line.equals("quit")) {
                        frame(QUIT, new byte[0]);
                        loggedIn = false;
                    } else if (!line.startsWith("#")) {
                        frame(TEXT_OUT, payload(TEXT_OUT, new StyleRun().setText(line).setStyle(TextStyle.TEXT_PLAIN)));
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        void frame(int command, byte[] payload) throws IOException {
            synchronized (out) {
                out.writeInt(command);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            }
        }

        void close() {
            loggedIn = false;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
