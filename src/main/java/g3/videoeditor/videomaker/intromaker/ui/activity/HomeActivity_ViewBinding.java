/*
 * Finds a fixed set of home-screen views by id and stores them in HomeActivity's fields, then
 * clears those fields again on unbind. The one-argument constructor searches the activity window's
 * decor view, while the two-argument constructor searches any given root view. The target
 * reference doubles as the bound state: it is set while views are bound and null once unbind has
 * run.
 */
package g3.videoeditor.videomaker.intromaker.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.videoeditor.videomaker.intromaker.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views; unbind sets this to null to mark the binding as
   * cleared.
   */
  private HomeActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set, or
   * the required lookups below fail.
   */
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is absent under source or the view is not of the given class,
   * leaving later fields unassigned; the quoted string names the field in that error.
   */
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.home_layout_function, "field 'mRootLayout'", NestedScrollView.class);
    target.mLayoutSplash = Utils.findRequiredViewAsType(source, R.id.home_layout_loading, "field 'mLayoutSplash'", RelativeLayout.class);
    target.mLayoutLoadingSplash = Utils.findRequiredViewAsType(source, R.id.home_loading_layout_splash, "field 'mLayoutLoadingSplash'", LinearLayout.class);
    target.mLayoutLoadingIcon = Utils.findRequiredViewAsType(source, R.id.home_loading_layout_icon, "field 'mLayoutLoadingIcon'", LinearLayout.class);
    target.mImgIconAppInLoading = Utils.findRequiredViewAsType(source, R.id.act_home_img_icon, "field 'mImgIconAppInLoading'", ImageView.class);
    target.mLayoutLoadingAd = Utils.findRequiredViewAsType(source, R.id.home_loading_layout_ad, "field 'mLayoutLoadingAd'", RelativeLayout.class);
    target.mImgIconApp = Utils.findRequiredViewAsType(source, R.id.home_header_img_icon_app, "field 'mImgIconApp'", ImageView.class);
    target.mAdNativeTop = Utils.findRequiredViewAsType(source, R.id.home_ad_native_top, "field 'mAdNativeTop'", LinearLayout.class);
    target.mLayoutSticker = Utils.findRequiredViewAsType(source, R.id.home_layout_sticker, "field 'mLayoutSticker'", LinearLayout.class);
    target.mRvStickerNew = Utils.findRequiredViewAsType(source, R.id.home_rv_sticker_new, "field 'mRvStickerNew'", RecyclerView.class);
    target.mTvTitleSticker = Utils.findRequiredViewAsType(source, R.id.act_home_tv_title_sticker, "field 'mTvTitleSticker'", TextView.class);
    // Unlike its neighbours, this field's name matches its view id.
    target.rcViewCateTheme = Utils.findRequiredViewAsType(source, R.id.rcViewCateTheme, "field 'rcViewCateTheme'", RecyclerView.class);
    target.mLayoutTheme = Utils.findRequiredViewAsType(source, R.id.home_layout_theme, "field 'mLayoutTheme'", LinearLayout.class);
    target.mRvThemeNew = Utils.findRequiredViewAsType(source, R.id.home_rv_theme_new, "field 'mRvThemeNew'", RecyclerView.class);
    target.mTvTitleTheme = Utils.findRequiredViewAsType(source, R.id.act_home_tv_title_theme, "field 'mTvTitleTheme'", TextView.class);
    target.mLayoutAddVideo = Utils.findRequiredViewAsType(source, R.id.home_layout_add_video, "field 'mLayoutAddVideo'", LinearLayout.class);
    target.mRvGallery = Utils.findRequiredViewAsType(source, R.id.home_rv_list_save_video, "field 'mRvGallery'", RecyclerView.class);
    target.mLayoutViewAll = Utils.findRequiredViewAsType(source, R.id.home_layout_view_all, "field 'mLayoutViewAll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local before nulling the field, so the local is still available for
    // clearing the activity's view fields below.
    HomeActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every reference this binding set, leaving each of these activity fields null; code
    // that reads them after unbind gets null.
    target.mRootLayout = null;
    target.mLayoutSplash = null;
    target.mLayoutLoadingSplash = null;
    target.mLayoutLoadingIcon = null;
    target.mImgIconAppInLoading = null;
    target.mLayoutLoadingAd = null;
    target.mImgIconApp = null;
    target.mAdNativeTop = null;
    target.mLayoutSticker = null;
    target.mRvStickerNew = null;
    target.mTvTitleSticker = null;
    target.rcViewCateTheme = null;
    target.mLayoutTheme = null;
    target.mRvThemeNew = null;
    target.mTvTitleTheme = null;
    target.mLayoutAddVideo = null;
    target.mRvGallery = null;
    target.mLayoutViewAll = null;
  }
}
