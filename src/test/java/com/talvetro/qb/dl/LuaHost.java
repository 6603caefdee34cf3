/*
 * Every call echoes its line, then either clicks a button in a showing dialog after typing into
 * its text fields, or reflectively invokes a static method after registering any Lua callback its
 * argument names. settle then drains the SDK executor and the main looper. report prints only what
 * changed since the last call: new dialogs, a new toast, or a different view over the game. The
 * seen buffer is cleared at the start of each call, so call answers with that call's output alone,
 * while System.out gets the whole run.
 */
package com.talvetro.qb.dl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.s1.lib.internal.ExecutorProvider;
import com.synodor.util.LuaHelper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the app under Robolectric as its manifest launches it, and the engine's part of the
 * bridge. Each line of the file -Dcalls names is a call the game's Lua scripts make:
 * "class method [argument]", or "dialog button [text to type]". Run: mvn -q test -Dtest=LuaHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class LuaHost {
    /**
     * The Lua state shared with the bridge; start sends its print output into out.
     */
    public static final LuaState L = LuaStateFactory.getCocos2dxLuaState();
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    /**
     * Writes every byte both to System.out and to seen; autoflush pushes each println through at
     * once.
     */
    private final PrintStream out = new PrintStream(new OutputStream() {
        // A single byte is forwarded to the array form so that both sinks receive it.
        public void write(int b) {
            write(new byte[] { (byte) b }, 0, 1);
        }

        public void write(byte[] b, int off, int len) {
            System.out.write(b, off, len);
            seen.write(b, off, len);
        }
    }, true);
    public LuaHelper activity;
    /**
     * Counts of dialogs and toasts already reported, and the last overlay text, so report prints
     * each change only once.
     */
    private int dialogs = 0;
    private int toasts = 0;
    private String overlay = "nothing";

    @Test
    public void run() throws Exception {
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.isBlank()) {
                call(line);
            }
        }
    }

    public LuaHost start() {
        L.globals.STDOUT = out;
        // setup takes the activity through create, start and resume, as a launch from the manifest
        // would.
        activity = Robolectric.buildActivity(LuaHelper.class).setup().get();
        return this;
    }

    /** Registers under id a Lua function that prints what it is called with. */
    public void register(int id) {
        // For id 3, calling the function with pay_success and x prints "lua 3: pay_success x".
        L.register(id, L.globals.load("print('lua " + id + ": ' .. table.concat({...}, ' '))"));
    }

    /** Runs one line, and answers what it printed. */
    public String call(String line) throws Exception {
        seen.reset();
        out.println("> " + line);
        // At most three parts, so the third keeps its spaces: "dialog OK alice" gives dialog, OK
        // and alice, and a class line gives the class, the method and the whole argument.
        String[] w = line.trim().split(" ", 3);
        if (w[0].equals("dialog")) {
            List<View> views = views(showing().getWindow().getDecorView(), new ArrayList<View>());
            for (View v : views) {
                // Text is typed into every EditText before the click, so the button's handler
                // reads it.
                if (v instanceof EditText && w.length > 2) {
                    ((EditText) v).setText(w[2]);
                }
            }
            for (View v : views) {
                // Clicks the first button whose label equals the second word; when none matches,
                // nothing is clicked.
                if (v instanceof Button && ((Button) v).getText().toString().equals(w[1])) {
                    v.performClick();
                    break;
                }
            }
        } else {
            // An argument such as {"callback":2} registers Lua function 2 first, so the method has
            // something to call back.
            Matcher m = Pattern.compile("\"callback\"\\s*:\\s*(\\d+)").matcher(line);
            if (m.find()) {
                register(Integer.parseInt(m.group(1)));
            }
            for (Method method : Class.forName(w[0]).getDeclaredMethods()) {
                // Takes the first declared method of that name whose having parameters matches
                // whether an argument was given; the null receiver in invoke works only for static
                // methods.
                if (method.getName().equals(w[1]) && (w.length > 2) == (method.getParameterCount() > 0)) {
                    method.setAccessible(true);
                    // The argument is split on spaces into as many pieces as there are parameters:
                    // "app1 android" against two parameters gives two strings, while a JSON
                    // argument against one parameter stays whole.
                    Object[] args = w.length > 2 ? w[2].split(" ", method.getParameterCount()) : new Object[0];
                    // A void method prints "returned null".
                    out.println(w[1] + " returned " + method.invoke(null, args));
                    break;
                }
            }
        }
        // Settling before reporting lets the output include what the background work and the
        // posted results did.
        settle();
        report();
        return seen.toString("UTF-8");
    }

    /** Runs the main looper until the background work has ended. */
    public static void settle() throws Exception {
        ThreadPoolExecutor executor = ExecutorProvider.getExecutor();
        // Waiting on an empty task means everything queued before it has run on the single
        // executor thread. Idling the main looper then runs the posted results, which may queue
        // more executor work, so the loop repeats until the executor is idle and its queue is
        // empty.
        do {
            executor.submit(new Runnable() {
                public void run() {
                }
            }).get();
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty());
    }

    private void report() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            out.println("dialog: " + texts(shown.get(dialogs).getWindow().getDecorView()));
        }
        // When several toasts appear in one call, only the latest is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Anything added over the game's own view, which is child 0, is reported by its texts; for
        // example, the float view gives "SDK".
        String now = content.getChildCount() > 1 ? texts(content.getChildAt(1)) : "nothing";
        if (!now.equals(overlay)) {
            overlay = now;
            out.println("over the game: " + now);
        }
    }

    private static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog down to index 1 for one still showing, and otherwise
        // falls back to the first dialog shown.
        for (int i = shown.size() - 1; i > 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return shown.get(0);
    }

    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(root, new ArrayList<View>())) {
            // Non-empty TextView texts, buttons included, are joined with " | " in tree order, for
            // example "state: unpaid | Close".
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
            }
        }
        return sb.toString();
    }

    private static List<View> views(View v, List<View> all) {
        // Pre-order walk: a parent is listed before its children.
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), all);
            }
        }
        return all;
    }
}
