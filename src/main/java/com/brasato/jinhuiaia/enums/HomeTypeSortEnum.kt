package com.brasato.jinhuiaia.enums

/**
 * 描述：首页商品类型点击筛选列表 枚举类
 */
enum class HomeTypeSortEnum {

    /**
     * 默认
     */
    DEFAULT,


    /**
     * 上市时间
     */
    TIME,


    /**
     * 价格
     */
    PRICE,


    /**
     * 销量
     */
    SALES_VOLUME
}
