package com.brasato.jinhuiaia.entity

/**
 * One activity (活动) of an order: its goods in list, its money cap in money, the chosen total in
 * chooseMoney, and give_id, givename, des and isGone, all as Data holds them.
 */
class ActivityData : Data<Goods>()
