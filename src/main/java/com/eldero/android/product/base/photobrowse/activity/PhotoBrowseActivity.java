/*
 * Shows pictures full screen in a swipeable pager, with a page counter, a title and caption, and a
 * bottom bar for comment, download, collect and share. It has two entry points. start passes a URL
 * list with its texts in a "PIC" bundle, and the page shows it directly with only the download
 * action. startFromInfo passes an InfoItem, and the presenter then loads photos, collection state
 * and comment count and calls back showPhotos, setCollected and showCommentNum, or showError.
 * initViews wires views and listeners and ends by reading the extras. initData relies on the
 * bundles that step stores, so it must run after initViews.
 */
package com.eldero.android.product.base.photobrowse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.StatusBarUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewAttacher;
import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.photobrowse.adapter.PhotoPagerAdapter;
import com.eldero.android.product.base.photobrowse.mvp.PhotoBrowseContract;
import com.eldero.android.product.base.photobrowse.mvp.PhotoBrowsePresenterImpl;
import com.eldero.android.product.base.photobrowse.mvp.PhotoDetail;
import com.eldero.android.product.view.TopToolBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PhotoBrowseActivity extends BaseActivity<PhotoBrowseContract.PhotoBrowsePresenter> implements View.OnClickListener, PhotoBrowseContract.PhotoBrowseView {
    @ViewInject(R.id.top_toolbar)
    private TopToolBar toolBar;
    @ViewInject(R.id.picture_viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.picture_count)
    private TextView countText;
    @ViewInject(R.id.picture_title)
    private TextView titleText;
    @ViewInject(R.id.picture_text)
    private TextView contentText;
    @ViewInject(R.id.picture_bottom)
    private RelativeLayout bottomLayout;
    @ViewInject(R.id.commentr1)
    private RelativeLayout commentLayout;
    @ViewInject(R.id.comment_num_txt)
    protected TextView commentNumText;
    @ViewInject(R.id.picture_comment)
    private Button commentButton;
    @ViewInject(R.id.picture_down)
    private Button downButton;
    @ViewInject(R.id.picture_collect)
    private Button collectButton;
    @ViewInject(R.id.picture_share)
    private Button shareButton;
    /**
     * URL list from the "PIC" bundle; it is set only on that path.
     */
    private ArrayList<String> picUrls;
    private PhotoPagerAdapter photoAdapter;
    /**
     * Page to open on; it stays 0 on the info path.
     */
    private int curPosition = 0;
    private Bundle picBundle;
    /**
     * Local copy of the favourite state, set by setCollected and flipped at once by the collect
     * button.
     */
    private boolean collected;
    /**
     * Non-null only when opened through startFromInfo; the collect action and the presenter
     * requests dereference it.
     */
    private InfoItem infoEntity;
    /**
     * "push" adds task flags at launch and opens the home screen on back.
     */
    private String source;
    private Bundle infoBundle;
    private RxPermissions rxPermissions;
    /**
     * Per-page title and content from the presenter; on the PIC path it stays empty, so page
     * changes leave the captions from readExtras untouched.
     */
    private List<PhotoDetail.PhotoItem> photoItems = new ArrayList<>();
    /**
     * Replaced by showPhotos, which on the PIC path stores null here.
     */
    private PhotoDetail photoDetail = new PhotoDetail();


    /**
     * Keys written here must match those read in readExtras, including "PIC_TTEXT" under that
     * exact spelling.
     */
    public static void start(Activity activity, ArrayList<String> picUrls, String title, String text, int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PIC_IMGS", picUrls);
        bundle.putString("PIC_TITLE", title);
        bundle.putString("PIC_TTEXT", text);
        bundle.putInt("CUR_POSITION", position);
        intent.putExtra("PIC", bundle);
        intent.setClass(activity, PhotoBrowseActivity.class);
        activity.startActivity(intent);
    }

    public static void startFromInfo(Context context, InfoItem infoEntity, String source) {
        Intent intent = new Intent();
        Bundle infoBundle = new Bundle();
        infoBundle.putParcelable("INFO_ENTITY", infoEntity);
        intent.putExtra("PIC_INFO", infoBundle);
        intent.putExtra("FROM", source);
        intent.setClass(context, PhotoBrowseActivity.class);
        // NEW_TASK lets a non-Activity context start this page, and CLEAR_TOP closes any
        // activities above an existing instance in the task.
        if ("push".equals(source)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Downloads the URL of the visible page, taken from the adapter's list so the index matches
     * the pager on both entry paths.
     */
    private void handlePermission(Boolean granted) {
        if (granted) {
            presenter.downloadPicture(photoAdapter.getPics().get(viewPager.getCurrentItem()));
        } else {
            ToastUtils.showShort("您已拒绝授权，将无法正常使用此功能！");
        }
    }

    /**
     * This runs at the end of initViews, after the views are injected and the config-based
     * visibility is set. If both bundles are present, the PIC bundle wins and infoEntity stays
     * null.
     */
    private void readExtras() {
        picBundle = getIntent().getBundleExtra("PIC");
        infoBundle = getIntent().getBundleExtra("PIC_INFO");
        source = getIntent().getStringExtra("FROM");
        if (picBundle != null) {
            picUrls = picBundle.getStringArrayList("PIC_IMGS");
            curPosition = picBundle.getInt("CUR_POSITION", 0);
            String title = picBundle.getString("PIC_TITLE");
            String text = picBundle.getString("PIC_TTEXT");
            commentLayout.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            // The counter is 1-based: opening at position 2 of 5 URLs shows "3/5".
            countText.setText((curPosition + 1) + "/" + picUrls.size());
            titleText.setText(title);
            contentText.setText(text);
        } else if (infoBundle != null) {
            infoEntity = infoBundle.getParcelable("INFO_ENTITY");
        }
    }

    /**
     * Pics are set on the adapter first so the pager has pages. Captions then come from the
     * detail, if present, and a page listener keeps counter and captions in step.
     */
    @Override
    public void showPhotos(PhotoDetail photoDetail, final ArrayList<String> imgs) {

        photoAdapter.setPics(imgs);

        this.photoDetail = photoDetail;
        if (photoDetail != null && photoDetail.getPics().size() > 0) {
            photoItems = photoDetail.getPics();
            // Here the total is the detail's item count, while page changes use the size of imgs.
            countText.setText((curPosition + 1) + "/" + photoItems.size());
            titleText.setText(photoItems.get(curPosition).getTitle());
            contentText.setText(photoItems.get(curPosition).getContent());
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, selecting page 0 of 4 images shows "1/4".
                countText.setText((position + 1) + "/" + imgs.size());
                if (photoItems != null && photoItems.size() > 0) {
                    titleText.setText(photoItems.get(position).getTitle());
                    contentText.setText(photoItems.get(position).getContent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The comment count stays hidden until the presenter supplies it.
     */
    @Override
    public void showCommentNum(String num) {
        commentNumText.setText(num);
        commentNumText.setVisibility(View.VISIBLE);
    }




    @Override
    public void showError(String msg) {
        // After a failed load, all four actions are disabled, so none of them acts on missing
        // data.
        commentButton.setEnabled(false);
        downButton.setEnabled(false);
        collectButton.setEnabled(false);
        shareButton.setEnabled(false);
        ToastUtils.showShort(msg);
    }

    @Override
    public void setCollected(boolean result) {
        collected = result;
        // The pressed drawable marks an item as collected.
        collectButton.setBackgroundResource(collected ? R.drawable.photo_collectbtn_press : R.drawable.photo_collectbtn);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void initPresenter() {
        presenter = new PhotoBrowsePresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.photo_browser_activity;
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setColor(this, Color.BLACK, false);
        // Tied to this activity and used only by the download click.
        rxPermissions = new RxPermissions(this);
        toolBar.setOnLeftClickListener(() -> finish());

        if (AppConfig.enablePush) {
            commentButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.GONE);
        }


        if (AppConfig.enableShare) {
        shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }


        // Lets a long caption scroll inside its fixed-height view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The adapter starts with an empty list, so the pager has no pages until showPhotos
        // supplies URLs.
        photoAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(photoAdapter);
        photoAdapter.setTapListener(new MyPhotoTapListener());
        commentButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        readExtras();
    }

    @Override
    protected void initData() {
        if (picBundle != null) {
            // Passing null detail keeps the captions set from the bundle.
            showPhotos(null, picUrls);
            // This runs after the adapter has its pics, so the page at curPosition exists.
            viewPager.setCurrentItem(curPosition);
        } else if (infoBundle != null) {
            // Collection state, photos and comment count are requested separately.
            // requestCommentNum takes resourceId before infoId, unlike the other two calls.
            presenter.queryCollected(infoEntity.getInfoId());
            presenter.requestPhotos(infoEntity.getInfoId(), infoEntity.getResourceId(), 1);
            presenter.requestCommentNum(infoEntity.getResourceId(), infoEntity.getInfoId());
        }
    }



    @Override
    public void onBackPressed() {
        // opened from a push notification: bring up the home screen as well
        if ("push".equals(source)) {
            Intent intent = new Intent();
            // The home activity is named by a class-name string from AppConfig within this app's
            // package.
            ComponentName comp = new ComponentName(this.getPackageName(), AppConfig.homeActivityClassName);
            intent.setComponent(comp);
            startActivity(intent);
        }
        // The home screen is launched before this activity finishes.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.picture_down:
                // Asks for storage write permission. The stream is bound to this activity's
                // lifecycle through the base class, and the result goes to handlePermission.
                rxPermissions.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .compose(bindToLifecycle())
                        .subscribe(this::handlePermission);
                break;
            case R.id.picture_collect:
                int content;
                // State and icon flip immediately, without waiting for the presenter, and the
                // toast shows the matching cancel or success string.
                if (collected) {
                    presenter.removeCollection(infoEntity.getInfoId());
                    collected = false;
                    collectButton.setBackgroundResource(R.drawable.photo_collectbtn);
                    content = R.string.favorite_cancle;
                } else {
                    presenter.addCollection(infoEntity);
                    collected = true;
                    collectButton.setBackgroundResource(R.drawable.photo_collectbtn_press);
                    content = R.string.favorite_success;
                }
                ToastUtils.showShort(content);
                break;
            case R.id.picture_share:
                // Uses presenter-supplied items at the current page; the PIC path hides the share
                // button, where this list is empty.
                PhotoDetail.PhotoItem photoItem = photoItems.get(viewPager.getCurrentItem());

                // picPath is built from the public Pictures directory plus "share/" and the item
                // name with ".png", and this path is handed to the share dialog.
                String picParentPathStr = FileUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/share/";
                String picPath = picParentPathStr + photoItem.getName() + ".png";

                // The download is started with the same item name used in picPath.
                presenter.downloadSharePicture(photoItem.getName(), photoItem.getPicUrl());
                String infoUrl = photoDetail.getDownurl();

                // A null or empty download URL becomes "", so the share text is just the title.
                if (infoUrl == null || "".equals(infoUrl)) {
                    infoUrl = "";
                }
                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(photoDetail.getTitletext());  // 分享标题
                oks.setTitleUrl(infoUrl);
                oks.setText(photoDetail.getTitletext() + infoUrl);
                oks.setImagePath(picPath);
                oks.setUrl(infoUrl);
                // Not silent, so the share dialog is shown to the user.
                oks.setSilent(false);
                oks.show(this);
                break;
            default:
                break;
        }

    }

    /**
     * Each tap on a photo toggles the toolbar and bottom bar together, chosen by the bar's current
     * visibility.
     */
    public class MyPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onOutsidePhotoTap() {

        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            if (bottomLayout.getVisibility() == View.GONE) {
                // Visibility is set before the animation starts, so the next tap sees the new
                // state.
                bottomLayout.setVisibility(View.VISIBLE);
                toolBar.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.bootom_view_enter));
                toolBar.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.top_view_enter));
            } else {
                bottomLayout.setVisibility(View.GONE);
                toolBar.setVisibility(View.GONE);
                bottomLayout.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.bootom_view_exit));
                toolBar.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this, R.anim.top_view_exit));
            }
        }
    }
}
