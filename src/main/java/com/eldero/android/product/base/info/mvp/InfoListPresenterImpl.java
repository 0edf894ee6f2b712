package com.eldero.android.product.base.info.mvp;

import com.eldero.android.product.base.info.mvp.contract.InfoListPresenter;

/**
 * 通知公告使用 infolist 的同一实现（infolist.mvp.InfoListPresenterImpl），只换用本包的契约名。
 */
public class InfoListPresenterImpl extends com.eldero.android.product.base.infolist.mvp.InfoListPresenterImpl
        implements InfoListPresenter {
}
