/*
 * Shows the seckill more-goods screen; BaseActivity gets only its layout resource here.
 */
package com.brasato.jinhuiaia.activity

import com.brasato.jinhuiaia.R
import com.brasato.jinhuiaia.base.BaseActivity

class SeckillMoreGoodsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_seckill_more_goods
    }
}
