/*
 * A list adapter base that parses paged JSON into MoreData, appends the pages and works out the
 * current and next page from the number of items it holds. The getPagingData variants read a total
 * page count and a list; addPage takes that count only when the adapter is empty. currentPage is
 * the item count divided by pageCount, rounded up, and hasNext compares it with the stored total.
 * clear resets the total so that the next first page sets it again.
 */
package com.brasato.jinhuiaia.base

import android.view.View
import com.brasato.jinhuiaia.cache.AppCache
import com.brasato.jinhuiaia.interfaces.OnItemClickListener2
import com.brasato.jinhuiaia.utils.GsonUtil
import com.brasato.jinhuiaia.view.pullableview.PullToRefreshLayout

import org.json.JSONException
import org.json.JSONObject

abstract class BaseMoreDataAdapter<T> : BaseDataAdapter<T>() {

    /**
     * Used as a divisor in currentPage, so it must not be 0.
     */
    var pageCount: Int = AppCache.per_page//设置页面分页个数（由接口定义的分页个数）
    /**
     * 0 means unknown, which makes hasNext true.
     */
    private var count: Long = 0//总页数
    lateinit var onItemClickListener2: OnItemClickListener2

    /**
     * If parsing fails, the MoreData keeps its defaults; a missing total reads as 0, which keeps
     * hasNext true.
     */
    inline fun <reified T> getPagingData(json: String, pullToRefreshLayout: PullToRefreshLayout?): MoreData<T> {
        val data = MoreData<T>()
        try {
            val jb = JSONObject(json)
            val total_page = jb.optLong(AppCache.total_page)
            data.count = total_page
            val listStr = jb.optString(AppCache.lists)
            data.list = GsonUtil.getObjectList(listStr, T::class.java)
            pullToRefreshLayout?.setTotlePage(total_page)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return data
    }

    inline fun <reified T> getPagingData(json: String, key: String, pullToRefreshLayout: PullToRefreshLayout?): MoreData<T> {
        val data = MoreData<T>()
        try {
            val jb = JSONObject(json)
            val total_page = jb.optLong(AppCache.total_page)
            // Overwrites pageCount for later currentPage math. The current value is kept when the
            // key is absent.
            pageCount = jb.optInt(AppCache.pageSize, pageCount)
            data.count = total_page
            val listStr = jb.optString(key)
            data.list = GsonUtil.getObjectList(listStr, T::class.java)
            pullToRefreshLayout?.setTotlePage(total_page)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return data
    }

    inline fun <reified T> getPagingDataNoTotal(json: String, pullToRefreshLayout: PullToRefreshLayout?): MoreData<T> {
        val data = MoreData<T>()
        try {
            // With this fixed total, hasNext stays true until 1000 pages are held; here the JSON
            // is the list itself.
            val total_page = 1000L
            data.count = total_page
            data.list = GsonUtil.getObjectList(json, T::class.java)
            pullToRefreshLayout?.setTotlePage(total_page)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return data
    }


    val currentPage: Long
        get() {
            // For example, 25 items with pageCount 10 gives 2, and the remainder 5 raises it to 3.
            var currentPage = (realItemCount / pageCount).toLong()
            if (realItemCount % pageCount != 0) {
                currentPage++
            }
            return currentPage
        }

    val nextPage: Long
        get() = if (hasNext()) {
            currentPage + 1
        } else {
            currentPage
        }

    fun addPage(pagingData: MoreData<T>) {
        // Only the first page sets the total; totals on later pages are ignored.
        if (realItemCount <= 0) {
            this.count = pagingData.count
        }
        super.addDataRange(pagingData.list)
    }

    override fun clear() {
        super.clear()
        this.count = 0
    }

    operator fun hasNext(): Boolean {
        // With count 3 and 25 items, currentPage is 3, so this returns false.
        return currentPage < count || count == 0L
    }

    fun setOnItemClickListener(listener: OnItemClickListener2) {
        this.onItemClickListener2 = listener
    }

    /** The same as a function of the clicked position and its item (there is no extra data). */
    fun setOnItemClickListener(listener: (position: Int, data: T?, extraData: Any?) -> Unit) {
        // Long clicks are ignored and extraData is always null.
        setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) = listener(position, getItem(position), null)

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }
}
