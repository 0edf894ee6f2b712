/*
 * Each static opener writes its data into a bundle extra with its own key. initViews looks for
 * each of these bundles and calls the matching show method. That method sets the toolbar title and
 * adds a fragment, built by FragmentFactory or, for topics, chosen by the topic type. A topic
 * launch's from tag is kept so that pressing back on a page opened from a push first starts the
 * configured home activity.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.api.AppConfig;
import com.eldero.android.product.base.column.data.ColumnInfo;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.indexFrame.mvp.ChannelResponse;
import com.eldero.android.product.base.infolist.CommonListFragment;
import com.eldero.android.product.view.TopToolBar;

import org.xutils.view.annotation.ViewInject;

/**
 * Hosts exactly one content fragment in R.id.wrap_fl. Which fragment depends on which bundle extra
 * the launching intent carries, and the static open methods below build those intents. A recreated
 * activity keeps the fragment the system restored.
 */
public class WrapFragmentActivity extends BaseActivity implements ColumnTabFragment.ChannelSelectListener {

    @ViewInject(R.id.top_toolbar)
    private TopToolBar topToolBar;

    /**
     * This field is set only by showZtFragment. Column and channel launches leave it null, so
     * their back press goes straight to super.onBackPressed.
     */
    private String fromSource;
    /**
     * Each bundle is the extra written by its own open method, or null when another opener built
     * the intent.
     */
    private Bundle columnBundle;
    private Bundle channelBundle;
    private Bundle ztBundle;

    /**
     * Taking an Activity lets startActivity work without FLAG_ACTIVITY_NEW_TASK.
     * showColumnFragment reads the entity back under the same key.
     */
    public static void openColumn(Activity context, ColumnInfo.ColumnResource entity) {
        Bundle b = new Bundle();
        b.putParcelable("COLUMN_ENTITY", entity);
        Intent i = new Intent();
        i.putExtra("BUNDLE_COLUMN", b);
        i.setClass(context, WrapFragmentActivity.class);
        context.startActivity(i);
    }

    public static void openChannel(Activity context, ChannelResponse.ChannelEntity entity) {
        Bundle b = new Bundle();
        b.putParcelable("CHANNEL_ENTITY", entity);
        Intent i = new Intent();
        i.putExtra("BUNDLE_CHANNEL", b);
        i.setClass(context, WrapFragmentActivity.class);
        context.startActivity(i);
    }

    /**
     * This method takes any Context because InfoTypeRouter calls it, also for pushes. Type 1 or 2
     * selects the fragment; any other value leaves the container empty.
     */
    public static void openZt(Context context, String ztId, String ztName, int type, String from) {
        Bundle b = new Bundle();
        b.putString("ZT_ID", ztId);
        b.putString("ZT_NAME", ztName);
        b.putInt("TYPE", type);
        b.putString("FROM", from);
        Intent i = new Intent();
        i.putExtra("BUNDLE_ZT", b);
        i.setClass(context, WrapFragmentActivity.class);
        // These are the same flags as InfoTypeRouter's push branch, needed when context is not an
        // Activity.
        if ("push".equals(from)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(i);
    }

    private void showChannelFragment() {
        ChannelResponse.ChannelEntity entity = channelBundle.getParcelable("CHANNEL_ENTITY");
        if (entity == null) {
            return;
        }
        topToolBar.setTitle(entity.getName());
        Fragment f = FragmentFactory.createChannelFragment(entity);
        // Fragments are added only into an empty wrap_fl. If one intent carried both column and
        // channel bundles, the column fragment stays while the channel name overwrites the title.
        if (f != null && getSupportFragmentManager().findFragmentById(R.id.wrap_fl) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, f).commit();
        }
    }

    private void showColumnFragment() {
        ColumnInfo.ColumnResource entity = columnBundle.getParcelable("COLUMN_ENTITY");
        if (entity == null) {
            return;
        }
        topToolBar.setTitle(entity.getResourceName());
        Fragment f = FragmentFactory.createColumnFragment(entity);
        if (f != null && getSupportFragmentManager().findFragmentById(R.id.wrap_fl) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, f).commit();
        }
    }

    private void showZtFragment() {
        // A missing TYPE reads as 0, which matches no case, so only the title is set.
        int type = ztBundle.getInt("TYPE");
        String id = ztBundle.getString("ZT_ID", "");
        topToolBar.setTitle(ztBundle.getString("ZT_NAME", ""));
        fromSource = ztBundle.getString("FROM", "");
        Fragment f = null;
        switch (type) {
            case 1://专题下的tab切换栏目
                f = ColumnTabFragment.newInstance(id);
                break;
            case 2://专题下的信息列表，所以是传zid
                // The topic id goes into the id slot, with an empty commontype and search 0.
                f = CommonListFragment.newInstance(id, "", 0);
                break;
        }
        if (f != null && getSupportFragmentManager().findFragmentById(R.id.wrap_fl) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, f).commit();
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initViews() {
        // Bundles are handled in the order column, channel, topic, so the last present one sets
        // the toolbar title.
        columnBundle = getIntent().getBundleExtra("BUNDLE_COLUMN");
        channelBundle = getIntent().getBundleExtra("BUNDLE_CHANNEL");
        ztBundle = getIntent().getBundleExtra("BUNDLE_ZT");
        if (columnBundle != null) {
            showColumnFragment();
        }
        if (channelBundle != null) {
            showChannelFragment();
        }
        if (ztBundle != null) {
            showZtFragment();
        }
        topToolBar.setOnLeftClickListener(ToolBarListeners.backListener(this));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onChannelSelected(ColumnTabFragment fragment) {

    }

    @Override
    public void onBackPressed() {
        // Only topic launches tagged "push" enter this branch. The home activity is started by the
        // class name held in AppConfig before super.onBackPressed runs.
        if ("push".equals(fromSource)) {
            Intent i = new Intent();
            i.setComponent(new ComponentName(getPackageName(), AppConfig.homeActivityClassName));
            startActivity(i);
        }
        super.onBackPressed();
    }
}
