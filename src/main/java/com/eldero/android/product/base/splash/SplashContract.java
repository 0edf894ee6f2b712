/*
 * Interfaces that tie the splash screen together: the presenter takes commands from the view, the
 * model reports to the presenter through SplashLoadCallback, and the presenter pushes info, image
 * paths and save results back to the view.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;

interface SplashContract {

    interface SplashView extends BaseView {

        void showSplashInfo(SplashInfo info);

        void showSplashImage(String imagePath);

        void showSaveSuccess();

        void showSaveFailure();
    }

    /**
     * onImageReady may receive null, meaning there is no picture and the default background should
     * be shown.
     */
    interface SplashLoadCallback {
        void onLoadSuccess(SplashInfo info);

        void onLoadFailed();

        void onImageReady(String path);

        void onDownloadFailed();
    }

    interface SplashPresenter extends Presenter<SplashView> {
        void showDefaultImage();

        void loadSplash();

        void savePicture();

        void cancelLoad();
    }
}
