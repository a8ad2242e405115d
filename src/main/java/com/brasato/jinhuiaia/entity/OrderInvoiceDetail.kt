package com.brasato.jinhuiaia.entity

import java.io.Serializable

/**
 * The invoice of an order. fpdw_list holds the issued invoices and is empty until one is issued.
 */
class OrderInvoiceDetail(
    val order_sn: String? = null,
    val created_at: String? = null,
    val content: String? = null,
    /** 1 增值税发票, else 普通发票 */
    val inv_type: Int = 0,
    /** 0 商品明细, else 商品类别 */
    val category_type: Int = 0,
    val company_name: String? = null,
    val mail: String? = null,
    val fpdw_list: List<InvoiceList>? = null
) : Serializable
