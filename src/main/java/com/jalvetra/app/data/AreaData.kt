/*
 * Fixed list of Xinjiang city names, held in a singleton object for lookup.
 */
package com.jalvetra.app.data

object AreaData {
    val xinjiangCities = listOf("伊宁市","乌鲁木齐市","库尔勒市","喀什市","阿克苏市","昌吉市","石河子市","克拉玛依市","和田市","奎屯市","塔城市","乌苏市","沙湾市","阿勒泰市","哈密市","吐鲁番市","阜康市","博乐市","霍尔果斯市","阿拉山口市","库车市","阿图什市","阿拉尔市","图木舒克市","五家渠市","双河市","可克达拉市","昆玉市","胡杨河市","新星市","北屯市","铁门关市")
}
