/*
 * A base fragment that inflates the subclass layout, optionally makes the status bar translucent
 * with a title bar whose background fades in as a PullableScrollView scrolls, then runs the
 * subclass init(). It also offers helpers for toasts, a loading dialog, login-gated navigation,
 * pull-to-refresh state and the soft keyboard. onViewCreated picks the bar mode from needImmersion
 * and needNoImmersion. In immersion mode with a title view, two drawables start fully transparent
 * and onScrollChanged drives their alpha from the scroll offset. alpha and isStatusBarLight keep
 * the last scroll state, so setThisBarStatus can reapply it in onStart and whenever the fragment
 * is shown again.
 */
package com.brasato.jinhuiaia.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.view.LoadingDialog
import com.brasato.jinhuiaia.view.Toast2
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaia.view.pullableview.PullableScrollView

/**
 * Subclasses supply getLayoutId and init, and override the immersion hooks to opt into status-bar
 * handling.
 */
abstract class BaseFragment : Fragment(), PullableScrollView.ScrollViewListener {

    lateinit var mContext: Context
    private var view_title: View? = null
    private var view_statusBar: View? = null
    private var view_pullableScrollView: PullableScrollView? = null
    /**
     * Stays 0 until a layout pass of the title view, then becomes five times its height;
     * onScrollChanged scales alpha against it.
     */
    private var content_title_height: Int = 0//标题背景和透明颜色渐变的临界值
    var loadingDialog: Dialog? = null
    var drawable: Drawable? = null
    var drawable2: Drawable? = null
    /**
     * Ranges 0 to 255 and is applied to both drawables; it is stored so that hiding and showing
     * the fragment restores the same fade.
     */
    var alpha = 0//背景色透明度
    /**
     * Set true only while the scroll offset is above 0 and within the threshold; a scroll back to
     * the top leaves it unchanged.
     */
    var isStatusBarLight = false//状态栏字体颜色

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun init()

    /**
     * Checked before needNoImmersion, so when both return true only the immersion path runs.
     */
    open fun needImmersion(): Boolean {
        return false
    }


    /**
     * Only calls setBarBg, which on KitKat and later dereferences immersionStatusBarView(), so
     * that hook must then return a view.
     */
    open fun needNoImmersion(): Boolean {
        return false
    }

    /**
     * When this is non-null under needImmersion, immersionPullableScrollView must also be
     * non-null, because the layout listener dereferences it.
     */
    open fun immersionView(): View? {
        return null
    }

    open fun immersionStatusBarView(): View? {
        return null
    }

    open fun immersionPullableScrollView(): PullableScrollView? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container is asserted non-null and supplies the inflation context.
        return LayoutInflater.from(container!!.context).inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        // Helpers that use mContext (showToast, the dialog and launch methods) throw if called
        // before this line runs.
        mContext = activity!!
        if (needImmersion()) {
            view_title = immersionView()
            view_statusBar = immersionStatusBarView()
            view_pullableScrollView = immersionPullableScrollView()
            // With a title view, initListeners sets up the fade and calls setBarBg itself; without
            // one, only the status bar is set.
            if (view_title != null) {
                initListeners()
            } else {
                setBarBg()
            }
        } else if (needNoImmersion()) {
            view_statusBar = immersionStatusBarView()
            setBarBg()
        }
        // Any exception thrown by init() is logged and the fragment stays on screen.
        try {
            init()
        } catch (e: Exception) {
            Log.e("BaseFragment", "init() failed in " + javaClass.name, e)
        }
    }

    private fun initListeners() {
        // Both drawables come from colour resources and start at alpha 0, so the title begins
        // transparent.
        drawable = ContextCompat.getDrawable(activity!! as Context, R.color.app_color_title_transparent_bg)
        drawable!!.alpha = 0
        drawable2 = ContextCompat.getDrawable(activity!! as Context, R.color.app_color_title_transparent_bg2)
        drawable2!!.alpha = 0
        view_title!!.setBackgroundDrawable(drawable)
        // The first layout pass sets the threshold and registers the scroll listener; the next
        // pass, seeing a positive threshold, removes this listener.
        view_title!!.viewTreeObserver!!
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                    override fun onGlobalLayout() {
                        if (content_title_height > 0) {
                            view_title!!.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        } else {
                            // For example, a 120 px title gives 600. A height of 0 leaves the
                            // threshold at 0, so the scroll listener is registered again on each
                            // pass.
                            content_title_height = 5 * view_title!!.height//设置背景色和字体颜色变化的临界值
                            view_pullableScrollView!!.setScrollViewListener(this@BaseFragment)
                        }
                    }
                })
        setBarBg()
    }

    /**
     * 设置状态栏和背景色
     */
    private fun setBarBg() {
        // Below KitKat nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemUtil.setTranslucentStatus(activity, true)
            val tintManager = SystemBarTintManager(activity)
            tintManager.setStatusBarTintEnabled(true)
            tintManager.setStatusBarTintResource(R.color.app_color00)//通知栏所需颜色
            // The status bar view's parent must use LinearLayout.LayoutParams, or the cast throws;
            // its height is set to the status bar height so it fills the area under the
            // translucent bar.
            val params = view_statusBar!!.layoutParams as LinearLayout.LayoutParams
            params.height = SystemUtil.getStatusHeight(activity)
            view_statusBar!!.layoutParams = params
            // drawable2 is set in initListeners, so the status bar view fades along with the title
            // only in that mode.
            if (drawable2 != null) {
                view_statusBar!!.setBackgroundDrawable(drawable2)
            }
        }
    }

    /**
     * With a threshold of 600, y = 300 gives alpha 127 and light mode, and y = 700 gives 255 and
     * white text. With a threshold of 0, any y above 0 takes the 255 branch, so no division by
     * zero occurs.
     */
    override fun onScrollChanged(scrollView: PullableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
        if (y <= 0) {//滑到顶部
            alpha = 0
        } else {//滑动中
            if (y <= content_title_height) {//滑动中
                alpha = (y.toFloat() / content_title_height * 255).toInt()
                SystemUtil.StatusBarLightMode(activity)
                isStatusBarLight = true
            } else {//超过临界值
                alpha = 255
                SystemUtil.StatusBarColorWhiteText(activity)
                isStatusBarLight = false
            }
        }
        // Both drawables are created in initListeners before this listener is registered.
        drawable!!.alpha = alpha
        drawable2!!.alpha = alpha
    }

    /**
     * Reapplies the stored bar state when the fragment becomes visible through show or hide.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setThisBarStatus()
        }
    }

    override fun onStart() {
        super.onStart()
        setThisBarStatus()
    }

    /**
     * 设置本页面状态栏
     */
    fun setThisBarStatus() {
        // drawable2 is assumed set whenever drawable is, since initListeners creates both.
        if (drawable != null) {
            drawable!!.alpha = alpha
            drawable2!!.alpha = alpha
        }
        // Fragments without the scroll fade keep isStatusBarLight false, so they always apply
        // white status bar text.
        if (isStatusBarLight) {
            SystemUtil.StatusBarLightMode(activity)
        } else {
            SystemUtil.StatusBarColorWhiteText(activity)
        }
    }

    /**
     * 显示消息提示框
     */

    fun showToast(msg: String?) {
        // A null message throws here.
        Toast2.makeText(mContext, msg!!)
    }

    /**
     * The dialog is created on first use and reused; it is shown only while the activity isn't
     * destroyed, show failures are swallowed, and the dialog is returned even when it wasn't
     * shown.
     */
    fun showLoadingDialog(): Dialog? {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.makeDialog(mContext)
        }
        try {
            if (!SystemUtil.isDestroy(activity))
                LoadingDialog.showDialog(mContext, loadingDialog, resources.getString(R.string.load_ing))
        } catch (e: Exception) {
        }
        return loadingDialog
    }

    fun dismissLoadingDialog() {
        try {
            // Does nothing when there is no dialog or it isn't showing; exceptions are swallowed.
            if (loadingDialog != null && loadingDialog!!.isShowing()) {
                LoadingDialog.dismissDialog(loadingDialog)
            }
        } catch (e: Exception) {
        }
    }


    /**
     * 判断是否登录
     */

    fun isLogin(): Boolean {
        // Opens LoginActivity as a side effect when not logged in, so callers only need to stop on
        // false.
        if (!AppCache.isLogin()) {
            startActivity(Intent(activity, LoginActivity::class.java))
            return false
        }
        return true
    }

    fun launchActivity(className: Class<*>) {
        val intent = Intent()
        intent.setClass(mContext, className)
        startActivity(intent)
    }

    fun launchActivity(className: Class<*>, tag: Boolean) {
        val intent = Intent()
        intent.setClass(mContext, className)
        // Target activities read this as a boolean extra named "tag".
        intent.putExtra("tag", tag)
        startActivity(intent)
    }

    fun launchActivity(className: Class<*>, fragment: Fragment, tag: Boolean, requestCode: Int) {
        val intent = Intent()
        intent.setClass(mContext, className)
        intent.putExtra("tag", tag)
        // The result goes to the given fragment's onActivityResult, not to this one's.
        fragment.startActivityForResult(intent, requestCode)
    }

    fun launchActivityForResult(className: Class<*>, requestCode: Int) {
        val intent = Intent()
        intent.setClass(mContext, className)
        startActivityForResult(intent, requestCode)
    }

    /**
     *  登录后，回到当前页面
     */
    fun isLoginForReture(): Boolean {
        if (!AppCache.isLogin()) {
            val intent = Intent(mContext, LoginActivity::class.java)
            // The same check as isLogin, but it marks the login screen with tag_isReture.
            intent.putExtra(AppCache.tag_isReture, true)
            startActivity(intent)
            return false
        }
        return true
    }

    /**
     * When not logged in, className is not launched; login is started for result with
     * AppCache.tag_requestCode instead.
     */
    fun launchActivityForLogin(className: Class<*>) {
        if (AppCache.isLogin()) {
            val intent = Intent()
            intent.setClass(mContext, className)
            startActivity(intent)
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    /**
     * data travels as a string extra named "data", and only when logged in.
     */
    fun launchActivityForLogin(className: Class<*>, data: String) {
        if (AppCache.isLogin()) {
            val intent = Intent()
            intent.setClass(mContext, className)
            intent.putExtra("data", data)
            startActivity(intent)
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    /**
     * requestCode is used only when logged in; otherwise the result comes back under
     * AppCache.tag_requestCode.
     */
    fun launchActivityForLoginAndResult(className: Class<*>, requestCode: Int) {
        if (AppCache.isLogin()) {
            val intent = Intent()
            intent.setClass(mContext, className)
            startActivityForResult(intent, requestCode)
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    /**
     * refresh_state 0 (first load) clears the adapter and closes the dialog; 1 (pull refresh)
     * clears only on success, so a failed refresh keeps the old items; 2 only ends load-more. Any
     * other value does nothing.
     */
    fun setRefreshState(adapter: BaseMoreDataAdapter<*>?, pullToRefreshLayout: PullToRefreshLayout?, refresh_state: Int, success: Boolean) {
        when (refresh_state) {
            0 -> {
                if (null != adapter) {
                    adapter.clear()
                }
                if (null != loadingDialog) {
                    dismissLoadingDialog()
                }
            }
            1 -> {
                if (success && null != adapter) {
                    adapter.clear()
                }
                pullToRefreshLayout?.refreshFinish(0)
            }
            2 -> pullToRefreshLayout?.loadmoreFinish(0)
        }
    }

    fun setRefreshCurrentPage(pullToRefreshLayout: PullToRefreshLayout?, currentPage: Long) {
        pullToRefreshLayout?.setCurrentPage(currentPage)
    }

    /**
     * @param editText 请求获得焦点的view
     */
    fun showSoftInputFromWindow(editText: EditText) {
        // The view is made focusable first so that requestFocus can succeed.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // This soft-input mode applies to the whole activity window, not only this field.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    override fun onDestroyView() {
        // The dialog is closed before the view is torn down so that it doesn't outlive the view.
        dismissLoadingDialog()
        super.onDestroyView()
    }
}
