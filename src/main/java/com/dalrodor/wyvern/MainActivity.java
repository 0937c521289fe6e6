package com.dalrodor.wyvern;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalrodor.wyvern.builder.Builder;
import com.dalrodor.wyvern.io.ServerConnector;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.ArrayList;
import java.util.List;

import wyvern.rpc.client.InvDisplay;
import wyvern.rpc.client.TextStyle;

/**
 * The game's one activity: builds the main screen from activity_main, joins the map, output pane,
 * HUD, inventory, music, connection and sign-in together, and is the host the other classes call.
 *
 * HUD buttons: button1 game menu, button2 send a command, button3 inventory, button4 spells,
 * button5 output pane menu (expand/restore, copy, clear, screenshot). The look button, the range
 * button (button10) and the firepad button handle their own touches. The back key steps back in
 * the open popup (the leaderboards go back a level), then in the builder's folders, then shrinks
 * an expanded output pane.
 */
public class MainActivity extends Activity {
    public final String TAG = "Wyvern";
    private static final int REQUEST_STORAGE = 7001;

    /** One request queue for the whole process; Volley keeps only the application context. */
    private static RequestQueue sVolleyRequestQueue = null;

    /**
     * Volatile because requestRefresh() may run on any thread. It reads the field once into a
     * local before the null check.
     */
    public volatile MapView mMapView = null;
    public ServerMessages mServerOutput = null;
    public InvModel mInvDisplay = null;
    public InvModel mGroundDisplay = null;
    public SpellModel mSpellDisplay = null;
    public Crowns mCrowns = null;
    public final CallbackManager fbCallbackManager = CallbackManager.Factory.create();

    /**
     * onBackPressed() checks the last entries first and lets only the first showing popup take the
     * key. Other classes reach the list through getActivePopups().
     */
    private final List<PopupWindow> activePopups = new ArrayList<>();
    private View mContentView = null;
    private ProgressBar mWaitIndicator = null;
    private ButtonBar mButtonBar = null;
    private FirepadButton mFirepadButton = null;
    private Compass mCompass = null;
    private Music mMusic = null;
    private Connect mConnect = null;
    private Builder mBuilder = null;
    /**
     * While this is true, connectOrCommand() starts no second attempt. stopConnecting(),
     * establishedConnection() and disconnect() clear it.
     */
    private volatile boolean mConnecting = false;
    /**
     * Set once the permission has been requested, so checkedStoragePermissions() stays true after
     * a denial.
     */
    private boolean mStoragePermissionsChecked = false;

    // -------------------- Life cycle ---------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GlobalMenu and SignIn ask the Facebook SDK for its access token, which needs it set up.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // A restart while connected keeps the tile mappings the server sent at login.
        ServerConnector connector = GameState.INSTANCE.getConnector();
        ImageCache.INSTANCE.init(this, connector == null || !connector.isConnected());
        ImageEffects.INSTANCE.init(this);

        setContentView(R.layout.activity_main);
        // The root of activity_main is the first child of the window's content frame. The wait
        // indicator is added after it.
        mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Config restarts the activity while this direction differs from the left-handed setting.
        if (isLandscape() && new Config(this).isLeftyLayout()) {
            mContentView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Added after the layout, so the content frame draws the spinner on top of it.
        addWaitIndicator();

        mMapView = findViewById(R.id.mapview);
        mMapView.computeSizeAndScale();
        initServerOutput(findViewById(R.id.server_output));

        mButtonBar = findViewById(R.id.button_bar);
        mButtonBar.init();
        mCompass = findViewById(R.id.compass);
        mCompass.init();
        // A recreated activity shows the mission the compass last pointed at.
        if (GameState.INSTANCE.getCompassVisible()) {
            mCompass.sendMission(GameState.INSTANCE.getCompassAngle(), GameState.INSTANCE.getCompassMission());
        } else {
            mCompass.setVisibility(View.GONE);
        }

        mInvDisplay = new InvModel(this, InvDisplay.INVENTORY);
        mGroundDisplay = new InvModel(this, InvDisplay.GROUND);
        mSpellDisplay = new SpellModel(this);
        mFirepadButton = findViewById(R.id.firepad_button);

        Layout layout = new Layout(this);
        layout.adjustLayout();
        layout.adjustWidgetSizes();
        initHudButtons();

        // Music outlives a recreated activity, so the fanfare plays only on a fresh start.
        mMusic = GameState.INSTANCE.getMusic();
        boolean freshMusic = mMusic == null;
        if (freshMusic) {
            mMusic = new Music();
            GameState.INSTANCE.setMusic(mMusic);
        }
        mMusic.initialize(this);
        mMusic.setMuted(prefs().getBoolean("muted", false));
        if (freshMusic) mMusic.playTitleTrack(this);

        mConnect = new Connect(this);
        mConnect.createOrRestoreState();
        // This comes after mConnect exists, since isConnected() is false while mConnect is null.
        connectTabletViews();
        mCrowns = new Crowns(this);
        // Billing starts after a sign-in (SignIn); a recreated activity's user is signed in already.
        if (SignIn.INSTANCE.isSignedIn()) mCrowns.startup();

        // Popups need the window attached, so sign-in and the firepad wait until it is.
        mContentView.post(() -> {
            if (!isConnected()) {
                // Signs in silently when a Google account is remembered, which brings up the
                // character list; otherwise the sign-in prompt is shown.
                SignIn.INSTANCE.configureSignInSDKs(this);
                if (!SignIn.INSTANCE.isSignedInToGoogle(this)) {
                    SignIn.INSTANCE.presentSignInOptions(this);
                }
            }
            if (new Config(this).firepadShowing()) {
                mFirepadButton.open();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMusic.resume(this);
        // Runs on every resume, so changes made in SettingsActivity take effect on return.
        new Config(this).readPreferences();
    }

    @Override
    protected void onPause() {
        mMusic.pause();
        super.onPause();
    }

    /**
     * A finishing activity ends the connection and the game state; a recreated one (restart(),
     * rotation) leaves the connection and music in GameState for its successor.
     */
    @Override
    protected void onDestroy() {
        dismissAllPopups();
        // The firepad's popup is dismissed on its own. A popup still showing when the activity
        // goes leaks its window.
        PopupWindow firepad = mFirepadButton != null ? mFirepadButton.getPopup() : null;
        if (firepad != null) firepad.dismiss();
        mMusic.shutdown(this);
        mMapView.destroy();
        // Only a finishing activity ends the connection. After recreate(), isFinishing() is false
        // here and the connection is kept.
        if (isFinishing()) {
            mConnect.shutDown();
            mMusic.disconnect(this);
            GameState.INSTANCE.clear();
        }
        // Runs in both cases, after any shutDown() above.
        mConnect.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in result is handled here.
        if (requestCode == SignIn.RC_GOOGLE_SIGN_IN) {
            try {
                SignIn.INSTANCE.handleGoogleSignInResultTask(this, GoogleSignIn.getSignedInAccountFromIntent(data));
            } catch (Exception e) {
                // A cancelled or failed sign-in; a tap on the map offers it again.
                Log.d(TAG, e.toString());
                errorToast(R.string.google_signin_failed);
            }
        } else {
            // Every other request code, the Facebook login's among them, goes to the Facebook SDK.
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Walks from the last popup back. Popups no longer showing are skipped, and the first
        // showing one takes the key.
        for (int i = activePopups.size() - 1; i >= 0; i--) {
            PopupWindow popup = activePopups.get(i);
            if (popup.isShowing()) {
                // Leaderboards is itself a PopupWindow. back() steps up a level instead of closing
                // it.
                if (popup instanceof Leaderboards) ((Leaderboards) popup).back();
                else popup.dismiss();
                return;
            }
        }
        if (isBuilderMode()) {
            mBuilder.back();
        } else if (mServerOutput != null && mServerOutput.isLarge()) {
            mServerOutput.makeSmall();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the output pane's menu button has a context menu.
        if (v.getId() == R.id.button5 && mServerOutput != null) mServerOutput.createMenu(menu);
    }

    private void initHudButtons() {
        onHudClick(R.id.button1, v -> GlobalMenu.INSTANCE.show(this));
        onHudClick(R.id.button2, v -> Prompter.INSTANCE.showCommandDialog(this));
        onHudClick(R.id.button3, v -> mInvDisplay.show());
        // The server answers with the spell list: a popup, or the spell view of a tablet.
        onHudClick(R.id.button4, v -> mSpellDisplay.connect());
        // The builder's own HUD: its game menu, command and back (up a folder) buttons.
        onHudClick(R.id.builder_global, v -> GlobalMenu.INSTANCE.show(this));
        onHudClick(R.id.builder_send, v -> Prompter.INSTANCE.showCommandDialog(this));
        // mBuilder is null outside builder mode.
        onHudClick(R.id.builder_back, v -> { if (isBuilderMode()) mBuilder.back(); });
        View paneMenu = findViewById(R.id.button5);
        if (paneMenu != null) {
            registerForContextMenu(paneMenu);
            // A plain tap opens the same menu that a long press shows.
            paneMenu.setOnClickListener(this::openContextMenu);
        }
    }

    private void onHudClick(int id, View.OnClickListener listener) {
        View button = findViewById(id);
        // Buttons absent from the current layout are skipped.
        if (button != null) button.setOnClickListener(listener);
    }

    private void addWaitIndicator() {
        mWaitIndicator = new ProgressBar(this);
        mWaitIndicator.setIndeterminate(true);
        mWaitIndicator.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ((ViewGroup) findViewById(android.R.id.content)).addView(mWaitIndicator, lp);
    }

    /** Tablets show the inventory, the ground and, while connected, the spells beside the map. */
    private void connectTabletViews() {
        if (!isTablet()) return;
        mInvDisplay.connectTablet(findViewById(R.id.inv_items));
        mGroundDisplay.connectTablet(findViewById(R.id.ground_items));
        // The spell request goes to the server, so it waits for a connection. connected() runs
        // this method again once there is one.
        if (haveSpellView() && isConnected()) mSpellDisplay.connect();
    }

    // -------------------- Objects the other classes reach ------------------

    public View getContentView() { return mContentView; }

    public List<PopupWindow> getActivePopups() { return activePopups; }

    public ButtonBar getButtonBar() { return mButtonBar; }

    public FirepadButton getFirepadButton() { return mFirepadButton; }

    public Music getMusic() { return mMusic; }

    public Builder getBuilder() { return mBuilder; }

    public Crowns getCrowns() { return mCrowns; }

    public Compass compass() { return mCompass; }

    public RPCDispatch dispatcher() { return mConnect.dispatcher(); }

    public RequestQueue getVolleyRequestQueue() {
        // Locks on the class because the queue is static and may be asked for from any thread.
        synchronized (MainActivity.class) {
            if (sVolleyRequestQueue == null) sVolleyRequestQueue = Volley.newRequestQueue(this);
            return sVolleyRequestQueue;
        }
    }

    public String getVersion() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // versionName can be null. Both paths return a string, never null.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    // -------------------- Device shape -------------------------------------

    public Point screenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public boolean isTablet() {
        // Smallest width in dp, the same in either orientation. A 411dp-wide phone is not a
        // tablet; a 600dp one is.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPortrait() {
        return !isLandscape();
    }

    /** A screen near 4:3, like an iPad's; long side / short side below 1.45. */
    public boolean isIPadAspect() {
        Point p = screenSize();
        // Example: 1024x768 gives 1024 < 1113.6, so true. 1920x1080 gives 1920 > 1566, so false.
        return Math.max(p.x, p.y) < 1.45 * Math.min(p.x, p.y);
    }

    public boolean isWidescreen() {
        return !isIPadAspect();
    }

    public boolean haveSpellView() {
        return findViewById(R.id.spell_items) != null;
    }

    public boolean isHardwareKeyboardAvailable() {
        Configuration c = getResources().getConfiguration();
        // True only when a hardware keyboard exists and is not reported as hidden.
        return c.keyboard != Configuration.KEYBOARD_NOKEYS
                && c.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    // -------------------- Resources ----------------------------------------

    public View inflate(int layoutId) {
        // With no parent, the root view's layout_ attributes are not applied.
        return getLayoutInflater().inflate(layoutId, null);
    }

    /** Decodes a drawable at its own pixel size; callers scale it themselves. */
    public Bitmap decode(int drawableId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        return BitmapFactory.decodeResource(getResources(), drawableId, opts);
    }

    public Drawable drawable(Bitmap bitmap) {
        return new BitmapDrawable(getResources(), bitmap);
    }

    public String format(int stringId, Object... args) {
        return getString(stringId, args);
    }

    // -------------------- Output and feedback (any thread) -----------------

    public void initServerOutput(ServerMessages output) {
        mServerOutput = output;
        output.init();
    }

    public void message(String text) {
        message(text, TextStyle.TEXT_PLAIN);
    }

    public void message(String text, TextStyle style) {
        // Read once, so another thread cannot null it between the check and the call. Before
        // initServerOutput() runs, text goes to the log.
        ServerMessages out = mServerOutput;
        if (out != null) out.message(text, style != null ? style : TextStyle.TEXT_PLAIN);
        else Log.d(TAG, text);
    }

    public void message(int stringId) {
        message(getString(stringId));
    }

    public void errorToast(int stringId) {
        errorToast(getString(stringId));
    }

    public void errorToast(String msg) {
        // Posted to the UI thread, so any thread may call this.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }

    public void error(String msg) {
        Log.e(TAG, msg);
        errorToast(msg);
    }

    public void showWaitIndicator() {
        runOnUiThread(() -> mWaitIndicator.setVisibility(View.VISIBLE));
    }

    public void hideWaitIndicator() {
        runOnUiThread(() -> mWaitIndicator.setVisibility(View.GONE));
    }

    /** Redraws the map, e.g. once an image it waited for has arrived. */
    public void requestRefresh() {
        MapView map = mMapView;
        if (map != null) map.postInvalidate();
    }

    /** Frees the images that can be made again. */
    public void handleLowMemory() {
        ImageEffects.INSTANCE.clearCaches();
        // This is only a request. The runtime may not collect at once.
        System.gc();
    }

    public void dismissAllPopups() {
        // Iterates over a copy, so a popup may leave activePopups while it is being dismissed.
        for (PopupWindow popup : new ArrayList<>(activePopups)) popup.dismiss();
    }

    public void openSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput hides the keyboard if it is already open.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With nothing focused, the decor view's window token is used.
        View view = focus != null ? focus : getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void restart() {
        // The old activity's onDestroy sees isFinishing() false, so the connection and music carry
        // over.
        recreate();
    }

    public void showSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void showScoreLists() {
        new Leaderboards(this);
    }

    // -------------------- Storage permission (saving pictures) -------------

    private String storagePermission() {
        // From TIRAMISU on, images are read under READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /** True once the permission was asked for, or is already granted. */
    public boolean checkedStoragePermissions() {
        return mStoragePermissionsChecked || canReadExternalStorage();
    }

    public boolean canReadExternalStorage() {
        return checkSelfPermission(storagePermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public void verifyStoragePermissions() {
        // Recorded before the request, whose answer comes back later.
        mStoragePermissionsChecked = true;
        requestPermissions(new String[]{storagePermission()}, REQUEST_STORAGE);
    }

    // -------------------- Connection ---------------------------------------

    public boolean isConnected() {
        Connect connect = mConnect;
        return connect != null && connect.isConnected();
    }

    public void clientCommand(String cmd) {
        mConnect.clientCommand(cmd);
    }

    /** The server asks the client to send a command (ClientAction CLIENT_COMMAND). */
    public void clientAction(String data) {
        // A null command is ignored.
        if (data != null) clientCommand(data);
    }

    public void connectToServer() {
        // Set before connecting, so taps during the attempt do not start another one.
        mConnecting = true;
        mConnect.connectToServer();
    }

    /**
     * A tap on the map or the menu's Connect: the command prompt while connected; otherwise sign
     * in, pick a character or connect, whichever is next.
     */
    public void connectOrCommand() {
        if (isConnected()) {
            Prompter.INSTANCE.showCommandDialog(this);
        } else if (!mConnecting) {
            // One step per tap: sign in first, then choose a character (no "name" auth param yet),
            // then connect.
            if (!SignIn.INSTANCE.isSignedIn()) SignIn.INSTANCE.presentSignInOptions(this);
            else if (!SignIn.INSTANCE.getAuthParams().containsKey("name")) CharLister.INSTANCE.listCharacters(this);
            else connectToServer();
        }
    }

    /** Connecting waits for the user to choose a server. */
    public void stopConnecting() {
        mConnecting = false;
    }

    public void establishedConnection() {
        mConnecting = false;
    }

    /** Registered with the game server at host: the session's music and tablet views start. */
    public void connected(String host) {
        Log.d(TAG, "Connected to " + host);
        // Views and music are touched on the UI thread, whatever thread reports the connection.
        runOnUiThread(() -> {
            connectTabletViews();
            mMusic.connectToServer(this);
        });
    }

    public void disconnect() {
        disconnect(null);
    }

    /** Ends the connection and everything that belongs to it; msg is the reason, if any. */
    public void disconnect(String msg) {
        runOnUiThread(() -> {
            // Cleared first, so the next tap may start a new connection.
            mConnecting = false;
            mConnect.shutDown();
            mMusic.disconnect(this);
            mMapView.disconnect();
            mMapView.postInvalidate();
            ImageCache.INSTANCE.disconnect(this);
            mInvDisplay.disconnect();
            mGroundDisplay.disconnect();
            mSpellDisplay.disconnect();
            GameState.INSTANCE.disconnect();
            // A toast appears only when a reason was given.
            if (msg != null) errorToast(msg);
        });
    }

    // -------------------- Music --------------------------------------------

    public void mute() {
        mMusic.mute(this);
    }

    public void unmute() {
        mMusic.unmute(this);
    }

    public boolean isMuted() {
        // Before Music exists, the answer is the saved "muted" preference that onCreate applies.
        return mMusic != null ? mMusic.getMuted() : prefs().getBoolean("muted", false);
    }

    // -------------------- Builder ------------------------------------------

    public boolean isBuilderMode() {
        return mBuilder != null;
    }

    public void enterBuilderMode() {
        // At most one builder exists. A second call keeps the open one.
        if (mBuilder != null) return;
        mBuilder = new Builder(this);
        mBuilder.showBuilderUI();
    }

    public void exitBuilderMode() {
        if (mBuilder == null) return;
        mBuilder.hideBuilderUI();
        // isBuilderMode() reads null as being out of builder mode.
        mBuilder = null;
    }

    public void hideButtonBar() {
        // Hides the bar's scroller, and the bar with it.
        mButtonBar.getScroller().setVisibility(View.GONE);
    }

    public void showButtonBar() {
        mButtonBar.getScroller().setVisibility(View.VISIBLE);
    }
}
