/*
 * Drives the app by hand under Robolectric: it starts the launcher activity through Ui, prints the
 * rendered screen, then reads one command per line from standard input. The loop ends when input
 * ends, when quit is read, or when no activity is left on top. Each command maps to one Ui action.
 * Anything that action throws is printed with a "! " prefix and the session goes on, and the
 * screen is printed again after each command.
 */
package com.oblania.taskReleaseApp;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The app's start under Robolectric (run by the README's start command, not by surefire): opens the launcher screen
 * with the backend stand-in up, then reads commands from standard input, one a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        // The real standard output is kept for the screen dumps, and System.out is pointed at
        // standard error, so other printing never mixes into them.
        PrintStream out = System.out;
        System.setOut(System.err);
        Ui ui = new Ui();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ui.start(launcher);
        out.print(ui.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // The loop stops reading once ui.top() is null, so input after the last screen closes is
        // ignored.
        for (String line; (line = in.readLine()) != null && ui.top() != null; ) {
            // The line is split into at most three words so that the text of a type command keeps
            // its spaces: "type edit a b" gives ["type", "edit", "a b"].
            String[] w = line.trim().split(" ", 3);
            out.println("> " + line.trim());
            try {
                switch (w[0]) {
                    case "show": ui.settle(); break;
                    // Everything after "tap " is used, not w[1], so a visible text with spaces
                    // still matches. A bare "tap" throws in substring(4), and the catch below
                    // prints it.
                    case "tap": ui.tap(line.trim().substring(4)); break;
                    case "long": ui.longTap(w[1]); break;
                    // A type command with no text types the empty string.
                    case "type": ui.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "item": ui.item(w[1], Integer.parseInt(w[2])); break;
                    case "scroll": ui.scroll(w[1], Integer.parseInt(w[2])); break;
                    case "pull": ui.pull(w[1]); break;
                    case "back": ui.back(); break;
                    case "shot": ui.shot(w[1]); break;
                    case "quit": return;
                    // continue jumps to the next read, so a blank line prints no screen.
                    case "": continue;
                    default: out.println("commands: show, tap ID|TEXT, long ID, type ID TEXT, item LISTID N, scroll LISTID N, pull LISTID, back, shot FILE.png, quit");
                }
            } catch (Throwable e) {
                // Catching Throwable keeps failed assertions and bad numbers, such as "item list
                // x", from ending the session.
                out.println("! " + e);
            }
            out.print(ui.screen());
        }
    }
}
