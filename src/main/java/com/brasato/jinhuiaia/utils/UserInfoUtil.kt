/*
 * Keeps the logged-in user's data in one SPUtils store named by sp_name. It holds the serialized
 * User, a cached CustomerService, a certification status string, and the phone, password and
 * main_id strings. getToken and isCertification read back from these entries. cleanCache removes
 * the user, service and status entries but keeps phone, password and main_id.
 */
package com.brasato.jinhuiaia.utils

import android.text.TextUtils
import com.brasato.jinhuiaia.application.TheApplication
import com.brasato.jinhuiaia.entity.CustomerService
import com.brasato.jinhuiaia.entity.User

object UserInfoUtil {
    val sp_user_name = "user"
    val sp_name = "LoginUserInfo"
    val service_phone = "servicePhone"
    val certification = "certification"
    const val PHONE = "phone"
    const val PASS_WORD = "password"
    const val MAIN_ID = "main_id"

    /**
     * Built on first access to the object, and it reads TheApplication.instance() at that moment.
     */
    var spUtils: SPUtils = SPUtils(TheApplication.instance(), sp_name)


    fun saveUserInfo(user: User) {
        saveCertification(user.review_status)
        spUtils.setObject(sp_user_name, user)
    }

    fun saveCertification(certificationV: String?) {
        // A null status is stored as "3", the same value isCertification falls back to, so a user
        // with no status counts as not certified.
        spUtils.putString(certification, certificationV ?: "3")
    }

    /**
     * 用户信息
     */
    fun getUserInfo(): User? {
        var user: User? = null
        try {
            // Any exception while reading or converting the stored entry is swallowed, and the
            // method returns null.
            user = spUtils.getObject(sp_user_name, User::class.java)
        } catch (e: Exception) {
        }
        return user
    }


    fun saveServicePhone(user: CustomerService) {
        spUtils.setObject(service_phone, user)
    }

    fun getServicePhone(): CustomerService? {
        var user: CustomerService? = null
        try {
            user = spUtils.getObject(service_phone, CustomerService::class.java)
        } catch (e: Exception) {
        }
        return user
    }

    fun saveAccount(account: String) {
        spUtils.putString(PHONE, account)
    }

    val account: String
        get() = spUtils.getString(PHONE, "")

    fun savePwd(account: String) {
        spUtils.putString(PASS_WORD, account)
    }

    val pwd: String
        get() = spUtils.getString(PASS_WORD, "")

    fun saveMain_id(main_id: String) {
        spUtils.putString(MAIN_ID, main_id)
    }

    val main_id: String
        get() = spUtils.getString(MAIN_ID, "")

    fun cleanCache() {
        spUtils.remove(sp_user_name)
        spUtils.remove(service_phone)
        spUtils.remove(certification)
    }


    /**
     * token
     */
    fun getToken(): String {
        // Returns an empty string when no user is stored or the user has no token. This token
        // comes from the saved User, not from the "Access-Token" key that isLoggingIn checks in a
        // different SPUtils instance.
        return getUserInfo()?.token ?: ""
    }


    /**
     * 1 已认证 2 认证中 3未认证
     *
     *
     * true 已认证
     */
    fun isCertification(): Boolean {
        return TextUtils.equals(spUtils.getString(certification, "3"), "1")
    }

    /**
     * 是否已登录
     */
    fun isLoggingIn(): Boolean =
            !TextUtils.isEmpty(com.blankj.utilcode.util.SPUtils.getInstance().getString("Access-Token"))


}
