/*
 * Holds one invoice list entry whose fields are mutable and nullable, except the download link.
 */
package com.brasato.jinhuiaia.entity

import java.io.Serializable

//发票列表
class InvoiceList : Serializable{
    var fp_id   : String? = null;//票号id
    var fp_gfmc : String? = null;//票号名称
    var fp_kpje : String? = null;//开票金额
    var fp_fphm : String? = null;//发票号码
    var fp_url  : String? = null;//发票链接
    /**
     * Starts as an empty string, not null.
     */
    var fp_url_dwn : String = ""
}
