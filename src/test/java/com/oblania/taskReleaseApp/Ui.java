package com.oblania.taskReleaseApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.util.EncryptUtil;
import com.oblania.taskReleaseApp.util.UserInfoUtil;

import server.Accounts;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: the activity stack, taps and typing, letting the main looper and the network settle. */
public class Ui {

    public final StubServer server;
    /**
     * stack and requestCodes are pushed and popped together. A code of -1 means the screen was not
     * started for a result.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    /** Starts the backend stand-in and grants the manifest's permissions, as a user who accepts the prompts, on a device whose storage is mounted. */
    public Ui() throws Exception {
        server = StubServer.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
    }

    /** Opens the app from the launcher. */
    public Activity launch() throws Exception {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Registers the phone on the server (password "secret1") and keeps its account as the app's logged-in user. */
    public Accounts.User loginAs(String phone) {
        // The server keeps the MD5 of the password, while the app's stored user holds it in plain
        // form (see below).
        return loginAs(server.accounts.register(phone, EncryptUtil.md5("secret1")));
    }

    /** Keeps the account as the app's logged-in user. */
    public Accounts.User loginAs(Accounts.User user) {
        // The round trip through JSON copies the account into the app's bean by matching field
        // names.
        UserBean bean = StubServer.GSON.fromJson(StubServer.GSON.toJson(user), UserBean.class);
        bean.pwd = "secret1";
        UserInfoUtil.saveUserBean(RuntimeEnvironment.getApplication(), bean);
        return user;
    }

    /** Opens a screen with the Intent its caller builds (the launcher's Intent for the app's start). */
    public Activity start(Intent intent) throws Exception {
        push(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void push(Intent intent, int requestCode) throws Exception {
        // Like the platform, CLEAR_TASK destroys every screen before the new one starts.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                requestCodes.pop();
                stack.pop().pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            // The screen underneath is only paused; it is stopped and destroyed only when cleared
            // or finished.
            stack.peek().pause();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.push(requestCode);
    }

    /** Follows started and finished activities; true when the stack changed. */
    private boolean follow() throws Exception {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            // A component-less Intent leaves the app. Only the camera is answered; anything else
            // is printed and dropped.
            if (next.intent.getComponent() == null) {
                if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                    photo(next.intent.<android.net.Uri>getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
                    // The photo is already written to EXTRA_OUTPUT, so the result carries no data.
                    shadowOf(top()).callOnActivityResult(next.requestCode, Activity.RESULT_OK, null);
                    continue;
                }
                System.err.println("(sent outside the app: " + next.intent + ")");
                continue;
            }
            push(next.intent, next.requestCode);
            changed = true;
        }
        while (top() != null && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.pop();
            done.pause().stop().destroy();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                android.content.Context c = d.getContext();
                // A dialog's context may wrap the activity, so the wrappers are unwound to find
                // the screen that owns the dialog.
                while (c != done.get() && c instanceof android.content.ContextWrapper) {
                    c = ((android.content.ContextWrapper) c).getBaseContext();
                }
                if (c == done.get() && d.isShowing()) {
                    d.dismiss(); // the device removes a destroyed screen's windows, its dialogs too
                }
            }
            if (top() != null) {
                // A result is delivered only to a screen that asked for one.
                if (requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                stack.peek().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** The device's camera: a photo (a plain coloured frame) written where the app asked. */
    private void photo(android.net.Uri out) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new java.awt.Color(0x4A90D9));
        g.fillRect(0, 0, 640, 480);
        try (java.io.OutputStream os = top().getContentResolver().openOutputStream(out)) {
            javax.imageio.ImageIO.write(img, "jpg", os);
        }
    }

    /** Takes down closed screens and runs the main looper until it, the network (and what it brought, 500 ms on) and the activity stack are quiet. */
    public void settle() throws Exception {
        // Three quiet rounds in a row are needed, with at most 400 rounds. Each round advances the
        // looper by 50 ms of virtual time and sleeps 20 ms of real time, so network threads can
        // run.
        for (int quiet = 0, i = 0; quiet < 3 && i < 400; i++) {
            boolean busy = follow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The non-short-circuit | makes follow() run even when an earlier check already found
            // the app busy.
            busy |= follow() | server.inFlight.get() > 0 | !shadowOf(Looper.getMainLooper()).isIdle()
                    | com.yanzhenjie.nohttp.rest.RequestQueue.RUNNING.get() > 0
                    | System.currentTimeMillis() - server.lastReply < 500;
            Thread.sleep(20);
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The newest dialog that is still showing is treated as the topmost.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private PopupWindow popup() {
        // Only the latest popup is considered, and only while it is showing.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The roots a user sees, topmost first: a popup, a dialog, the screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            // An id missing from the resources gives null, as NO_ID does.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static View find(View v, String key) {
        // A hidden view hides its whole subtree. The search is depth-first, and the first exact
        // id-or-text match wins.
        if (!v.isShown()) {
            return null;
        }
        if (key.equals(idName(v)) || v instanceof TextView && key.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view with this id name or text, topmost window first. */
    public View find(String key) {
        for (View root : roots()) {
            View found = find(root, key);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no visible view " + key + " on\n" + screen());
    }

    /** Taps the view, or the nearest clickable view that holds it. */
    public void tap(String key) throws Exception {
        View v = find(key);
        // Climbs out of plain labels to the row or button that carries the click listener.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** Long-presses the view, or the nearest long-clickable view that holds it. */
    public void longTap(String key) throws Exception {
        View v = find(key);
        while (!v.isLongClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        settle();
    }

    /** Types into the EditText with this id or text, or the one inside the view that has it. */
    public void type(String key, String text) throws Exception {
        View v = find(key);
        // Descends through the last child at each level until an EditText is reached.
        while (!(v instanceof EditText)) {
            v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        }
        EditText edit = (EditText) v;
        edit.requestFocus();
        edit.setText(text);
        settle();
    }

    public void item(String listKey, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) find(listKey);
        // Child views are indexed from the first visible row, so the position must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The text of the visible TextView with this id or text. */
    public String text(String key) {
        return ((TextView) find(key)).getText().toString();
    }

    /** Scrolls the list to show the row at its top (counted from the end when negative), as a user would. */
    public void scroll(String listKey, int position) throws Exception {
        ListView list = (ListView) find(listKey);
        // For example, -2 in a 12-row list selects row 10.
        list.setSelection(position < 0 ? list.getCount() + position : position);
        settle();
    }

    /** Scrolls to the list's end and taps 加载更多 while the network is down (the proxy at a closed port), then again once it is back. */
    public void loadMoreAfterADrop(String listKey) throws Exception {
        scroll(listKey, -2);
        String port = System.getProperty("http.proxyPort");
        // Port 1 is closed, so the first tap's request fails to connect.
        System.setProperty("http.proxyPort", "1");
        tap("加载更多");
        System.setProperty("http.proxyPort", port);
        tap("加载更多");
    }

    /** Pulls the list down from its top and lets go, as a user refreshing it. */
    public void pull(String key) throws Exception {
        View list = find(key);
        long t = android.os.SystemClock.uptimeMillis();
        // Goes down at y=10, moves from 40 to 640 in steps of 30, and releases at 640 after 700
        // ms.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 640; y += 30) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, 100, 640, 0));
        settle();
    }

    public void back() throws Exception {
        // Back closes the topmost layer only: a popup, else a dialog, else the screen.
        if (popup() != null) {
            popup().dismiss();
        } else if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** The screen as text: each visible view with an id or words, the top dialog or popup, the last toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(top() == null ? "(app closed)" : top().getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        // Roots are printed from the screen upward, so overlays come after what they cover.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (i < roots.size() - 1) {
                sb.append(roots.get(i) == (popup() == null ? null : popup().getContentView()) ? "-- popup\n" : "-- dialog\n");
            }
            describe(roots.get(i), sb, 0);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && toast.getView() != null) {
                StringBuilder words = new StringBuilder();
                describe(toast.getView(), words, 0);
                text = words.toString().trim();
            }
            sb.append("-- last toast: ").append(text).append('\n');
        }
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb, int depth) {
        // Views that are laid out with zero height are skipped, as are views that are not visible.
        if (v.getVisibility() != View.VISIBLE || v.isLaidOut() && v.getHeight() == 0) {
            return;
        }
        String id = idName(v);
        String words = null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            words = t.getText().length() > 0 ? "\"" + t.getText() + "\"" : t.getHint() != null ? "hint \"" + t.getHint() + "\"" : null;
        }
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
            words = "(picture)";
        }
        if (v instanceof AdapterView) {
            words = ((AdapterView<?>) v).getCount() + " items";
        }
        if (id != null || words != null) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            sb.append(words == null ? "" : " " + words.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth grows only under views that were printed, so unnamed containers add no
                // indent.
                describe(((ViewGroup) v).getChildAt(i), sb, depth + (id != null || words != null ? 1 : 0));
            }
        }
    }

    /** Draws the screen, and a dialog or popup over it, into a PNG file. */
    public void shot(String file) throws Exception {
        View screen = top().getWindow().getDecorView();
        // A bitmap needs a positive size, so a screen not yet laid out still gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<View> roots = roots();
        // The last root is the screen itself. The overlays are dimmed and drawn over it from the
        // bottom layer up.
        for (int i = roots.size() - 2; i >= 0; i--) {
            View over = roots.get(i);
            boolean bottom = dialog() != null && over == dialog().getWindow().getDecorView()
                    && (dialog().getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.save();
            canvas.drawARGB(0x66, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - over.getWidth()) / 2f,
                    bottom ? bitmap.getHeight() - over.getHeight() : (bitmap.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Closes every screen of the app (their onDestroy runs), so nothing of a test outlives it. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            requestCodes.pop();
            stack.pop().pause().stop().destroy();
        }
    }

    /** Settles until a view with this id or text is shown or the last toast says it (a busy machine may get a reply after a settle ended). */
    public void waitFor(String key) throws Exception {
        // Gives up after 20 rounds without failing. A toast with the exact text ends the wait at
        // once.
        for (int i = 0; i < 20 && !key.equals(ShadowToast.getTextOfLatestToast()); i++) {
            try {
                find(key);
                return;
            } catch (AssertionError e) {
                settle();
            }
        }
    }
}
