package g3.videoeditor.videomaker.intromaker.dialog;

import java.util.ArrayList;

import g3.videoeditor.videomaker.intromaker.model.theme_online.ThemeOnline;

/** The theme download dialog of the menu, as its screen uses it. */
public interface DialogDownLoadThemeMenu {
    interface CallBackDownLoadTheme {
        void onDoneDownLoadTheme(ThemeOnline themeOnlinePointer, int positionGroup, ArrayList<ThemeOnline> listThemes, ArrayList<Integer> listPositionUpdate);

        void onClickDownloadTheme();
    }

    void downLoadTheme();

    void dismiss();
}
