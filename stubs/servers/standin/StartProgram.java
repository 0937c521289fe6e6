/*
 * The start program (README), run on its own (no test: normal runs skip it): MainActivity under Robolectric with the
 * stand-ins running, signed in through the sign-in stand-in as -Dstart.email; it goes the way a user goes (the
 * character list and its first character, or character creation named -Dstart.name when there is none; characters
 * made are kept under target/ for the next start), waits for the connection, types each of -Dstart.commands
 * (separated by ';') in the command dialog, then writes the window to target/start.png and prints the lines of the
 * output pane.
 */
package standin;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.dalrodor.wyvern.MainActivity;
import com.dalrodor.wyvern.R;
import com.dalrodor.wyvern.SignIn;
import java.nio.file.Paths;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartProgram {
    @Test
    public void start() throws Exception {
        StandIns.startOnce();
        // Characters made here stay for the next start, as the service keeps them (until mvn clean).
        StandIns.web().keepIn(Paths.get("target/standin-characters.json"));
        String email = System.getProperty("start.email", "player@mail.example");
        String commands = System.getProperty("start.commands", "");
        MainActivity activity = Host.start();
        try {
            // Nobody is signed in: the sign-in popup; its button opens the sign-in screen, answered as email.
            Host.signIn(activity, email);
            View next = Host.await(activity, R.id.popup_listview, R.id.newchar_create);
            boolean creating = next.getId() == R.id.newchar_create;
            if (creating) {
                create(activity, next, System.getProperty("start.name", defaultName(email)));
            } else {
                ListView list = (ListView) next;
                (list.getChildCount() > 0 ? list.getChildAt(0) : list.getAdapter().getView(0, null, list)).performClick();
            }
            Host.waitFor("the connection",
                () -> Host.pane(activity).contains("Connected to server.") && StandIns.game().connected());
            System.out.println("---- character " + SignIn.INSTANCE.getAuthParams().get("name")
                + (creating ? " (created)" : " (chosen from the list)"));
            for (String typed : commands.split(";")) {
                if (!typed.trim().isEmpty()) Host.type(activity, typed.trim());
                Host.settle();
            }
            Host.settle();
        } finally {
            Host.writeWindow(activity, "target/start.png");
            System.out.println("---- output pane");
            for (String line : Host.pane(activity)) System.out.println(line);
            System.out.println("---- window: target/start.png");
        }
    }

    /** Character creation: the first entry shown, named, confirmed. */
    private static void create(MainActivity activity, View createButton, String name) throws InterruptedException {
        createButton.performClick();
        View nameField = Host.await(activity, R.id.name_field);
        ((EditText) nameField).setText(name);
        nameField.getRootView().findViewById(R.id.create_button).performClick();
        Host.await(activity, R.id.yes_no_send).performClick();
    }

    private static String defaultName(String email) {
        String letters = email.substring(0, Math.max(0, email.indexOf('@'))).replaceAll("[^A-Za-z]", "");
        return letters.length() >= 3 ? letters.substring(0, Math.min(11, letters.length())).toLowerCase(Locale.ROOT)
            : "wanderer";
    }
}
