/*
 * Serves as the base every screen here extends: onCreate applies the text-size theme, checks the
 * app-killed flag, locks portrait, inflates getLayoutId() and then calls one of the two init
 * methods. When the app-killed flag is set, a screen other than the welcome screen relaunches it
 * in a cleared task. The launch helpers gated on login send the user to LoginActivity with the
 * tag_isReture extra when AppCache reports no login. The loadingDialog field is created lazily and
 * shared by the show, dismiss and refresh-state helpers, and onDestroy closes it. Touch dispatch
 * hides the soft keyboard when a tap lands outside the focused EditText.
 */
package com.brasato.jinhuiaia.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.activity.LoginActivity
import com.brasato.jinhuiaia.activity.WelcomeActivity
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.utils.SystemGcStatus
import com.brasato.jinhuiaia.utils.SystemUtil
import com.brasato.jinhuiaia.view.LoadingDialog
import com.brasato.jinhuiaia.view.SwipeRefresh.SwipeRefreshLayout2
import com.brasato.jinhuiaia.view.SwipeRefresh.SwipeRefreshLayoutT
import com.brasato.jinhuiaia.view.Toast2
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout

abstract class BasicActivity : FragmentActivity() {
    var loadingDialog: Dialog? = null
    // The screens call getMContext() (BaseActivity's): the property's own getter goes by another JVM name, or the two clash
    @get:JvmName("mContext")
    lateinit var mContext: Context
    lateinit var imm: InputMethodManager
    /**
     * Starts at 1; nothing in this class changes it.
     */
    var page = 1
    /**
     * Written only by setRefreshCurrentPageScrollable.
     */
    var total_page = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setTheme only affects views inflated after it, so the text-size theme must be applied
        // before setContentView.
        updateTextSize()
        // The welcome screen clears the flag. Any other screen created while the flag is still set
        // starts the welcome screen with NEW_TASK and CLEAR_TASK, which removes the existing task.
        if (this is WelcomeActivity) {
            SystemGcStatus.isKill = false
        } else if (SystemGcStatus.isKill) {
            Log.i("KW", "app was kill")
            val intent = Intent(this, WelcomeActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        } else {
            Log.i("KW", "app was normal")
        }
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // softKeyboard() defaults to true, so by default the window pans to keep the focused field
        // visible instead of resizing.
        if (softKeyboard()) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // getLayoutId() is read here, before init runs, so it must not depend on state set up in init.
        setContentView(getLayoutId())
        mContext = this
        // Exactly one init runs. Subclasses that override needSavedInstanceState to return true
        // get the Bundle version, and the abstract no-argument init is then skipped.
        if (needSavedInstanceState()) {
            init(savedInstanceState)
        } else {
            init()
        }
    }

    open fun needSavedInstanceState(): Boolean {
        return false
    }

    open fun softKeyboard(): Boolean {
        return true
    }

    abstract fun getLayoutId(): Int

    abstract fun init()

    open fun init(savedInstanceState: Bundle?) {

    }

    /**
     * Only receives touches no view consumed. A down event there hides the keyboard whenever some
     * view holds focus.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow((currentFocus)!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.onTouchEvent(event)
    }

    open fun back(view: View) {
        finish()

    }

    fun showToast(msg: String?) {
        // A null msg throws here because of the !! operator.
        Toast2.makeText(mContext, msg!!)
    }


    fun launchActivity(className: Class<*>) {
        val intent = Intent()
        intent.setClass(mContext, className)
        startActivity(intent)
    }

    fun launchActivity(className: Class<*>, tag: Boolean) {
        val intent = Intent()
        intent.setClass(mContext, className)
        // Adds a boolean extra under the key "tag" for the target screen to read.
        intent.putExtra("tag", tag)
        startActivity(intent)
    }

    fun launchActivity(className: Class<*>, tag: Boolean, requestCode: Int) {
        val intent = Intent()
        intent.setClass(mContext, className)
        intent.putExtra("tag", tag)
        startActivityForResult(intent, requestCode)

    }

    fun launchActivityForResult(className: Class<*>, requestCode: Int) {
        val intent = Intent()
        intent.setClass(mContext, className)
        startActivityForResult(intent, requestCode)
    }


    /**
     * Returns false after starting LoginActivity, so callers should stop their action when the
     * result is false.
     */
    fun isLoginForReture(): Boolean {

        if (!AppCache.isLogin()) {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivity(intent)
            return false
        }
        return true
    }


    /**
     * When the user is logged out, className is not passed on. Login is started for a result under
     * AppCache.tag_requestCode, and the target screen is not opened by this method.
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

    fun launchActivityForLogin(className: Class<*>, data: String, data1: String) {
        if (AppCache.isLogin()) {
            val intent = Intent()
            intent.setClass(mContext, className)
            intent.putExtra("data", data)
            intent.putExtra("data1", data1)
            startActivity(intent)
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }


    /**
     * The two branches report under different request codes: requestCode when logged in,
     * AppCache.tag_requestCode otherwise. onActivityResult has to tell the two apart.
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
     * The dialog is built from applicationContext but shown with this activity. It is shared with
     * the overload below, so whichever runs first creates it and the other reuses it. Any
     * exception while showing is swallowed, and a destroyed activity gets no dialog shown.
     */
    fun showLoadingDialog(): Dialog? {
        if (loadingDialog == null) {

            loadingDialog = LoadingDialog.makeDialog(applicationContext)
        }
        try {
            if (!SystemUtil.isDestroy(this)) {
                val text = resources.getString(R.string.load_ing)
                LoadingDialog.showDialog(this, loadingDialog, text)
            }
        } catch (e: Exception) {
        }
        return loadingDialog
    }
    fun showLoadingDialog(activity: BasicActivity): Dialog? {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.makeDialog(activity)
        }
        try {
            if (!SystemUtil.isDestroy(activity)) {
                val text = resources.getString(R.string.load_ing)
                LoadingDialog.showDialog(activity, loadingDialog, text)
            }
        } catch (e: Exception) {
        }
        return loadingDialog
    }

    /**
     * Dismisses only a dialog that is currently showing. Exceptions are ignored, so it is harmless
     * to call repeatedly, including from onDestroy.
     */
    fun dismissLoadingDialog() {
        try {

            if (loadingDialog != null && loadingDialog!!
                    .isShowing()) {
                LoadingDialog.dismissDialog(loadingDialog as Dialog)
            }
        } catch (e: Exception) {

        }

    }


    /**
     * refresh_state 0 is a first load: it always clears the adapter and closes the dialog. State 1
     * is a pull refresh: it clears rows only on success, so old rows stay after a failure, then
     * ends the refresh animation. State 2 is load more: it keeps rows and ends the load-more
     * animation. Any other value does nothing.
     */
    fun setRefreshState(
            adapter: BaseMoreDataAdapter<*>?,
            pullToRefreshLayout: PullToRefreshLayout?, refresh_state: Int,
            success: Boolean) {
        if (refresh_state == 0) {
            if (adapter != null) {
                adapter.clear()
            }
            if (loadingDialog != null)
                // Unlike dismissLoadingDialog, this skips the isShowing check and the exception
                // guard.
                LoadingDialog.dismissDialog(loadingDialog as Dialog)
        } else if (refresh_state == 1) {
            if (success && adapter != null) {
                adapter.clear()
            }
            if (pullToRefreshLayout != null) {
                pullToRefreshLayout.refreshFinish(0)

            }

        } else if (refresh_state == 2) {
            if (pullToRefreshLayout != null) {
                pullToRefreshLayout.loadmoreFinish(0)

            }
        }


    }

    fun setRefreshCurrentPage(
            pullToRefreshLayout: PullToRefreshLayout?, currentPage: Long) {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setCurrentPage(currentPage)
        }


    }

    /**
     * Uses the same state codes as setRefreshState, but for the swipe layouts. State 1 requires a
     * non-null swipe_layout_root, or the !! throws.
     */
    fun setRefreshStateScrollable(
            adapter: BaseMoreDataAdapter<*>?,
            swipe_layout_root: SwipeRefreshLayoutT?, swipe_layout: SwipeRefreshLayout2?,
            refresh_state: Int,
            success: Boolean) {
        if (refresh_state == 0) {
            if (adapter != null) {
                adapter.clear()
            }
            dismissLoadingDialog()
        } else if (refresh_state == 1) {
            if (success && adapter != null) {
                adapter.clear()
            }
            swipe_layout_root!!.isRefreshing = false

        } else if (refresh_state == 2) {
            if (swipe_layout != null) {
                swipe_layout.setLoading(false)
            }
        }


    }

    fun setRefreshCurrentPageScrollable(currentPage: Int) {
        // Despite the parameter name, the value is stored as total_page.
        total_page = currentPage
    }


    /*点击空白位置 隐藏软件盘*/
    override fun

            /**
             * Runs before any child view sees the event, so a tap anywhere outside the focused
             * EditText hides the keyboard. The event still reaches the views afterwards. An
             * exception while dispatching makes the event count as unhandled.
             */
            dispatchTouchEvent(ev: MotionEvent): Boolean {

        try {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val v = currentFocus
                if (isShouldHideKeyboard(v, ev)) {
                    val token = v!!.windowToken

                    hideKeyboard(token)
                }
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * Take an EditText at window position (100,200) with size 300x50: right is 400 and bottom is
     * 250. A tap at (150,220) is inside, so the result is false and the keyboard stays. A tap at
     * (150,300) gives true. Because the comparisons are strict, a tap exactly on an edge counts as
     * outside. Non-EditText focus never hides the keyboard.
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {//判断是否为EditText
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val leftTop = location[1]
            val bottom = leftTop + v.getHeight()
            val right = location[0] + v.getWidth()
            return !(event.x > location[0] && event.x < right && event.y > leftTop && event.y < bottom)
        }
        return false

    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */

    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    /**
     * 主动弹出软键盘
     *
     * @param editText
     */

    fun showSoftInputFromWindow(editText: EditText) {
        // The field is made focusable and focused first, because showSoftInput only acts on the
        // view that currently has focus.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // Switches the window to keep the keyboard visible, overriding the pan mode set in
        // onCreate.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }

    override
    fun onDestroy() {
        // Closes the dialog before the window goes away, so it is not left attached to a destroyed
        // activity.
        dismissLoadingDialog()
        super.onDestroy()


    }

    open fun updateTextSize() {

        // Text state 1, 2 and 3 map to small, middle and big. Any other value, such as 0, falls
        // back to middle.
        when (AppCache.getTextState()) {
            1 -> setTheme(R.style.Theme_TheAppTheme_TextSize_Small)
            2 -> setTheme(R.style.Theme_TheAppTheme_TextSize_Middle)
            3 -> setTheme(R.style.Theme_TheAppTheme_TextSize_Big)
            else -> setTheme(R.style.Theme_TheAppTheme_TextSize_Middle)
        }


    }
}
