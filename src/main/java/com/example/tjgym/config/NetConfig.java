/*
 * Collects the server endpoint strings as interface constants, which Java makes public, static and
 * final, so any class reads them by name without an instance. Most end in an open query parameter
 * such as type_id=, content_id=, id= or user_id=, and callers complete the request by
 * concatenating the value.
 */
package com.example.tjgym.config;

/**
 * 描述：服务器地址
 * 所有的网络地址配置清单，全部放到此接口中
 *
 */

public interface NetConfig {
    String SHOUYE_HOT_HUATI_PAIHANG = "http://api.example/index.php?g=home&m=find&a=topic_head";/**< 主页热门话题*/
    String HOT_PAIHANGBANG = "http://api.example/index.php?g=home&m=find&a=topic";/**<热门话题全部列表*/
    String THREE_MINE_GANHUO_LISTVIEW = "http://api.example/index.php?g=home&m=find&a=threemin";/**<四个tab之一的我的干货*/
    String CITY_LIST = "http://api.example/index.php?g=home&m=city&a=city";/**<年卡下面的城市列表*/
    String XUNLIAN_SEVEN_DAY = "http://api.example/index.php?g=home&m=find&a=train_seven&type_id=";/**<训练七日计划*/
    /**
     * Both query values are already fixed in the string, so this address is used without anything
     * appended.
     */
    String XUNLIAN_XIANGMU = "http://api.example/index.php?g=home&m=find&a=train_content&type_id=1&seven_id=2";/**<训练项目*/
    String XUNLIAN_ZHUYISHIXINAG = "http://api.example/index.php?g=home&m=find&a=train_img&content_id=";/**<训练注意事项（类似于shik）*/
    String XUNLIAN_DONGZUO1 = "http://api.example/index.php?g=home&m=find&a=train_png&content_id=";/**<训练中的item下面的动作，有多张图片*/
    String XUNLIAN_DONGZUO = "http://api.example/index.php?g=home&m=find&a=train_mpg&content_id=";/**<训练中的item下面的动作，只有一张图片*/
    String XUNLIAN_MIJI_SHOW = "http://api.example/index.php?g=home&m=find&a=train_type";/**<训练中显示训练秘籍*/
    String XUNLIAN_XIANGMU_DIANJI = "http://api.example/index.php?g=home&m=find&a=train_content_read&content_id=";/**<训练中项目点击量加一*/
    String XUNLIAN_MIJI_DIANJI_ADDCOUNT = "http://api.example/index.php?g=home&m=find&a=train_type_read&id=";/**<训练中秘籍点击量加一*/
    String THREE_READER_COUNT = "http://api.example/index.php?g=home&m=find&a=threemin_read&id=";/**<四个tab之一的我的干货点击量加一*/
    /**
     * The article id is concatenated between this prefix and SHIJAINZHE_XQ_END, so an id of 7
     * gives a query ending in id=7 followed by the fixed UserId parameter.
     */
    String SHIJAINZHE_XQ_STAR = "http://api.example/index.php?g=home&m=find&a=p_article&id=";/**<建身者项目点击量加一*/

    /**
     * Starts with & so it joins onto the id already appended to SHIJAINZHE_XQ_STAR.
     */
    String SHIJAINZHE_XQ_END = "&UserId=154";/**<建身者项目点击量加一*/

    String YEARCARD_INFORMATION_FROM = "http://api.example/index.php?g=home&m=yearcard&a=card_content&yearcard=";/**< 年卡信息 */
    String MESSAGE_INFORMATION = "http://api.example/index.php?g=home&m=find&a=index&id=";/**<有关信息*/
    String SHOUHUAN_XQ = "http://api.example/index.php?g=home&m=bracelet&a=data&user_id=";/**< 手环的详情接口*/
    String SHOUHUAN_SHAGNCHUAN = "http://api.example/index.php?g=home&m=bracelet&a=add_data&user_id=";/**<手环上传接口*/
    String SHOUHUAN_GOAL_STEP = "http://api.example/index.php?g=home&m=bracelet&a=foot_step&user_id=";/**<手环设置目标步数接口*/

}
