package com.eldero.android.product.base.article.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.ImageUtils;
import com.fenghj.android.utilslibrary.StorageUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.JsInvoker;
import com.eldero.android.product.base.article.model.ArticleData;
import com.eldero.android.product.base.info.mvp.ArticlePresenterImpl;
import com.eldero.android.product.base.info.mvp.ArticleContract.ArticlePresenter;
import com.eldero.android.product.base.info.mvp.ArticleContract.ArticleView;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.ui.SharePopup;
import com.eldero.android.product.base.ui.WaitDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ArticleActivity extends BaseActivity<ArticlePresenter> implements ArticleView {

    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout leftBackLayout;
    @ViewInject(R.id.rl_right_share)
    private RelativeLayout rightShareLayout;
    @ViewInject(R.id.ll_msg_load_bad)
    private LinearLayout loadFailLayout;
    @ViewInject(R.id.webview)
    private WebView webView;

    private InfoItem infoEntity;//文章列表页面传入的文章实体
    private ArticleData articleData = new ArticleData();
    private SharePopup shareHelper;//分享工具
    private WaitDialog loadingDialog;
    private String shareDir;//分享图片的目录
    public ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadCallback;

    /**
     * The extra key "infoEntity" must match the one read back in initViews. For a "push" source,
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP reuses an
     * existing instance from the task.
     */
    public static void launch(Context context, InfoItem info, String source) {
        Intent intent = new Intent();
        intent.setClass(context, ArticleActivity.class);
        intent.putExtra("infoEntity", info);
        if ("push".equals(source)) {//处理推送的情况
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }


    @Override
    public void initPresenter() {
        presenter = new ArticlePresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_activity;
    }

    @Override
    protected void initViews() {
        // Runs before the SharePopup is created so that shareDir is set before share or
        // downloadCoverImage build paths from it.
        prepareShareImage();//准备分享用的默认图片
        shareHelper = new SharePopup(this);

        // The item is used right away for the title, so the Intent is expected to always carry it.
        infoEntity = getIntent().getParcelableExtra("infoEntity");
        titleText.setText(infoEntity.getInfotitle());

        leftBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
        rightShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });
        loadFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload(view);
            }
        });
        initWebView();//初始化内容WebView
    }

    @Override
    protected void initData() {
        if (infoEntity != null) {
            //弹出等待对话框
            loadingDialog = new WaitDialog(this);
            loadingDialog.show();

            //加载文章内容
            if ("10".equals(infoEntity.getInfoType()) || "20".equals(infoEntity.getInfoType())) {//url格式文章
                if (infoEntity.getContentUrl() != null && !"".equals(infoEntity.getContentUrl())) {
                    //如果是附件，隐藏一些不必要布局
                    if (infoEntity.getDownUrl() != null && !"".equals(infoEntity.getDownUrl())) {
                        rightShareLayout.setVisibility(View.GONE);
                    } else {
                        rightShareLayout.setVisibility(View.GONE);
                    }
                    loadFailLayout.setVisibility(View.GONE);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    webView.loadUrl(infoEntity.getContentUrl());
                }
            } else {
                presenter.loadArticle(infoEntity);//内容格式文章
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The branch depends on the platform level, not on the request code alone. From Lollipop
        // on, only code 100 (sent by onShowFileChooser) is handled. Below it, only code 200 is
        // handled, and any other code shows the failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {//5.0以上版本
                if (null == filePathCallback) return;
                // parseResult gives null when the chooser was cancelled. The callback still gets
                // that null and is then cleared, so the page's file input is answered exactly
                // once.
                Uri[] uris = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                filePathCallback.onReceiveValue(uris);
                filePathCallback = null;
            }
        } else {
            if (requestCode == 200) {//5.0以下版本
                if (null == uploadCallback) return;
                // A cancelled pick or a missing Intent passes null to the callback instead of a
                // Uri.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            } else {
                Toast.makeText(this, "Failed to Upload Image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 加载重试
     * @param v
     */
    private void reload(View v) {
        if (infoEntity != null) {

            //弹出等待对话框
            loadingDialog = new WaitDialog(this);
            loadingDialog.show();
            presenter.loadArticle(infoEntity);
        }
    }

    /**
     * 点击分享的时候
     * @param v
     */
    private void share(View v) {
        // The cover download runs asynchronously, so it is started first. The image path below
        // follows the same naming rule, shareDir + infoId + ".png", and falls back to the bundled
        // default.png when the item has no image URL.
        downloadCoverImage();
        // articleData holds the values from the last showArticle call. Until then it is the empty
        // instance created with the field.
        String title = articleData.getTitle();
        String url = articleData.getUrl();
        String image = !StringUtils.isEmpty(infoEntity.getImageurl()) ? shareDir + infoEntity.getInfoId() + ".png" : shareDir + "default.png";
        shareHelper.show(title, url, image, shareCallback);//显示分享工具
    }

    /**
     * 分享界面返回后刷新数据
     */
    private SharePopup.RefreshListener shareCallback = new SharePopup.RefreshListener() {
        @Override
        public void onRefresh() {
            // Runs when the share popup reports back, and reloads through the presenter the same
            // way reload does.
            if (infoEntity != null) {
                //弹出等待对话框
                loadingDialog = new WaitDialog(ArticleActivity.this);
                loadingDialog.show();
                presenter.loadArticle(infoEntity);
            }
        }
    };

    private void goBack(View v) {
        finish();
    }

    private void downloadFile(final String url) {
        //在子线程中获取附件大小，再提示是否下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                measureFileSize(url);
            }
        }).start();
    }

    /**
     * Created on the main thread, so showDownloadDialog runs on the UI thread. The what value 123
     * must match the value set in measureFileSize.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 123) {
                Bundle data = msg.getData();
                String url = data.getString("url", "");
                String length = data.getString("length", "");
                showDownloadDialog(url, length);
            }
        }
    };

    private void measureFileSize(String fileUrl) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // getContentLength returns the size from the response header, or -1 when it is
            // unknown.
            int size = conn.getContentLength();
            String length;
            //KB
            size = size / 1024;
            if (size < 512) {
                length = String.format("%.2f", (double) size) + "KB";
            } else {
                length = String.format("%.2f", size / 1024.0) + "MB";
            }
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("url", fileUrl);
            data.putString("length", length);
            message.setData(data);
            message.what = 123;
            messageHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showDownloadDialog(final String url, String length) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("是否下载此附件(" + length + ")")
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openFile(url, dialog, which);
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The file is not downloaded here. The URL is handed to whichever app handles ACTION_VIEW, and
     * a missing handler is caught and logged.
     */
    private void openFile(String url, DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新WebView内容
     * @param data
     * @param content
     */
    @Override
    public void showArticle(ArticleData data, String content) {
        // The share button is shown only when the presenter supplied a share URL. The failure
        // layout is hidden because a retry may have succeeded.
        if (data.getUrl() != null) {
            rightShareLayout.setVisibility(View.VISIBLE);//有分享链接时显示分享小飞机
        } else {
            rightShareLayout.setVisibility(View.GONE);
        }
        loadFailLayout.setVisibility(View.GONE);
        articleData = data;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The HTML is loaded with an empty base URL, so relative links in the content have no
        // origin to resolve against.
        webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
    }

    @Override
    public void showError(String msg) {
        // The failure layout stays visible until a tap on it calls reload.
        rightShareLayout.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.show(msg);
        //若是文章信息没有下载下来，提供刷新的界面
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    private void downloadCoverImage() {
        //缓存封面图片
        if (infoEntity.getImageurl() != null && !"".equals(infoEntity.getImageurl())) {
            // Only the first of the comma-separated cover URLs is downloaded. Nothing is fetched
            // if a file for this infoId already exists.
            String[] coverUrls = infoEntity.getImageurl().split(",");
            String imagePath = shareDir + infoEntity.getInfoId() + ".png";
            if (!FileUtils.isFileExists(imagePath)) {
                RequestParams params = new RequestParams(coverUrls[0]);
                params.setSaveFilePath(imagePath);
                // All callbacks are empty, so a failed download leaves no file and nothing is
                // reported.
                x.http().get(params, new Callback.CommonCallback<File>() {

                    @Override
                    public void onSuccess(File result) {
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
            }
        }
    }

    /**
     * 将应用的Logo作为分享的时候的图片
     */
    private void prepareShareImage() {
        try {
            // The logo is written once to share/default.png in the public Pictures directory, and
            // later launches reuse it. Any exception is only logged.
            shareDir = StorageUtils.getPublicDirectoryPath(Environment.DIRECTORY_PICTURES) + "/share/";
            if (!FileUtils.isFileExists(shareDir + "default.png")) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        this.getResources(), R.mipmap.ic_logo);
                ImageUtils.save(bitmap, shareDir + "default.png", Bitmap.CompressFormat.PNG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        // These three names are JavaScript interfaces that some WebView versions register on their
        // own, and removing them keeps them out of page scripts.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setSavePassword(false);
        webSetting.setDomStorageEnabled(true);

        webSetting.setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes every load fetch fresh content instead of using cached pages.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);// 多窗口，触发js的window.open()
        webView.setWebChromeClient(new WebChromeClient() {
            /*
 * 处理webview里面的input type='file' 点击事件
 */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)  //5.0 以上版本
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier chooser is answered with null before it
                // is replaced, so no input is left waiting.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                filePathCallback = valueCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    // If no app can handle the chooser Intent, the pending callback is cleared and
                    // false is returned. The request code 100 ties the result to onActivityResult.
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    filePathCallback = null;
                    Toast.makeText(ArticleActivity.this, "打开文件失败", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("js://")) {
                    Uri uri = Uri.parse(url);
                    //解析各个参数
                    String methodName = url.substring(url.indexOf("arg1=") + 5, url.indexOf("&arg2"));
                    String value = url.substring(url.indexOf("arg2=") + 5, url.indexOf("&arg3"));
                    String currentUrl = uri.getQueryParameter("arg3");
                    JsInvoker invoker = new JsInvoker(ArticleActivity.this);
                    invoker.browsePictures(methodName, value, currentUrl);
                } else if (url.endsWith(".xls")
                        || url.endsWith(".doc")
                        || url.endsWith(".ppt")
                        || url.endsWith(".pdf")
                        || url.endsWith(".xlsx")
                        || url.endsWith(".docx")
                        || url.endsWith(".pptx")
                        || url.endsWith(".rar")
                        || url.endsWith(".zip")) {
                    downloadFile(url);
                } else {
                    // Links ending in jpg or png are consumed without any action. Every other link
                    // opens externally, and returning true means the WebView itself never
                    // navigates away from the article.
                    if (url.endsWith("jpg") || url.endsWith("png")) {
                        return true;
                    }
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

}
