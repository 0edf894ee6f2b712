/*
 * Shows one article's HTML in a WebView that is created on demand. initViews reads the resource id
 * and the font-size preference. On first visibility the presenter loads the article, and
 * showArticle then hides the progress bar, builds the WebView and loads the page. After each page
 * finishes, the stored font size and line height are applied by calling the page's doZoom
 * function. Link navigation is intercepted and handled by the app rather than by the WebView, and
 * a load failure shows a toast and the no-data view.
 */
package com.eldero.android.product.base.info.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ContextUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.article.JsInvoker;
import com.eldero.android.product.base.article.model.ArticleData;
import com.eldero.android.product.base.info.mvp.ArticleContract;
import com.eldero.android.product.base.info.mvp.ArticlePresenterImpl;

import org.xutils.view.annotation.ViewInject;

public class ArticleFragment extends LazyFragment<ArticleContract.ArticlePresenter> implements ArticleContract.ArticleView{

    @ViewInject(R.id.webview_linearlayout)
    private LinearLayout webContainer;
    @ViewInject(R.id.content_progressbarloading)
    private ProgressBar progressBar;
    @ViewInject(R.id.nodata_tv)
    private TextView noDataView;
    /**
     * Stays null until showArticle runs, which is why destroyWebView checks it.
     */
    WebView webView;
    /**
     * Passed to the page's doZoom after each load; initViews sets the two values together from the
     * font_pos preference.
     */
    String fontSizeValue = "";
    String lineHeightValue = "";
    private String resourceId;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Each call builds a new WebView and appends it to the container.
        webView = new WebView(ContextUtils.getContext());
        webContainer.addView(webView);
        // Removes these named JavaScript interfaces so page scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);//适应html5
        // A wide viewport together with overview mode lets the page's width=device-width meta tag
        // fit the content to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setLoadsImagesAutomatically(true);
        // Resources the page refers to are loaded from the network rather than from the WebView
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);   //支持js开窗

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 加载完毕后能少改变文字大小的判断
                webView.loadUrl("javascript:doZoom('" + fontSizeValue + "', '" + lineHeightValue + "')");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The arg1, arg2 and arg3 parameters read here are the image list, the tapped
                // image's src and the source line. They are written by the click script that
                // ArticleModel appends to the page.
                if (url.startsWith("")) {
                    Uri uri = Uri.parse(url);
                    JsInvoker jsInvoker = new JsInvoker(getActivity());
                    jsInvoker.browsePictures(uri.getQueryParameter("arg1"), uri.getQueryParameter("arg2"), uri.getQueryParameter("arg3"));
                } else if (url.endsWith("") || url.endsWith(".doc") || url.endsWith("") ||
                        url.endsWith(".pdf") || url.endsWith("") || url.endsWith("") || url.endsWith("") ||
                        url.endsWith("") || url.endsWith(".zip")) {

                    // The lambda captures url, so the intent opens the same link only after the
                    // user confirms; cancelling just closes the dialog.
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle(R.string.article_is_download)
                            .setPositiveButton(R.string.sure, (dialog, which) -> {
                                dialog.dismiss();
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            })
                            .setNegativeButton(R.string.cancle, (dialog, which) -> dialog.dismiss()
                            )
                            .show();

                }  else if (url.endsWith("jpg") || url.endsWith("png")) {
                    // Image links are swallowed without any action.
                    return true;
                } else {
                    Uri uri = Uri.parse(url); // 打开系统浏览器
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                // Every branch returns true, so the WebView never navigates on its own and each
                // link is handled here.
                return true;
            }

        });
    }

    /**
     * The view is removed from its container before it is destroyed, so it is out of the layout
     * first.
     */
    private void destroyWebView() {
        if (webView != null) {
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public static ArticleFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("RESOURCE_ID", id);
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showArticle(ArticleData article, String data) {
        progressBar.setVisibility(View.GONE);
        initWebView();
        // The HTML is loaded as a string built by the model, with utf-8 encoding, rather than
        // fetched from an address.
        webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
    }

    @Override
    protected void onFirstVisible() {
        // Requests the article by the resource id stored in initViews; the answer comes back
        // through showArticle or showError.
        presenter.loadArticle(resourceId);
    }

    @Override
    protected void onVisible() {}

    @Override
    public void onInvisible() {}

    @Override
    protected int getLayoutId() {
        return R.layout.single_info_fragment;
    }


    @Override
    protected void initViews() {
        resourceId = getArguments().getString("RESOURCE_ID", "");
        // An unset preference defaults to position 1. Positions 0, 1 and 2 each pick a font-size
        // and line-height pair from AppConfig, and any other value leaves both fields at their
        // initial values.
        int fontPos = PreferenceUtils.getInstance().getInt("font_pos", 1);
        switch (fontPos) {
            case 0:
                fontSizeValue = AppConfig.fontSize20;
                lineHeightValue = AppConfig.fontSize32;
                break;
            case 1:
                fontSizeValue = AppConfig.fontSize17;
                lineHeightValue = AppConfig.fontSize27;
                break;
            case 2:
                fontSizeValue = AppConfig.fontSize14;
                lineHeightValue = AppConfig.fontSizeHeading;
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String message) {
        // Hides the spinner and shows the no-data text; no WebView is created on this path.
        ToastUtils.show(message);
        progressBar.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initPresenter() {
        presenter = new ArticlePresenterImpl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getView() == null) {
            destroyWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getView() == null) {
            destroyWebView();
        }
    }
}
