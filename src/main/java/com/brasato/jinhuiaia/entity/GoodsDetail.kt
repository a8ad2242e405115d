/*
 * Holds one product's details as a value tree: GoodsDetail at the top, a nested Info record, and
 * Img entries inside Info's two image lists. Every level implements java.io.Serializable, so Java
 * serialization can write the whole tree; a non-Serializable type added anywhere would make that
 * fail at runtime.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * Prices, quantity and weight are kept as strings, so callers must parse them; only the var fields
 * can be reassigned after construction.
 */
data class GoodsDetail(
    val img: List<String>,
    val img_info: List<String>,
    val time:Int,
    val product_id: String,
    val depot_product_id: String,
    val product_no: String,
    val barcodes: String,
    val product_name: String,
    val price: String,
    val category_id: String,
    val category_name: String,
    val brand_id: String,
    val brand_name: String,
    val factory: String,
    val norm: String,
    val approval_num: String,
    val unit: String,
    var mid_sized_package: String,//中包装
    val unit_volume: String,//体积
    val validity: String,//有效期
    val is_prescription: String,
    var volume_weight: String,//重量
    var sale_price: String,//销售价格
    var spec_price: String,
    var suggest_price: String,
    var saleable_qty: String,
    var attr_group_info: List<AttrGroupInfo>,
    var profit:String,
    var earn:String,
    var keepinfo: String,
    var drugtestreport: String,//检验报告
    var firstcamp: String,//资质信息
    val info: Info
) : Serializable {
    /**
     * Repeats some outer values in other types, such as validity as the Long goods_yxq and middle
     * package as the Int goods_zbz.
     */
    data class Info(
        val goods_id: String,
        val goods_name: String,
        val goods_gg: String,
        val goods_sccj: String,
        val gsp_img: String,
        val goods_jzl: String,
        val goods_number: Int,
        val shop_price: String,
        val market_price: String,
        val goods_yxq: Long,//有效期
        val goods_zbz: Int,//中包装
        val goods_pzwh: String,//批准文号
        val is_promote: String,
        val icon: String,
        val earn:String,
        val profit:String,
        val goods_dw: String,
        val is_yb: String,//是否医保
        val is_yb_qy: String,//是否进入医保
        val goods_desc:List<Img>,
        val goods_guarantee: List<Img>,//资质
    ) : Serializable {
        /**
         * Must stay Serializable because Info's lists hold it.
         */
        data class Img(
            val img:String
        ) : Serializable
    }
}
