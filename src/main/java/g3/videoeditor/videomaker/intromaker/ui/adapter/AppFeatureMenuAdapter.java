package g3.videoeditor.videomaker.intromaker.ui.adapter;

/** The app feature menu; its screen only listens to it. */
public class AppFeatureMenuAdapter {
    public interface OnAppFeatureListener {
        void onClickAppFeature(int index);

        void scrollPosition(int index);
    }
}
