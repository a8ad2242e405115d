package com.brasato.jinhuiaia.entity

/**
 * Every field defaults to an empty string, never null; flags such as is_open and haveread are
 * stored as text, not booleans.
 */
class MessageCenter {
    var article_id:String = ""  //文章ID
    var cat_id:String = ""  //文章分类ID
    var title:String = ""   //文章标题
    var content:String = ""  //文章内容
    var author:String = ""   //作者
    var author_email:String = ""   //作者邮箱
    var keywords:String = ""    //关键字
    var article_type:String = ""    //文章类型
    var is_open:String = ""         //是否开启
    var add_time:String = ""        //添加时间
    var file_url:String = ""        //文件地址
    var open_type:String = ""       //打开类型
    var link:String = ""            //链接
    var description:String = ""     //描述
    var sort_order:String = ""      //排序
    var is_ywb:String = ""
    var type_name:String = ""   //文章分类名称
    var is_type:String = ""
    var url:String = ""
    var haveread:String = ""    //是否读过
}
