/*
 * Runs the user's personal-centre screen. It shows a header with avatar, name and verification
 * level, a paged banner of certificate cards with dot indicators, one promotional image, a toggled
 * settings panel, and shortcut rows that open web pages, activities or toasts. Data comes back
 * from the presenter through the UserContractView callbacks: initData and onResume start the
 * requests, showUserInfo or showNotLogin fill the header and ask for certificates,
 * showCertificates and fillCardNumbers update bannerList, and refreshDots redraws the indicator.
 * The banner and dot code share bannerList, bannerCount, currentBanner and dotViews, while isLogin
 * and userInfo decide what the header and list clicks open. The avatar's file path is kept in
 * SPUtils under "productheadurl" plus the user id; onActivityResult and showUserInfo write that
 * key and showUserInfo reads it.
 */
package com.eldero.android.product.base.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.SPUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.common.LogoutHelper;
import com.eldero.android.product.application.activity.JLWebviewActivity;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AboutUsActivity;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.ShareUsActivity;
import com.eldero.android.product.base.InfoTypeRouter;
import com.eldero.android.product.base.column.data.ColumnInfo.ColumnResource;
import com.eldero.android.product.base.adapter.BannerAdapter;
import com.eldero.android.product.base.infolist.model.entity.InfoItem;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.user.adapter.UserListAdapter;
import com.eldero.android.product.base.user.model.CertificateInfo;
import com.eldero.android.product.base.user.mvp.CertificatePresenter;
import com.eldero.android.product.base.user.model.ColumnChild;
import com.eldero.android.product.base.user.model.UserInfo;
import com.eldero.android.product.base.user.mvp.usercenter.UserContractPresenter;
import com.eldero.android.product.base.user.mvp.usercenter.UserContractView;
import com.eldero.android.product.base.ui.BitmapSampler;
import com.eldero.android.product.base.ui.ImageLoadHelper;
import com.eldero.android.product.view.CircleImageView;
import com.eldero.android.product.view.RoundCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Takes the presenter's results through UserContractView and handles clicks on all of its
 * registered views in the single onClick switch below.
 */
public class UserHomeFragment extends BaseFragment<UserContractPresenter> implements View.OnClickListener, UserContractView{

    @ViewInject(R.id.head_view)
    private CircleImageView headView;

    /**
     * Indicator dots for bannerPager, rebuilt by refreshDots. onPageScrolled stops restyling at
     * the first null slot, so a slot left unfilled ends that pass early.
     */
    private TextView[] dotViews;

    @ViewInject(R.id.user_name)
    private TextView userNameView;

    @ViewInject(R.id.im_edit)
    private ImageView editView;
    @ViewInject(R.id.dengji)
    private TextView levelView;

    @ViewInject(R.id.shezhi)
    private ImageView settingsView;

    @ViewInject(R.id.message)
    private ImageView messageView;

    @ViewInject(R.id.ll_function)
    private LinearLayout functionLayout;

    @ViewInject(R.id.txt_about_us)
    private LinearLayout aboutUsLayout;

    @ViewInject(R.id.txt_celaer_app)
    private LinearLayout cacheLayout;

    @ViewInject(R.id.txt_change_user)
    private LinearLayout changeUserLayout;

    @ViewInject(R.id.auto_viewpager)
    private ViewPager bannerPager;



    @ViewInject(R.id.viewpager_dian)
    private LinearLayout dotsLayout;

    @ViewInject(R.id.close)
    private View closeView;
    @ViewInject(R.id.tv_qiandao)
    private TextView signInView;

    @ViewInject(R.id.ll_jifen)
    private LinearLayout pointsLayout;

    @ViewInject(R.id.ll_wodebanjian)
    private View myCaseView;

    @ViewInject(R.id.ll_wodeyuyue)
    private View myAppointmentView;

    @ViewInject(R.id.ll_wodeshenbao)
    private View myReportView;

    @ViewInject(R.id.ll_wodeyushen)
    private View myTrialView;

    @ViewInject(R.id.ll_woyaotuijian)
    private View recommendView;

    @ViewInject(R.id.ll_yijianfankui)
    private View feedbackView;

    @ViewInject(R.id.ll_shanggehaoping)
    private View praiseView;

    @ViewInject(R.id.ll_fenxiangwomen)

    private View shareView;


    @ViewInject(R.id.tv_zhengjian_all)
    private TextView certificateAllView;




    /**
     * Both alpha animations are built in initViews with a 500 ms duration and no fill-after.
     * Visibility is set separately right after each animation starts.
     */
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    /**
     * Read from the fragment arguments in initData. The empty-string default is passed to the
     * presenter when no id was given.
     */
    private String channelId = "";
    /**
     * showColumns clears and refills this same list in place, so userAdapter, which received this
     * object, sees the new columns. columnChildList is handed over alongside it but is not filled
     * here.
     */
    private List<ColumnResource> columnList = new ArrayList<>();
    private List<List<ColumnChild>> columnChildList = new ArrayList<>();
    private UserListAdapter userAdapter;

    /**
     * Set by showNotLogin, showUserInfo and onResume. The profile, level and list-row clicks
     * branch on it.
     */
    private boolean isLogin = false;
    /**
     * Last page position reported by onPageScrolled. It is reduced modulo bannerCount to pick the
     * highlighted dot.
     */
    private int currentBanner = 0;
    /**
     * Either the three placeholders from initBannerData or the list adopted from showCertificates.
     * initBannerData clears whichever list is referenced at that moment before adding
     * placeholders.
     */
    List<CertificateInfo> bannerList=new ArrayList<>();

    @ViewInject(R.id.im_banner)
    private RoundCornerImageView bannerImage;

    /**
     * Set by showInfoItem. The im_banner click does nothing while it is still null.
     */
    private InfoItem bannerEntity;

    private File headFile;

    private String headUrl;

    private Bitmap headBitmap;

    /**
     * Number of pages the dot code assumes. It starts at 3 to match the three placeholder
     * certificates.
     */
    private int bannerCount = 3;

    private BannerAdapter bannerAdapter;

    /**
     * Path of the photo file that onActivityResult decodes after a camera result.
     */
    private String cameraPath;

    private UserInfo userInfo;

    /**
     * Request codes checked in onActivityResult: 1 for the camera and 0 for the album picker.
     */
    public static int REQUEST_CAMERA = 1;
    public static int REQUEST_ALBUM = 0;

    /**
     * Resets the banner to three placeholder certificates of types "7", "0" and "4" with empty
     * numbers, then attaches a new BannerAdapter. The cast holds because initPresenter assigns a
     * CertificatePresenter.
     */
    private void initBannerData() {
        bannerList.clear();
        CertificateInfo bannerInfo = new CertificateInfo();
        bannerInfo.setType("7");
        bannerInfo.setNumber("");
        bannerList.add(bannerInfo);

        bannerInfo = new CertificateInfo();
        bannerInfo.setType("0");
        bannerInfo.setNumber("");
        bannerList.add(bannerInfo);

        bannerInfo = new CertificateInfo();
        bannerInfo.setType("4");
        bannerInfo.setNumber("");
        bannerList.add(bannerInfo);
        // Resetting the count keeps the modulo in refreshDots and onPageScrolled aligned with the
        // three placeholder pages.
        bannerCount=3;
        bannerAdapter = new BannerAdapter((CertificatePresenter)presenter, getActivity() ,bannerList);
        bannerPager.setAdapter(bannerAdapter);
        // 35 pixels of gap between neighbouring banner pages.
        bannerPager.setPageMargin(35);

    }

    /**
     * Stores the id under "CHANNEL_ID", the key initData reads back.
     */
    public static UserHomeFragment newInstance(String channelId) {
        UserHomeFragment fragment = new UserHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_ID", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_home_layout;
    }

    @Override
    protected void initViews() {

        // Binds the adapter to the column lists that showColumns later refills in place.
        userAdapter = new UserListAdapter(columnList, columnChildList,getActivity());

        fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setDuration(500);
        fadeInAnim.setFillAfter(false);
        fadeOutAnim = new AlphaAnimation(1f, 0f);
        fadeOutAnim.setDuration(500);
        fadeOutAnim.setFillAfter(false);


        headView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        changeUserLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);

        myCaseView.setOnClickListener(this);
        myAppointmentView.setOnClickListener(this);
        myReportView.setOnClickListener(this);
        myTrialView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        editView.setOnClickListener(this);
        signInView.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);
        certificateAllView.setOnClickListener(this);
        bannerImage.setOnClickListener(this);


        // Sizes the pager before the adapter is attached, so pages are laid out at the adjusted
        // size.
        adjustBannerSize();

        initBannerData();

        // Moves the dot highlight as pages scroll, restyling every dot on each callback.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Worked example: with bannerCount 3, position 4 selects dot 4 % 3 = 1. If
                // dp2px(2) gives 4 px, the selected dot is 48×8 px (4 × 2.2 truncated) with 5 px
                // vertical margins, while the others are 48×4 px with 50 px vertical margins. All
                // dots use the same drawable, so only the size marks the selection.
                currentBanner = position;
                for (int i = 0; i < dotViews.length; i++) {
                    if (null == dotViews[i]) {
                        // A null slot means refreshDots made fewer dots than slots, so restyling
                        // stops there.
                        return;
                    }
                    if (i == currentBanner % bannerCount) {
                        int width = DensityUtils.dp2px(2.0F);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width * 12, (int) (width * 2.20));
                        lp.setMargins(width * 2, 5, width * 2, 5);
                        dotViews[i].setLayoutParams(lp);
                        dotViews[i].setBackgroundResource(R.drawable.infolist_banner_select);
                    } else {
                        int width = DensityUtils.dp2px(2.0F);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width * 12, width);
                        lp.setMargins(width * 2, 50, width * 2, 50);
                        dotViews[i].setLayoutParams(lp);
                        dotViews[i].setBackgroundResource(R.drawable.infolist_banner_select);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // Draws the first set of dots for the three placeholder pages.
        refreshDots();
    }

    @Override
    protected void initData() {
        // getArguments is non-null only when the fragment was created with arguments, as
        // newInstance does.
        channelId = getArguments().getString("CHANNEL_ID","");
        presenter.requestColumns( channelId,"");
        presenter.requestBanner( channelId,"");
        presenter.loadData(channelId);
    }

    /**
     * Makes the banner 60 dp narrower than the screen, with height at 6/15 of the width. On a 1080
     * px screen at density 3 that is 1080 − 180 = 900 px wide and 900 × 6 / 15 = 360 px high. The
     * cast requires the pager's parent to be a RelativeLayout; any other parent throws
     * ClassCastException.
     */
    public void adjustBannerSize() {
        int width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(60.0F);
        int height = width * 6 / 15;
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bannerPager
                .getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        bannerPager.setLayoutParams(linearParams);
    }

    /**
     * Puts the header into its logged-out state: login prompt text, default avatar, and the edit,
     * level and change-user controls hidden.
     */
    @Override
    public void showNotLogin() {
        isLogin = false;

        changeUserLayout.setVisibility(View.GONE);
        userNameView.setText("登录获取更多服务");
        levelView.setText("实名认证等级 >");
        editView.setVisibility(View.GONE);
        levelView.setVisibility(View.GONE);
        // Certificates are still requested while logged out, so showCertificates can refill the
        // banner.
        presenter.requestCertificates();
        headView.setImageResource(R.drawable.img_user_header);
    }

    /**
     * Stores the user even when it is null, but only a non-null user updates the header and the
     * avatar.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null){
            isLogin = true;
            editView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.VISIBLE);
            changeUserLayout.setVisibility(View.VISIBLE);
            // The level string "0" to "4" maps to a label, and any other value gets the generic
            // verification label. Levels 3 and 4 share the top label. A null level would throw
            // NullPointerException in the string switch.
            String userLevel = userInfo.getUserLevel();
            int type = -1;
            switch (userLevel){
                case "0":
                    type = 0;
                    break;
                case "1":
                    type = 1;
                    break;
                case "2":
                    type = 2;
                    break;
                case "3":
                    type = 3;
                    break;
                case "4":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type){
                case -1:
                    levelView.setText("实名用户等级 >");
                    break;
                case 0:
                    levelView.setText("普通用户 >");
                    break;
                case 1:
                    levelView.setText("初级用户 >");
                    break;
                case 2:
                    levelView.setText("中级用户 >");
                    break;
                case 3:
                case 4:
                    levelView.setText("高级用户 >");
                    break;
            }
            presenter.requestCertificates();
            this.userInfo = userInfo;
        } else {
            return;
        }

        // Looks up the stored avatar path first. If that file decodes, it is shown and the method
        // returns. Otherwise it falls back to the file named by user id plus "pic.jpg" in external
        // storage.
        headUrl = (String)SPUtils.getInstance().get("productheadurl"+userInfo.getUserid(), "");
        if(StringUtils.isEmpty(headUrl)==false){

            headBitmap=BitmapSampler.decodeSampledBitmap(headUrl);
            if(headBitmap!=null)
            { headView.setImageBitmap(headBitmap);
                return;
            }else
            {
                // This lookup returns the same non-empty path read above, so only the
                // external-storage fallback runs in this branch.
                Object userHeadPicUrl=SPUtils.getInstance().get("productheadurl"+userInfo.getUserid(), null);
                if(userHeadPicUrl==null)
                {
                    if(userInfo.getSex().equals(String.valueOf("1")))
                    {}
                    else if(userInfo.getSex().equals(String.valueOf("2")))
                    {}
                }else
                {  String path= Environment.getExternalStorageDirectory()+"/"+userInfo.getUserid()+"pic.jpg";
                    headFile = new File(path);
                    Log.i("UserHome","file==="+ headFile);
                    if(headFile.exists())
                    {
                        headBitmap= BitmapSampler.decodeSampledBitmap(headFile.getPath());
                        // Saves the fallback file's path under the avatar key, so the next call
                        // decodes it directly from headUrl.
                        SPUtils.getInstance().put("productheadurl" + userInfo.getUserid(), headFile.getPath());
                        headView.setImageBitmap(headBitmap);
                        return;
                    }
                }
            }
        }else
        {
            // Here the key is absent or stores an empty string. Only a stored empty string reaches
            // the external-storage fallback.
            Object userHeadPicUrl=SPUtils.getInstance().get("productheadurl"+userInfo.getUserid(), null);

            if(userHeadPicUrl==null)
            {
                if(userInfo.getSex().equals(String.valueOf("1")))
                {}
                else if(userInfo.getSex().equals(String.valueOf("2")))
                {}
            }else
            {  String path= Environment.getExternalStorageDirectory()+"/"+userInfo.getUserid()+"pic.jpg";
                headFile = new File(path);
                Log.i("UserHome","file==="+ headFile);
                if(headFile.exists())
                {
                    headBitmap= BitmapSampler.decodeSampledBitmap(headFile.getPath());
                    SPUtils.getInstance().put("productheadurl" + userInfo.getUserid(), headFile.getPath());
                    headView.setImageBitmap(headBitmap);
                    return;
                }
            }
        }
        // Reached when no avatar bitmap could be shown, leaving the default header image.
        headView.setImageDrawable(getResources().getDrawable(R.drawable.img_user_header));
    }

    @Override
    public void showInfoItem(InfoItem entity) {
        bannerEntity = entity;
        // Keeps the entity for the click handler and loads its image into the single banner view.
        ImageLoadHelper.display(entity.getImageurl(), bannerImage);
    }
    @Override
    public void showCertificates(List<CertificateInfo> certificateInfoList) {
        // A null or empty result brings back the three placeholders instead of leaving the banner
        // blank.
        if(certificateInfoList==null || certificateInfoList.size()==0){
            initBannerData();
            bannerCount=3;
        }
        else {
            // Adopts the presenter's list object itself and takes its size as the page count for
            // the dots.
            bannerList=certificateInfoList;
            bannerCount=bannerList.size();
            for (int i=0;i<bannerCount;i++) {
                // Each type "7" entry with a non-empty number triggers a card-info request using
                // the current user's name and ID card. This needs userInfo to be non-null.
                if ("7".equals(bannerList.get(i).getType()) && !"".equals(bannerList.get(i).getNumber())) {
                    presenter.requestCardInfo(userInfo.getName(), userInfo.getIdCard());
                }
            }
            // Updates the existing adapter instead of creating a new one, so the pager keeps its
            // adapter.
            bannerAdapter.setItems(bannerList);
        }
        refreshDots();
    }


    @Override
    public void showColumns(List<ColumnResource> columns) {
        // Null or empty results are ignored, so the previously shown columns stay.
        if (columns != null && columns.size() > 0) {
            columnList.clear();
            columnList.addAll(columns);
            userAdapter.setData(columnList, columnChildList);
        }
    }

    @Override
    public void onColumnsEmpty(List<ColumnResource> infoList) {

    }

    /**
     * Splits the response on ";" and applies it to every type "7" entry with a number. "A;B" sets
     * balance A and area B. "A" or "A;B;C" sets only balance A and leaves the area unchanged.
     */
    @Override
    public void fillCardNumbers(String idCard) {

       for(int i=0;i<bannerList.size();i++) {
           if ("7".equals(bannerList.get(i).getType()) && !"".equals(bannerList.get(i).getNumber())) {
               if (idCard.split(";").length == 2) {
                   bannerList.get(i).setBalance(idCard.split(";")[0]);
                   bannerList.get(i).setArea(idCard.split(";")[1]);

               } else {
                   bannerList.get(i).setBalance(idCard.split(";")[0]);
               }
           }
       }
        // Pushes the updated entries to the adapter and redraws the dots for the current page.
        bannerAdapter.setItems(bannerList);

        refreshDots();
    }

    @Override
    public void onDataEmpty(String msg) {

    }

    @Override
    public void onUnbindSuccess(String msg) {
        // Reloads the user's info after an unbind; the toast text depends on whether msg equals
        // "true".
        presenter.requestUserInfo(userInfo.getUserid(),0);
        ToastUtils.showShort("true".equals(msg) ? "解绑成功" : "解绑失败");
    }

    @Override
    public void onLogout(UserInfo userInfo) {
        // Ignores the passed user and reloads from the presenter's stored user, doing nothing when
        // it is null.
        UserInfo user = presenter.getUserInfo();
        if (user != null) {
            presenter.requestUserInfo(user.getUserid(), 0);
        }
    }

    @Override
    public void onSubmitResult(String msg) {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void refreshUserInfo(UserInfo userInfo) {
    }

    @Override
    public void showNavColumns(List<ColumnResource> nav) {
    }

    @Override
    public void showAppColumns(List<ColumnResource> app) {
    }

    @Override
    public void initPresenter() {
        // Must be a CertificatePresenter, because initBannerData casts the presenter to that type.
        presenter = new CertificatePresenter();
    }

    /**
     * Clears the dot row and allocates bannerCount slots, then adds one dot per bannerList entry,
     * highlighting the entry at currentBanner % bannerCount. It uses the same sizes as
     * onPageScrolled. No dots are created while the fragment has no activity.
     */
    public void refreshDots() {
        dotsLayout.removeAllViews();
        dotViews = new TextView[bannerCount];

        for (int i = 0; i < bannerList.size(); i++) {
            if (getActivity() != null) {
                TextView dotView;
                if (i == currentBanner % bannerCount) {
                    int width = DensityUtils.dp2px(2.0F);
                    dotViews[i] = dotView = new TextView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width * 12, (int) (width * 2.20));
                    lp.setMargins(width * 2, 5, width * 2, 5);
                    dotView.setLayoutParams(lp);
                } else {
                    int width = DensityUtils.dp2px(2.0F);
                    dotViews[i] = dotView = new TextView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width * 12, width);
                    lp.setMargins(width * 2, 50, width * 2, 50);
                    dotView.setLayoutParams(lp);
                }
                dotView.setBackgroundResource(R.drawable.infolist_banner_select);
                dotsLayout.addView(dotViews[i]);
            }
        }
    }

    public void showClearCacheDialog() {
        String cacheSize="";
        // If measuring fails, the size stays an empty string and the dialog still opens.
        try {
            cacheSize = CacheManager.getCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("清除缓存")
                .setMessage("当前缓存大小：" + cacheSize)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheManager.clearAllCache(getContext());
                        dialog.dismiss();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shezhi:
                // The settings icon toggles the function panel. Hiding the panel also hides the
                // close view, while showing it leaves the close view unchanged.
                if (this.functionLayout.getVisibility() == View.VISIBLE) {
                    this.functionLayout.startAnimation(fadeOutAnim);
                    this.functionLayout.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                } else {
                    this.functionLayout.startAnimation(fadeInAnim);
                    this.functionLayout.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.message:
                MessageActivity.start(getActivity());
                break;
            case R.id.im_banner:
                // Ignores rapid repeat taps and taps made before showInfoItem has supplied an
                // entity.
                if (ClickUtils.isFastDoubleClick() || bannerEntity == null)
                {
                    return;
                }
                InfoTypeRouter.routeInfo(getActivity(), bannerEntity, "");
                break;
            case R.id.im_edit:
                // Opens the profile page with the current user's id appended as a query parameter,
                // so userInfo must be set.
                JLWebviewActivity.start(getActivity(), "http://appservice.example:8080/govservice/portal/view/userinfo.html?userid=" + userInfo.getUserid(), "个人资料", "0", "0");
                break;
            case R.id.head_view:
                // The avatar, the name and the level label each open a user page when logged in,
                // and the login screen otherwise.
                if (isLogin) {
                    JLWebviewActivity.start(getActivity(), "http://appservice.example:8080/govservice/portal/view/userinfo.html?userid=" + userInfo.getUserid(), "个人资料", "0", "0");
                } else {
                    UserLoginActivity.start(getActivity(), "");
                }
                break;
            case R.id.user_name:
                if (isLogin) {
                    JLWebviewActivity.start(getActivity(), "http://appservice.example:8080/govservice/portal/view/userinfo.html?userid=" + userInfo.getUserid(), "个人资料", "0", "0");
                } else {
                    UserLoginActivity.start(getActivity(), "");
                }
                break;
            case R.id.close:
                this.functionLayout.startAnimation(fadeOutAnim);
                this.functionLayout.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
                break;
            case R.id.dengji:
                if (isLogin) {
                    JLWebviewActivity.start(getActivity(), "http://appservice.example:8080/govservice/portal/view/kongbai.html?userid=" + userInfo.getUserid(), "实名认证", "1", "0");
                } else {
                    UserLoginActivity.start(getActivity(), "");
                }
                break;
            case R.id.txt_about_us:
                AboutUsActivity.start(getActivity());
                this.functionLayout.setVisibility(View.GONE);
                break;
            case R.id.txt_celaer_app:
                showClearCacheDialog();
                if (this.functionLayout.getVisibility() == View.VISIBLE) {
                    this.functionLayout.startAnimation(fadeOutAnim);
                    this.functionLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_change_user:
                if (this.functionLayout.getVisibility() == View.VISIBLE) {
                    // The logout confirmation is offered only while the settings panel is open.
                    // Confirming runs clearCacheConfirm.
                    new android.app.AlertDialog.Builder(getActivity()).setTitle(R.string.mine_logout_title)
                            .setMessage(R.string.mine_logout_message)
                            .setPositiveButton(R.string.sure, this::clearCacheConfirm)
                            .setNeutralButton(R.string.cancle, UserHomeFragment::dismissDialog).show();

                    this.functionLayout.startAnimation(fadeOutAnim);
                    this.functionLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_qiandao:
                ToastUtils.showShort("正在开发中。。。");
                break;
            case R.id.ll_jifen:
                ToastUtils.showShort("正在开发中。。。");
                break;
            case R.id.ll_fenxiangwomen:
                ShareUsActivity.start(getActivity());
                if (this.functionLayout.getVisibility() == View.VISIBLE) {
                    this.functionLayout.startAnimation(fadeOutAnim);
                    this.functionLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_shanggehaoping:
                // Devices whose model name starts with "SM" are sent to a vendor store app; all
                // others get the generic market intent.
                if (Build.MODEL.startsWith("SM")) {
                    openSamsungStore(getActivity(), "com.example.govservice.mobile");
                } else {
                    openMarket(getActivity(), "com.example.govservice.mobile");
                }
                break;
            case R.id.ll_yijianfankui:
                startActivity(new Intent(getActivity(), OpinionActivity.class));
                break;
            case R.id.ll_woyaotuijian:
                ToastUtils.showShort("正在开发中。。。");
                break;
            case R.id.ll_wodeyushen:
                // The four list rows open user-specific web lists only when logged in. Otherwise
                // they show a not-logged-in toast.
                if (isLogin) {
                    JLWebviewActivity.start(getActivity(), "http://appservice.example:8080/govservice/portal/view/yushenlist.html?userid=" + userInfo.getUserid(), "我的预审", "1", "0");
                } else {
                    ToastUtils.showShort("尚未登录");
                }
                break;
            case R.id.ll_wodeshenbao:
                if (isLogin) {
                    JLWebviewActivity.start(getActivity(), "http://appservice.example:8080/govservice/portal/view/shenbaolist.html?userid=" + userInfo.getUserid(), "我的申报", "1", "0");
                } else {
                    ToastUtils.showShort("尚未登录");
                }
                break;
            case R.id.ll_wodeyuyue:
                if (isLogin) {
                    JLWebviewActivity.start(getActivity(), "http://appservice.example:8080/govservice/portal/view/yuyuelist.html?userid=" + userInfo.getUserid(), "我的预约", "1", "0");
                } else {
                    ToastUtils.showShort("尚未登录");
                }
                break;
            case R.id.ll_wodebanjian:
                if (isLogin) {
                    JLWebviewActivity.start(getActivity(), "http://appservice.example:8080/govservice/portal/view/banjianlist.html?userid=" + userInfo.getUserid(), "我的办件", "1", "0");
                } else {
                    ToastUtils.showShort("尚未登录");
                }
                break;
            case R.id.tv_zhengjian_all:
                startActivity(new Intent(getActivity(), ZhengjianActivity.class));
                break;
        }
    }

    /**
     * Opens the package's page through a market: URI. FLAG_ACTIVITY_NEW_TASK is needed when the
     * context is not an activity. When no app handles the URI, a toast is shown instead of a
     * crash.
     */
    public static void openMarket(Context context, String appPackageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static method reference target for the dialog's cancel button.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Targets the store app by explicit component with a details URI as data. If that app is
     * missing, the error is only logged and no other store is tried.
     */
    public static void openSamsungStore(Context context, String appPackageName) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appPackageName);
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out through the helper and the presenter, then resets the banner to placeholders and
     * redraws the dots before closing the dialog.
     */
    void clearCacheConfirm(DialogInterface dialog, int which) {
        LogoutHelper.logout();
        presenter.logout();
        initBannerData();
        refreshDots();
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();


        // The presenter's stored user decides the state on every resume. When logged in, data,
        // columns, banner and user info are all requested again.
        userInfo = presenter.getUserInfo();
        if(userInfo!=null){
            isLogin = true;
            presenter.loadData(userInfo.getUserid());
            presenter.requestColumns(channelId,"");
            presenter.requestBanner(channelId,"");
            presenter.requestUserInfo(userInfo.getUserid(),0);
            // Name display order: the real name, then the user name, both masked, and then the
            // phone number unmasked.
            if(!userInfo.getName().equals("")){
                userNameView.setText(maskName(userInfo.getName()));
            }else if(!userInfo.getUserName().equals("")){
                userNameView.setText(maskName(userInfo.getUserName()));
            }else if(!userInfo.getMobilePhone().equals("")){
                userNameView.setText(userInfo.getMobilePhone());
            }else{
                // With all three fields empty, the name view keeps whatever text it had before.
                return;
            }
        }else{
            // Logged out: the banner goes back to the placeholders with fresh dots.
            initBannerData();
            refreshDots();
            isLogin = false;
        }

    }

    /**
     * Replaces the first match of the first character with "*", for example "王五" becomes "*五". The
     * caller must pass a non-empty string, since substring(0, 1) throws on "".
     */
    public String maskName(String name){
        return name.replaceFirst(name.substring(0,1),"*");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the avatar untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try
        {
            if (requestCode == REQUEST_ALBUM)
            {
                // The album result uses the first path from the "select_result" extra, decodes and
                // shows it, and stores it as the user's avatar path.
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                headBitmap = BitmapSampler.decodeSampledBitmap(paths.get(0));
                SPUtils.getInstance().put("productheadurl"+userInfo.getUserid(), paths.get(0));
                headView.setImageBitmap(headBitmap);


            } else
            {   if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK)
                {
                    headFile =new File(cameraPath);
                    Log.i("UserHome","file==="+headFile);
                    if (headFile.exists())
                    {
                        headBitmap = BitmapSampler.decodeSampledBitmap(headFile.getPath());
                        SPUtils.getInstance().put("productheadurl"+userInfo.getUserid(), headFile.getPath());
                        headView.setImageBitmap(headBitmap);
                    }
                }

            }
        }catch (Exception e)
        {
            // Any failure, such as missing intent data or a null user, is only logged, and the
            // avatar stays unchanged.
            e.printStackTrace();
        }

    }




}
