/*
 * Lets the user send an opinion with an optional contact and browse earlier opinions in a
 * refreshable, paged list. Submits and list loads go through the presenter, which answers through
 * the OpinionView callbacks; those callbacks close the progress dialog, update the list footer and
 * fill the adapter. Two TextWatchers screen each insertion with RegexUtils.isIllegalInput and put
 * back the last accepted text when it is rejected. The watchers share previousText and
 * isInvalidInput, so an edit in one field leaves its snapshot for the other.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.KeyboardUtils;
import com.fenghj.android.utilslibrary.RegexUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.OpinionAdapter;
import com.eldero.android.product.application.mvp.OpinionItem;
import com.eldero.android.product.application.mvp.OpinionPresenterImpl;
import com.eldero.android.product.application.mvp.opinion.OpinionPresenter;
import com.eldero.android.product.application.mvp.opinion.OpinionView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OpinionActivity extends BaseActivity<OpinionPresenter> implements OpinionView {
    @ViewInject(R.id.infolist)
    private SingleLayoutListView infoList;
    //意见内容
    @ViewInject(R.id.et_opinion)
    private EditText opinionText;
    //联系方式
    @ViewInject(R.id.et_contact)
    private EditText contactEdit;
    //意见数量提示
    @ViewInject(R.id.tv_opinionsize)
    private TextView opinionSizeView;
    //返回按钮
    @ViewInject(R.id.im_back)
    private ImageView backButton;
    //提交按钮
    @ViewInject(R.id.im_submit)
    private ImageView submitButton;
    //标题
    @ViewInject(R.id.title)
    private TextView titleView;
    //等待进度框
    private ProgressDialog progressDialog;

    private OpinionAdapter adapter;

    /**
     * Last text accepted in whichever field was edited most recently, and whether the latest
     * insertion was rejected; both watchers read and write these two fields.
     */
    private String previousText;
    private boolean isInvalidInput = false;

    private boolean isSubmitting = false;
    private boolean hasLoaded = false;


    /**
     * Content is required after trimming. Contact may be empty, but if it is given it must pass
     * the mobile or email check. Either failure shows a toast and sends nothing.
     */
    private void submitOpinion() {
        String content = opinionText.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        if ("".equals(content)) {
            ToastUtils.show(R.string.opinion_contont_error);
            return;
        } else {
            if ("".equals(contact)) {
                //联系方式可为空，直接提交意见
                KeyboardUtils.hideSoftInput(this);
                // The dialog is created only when the window has focus, so progressDialog may be
                // null or still hold a dialog from an earlier submit; the callbacks check for null
                // before dismissing.
                if (hasWindowFocus()) {
                    progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait_opinion));
                    progressDialog.setCanceledOnTouchOutside(true);
                }
                presenter.submit(content, contact);
            } else {
                // For example, contact "abc" fails both checks and is refused, while a well-formed
                // email address passes the second check and is submitted.
                if (RegexUtils.isMobile(contact) || RegexUtils.isEmail(contact)) {
                    KeyboardUtils.hideSoftInput(this);
                    if (hasWindowFocus()) {
                        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait_opinion));
                        progressDialog.setCanceledOnTouchOutside(true);
                    }
                    presenter.submit(content, contact);
                } else {
                    ToastUtils.show(R.string.opinion_contact_error);
                    return;
                }
            }
        }
    }

    final void refreshOpinions() {
        presenter.requestOpinions();
    }

    final void loadMoreOpinions() {
        // The id of the last loaded item is passed as the paging cursor, so the presenter can
        // return items that come after it.
        if (adapter.getItems().size() > 0) {
            presenter.requestMoreOpinions(adapter.getItems().get(adapter.getCount() - 1).getId());
        } else {
            // With an empty list there is no cursor, so only the footer is reset and no request is
            // made.
            infoList.resetFooter();
        }
    }

    static void doNothing() {

    }


    @Override
    public void onSubmitSuccess(String msg) {
        // Clearing the content field runs contentWatcher again, so the counter goes back to 140.
        opinionText.setText("");
        contactEdit.setText("");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.show(msg);
        //刷新数据
        presenter.requestOpinions();

    }

    @Override
    public void onRefreshSuccess(List<OpinionItem> data) {
        //刷新数据成功
        infoList.refreshComplete();
        //适配器添加数据刷新
        adapter.setItems(data);
    }

    @Override
    public void onSubmitFailed(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.show(msg);
    }

    @Override
    public void onLoadMoreSuccess(List<OpinionItem> data) {
        //加载更多成功
        infoList.setLoadFailed(false);
        // Clears the loading footer so the list can ask for the next page on a later scroll.
        infoList.resetFooter();
        //添加数据到适配器并刷新
        adapter.addItems(data);
    }

    @Override
    public void initPresenter() {
        presenter = new OpinionPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_opinion;
    }

    @Override
    protected void initViews() {
        //返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpinionActivity.this.finish();
            }
        });
        //提交按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOpinion();
            }
        });

        new Handler().post(OpinionActivity::doNothing);


        //标题
        titleView.setText(R.string.mine_feedback);

        //监听意见内容输入情况，显示剩余字数并判断输入是否合法
        opinionText.addTextChangedListener(contentWatcher);

        //联系方式合法性判断
        contactEdit.addTextChangedListener(contactWatcher);

        //加载更多
        infoList.setCanLoadMore(true);
        infoList.setAutoLoadMore(true);
        //刷新
        infoList.setCanRefresh(true);

        // Auto load-more and pull-to-refresh both end up at the presenter; its callbacks finish
        // the header or footer state.
        infoList.setOnLoadListener(this::loadMoreOpinions);

        infoList.setOnRefreshListener(this::refreshOpinions);

        // Every list callback writes to this adapter, so it has to be set here before any data
        // arrives.
        adapter = new OpinionAdapter(this);
        infoList.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        presenter.requestOpinions();

    }

    @Override
    public void onLoadComplete() {
        infoList.refreshComplete();
    }

    @Override
    public void onLoadFailed() {
        infoList.setLoadFailed(true);
        infoList.resetFooter();
    }

    /**
     * 意见内容过滤
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // While a rejected edit is being undone, the snapshot is left alone, so the restoring
            // setText cannot overwrite it with the rejected text.
            if (!isInvalidInput) {
                previousText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only pure insertions are checked. Deletions, replacements and the restoring setText
            // have before > 0 and clear the flag.
            if (before == 0) {
                // The checked span runs from the insertion point to the end of the text. Typing
                // "x" at index 3 of "abcdef" checks "xdef", not just "x".
                CharSequence input = s.subSequence(start, s.length());
                isInvalidInput = RegexUtils.isIllegalInput(input.toString());
            } else {
                isInvalidInput = false;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isInvalidInput) {
                // Putting back previousText runs the watcher again as a replacement, which clears
                // isInvalidInput. The cursor is then moved to the end of the restored text.
                opinionText.setText(previousText);
                opinionText.setSelection(previousText.length());
                opinionText.invalidate();
                ToastUtils.show(R.string.opinion_content_input_error);
            } else {
                int length = editable.length();
                // The limit is 140 characters, so 100 characters shows 40 remaining. Past 140, the
                // label keeps its last value.
                if (length <= 140) {
                    int sizeLeft = 140 - length;
                    opinionSizeView.setText("还可以输入" + sizeLeft + "字");
                    opinionSizeView.setTextColor(Color.BLACK);
                }
            }
        }
    };


    /**
     * 联系方式过滤
     */
    private TextWatcher contactWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!isInvalidInput) {
                previousText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same insertion rule as contentWatcher, applied to the contact field; rejected text
            // is undone the same way, and this watcher has no counter.
            if (before == 0) {
                CharSequence input = s.subSequence(start, s.length());
                isInvalidInput = RegexUtils.isIllegalInput(input.toString());
            } else {
                isInvalidInput = false;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isInvalidInput) {
                contactEdit.setText(previousText);
                contactEdit.setSelection(previousText.length());
                contactEdit.invalidate();
                ToastUtils.show(R.string.opinion_contact_input_error);
            }
        }
    };


}
