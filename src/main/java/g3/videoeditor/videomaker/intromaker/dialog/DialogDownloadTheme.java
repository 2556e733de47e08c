/*
 * Shows a list dialog titled with the theme's name, whose entries are the qualities the theme
 * flags as available, in 480p, 720p, 1080p order, and runs the matching listener method on a tap.
 * containerNotify must be called before show, since show reads the theme it stores.
 */
package g3.videoeditor.videomaker.intromaker.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import g3.videoeditor.videomaker.intromaker.model.theme_online.ThemeOnline;

/** Lets the user pick the quality (480p, 720p, 1080p) a theme offers. */
public class DialogDownloadTheme {
    public interface DownloadThemeInterface {
        void downloadQuality480();

        void downloadQuality720();

        void downloadQuality1080();
    }

    private final Context context;
    private final DownloadThemeInterface listener;
    private ThemeOnline theme;

    public DialogDownloadTheme(Context context, DownloadThemeInterface listener) {
        this.context = context;
        this.listener = listener;
    }

    public DialogDownloadTheme containerNotify(ArrayList<ThemeOnline> listTheme, int position) {
        theme = listTheme.get(position);
        return this;
    }

    public void show() {
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        // labels and actions are filled together, so an index means the same quality in both.
        // Example: with only 720p and 1080p, index 0 runs downloadQuality720. With no flags set,
        // the list is empty.
        if (theme.isSize480()) { labels.add("480p"); actions.add(listener::downloadQuality480); }
        if (theme.isSize720()) { labels.add("720p"); actions.add(listener::downloadQuality720); }
        if (theme.isSize1080()) { labels.add("1080p"); actions.add(listener::downloadQuality1080); }
        new AlertDialog.Builder(context)
                .setTitle(theme.getName())
                .setItems(labels.toArray(new String[0]), (d, which) -> actions.get(which).run())
                .show();
    }
}
