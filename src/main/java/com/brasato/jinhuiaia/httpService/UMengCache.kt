/*
 * Keeps a fixed table of Chinese page titles, with one read-only String property per screen or
 * fragment key, all filled in by the object's init block. Each property is declared without an
 * initializer and then assigned in init. Kotlin's definite-assignment check therefore refuses to
 * compile if any declared property is left unset there. Outside code can only read the values,
 * because every setter is private. Most properties are assigned twice in init with the same text,
 * and the assignment that runs last decides what callers read.
 */
package com.brasato.jinhuiaia.httpService

/**
 * As a Kotlin object this is a single instance. Its init runs during JVM class initialization on
 * first access, so every property is already set before any thread can read one.
 */
object UMengCache {
    /**
     * With private set, only code inside this object can write the value, and the only writer here
     * is init. Callers get plain non-null Strings and need no null checks.
     */
    var accountActivity:String; private set
    var accountDetailActivity:String; private set
    var accountPayPwActivity:String; private set
    /**
     * The trailing 1 marks a second payment-password key. accountPayPwActivity maps to "修改支付密码"
     * and this one to "添加支付密码", so the two flows report different titles.
     */
    var accountPayPwActivity1:String; private set
    var accountSafeActivity:String; private set
    var accountSettingActivity:String; private set
    var accountSwitchingActivity:String; private set
    var addAddressActivity:String; private set
    var addInvoiceQualificationActivity:String; private set
    var addWantBuyActivity:String; private set
    var addressActivity:String; private set
    var addressChooseActivity:String; private set
    var addressManagerActivity:String; private set
    var certificationActivity:String; private set
    var changePassWordActivity:String; private set
    var couponActivity:String; private set
    var editAddressActivity:String; private set
    var feedbackActivity:String; private set
    var forgetPassWordActivity:String; private set
    var goodsActivity:String; private set
    var goodsBrowseActivity:String; private set
    var goodsCollectionActivity:String; private set
    var goodsDetailActivity:String; private set
    var goodsSearchActivity:String; private set
    var headlinesActivity:String; private set
    var helpActivity:String; private set
    /**
     * homeCarFragment and homeShoppingCartFragment both get "购物车". Anything that groups by the
     * returned string cannot tell these two keys apart.
     */
    var homeCarFragment:String; private set
    var homeMyFragment:String; private set
    var homeShoppingCartFragment:String; private set
    /**
     * homeThisFragment, homeThisTwoFragment and mainActivity all resolve to "主页". Likewise,
     * homeTypeFragment and homeTypeTwoFragment both resolve to "分类". Any report keyed on the text
     * merges each of these groups into one entry.
     */
    var homeThisFragment:String; private set
    var homeThisTwoFragment:String; private set
    var homeTypeFragment:String; private set
    var homeTypeTwoFragment:String; private set
    var integralActivity:String; private set
    var integralDetailActivity:String; private set
    var invoiceActivity:String; private set
    var invoiceChooseActivity:String; private set
    var invoiceDetailActivity:String; private set
    var invoiceListActivity:String; private set
    var loginActivity:String; private set
    var lookLogisticsActivity:String; private set
    var mainActivity:String; private set
    var msgCenterActivity:String; private set
    var myCollectionActivity:String; private set
    var myQualificationsActivity:String; private set
    var myQualificationsDetailActivity:String; private set
    var newsActivity:String; private set
    /**
     * newsActivity and newsActivity2 carry the same title "消息", so only the property name
     * separates them.
     */
    var newsActivity2:String; private set
    var newsDetailActivity:String; private set
    var nicknameActivity:String; private set
    var orderActivity:String; private set
    var orderConfirmActivity:String; private set
    var orderDetailActivity:String; private set
    var orderDetailNoPayActivity:String; private set
    var orderGoodsListActivity:String; private set
    /**
     * orderNoPayDetailActivity and orderOnPayActivity both become "订单待支付详情".
     * orderDetailNoPayActivity gets the different text "订单未支付详情".
     */
    var orderNoPayDetailActivity:String; private set
    var orderOnPayActivity:String; private set
    var payPwdActivity:String; private set
    var paySuccessActivity:String; private set
    var photoViewActivity:String; private set
    var photoViewStringActivity:String; private set
    var qualificationUpdateActivity:String; private set
    var qualificationUploadActivity:String; private set
    var quickOrderFragment:String; private set
    var rechargeActivity:String; private set
    var redPackageActivity:String; private set
    var registerActivity:String; private set
    var salesAfterActivity:String; private set
    var seckillOneGoodActivity:String; private set
    var setTextSizeActivity:String; private set
    var sexActivity:String; private set
    var submitOrder2Activity:String; private set
    var submitOrderActivity:String; private set
    var successfulActivity:String; private set
    var updateLoginPwdActivity:String; private set
    var userInfoActivity:String; private set
    var userInfoEditDayActivity:String; private set
    var userInfoEditNameActivity:String; private set
    var userInfoEditSexActivity:String; private set
    var userMsgActivity:String; private set
    var userServiceActivity:String; private set
    var wallet2Activity:String; private set
    var walletIntegralActivity:String; private set
    var walletOutActivity:String; private set
    var walletOutRecordActivity:String; private set
    var welcomeActivity:String; private set
    var withdrawApplyActivity:String; private set

    //重写umenglog页面名称
    init {
        // This first run of assignments follows declaration order. It sets every property except
        // withdrawApplyActivity, which is first set just after this run.
        accountActivity = "账户安全";
        accountDetailActivity = "余额明细";
        accountPayPwActivity = "修改支付密码";
        accountPayPwActivity1 = "添加支付密码";
        accountSafeActivity = "账号安全";
        accountSettingActivity = "账户设置";
        accountSwitchingActivity = "用户切换";
        addAddressActivity = "地址添加";
        addInvoiceQualificationActivity = "添加增票资质";
        addWantBuyActivity = "新增求购";
        addressActivity = "收货地址";
        addressChooseActivity = "选择地区";
        addressManagerActivity = "地址管理";
        certificationActivity = "企业认证";
        changePassWordActivity = "修改登录密码";
        couponActivity = "优惠券";
        editAddressActivity = "地址编辑";
        feedbackActivity = "意见反馈";
        forgetPassWordActivity = "忘记密码";
        goodsActivity = "商品列表";
        goodsBrowseActivity = "浏览记录";
        goodsCollectionActivity = "收藏";
        goodsDetailActivity = "商品详情";
        goodsSearchActivity = "商品搜索";
        headlinesActivity = "头条";
        helpActivity = "帮助中心";
        homeCarFragment = "购物车";
        homeMyFragment = "个人中心";
        homeShoppingCartFragment = "购物车";
        homeThisFragment = "主页";
        homeThisTwoFragment = "主页";
        homeTypeFragment = "分类";
        homeTypeTwoFragment = "分类";
        integralActivity = "积分";
        integralDetailActivity = "积分兑换";
        invoiceActivity = "增值发票";
        invoiceChooseActivity = "发票";
        invoiceDetailActivity = "发票详情";
        invoiceListActivity = "发票列表";
        loginActivity = "登录";
        lookLogisticsActivity = "查看物流";
        // This is the third key that shares "主页" with the two home fragments above.
        mainActivity = "主页";
        msgCenterActivity = "消息中心";
        myCollectionActivity = "我的收藏";
        myQualificationsActivity = "我的资质";
        myQualificationsDetailActivity = "我的资质详情";
        newsActivity = "消息";
        newsActivity2 = "消息";
        newsDetailActivity = "消息详情";
        nicknameActivity = "昵称";
        orderActivity = "我的订单";
        orderConfirmActivity = "订单确认";
        orderDetailActivity = "订单详情";
        orderDetailNoPayActivity = "订单未支付详情";
        orderGoodsListActivity = "商品清单";
        orderNoPayDetailActivity = "订单待支付详情";
        // This is the same text given to orderNoPayDetailActivity on the line before.
        orderOnPayActivity = "订单待支付详情";
        payPwdActivity = "支付密码";
        paySuccessActivity = "支付成功";
        photoViewActivity = "查看大图";
        photoViewStringActivity = "查看药检报告";
        qualificationUpdateActivity = "资质变更";
        qualificationUploadActivity = "证照上传";
        quickOrderFragment = "快速下单";
        rechargeActivity = "充值";
        redPackageActivity = "红包";
        registerActivity = "注册";
        salesAfterActivity = "售后申请";
        seckillOneGoodActivity = "限时秒杀";
        setTextSizeActivity = "设置字体大小";
        sexActivity = "性别";
        submitOrder2Activity = "提交订单";
        submitOrderActivity = "确认订单";
        successfulActivity = "支付成功页面提示";
        updateLoginPwdActivity = "修改密码";
        userInfoActivity = "个人资料";
        userInfoEditDayActivity = "出生日期";
        userInfoEditNameActivity = "修改昵称";
        userInfoEditSexActivity = "性别选择";
        userMsgActivity = "个人信息";
        userServiceActivity = "专属客服";
        wallet2Activity = "充值中心";
        walletIntegralActivity = "当前积分";
        walletOutActivity = "提现";
        walletOutRecordActivity = "提现记录";
        welcomeActivity = "欢迎页";

        // withdrawApplyActivity is missing from the run above and gets its first value here. It is
        // written again further down with the same text.
        withdrawApplyActivity = "提现申请";
        // A second run of assignments starts here, in a different order, and writes the same
        // properties again. Each later write replaces the earlier one, so these lines hold the
        // values callers actually read. For example, changing welcomeActivity only in the first
        // run would have no visible effect, because its assignment at the end of this run executes
        // afterwards.
        rechargeActivity = "充值";
        orderDetailActivity = "订单详情";
        submitOrder2Activity = "提交订单";
        wallet2Activity = "充值中心";
        accountPayPwActivity = "修改支付密码";
        accountPayPwActivity1 = "添加支付密码";
        userInfoActivity = "个人资料";
        accountActivity = "账户安全";
        changePassWordActivity = "修改登录密码";
        userInfoEditNameActivity = "修改昵称";
        userInfoEditSexActivity = "性别选择";
        accountDetailActivity = "余额明细";
        userInfoEditDayActivity = "出生日期";
        addressActivity = "收货地址";
        editAddressActivity = "地址编辑";
        addAddressActivity = "地址添加";
        certificationActivity = "企业认证";
        helpActivity = "帮助中心";
        homeMyFragment = "个人中心";
        // This again gives homeCarFragment "购物车". homeShoppingCartFragment is rewritten with the
        // same text further down, so the two stay equal.
        homeCarFragment = "购物车";
        homeTypeFragment = "分类";
        homeThisFragment = "主页";
        goodsActivity = "商品列表";
        goodsDetailActivity = "商品详情";
        addressChooseActivity = "选择地区";
        feedbackActivity = "意见反馈";
        forgetPassWordActivity = "忘记密码";
        goodsBrowseActivity = "浏览记录";
        accountSwitchingActivity = "用户切换";
        couponActivity = "优惠券";
        goodsCollectionActivity = "收藏";

        headlinesActivity = "头条";

        integralActivity = "积分";
        integralDetailActivity = "积分兑换";
        invoiceActivity = "增值发票";
        invoiceChooseActivity = "发票";
        loginActivity = "登录";
        newsActivity = "消息";
        newsActivity2 = "消息";
        newsDetailActivity = "消息详情";
        orderActivity = "我的订单";
        orderDetailNoPayActivity = "订单未支付详情";
        photoViewActivity = "查看大图";

        photoViewStringActivity = "查看药检报告";
        redPackageActivity = "红包";
        registerActivity = "注册";
        salesAfterActivity = "售后申请";
        submitOrderActivity = "确认订单";
        successfulActivity = "支付成功页面提示";
        walletIntegralActivity = "当前积分";
        walletOutActivity = "提现";
        walletOutRecordActivity = "提现记录";
        welcomeActivity = "欢迎页";
        // This is the second write of withdrawApplyActivity. It repeats the text from its first
        // assignment, so its value is unchanged.
        withdrawApplyActivity = "提现申请";

        // This is the later write for mainActivity. The text is still "主页", so it still matches
        // the home fragments.
        mainActivity = "主页";
        invoiceDetailActivity = "发票详情";
        orderConfirmActivity = "订单确认";
        // homeThisTwoFragment, homeShoppingCartFragment and homeTypeTwoFragment are rewritten here
        // with the same text as their counterparts. The pairs noted in the declarations stay
        // indistinguishable.
        homeThisTwoFragment = "主页";
        homeShoppingCartFragment = "购物车";
        homeTypeTwoFragment = "分类";
        quickOrderFragment = "快速下单";
        goodsSearchActivity = "商品搜索";
        paySuccessActivity = "支付成功";

        invoiceListActivity = "发票列表";
        accountSettingActivity = "账户设置";
        accountSafeActivity = "账号安全";
        updateLoginPwdActivity = "修改密码";
        payPwdActivity = "支付密码";
        userMsgActivity = "个人信息";
        nicknameActivity = "昵称";

        sexActivity = "性别";
        addressManagerActivity = "地址管理";
        setTextSizeActivity = "设置字体大小";
        userServiceActivity = "专属客服";
        myCollectionActivity = "我的收藏";
        addWantBuyActivity = "新增求购";
        myQualificationsActivity = "我的资质";
        myQualificationsDetailActivity = "我的资质详情";
        qualificationUpdateActivity = "资质变更";
        qualificationUploadActivity = "证照上传";
        addInvoiceQualificationActivity = "添加增票资质";
        msgCenterActivity = "消息中心";
        lookLogisticsActivity = "查看物流";
        orderGoodsListActivity = "商品清单";
        // These are the last writes for orderOnPayActivity and orderNoPayDetailActivity. Both keep
        // "订单待支付详情", so their final values are equal.
        orderOnPayActivity = "订单待支付详情";
        orderNoPayDetailActivity = "订单待支付详情";
        // This is the last statement of init. After it, no code in this object writes any property
        // again, so the values stay fixed for the life of the process.
        seckillOneGoodActivity = "限时秒杀";
    }
}
