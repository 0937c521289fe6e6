/*
 * The Robolectric host's hands for the start program and the tests: starts MainActivity the way a device does (with a
 * device id and the stand-ins running), taps through sign-in and the character list as a user does, finds what popups
 * and dialogs show, types commands, and idles the paused main looper while the network threads work.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.dalrodor.wyvern.MainActivity;
import com.dalrodor.wyvern.R;
import com.dalrodor.wyvern.SignIn;
import com.dalrodor.wyvern.Span;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public final class Host {
    public static final long WAIT_MS = 30_000;
    private static ActivityController<MainActivity> controller;

    private Host() {
    }

    /** The stand-ins running, a device id set (Robolectric's device has none), MainActivity started. */
    public static MainActivity start() {
        StandIns.startOnce();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
            "5a17d1e0c0ffee42");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The controller of the activity start() made: it pauses and resumes it, and holds the one a restart makes. */
    public static ActivityController<MainActivity> controller() {
        return controller;
    }

    /** Presses the sign-in popup's Google button and answers the sign-in screen as email. */
    public static void signIn(MainActivity activity, String email) throws InterruptedException {
        // a click reaches the button's inner child, not the SignInButton itself
        ((ViewGroup) await(activity, R.id.google_sign_in_button)).getChildAt(0).performClick();
        idle();
        SignInStandIn.signIn(activity, email);
    }

    /**
     * Signs in as email unless the sign-in library holds an account (signed in before, or earlier in this test), picks
     * name (a character the web stand-in holds for email) from the list, waits for the game.
     */
    public static void connect(MainActivity activity, String email, String name) throws InterruptedException {
        if (!SignIn.INSTANCE.isSignedInToGoogle(activity)) signIn(activity, email);
        ListView list = (ListView) await(activity, R.id.popup_listview);
        waitFor("the character " + name, () -> row(list, name) != null);
        row(list, name).performClick();
        waitFor("the connection", () -> pane(activity).contains("Connected to server.") && StandIns.game().connected());
    }

    /** The game server drops the connection; waits until the client has seen it. */
    public static void disconnect(MainActivity activity) throws InterruptedException {
        StandIns.game().drop();
        waitFor("the disconnection", () -> !activity.isConnected());
        settle();
    }

    /** The row of a list that shows text, or null. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getChildCount() > i ? list.getChildAt(i) : list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(R.id.poplist_text);
            if (label != null && text.contentEquals(label.getText())) return row;
        }
        return null;
    }

    /** Types command in the command dialog (HUD button2) and sends it; waits until the game server has it. */
    public static void type(MainActivity activity, String command) throws InterruptedException {
        int sent = Collections.frequency(StandIns.game().lines(), command);
        activity.findViewById(R.id.button2).performClick();
        View send = await(activity, R.id.send_cmd_send);
        ((EditText) send.getRootView().findViewById(R.id.send_cmd_text)).setText(command);
        send.performClick();
        waitFor("the server to get \"" + command + "\"",
            () -> Collections.frequency(StandIns.game().lines(), command) > sent);
    }

    /** The first of the views that a showing popup or dialog holds, waiting until one shows. */
    public static View await(MainActivity activity, int... ids) throws InterruptedException {
        View[] found = new View[1];
        waitFor("a view " + Arrays.toString(ids), () -> {
            for (View root : windows(activity)) {
                for (int id : ids) {
                    found[0] = root.findViewById(id);
                    if (found[0] != null) return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The content of each showing popup and of the latest showing dialog. */
    public static List<View> windows(MainActivity activity) {
        List<View> roots = new ArrayList<>();
        for (PopupWindow p : new ArrayList<>(activity.getActivePopups())) {
            if (p.isShowing()) roots.add(p.getContentView());
        }
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (latest != null && latest.isShowing() && !roots.contains(latest.getContentView())) {
            roots.add(latest.getContentView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    /** The text lines of the output pane. */
    public static List<String> pane(MainActivity activity) {
        List<String> lines = new ArrayList<>();
        if (activity.mServerOutput == null) return lines;
        for (Span s : new ArrayList<>(activity.mServerOutput.getSpanList())) {
            if (s.getText() != null) lines.add(s.getText());
        }
        return lines;
    }

    /** Idles the paused main looper while the network threads work, until done or WAIT_MS. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what + "; last toast: "
                    + ShadowToast.getTextOfLatestToast());
            }
            idle();
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets what is under way finish: half a second of idling. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    public static void writeWindow(MainActivity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
            Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
