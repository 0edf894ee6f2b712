/*
 * Handles the settings page's clicks and shows the cache size that the presenter reports. initData
 * asks for the size, and it returns through showCacheSize. A clear-cache click opens a progress
 * dialog that showCacheSize later dismisses. The version-check click hands its own dialog to
 * UpdateChecker.
 */
package com.eldero.android.product.application.fragment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AboutUsActivity;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.application.mvp.ProductContract;
import com.eldero.android.product.application.mvp.SettingsPresenterImpl;
import com.eldero.android.product.base.version.UpdateChecker;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/**
 * Settings page with four entries: clear cache, about us, guide and version check. The cache size
 * text is filled in through showCacheSize.
 */
public class NavigationFragment extends BaseFragment<ProductContract.ProductPresenter> implements View.OnClickListener,ProductContract.ProductView{
    @ViewInject(R.id.clear_cache_rl)
    private RelativeLayout clearCacheLayout;
    @ViewInject(R.id.cache_size_tv)
    private TextView cacheSizeText;
    @ViewInject(R.id.navigation_aboutus)
    private TextView aboutUsText;
    @ViewInject(R.id.navigation_guide)
    private TextView guideText;
    @ViewInject(R.id.navigation_updata)
    private TextView updateText;
    /**
     * Holds only the clear-cache dialog, because the update branch declares a local variable with
     * the same name. It stays null until the first clear click that can show a dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_navigation;
    }

    @Override
    public void initViews() {
        clearCacheLayout.setOnClickListener(this);
        aboutUsText.setOnClickListener(this);
        guideText.setOnClickListener(this);
        updateText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter.loadCacheSize();
    }

    @Override
    public void showCacheSize(String cacheSize) {
        // The null check covers the first size load and clicks made without window focus, when no
        // dialog was created.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        cacheSizeText.setText(cacheSize);
    }

    @Override
    public void initPresenter() {
        presenter = new SettingsPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_cache_rl:
                // A dialog is created only while the activity exists and its window has focus.
                // Otherwise the field keeps whatever it held before.
                if (getActivity()!=null&&getActivity().hasWindowFocus()){
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.navigation_clearcache_loading));
                    progressDialog.show();
                }
                // The clear runs whether or not a dialog was shown. showCacheSize then replaces
                // the size text, and the message follows the clearing.
                presenter.clearCache();
                ToastUtils.showShort(R.string.navigation_clearcache_success);
                break;
            case R.id.navigation_aboutus:
                AboutUsActivity.start(getActivity());
                break;
            case R.id.navigation_guide:
                HelpGuideActivity.start(getActivity());
                break;
            case R.id.navigation_updata:
                // This local shadows the field and may reach checkVersion as null when no dialog
                // could be shown.
                ProgressDialog progressDialog = null;
                if (getActivity()!=null&&getActivity().hasWindowFocus()){
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.show();
                }
                // The dialog is passed to UpdateChecker, and this fragment never dismisses it.
                // Every callback method here is empty, so the fragment does nothing with the
                // result.
                UpdateChecker.getInstance().checkVersion("about",getActivity(), progressDialog, new Callback.CommonCallback() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }
    }
}
