/*
 * Shows a dialog titled with the chosen sticker pack's folder name, read from the arguments on
 * each use. Download only notifies the CallBackDialog; the caller then calls downLoadSticker,
 * which downloads the zip with DownloadFile, unzips it in a background task and signals
 * onDoneDownLoadSticker. setCallBackDialog must be called before either callback fires, and
 * downLoadSticker needs onCreateDialog to have run first, because it uses the context saved there.
 */
package g3.videoeditor.videomaker.intromaker.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bazooka.networklibs.core.model.ListSticker;
import com.libpackfonts.ZipFileUtils;

import g3.coreview.GlobalDef;
import g3.videoeditor.database.APIFactory;
import g3.videoeditor.videomaker.intromaker.R;
import g3.videoeditor.videomaker.intromaker.data.manage.DownloadFile;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.util.UtilLib;

/**
 * Offers the sticker pack at "position" of "BUNDLE_LIST_DOWNLOAD_STICKER". Download goes to
 * onPressDownloadClicked; downLoadSticker then fetches the pack's zip and extracts it into
 * PATH_FOLDER_EXTRACT.
 */
public class DialogDownloadStickerInMenu extends DialogFragment {
    public interface CallBackDialog {
        void onDoneDownLoadSticker();

        void onPressDownloadClicked();
    }

    private CallBackDialog callBackDialog;
    /**
     * Application context, so the download and unzip callbacks do not hold the dialog's activity.
     */
    private Context appContext;

    public static DialogDownloadStickerInMenu newInstance(Bundle bundle) {
        DialogDownloadStickerInMenu dialog = new DialogDownloadStickerInMenu();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCallBackDialog(CallBackDialog callBackDialog) {
        this.callBackDialog = callBackDialog;
    }

    /**
     * requireArguments throws when no bundle was supplied, so the dialog must come from
     * newInstance.
     */
    private ListSticker sticker() {
        return requireArguments().<ListSticker>getParcelableArrayList("BUNDLE_LIST_DOWNLOAD_STICKER")
                .get(requireArguments().getInt("position"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        appContext = requireContext().getApplicationContext();
        return new AlertDialog.Builder(requireContext())
                .setTitle(sticker().getFolder())
                .setPositiveButton(R.string.download, (d, w) -> callBackDialog.onPressDownloadClicked())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void downLoadSticker() {
        String folder = sticker().getFolder();
        // Example: folder "cute" gives the API base URL + PATH_DOWNLOAD_STICKER + "cute.zip",
        // which is saved in the cache as cute.zip.
        String link = new APIFactory(appContext).getBaseUrlApi() + GlobalDef.PATH_DOWNLOAD_STICKER + folder + ".zip";
        // Only success is handled. The progress and failure callbacks do nothing, so a failed
        // download never reaches onDoneDownLoadSticker.
        new DownloadFile(appContext, path -> {
            // Unzipping runs in onDoBackGround, and the callback runs in onCompleted after it.
            UtilLib.getInstance().doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isCancelled) {
                    ZipFileUtils.unzipFile(path, GlobalDef.PATH_FOLDER_EXTRACT);
                }

                @Override
                public void onCompleted() {
                    callBackDialog.onDoneDownLoadSticker();
                }
            });
            // Returning null satisfies the Kotlin Unit return type from Java.
            return null;
        }, percent -> null, () -> null).download(link, folder, ".zip");
    }
}
