/*
 * Keeps the logged-in user as one row in the xUtils database set up by MyApplication.daoConfig:
 * saveUserInfo empties the table and inserts, getUserInfo reads the first row, and clearUserInfo
 * empties it. Database errors are printed and swallowed, so callers get null or no change instead
 * of an exception.
 */
package com.eldero.android.product.base.user.model;

import com.eldero.android.product.application.MyApplication;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 当前登录用户：表 UserInfo 中保存的那一行，没有则为未登录
 */
public class UserManager {

    private DbManager db = x.getDb(MyApplication.daoConfig);

    /**
     * @return 已登录的用户，未登录时为 null
     */
    public UserInfo getUserInfo() {
        try {
            // Because saveUserInfo keeps at most one row, the first row is the current user; a
            // database error also returns null and so reads as logged out.
            return db.findFirst(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 登录成功后保存用户（只保留一行）
     */
    public void saveUserInfo(UserInfo userInfo) {
        try {
            // Each UserInfo row is deleted before the insert to keep a single row. If save then
            // throws, the table stays empty, which reads as logged out.
            db.delete(UserInfo.class);
            db.save(userInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录：删除保存的用户
     */
    public void clearUserInfo() {
        try {
            db.delete(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
