package com.brasato.jinhuiaia.entity

import java.util.ArrayList

//首页秒杀
class SeckillGoods {
    var id: Long = 0
    /**
     * These fields start as empty strings or an empty list, yet each still accepts null.
     */
    var begin_time: String?=""   //开始时分
    var end_time:String?=""  //结束时分
    var title:String?="" //标题
    var difference: String?=""  //开始时间和当前时间的时间差
    var current_time: String?="" //当前时间
    var begin_data: String?="" //秒杀开始时区
    var end_data: String?="" //秒杀结束时区
    var goods_list: MutableList<SeckillGoodsBean>?= ArrayList()  //秒杀商品

}
