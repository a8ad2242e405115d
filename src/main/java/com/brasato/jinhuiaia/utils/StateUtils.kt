/*
 * Keeps two fixed lists of wallet record filters, each entry pairing a label with a boolean and an
 * integer type code. It also reads three advertising visibility switches from SPUtils preferences.
 * walletStates holds six entries, and walletStates2 holds three entries with codes -1, 1 and 2.
 */
package com.brasato.jinhuiaia.utils

import com.blankj.utilcode.util.SPUtils
import com.brasato.jinhuiaia.entity.WallteSwitch

class StateUtils {
    companion object {
        private var walletStates: MutableList<WallteSwitch> = mutableListOf(
            WallteSwitch("全部", false, -1),
            WallteSwitch("充值", false, 1),
            WallteSwitch("提现", false, 5),
            WallteSwitch("退款", false, 3),
            WallteSwitch("线下充值", false, 4),
            WallteSwitch("订单", false, 2)
        )

        private var walletStates2: MutableList<WallteSwitch> = mutableListOf(
            WallteSwitch("全部", false, -1),
            WallteSwitch("充值", false, 1),
            WallteSwitch("订单", false, 2)
        )

        fun getWalletStates2(): List<WallteSwitch> {
            return walletStates2
        }

        fun getWalletStates(): List<WallteSwitch> {
            return walletStates
        }

        /**
         * Returns the first entry in walletStates whose type equals the argument. An unmatched
         * code such as 7 falls back to the entry at index 1, whose type is 1.
         */
        fun getWalletState(type: Int): WallteSwitch {

            for (switch in walletStates) {
                if (type == switch.type) {
                    return switch
                }
            }
            return walletStates[1]
        }

        /**
         * 底部广告位是否显示 true: 显示， false: 不显示
         */
        fun isAdBottomTypeVisible(): Boolean {
            // Each ad switch returns false when its key is absent, and also returns false on any
            // exception thrown while reading preferences.
            return try {
                SPUtils.getInstance().getBoolean("BottomType", false)
            } catch (e: Exception) {
                false
            }
        }

        /**
         * 侧边栏广告位是否显示 true: 显示， false: 不显示
         */
        fun isAdMenuTypeVisible(): Boolean {
            return try {
                SPUtils.getInstance().getBoolean("MenuType", false)
            } catch (e: Exception) {
                false
            }
        }

        /**
         * 开机广告位是否显示 true: 显示， false: 不显示
         */
        fun isAdOpenScreenTypeVisible(): Boolean {
            return try {
                SPUtils.getInstance().getBoolean("OpenScreenType", false)
            } catch (e: Exception) {
                false
            }
        }

    }
}
