/*
 * Operations the opinion screen calls. Results come back through OpinionView callbacks.
 */
package com.eldero.android.product.application.mvp.opinion;

import com.eldero.android.platform.base.Presenter;

public interface OpinionPresenter extends Presenter<OpinionView> {

    //提交意见，联系方式可为空
    void submit(String content, String contact);

    //第一页
    void requestOpinions();

    //lastId 之后的一页
    void requestMoreOpinions(String lastId);
}
