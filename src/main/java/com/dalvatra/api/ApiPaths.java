/*
 * Holds the relative request paths the client uses for its server calls. Each path is written as a
 * resource segment and an action segment, with no leading or trailing slash, such as
 * messages/create. The constants are grouped by resource: areas, upload tokens, topics,
 * navigation, users, messages, comments and notifications. The block and unblock notification
 * paths sit apart from the rest of the notifications group. Nothing here builds a full URL, so
 * callers must join each path onto a base address themselves.
 */
package com.dalvatra.api;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers below are
 * redundant. A class that implements this interface can use the names without a prefix.
 */
public interface ApiPaths {
	/********* 公用 ***********/
	//取消屏蔽消息推送
	public static final String unblockNotificationPath = "notifications/unblockNotification";
	/********* 获取areas ***********/
	public static final String areasListPath="areas/list";	
	public static final String areasShowPath="areas/show";	
	public static final String areasApplyPath="areas/apply";	
	/********* 七牛相关 ***********/
	public static final String qiniuUploadTokenPath = "qiniu/uploadToken";
	/********* Topic **************/
	public static final String topicsListPath = "topics/list";
	public static final String topicsMessagesPath = "topics/getMessages";
	/********* Navigation *********/
	public static final String navigationBannersPath = "navigation/banners";
	public static final String navigationCategoriesPath = "navigation/categories";
	/********* 用户相关 ***********/
	public static final String loginPath = "users/login";
	public static final String registerPath = "users/register";
	public static final String userShowPath = "users/show";
	public static final String userAreaPath = "users/area";
	public static final String logoutPath = "users/logout";
	public static final String userMessageLimitPath = "users/messageLimit";
	public static final String userByMsgIdPath = "users/getByMsgId";
	public static final String userByCommentIdPath = "users/getByCommentId";//通过评论ID获取用户信息
	public static final String checkPrivateMessageUsersPath = "users/checkPrivateMessageUsers";//检查私信用户是否合法
	public static final String deletePrivateMessageUsersPath = "users/deletePrivateMessageUsers";//删除私信用户
	/********* 消息相关 ***********/
	public static final String messagesListPath = "messages/list";
	public static final String messageShowPath = "messages/show";
	public static final String messageCategoryPath = "messages/category";
	public static final String messageCreatePath = "messages/create";
	public static final String messageDeletePath = "messages/delete";
	public static final String messageLikePath = "messages/like";
	public static final String messageVotePath = "messages/vote";
	public static final String reportUserPath = "messages/reportUser";//举报用户
	public static final String reportMessagePath = "messages/reportMessage";//举报消息
	/********* 回复相关 ***********/
	public static final String commentShowPath = "comments/show";
	public static final String commentCreatePath = "comments/create";
	public static final String commentLikePath = "comments/like";
	public static final String commentToMePath = "comment/toMe";
	
	/********* 消息通知相关 ***********/
	public static final String  notificationsShowPath = "notifications/show";
	public static final String  unreadCountPath = "notifications/unreadCount";	
	//屏蔽消息推送
	public static final String blockNotificationPath = "notifications/blockNotification";
	
	

}
