/*
 * Runs a flash-sale purchase request for one goods id and type behind a loading dialog. On success
 * it opens the goods detail screen through BannerUtil. On failure it closes the dialog and hands
 * the response to the caller's apiInterface, whose onSuccess is never called here.
 */
package com.brasato.jinhuiaia.utils

import com.brasato.jinhuiaia.base.BasicActivity
import com.brasato.jinhuiaia.httpService.ApiInterface
import com.brasato.jinhuiaia.httpService.ResponseBean
import com.brasato.jinhuiaia.model.ShoppingCarModel
import com.brasato.jinhuiaia.view.LoadingDialog

object SeckillUtils {


    fun gotoDetail(
        goodsId: String,
        type: String,
        activity: BasicActivity,
        apiInterface: ApiInterface
    ) {
        val shoppingCarModel = ShoppingCarModel()
        shoppingCarModel.seckillGoodsBuy(goodsId, type)
        val loadingDialog = LoadingDialog.makeDialog(activity)
        LoadingDialog.showDialog(activity, loadingDialog, "")

        // The loading dialog is dismissed on both the success and the failure path.
        shoppingCarModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                BannerUtil.getGoodsDetail(activity, goodsId, type)
                loadingDialog?.dismiss()
            }

            override fun onFailed(bean: ResponseBean) {
                loadingDialog?.dismiss()
                apiInterface.onFailed(bean)
            }
        })
    }
}
