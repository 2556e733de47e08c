/*
 * Lists themes by name, and a tap reports the theme's position through onClickThemeOnlineNew when
 * a listener is set.
 */
package g3.videoeditor.videomaker.intromaker.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import g3.videoeditor.videomaker.intromaker.model.theme_online.ThemeOnline;

/** The new themes; each shown item reports its category, so the category row can follow. */
public class ThemeNewMenuAdapter extends TextListAdapter<ThemeOnline> {
    public interface ThemeOnlineOnClick {
        void onClickThemeOnlineNew(int positionTheme);

        void onUpdateFolderTheme(String folderName);
    }

    private ThemeOnlineOnClick onClick;

    public ThemeNewMenuAdapter(Context context, ArrayList<ThemeOnline> listTheme) {
        super(listTheme);
    }

    public void setThemeOneLineOnClick(ThemeOnlineOnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    protected String text(ThemeOnline theme) {
        return theme.getName();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs on every bind, scrolling included, so the listener hears the category of each row
        // as it appears, often many times per scroll.
        if (onClick != null) onClick.onUpdateFolderTheme(list.get(position).getNameFolderCate());
    }

    @Override
    protected void onClick(int position) {
        if (onClick != null) onClick.onClickThemeOnlineNew(position);
    }
}
