/*
 * Stands in for Google's sign-in screen (the library's SignInHubActivity, which needs Play services on a device):
 * answers the sign-in screen the app opened with an account of the caller's choosing (email, id token), the way the
 * screen hands its result back, or with a failure status; or keeps an account as signed in before the app starts.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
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
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account(email, idToken)));
    }

    /** The screen ends without an account, with this status code (e.g. 12501, cancelled). */
    public static void fail(Activity activity, int statusCode) {
        answer(activity, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(statusCode)));
    }

    /**
     * Keeps email as the signed-in account, as an earlier sign-in leaves it, with the options the app asks for.
     * Call before the app first asks for the last account in this JVM: the library keeps its answer.
     */
    public static void signedInBefore(Context context, String email) {
        int clientId = context.getResources().getIdentifier("google_webapp_client_id", "string",
            context.getPackageName());
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail().requestIdToken(context.getString(clientId)).build();
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(
            account(email, IdToken.issue(email, subject(email))), options);
    }

    private static void answer(Activity activity, int result, Intent data) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || started.intent.getComponent() == null
                || !started.intent.getComponent().getClassName().endsWith(".SignInHubActivity")) {
            throw new IllegalStateException("the app opened no sign-in screen");
        }
        shadow.receiveResult(started.intent, result, data);
    }

    private static String subject(String email) {
        return "standin-" + Integer.toHexString(email.toLowerCase(Locale.ROOT).hashCode());
    }
}
