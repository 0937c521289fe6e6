/*
 * Stands in for Google's sign-in screen (the library's SignInHubActivity, which needs Play services on a device):
 * answers the sign-in screen the app opened with an account of the caller's choosing (email, id token), stored in the
 * library as the screen stores it and handed back the way the screen hands its result back, or with a failure status;
 * or keeps an account as signed in before the app starts.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import java.util.List;
import java.util.Locale;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public final class SignInStandIn {
    private SignInStandIn() {
    }

    /** An account as the sign-in service issues it; idToken may be null. */
    public static GoogleSignInAccount account(String email, String idToken) {
        String id = subject(email);
        Parcel p = Parcel.obtain();
        try {
            int header = SafeParcelWriter.beginObjectHeader(p);
            SafeParcelWriter.writeInt(p, 1, 3);
            SafeParcelWriter.writeString(p, 2, id, false);
            SafeParcelWriter.writeString(p, 3, idToken, false);
            SafeParcelWriter.writeString(p, 4, email, false);
            SafeParcelWriter.writeLong(p, 8, System.currentTimeMillis() / 1000 + 3600);
            SafeParcelWriter.writeString(p, 9, id, false);
            SafeParcelWriter.writeTypedList(p, 10, List.of(new Scope("openid"), new Scope("email"),
                new Scope("profile")), false);
            SafeParcelWriter.finishObjectHeader(p, header);
            p.setDataPosition(0);
            return GoogleSignInAccount.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Signs in as email with an id token naming it. */
    public static void signIn(Activity activity, String email) {
        signIn(activity, email, IdToken.issue(email, subject(email)));
    }

    public static void signIn(Activity activity, String email, String idToken) {
        GoogleSignInAccount account = account(email, idToken);
        answer(activity, Activity.RESULT_OK, account, new Intent().putExtra("googleSignInAccount", account));
    }

    /** The screen ends without an account, with this status code (e.g. 12501, cancelled). */
    public static void fail(Activity activity, int statusCode) {
        answer(activity, Activity.RESULT_CANCELED, null,
            new Intent().putExtra("googleSignInStatus", new Status(statusCode)));
    }

    /** Keeps email as the signed-in account, as an earlier sign-in leaves it, with the options the app asks for. */
    public static void signedInBefore(Context context, String email) {
        int clientId = context.getResources().getIdentifier("google_webapp_client_id", "string",
            context.getPackageName());
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail().requestIdToken(context.getString(clientId)).build();
        store(context, options, account(email, IdToken.issue(email, subject(email))));
    }

    /** No account kept, as on a new device (the library holds its account in memory for the whole JVM). */
    public static void signedOut(Context context) {
        zbn.zbc(context).zbd();
    }

    /**
     * The library's own store of the signed-in account, which its screen fills on success (zbn is its obfuscated
     * name in play-services-auth 20.7.0): kept on disk and in memory, where getLastSignedInAccount reads it.
     */
    private static void store(Context context, GoogleSignInOptions options, GoogleSignInAccount account) {
        zbn.zbc(context).zbe(options, account);
    }

    private static void answer(Activity activity, int result, GoogleSignInAccount account, Intent data) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || started.intent.getComponent() == null
                || !started.intent.getComponent().getClassName().endsWith(".SignInHubActivity")) {
            throw new IllegalStateException("the app opened no sign-in screen");
        }
        if (account != null) {
            // the options the app asked for, as the screen reads them from its intent
            SignInConfiguration config = started.intent.getBundleExtra("config").getParcelable("config");
            store(activity, config.zba(), account);
        }
        shadow.receiveResult(started.intent, result, data);
    }

    private static String subject(String email) {
        // The id comes from the lower-cased email's hash, so one email always gets the same id;
        // the real service assigns its own id, which does not come from the email.
        return "standin-" + Integer.toHexString(email.toLowerCase(Locale.ROOT).hashCode());
    }
}
