/*
 * Logging out only clears the stored user through a new UserManager.
 */
package com.eldero.android.common;

import com.eldero.android.product.base.user.model.UserManager;

/**
 * 退出登录：删除保存的当前用户
 */
public class LogoutHelper {

    public static void logout() {
        new UserManager().clearUserInfo();
    }
}
