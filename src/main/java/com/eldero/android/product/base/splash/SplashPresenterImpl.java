/*
 * Presenter that owns a SplashModel and forwards its results to the view inherited from
 * BasePresenter. Loaded info and ready image paths go straight to the view; failed loads and
 * failed downloads are ignored, so the screen keeps the default background. Saving asks the model
 * to copy the picture and reports success or failure.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.splash.SplashContract.SplashLoadCallback;
import com.eldero.android.product.base.splash.SplashContract.SplashPresenter;
import com.eldero.android.product.base.splash.SplashContract.SplashView;

class SplashPresenterImpl extends BasePresenter<SplashView> implements SplashPresenter {

    private SplashModel model;

    SplashPresenterImpl() {
        model = new SplashModel();
    }

    @Override
    public void showDefaultImage() {
        // The model returns "", which the view treats as "show the default background".
        view.showSplashImage(model.getDefaultImagePath());
    }

    @Override
    public void loadSplash() {
        model.loadSplash(new SplashLoadCallback() {
            @Override
            public void onLoadSuccess(SplashInfo info) {
                view.showSplashInfo(info);
            }

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onImageReady(String path) {
                // A null path also reaches the view, which then shows the default background.
                view.showSplashImage(path);
            }

            @Override
            public void onDownloadFailed() {

            }
        });
    }

    @Override
    public void savePicture() {
        // Runs the file copy on the calling thread.
        if (model.saveToGallery()) {
            view.showSaveSuccess();
        } else {
            view.showSaveFailure();
        }
    }

    @Override
    public void cancelLoad() {
        // Stops whichever request the model started last.
        model.cancel();
    }


}
