/*
 * Starts the server stand-ins for tests and the start program: WebStandIn on 127.0.0.1:443 and GameStandIn on
 * 127.0.0.1:2222, with the TLS key the build makes (system properties standin.keystore, standin.password). Once per
 * JVM: each Robolectric sandbox has its own class loader, so the servers of another loader are stopped first.
 * Settings: standin.gamehost (the host the lookup answers, default localhost), standin.content (default
 * stubs/servers/content); character images are copies of the app's placeholder art, made under target/.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.robolectric.RuntimeEnvironment;

public final class StandIns {
    private static final String RUNNING = "standin.running";
    private static WebStandIn web;
    private static GameStandIn game;

    private StandIns() {
    }

    public static synchronized void startOnce() {
        if (web != null) return;
        Object earlier = System.getProperties().get(RUNNING);
        try {
            if (earlier instanceof AutoCloseable) ((AutoCloseable) earlier).close();
            SSLContext ssl = tls();
            WebStandIn w = new WebStandIn(List.of(Paths.get(System.getProperty("standin.content",
                "stubs/servers/content")), characterArt()), gameHost());
            w.start(ssl, new InetSocketAddress("127.0.0.1", 443));
            GameStandIn g = new GameStandIn();
            g.start(ssl, new InetSocketAddress("127.0.0.1", 2222));
            web = w;
            game = g;
            AutoCloseable stop = () -> {
                w.stop();
                g.stop();
            };
            System.getProperties().put(RUNNING, stop);
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    public static WebStandIn web() {
        startOnce();
        return web;
    }

    public static GameStandIn game() {
        startOnce();
        return game;
    }

    /** Back to a fresh start: no characters, the lookup answering gameHost(), no connections, no Google account. */
    public static void reset() {
        web().reset(gameHost());
        game().reset();
        SignInStandIn.signedOut(RuntimeEnvironment.getApplication());
    }

    /** The host name the lookup answers: a name of this machine. */
    public static String gameHost() {
        return System.getProperty("standin.gamehost", "localhost");
    }

    static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("standin.password", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.keystore",
                "target/standin-keystore.p12")))) {
            keys.load(in, password);
        }
        // The host's TLS provider (under Robolectric, Conscrypt: the JDK's own fails there on Conscrypt's EC).
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** Character pictures as the content host names them (image.S.png), copied from the app's player_image.png. */
    private static Path characterArt() throws IOException {
        Path out = Paths.get("target/standin-content");
        Files.createDirectories(out);
        Path art = Paths.get("src/main/res/drawable");
        if (!Files.isDirectory(art)) return out;
        try (DirectoryStream<Path> players = Files.newDirectoryStream(art, "player_*.png")) {
            for (Path p : players) {
                String name = p.getFileName().toString();
                if (name.startsWith("player_64_")) continue;
                String image = name.substring("player_".length(), name.length() - ".png".length());
                Files.copy(p, out.resolve(image + ".S.png"), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return out;
    }
}
