/*
 * Rebases the given theme; a null theme throws NullPointerException.
 */
package app.tasks;

import android.content.res.Resources;

public class ThemeUtil {
    public static void rebaseTheme(Resources.Theme theme) {
        theme.rebase();
    }
}
