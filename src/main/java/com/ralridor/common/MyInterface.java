/*
 * Keeps the server base address and the relative endpoint paths as static strings, each path
 * written as segments such as user/login with no leading slash. Because the base address ends in a
 * slash, appending a path to it gives exactly one separator. Apart from the two package-name
 * constants, every field is public, static and not final, so any code can reassign a path at
 * runtime and every later reader sees the new value. The discussion-group list path appears under
 * two names with the same value, so editing one leaves the other unchanged.
 */
package com.ralridor.common;

/**
 * Description : 接口地址管理
 */
public class MyInterface {

   /**
    * Final, so unlike the path fields below it cannot be reassigned at runtime. It is a dotted
    * Java package name rather than a relative path, and it has the same root as this class's own
    * package plus a further app segment.
    */
   public static final String BASE_PACKAGE = "com.ralridor.susuan.teacher";
   /**
    * Final short name that matches the last segment of BASE_PACKAGE just above, so the two agree
    * only if they are edited together.
    */
   public static final String APP_SHORT_NAME = "teacher";

   // 基地址
   public static String URL = "http://api.example/";


      /**
       * Relative path under the version segment, and the only path here with no comment of its
       * own. The androidT spelling is used as it stands. Like the other paths it is mutable and
       * needs the no-leading-slash form to join cleanly with the base address.
       */
      public static String URL_VERSION_ANDROID = "version/androidT";

      //获取验证码
      public static String URL_VERIFY = "verify/getRegisterCode";

      //获取忘记密码验证码
      public static String URL_FORGETVERIFY = "verify/getForgetPwCode";

      //忘记密码提交接口
      public static String URL_FORPWD = "user/forgetPassword";

      //注册提交接口
      public static String URL_REGISTER = "user/register";

      //登录接口
      public static String URL_LOGIN = "user/login";

      //获取学校接口
      public static String URL_SCHOOL = "common/areas";

      //完善信息接口
      public static String URL_PERFECT = "user/completeInitInfo";

      //获取年级接口
      public static String URL_GRADE = "common/grades";

      //验证token接口
      public static String URL_GET_UUID = "user/getPublicInfo";

      //获取老师申请进度
      public static String APP_PROCESS = "user/teacherLastActive";

      //第三方账号登录
      public static String OTHER_LOGIN = "user/otherLogin";

      //是否可以加入讨论接口
      public static String URL_HOMEWORK_DISCUSS_IS_JOIN_INTERFACE = "discuss/isJoinDiscuss";

      //老师作业列表接口
      public static String URL_HOMEWORK_HOMEWORK_LIST_INTERFACE = "teacherqudata/homeworklist";

      //老师作业结果列表按科目分组查询
      public static String URL_HOMEWORK_RESULT_INTERFACE = "teacherqudata/homeworkresult";

      //查询作业即时排名
      public static String URL_HOMEWORK_RANK_INTERFACE = "studentqudata/homeworkrank";

      //老师删除作业接口
      public static String URL_HOMEWORK_DELETE_INTERFACE = "teacherqudata/homeworkdel";

      //查询具体作业的批改情况
      public static String URL_HOMEWORK_RESULT_DETAIL_INTERACE = "teacherqudata/homeworkquestionresult";

      //学生查看作业结果详情
      public static String URL_HOMEWORK_STUDENT_DETAIL_INTERFACE = "studentqudata/studenthomeworkdetail";

      //数学科目选择
      public static String URL_HOMEWORK_MATH_SUBJECT = "teacherqudata/selectmathsubject";

      //提交科目和题目接口
      public static String URL_HOMEWORK_SUBMIT_QUESTION_INTERFACE = "teacherqudata/submitsubjectandquestion";

      //查询所有当前老师的讨论组
      public static String URL_HOMEWORK_DISCUSS_LIST_INTERFACE = "discuss/listQcDiscussionGroupsByCreateUuid";

      //老师布置作业换题接口
      public static String URL_HOMEWORK_REPLACE_QUESTION_INTERFACE = "teacherqudata/replacequestion";

      //老师选取题，点击完成接口
      public static String URL_HOMEWORK_SUBMIT_INTERFACE = "teacherqudata/homeworksubmit";

      //快速选题接口
      public static String URL_HOMEWORK_FAST_SELECT_INTERFACE = "teacherqudata/fastselectquestion";

      //老师手选一个题接口
      public static String URL_HOMEWORK_GET_QUESTION_BY_ID_INTERFACE = "teacherqudata/teacherSelectQuestion";

      //根据选择题id提交布置作业
      public static String URL_HOMEWORK_SUBMIT_QUESTION_BY_IDS_INTERFACE = "teacherqudata/submitSubjectAndQuestionIds";

      //首页接口
      public static String URL_HOME_GETINFO_INTERFACE = "home/getInfo";

      //上传头像接口
      public static String URL_IMGE_HEADER_UPLOAD_INTERFACE = "image/userHeaderUpLoad";

      //更新用户昵称接口
      public static String URL_HOME_UPDATE_USERNAME_INTERFACE = "home/updateUserName";

      //更新用户性别接口
      public static String URL_HOME_UPDATA_USERGENDER_INTERFACE = "home/updateUserGender";

      //更新用户学校接口
      public static String URL_HOME_UPDATA_USERSCHOOL_INTERFACE = "home/updateUserSchool";

      //更新用户年级接口
      public static String URL_HOME_UPDATA_USERGRADE_INTERFACE = "home/updateUserGrade";

      //更新用户选择教材接口
      public static String URL_HOME_UPDATA_USERBOOK_INTERFACE = "home/updateUserTextbook";

      //添加意见建议接口
      public static String URL_COMMON_ADD_ADVICE_INTERFACE = "common/addAdvice";

      //查教材列表接口
      public static String URL_COMMON_TEXT_BOOKS_INTERFACE = "common/textbooks";

      //第三方绑定
      public static String URL_USER_BIND_OTHER_LOGIN_TOKEN_INTERFACE = "user/bindOtherLoginToken";

      //第三方解绑
      public static String URL_USER_UNBIND_OTHER_LOGIN_TOKEN_INTERFACE = "user/unBindOtherLoginToken";

      //修改密码接口
      public static String URL_USER_CHANGE_PASSWORD_INTERFACE = "user/changePassword";

      //获取当前作业情况
      public static String URL_HOME_GENERATE_SITUATION_INTERFACE = "home/generateSituation";


      //------------------------------------针对讨论组的-----------------------------------
      //查询用户信息接口
      public static String URL_PUBLIC_INFO = "user/getPublicInfoByUuid";

      //查询聚类列表
      public static String URL_CLUSTEREDLIST = "discuss/listQcDiscussionGroupsByCreateUuid";

      // 获取我的好友列表
      public static String URL_MYFRIENDLIST = "friend/listMyFriends";

      //针对云信的用户注册
      public static String URL_RESTERYUXIN = "nim/getNimToken";

      //上传图片
      public static String URL_UPLOAD_HEADER = "image/discussHeaderUpLoad";

      //修改加入讨论组的状态
      public static String URL_UPDATE_STATES = "discuss/changeJoinStatus";

      //组主将讨论组成员移除接口
      public static String URL_REMOVE_DISCUSS = "discuss/removeMemberV2";

      //添加新的好友
      public static String URL_ADDFRIENDS = "friend/addFriendV2";

      //同意添加好友
      public static String URL_AGREE_ADD_FRIEND = "friend/agreeAddFriendV2";

      // 拒绝添加好友
      public static String URL_DISAGREE_FRIEND = "friend/disAgreeAddFriendV2";

      //查询组的列表
      public static String URL_LIST = "friend/listMyFriendsUuidAndJoinTeamIds";

      //删除好友接口
      public static String URL_DELETE_FRIEND = "friend/deleteFriendV2";

      //创建讨论组
      public static String URL_CREATETEAM = "discuss/createV2";

      //查询组的成员列表
      public static String URL_MEMBER = "discuss/getDiscussMembers";

      //修改讨论组信息
      public static String URL_UPDATE_DISCUSS = "discuss/updateDiscuss";

      //讨论组详情
      public static String URL_DISCUSSINFO = "discuss/getDiscussInfo";

      //讨论组解散
      public static String URL_DISCUSS = "discuss/dissolveV2";


      //退出登录的接口
      public static String URL_EXIT = "user/logout";
}
