/*
 * Starts the stub server, runs LoginActivity through its full start-up under Robolectric, and
 * prints the screen. It prints a heading line, then the resource name, text and hint of each shown
 * TextView that has an id.
 */
package com.dorlebex.sdb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlebex.sdb.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under its host: the stub server plus LoginActivity under Robolectric, printing the
 * login screen. Run: mvn -q test -Dtest=AppStart (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        TestSupport.startServer();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " (stub server on 127.0.0.1:" + Integer.getInteger("stub.port", 18080) + ")");
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // EditText is a TextView too, so input fields are printed with their hints; views without
        // an id are skipped because they have no resource name to look up.
        if (view instanceof TextView && view.getId() != View.NO_ID && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            // Walks the tree depth-first from the decor view, so lines come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
