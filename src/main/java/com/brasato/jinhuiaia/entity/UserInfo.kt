package com.brasato.jinhuiaia.entity

class UserInfo {

/**
 * Counts default to 0, so an absent value reads as zero.
 */
var pending_pay: Long = 0
var shipped: Long = 0
var received: Long = 0
var porwarding: Long = 0
var coupon_my: Long = 0
/**
 * These start as null, unlike the later fields that start as empty strings.
 */
var logistics: Logistics2? = null
var consumer_phone: String? = null
var logistics_sn: String? = null
var customer_service: String? = null
var common_problem: String? = null
var terms: String? = null
var about: String? = null
var after_sale: String? = null
var order_sn : String? = null
var old_user_id : String? = null

/**
 * The only non-null String here; it stays empty until assigned.
 */
var member_id: String = "" //ID
var u_id: String? = "" //腾讯IM使用的ID
var nickname: String? = "" //用户昵称
var pay_pin: String? = "" //支付密码
var balance: String? = "" //用户余额
var mobile: String? = "" //手机号码
/**
 * Flags such as this are stored as text, so compare them with "0" or "1" strings.
 */
var enable: String? = "" //0：禁用、1：启用
var created_at: String? = "" //创建时间
var updated_at: String? = "" //更新时间
var real_name: String? = "" //真实姓名
var gender: String? = "" //性别0：女、1：男
var wechat: String? = "" //微信号ID
var qq: String? = "" //qq号码
var portrait: String? = "" //头像图片地址
var email: String? = "" //邮箱
var sale_id: String? = "" //销售ID
var main_name: String? = "" //主页名称
var address: String? = "" //地址
var type: String? = "" //等级
var point: String? = "" //积分
var num_of_var: String? = "" //次数
var employees: String? = "" //员工个数
var follow_status: String? = "" //跟进状态
var visitor_flow: String? = "" //客流
var contacts: String? = "" //老板名称
var telephone: String? = "" //老板电话
var province_id: String? = "" //省份ID
var city_id: String? = "" //城市ID
var district_id: String? = "" //地区ID
var town_id: String? = "" //市镇ID
var coordinates: String? = "" //位置
var orderd: String? = "" //是否下过单，1：表示已经下过单
var order_id: String? = "" //库存调拨用的字段
var sale_name: String? = "" //销售员工姓名
var type_desc: String? = "" //等级描述
var follow_status_desc: String? = "" //跟进状态描述
}
