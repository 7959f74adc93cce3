// Replacement of the app's API server: accounts, verify codes, profile, pictures, reference data, version, IM token, feedback.
package apiserver;

import apiserver.ApiServer.ApiException;
import apiserver.ApiServer.Endpoint;
import apiserver.ApiServer.Request;
import apiserver.ApiServer.User;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.blank;
import static apiserver.ApiServer.number;
import static apiserver.ApiServer.reply;
import static apiserver.ApiServer.required;

/**
 * Registers each account, profile, upload, reference-data, version and feedback endpoint on the
 * given ApiServer, and keeps all state in that server's maps: users, tokens, verifyCodes, outbox
 * and advices. A code request stores a six-digit code under "register:" or "forget:" plus the
 * phone, in both verifyCodes and outbox, and user/register or user/forgetPassword must then echo
 * it back, after which it is removed. Login creates a fresh id as qcToken and maps it to the
 * user's uuid in tokens; handlers that read r.user are the ones routed with true. Passwords are
 * kept lowercased and compared ignoring case, and third-party openids are stored per type 1 to 3,
 * which info reports as bindQQ, bindWechat and bindWeibo.
 */
final class UserApi {

    private static final String REGISTER = "register";
    private static final String FORGET = "forget";

    private UserApi() {
    }

    static void register(final ApiServer s) {
        s.route("verify/getRegisterCode", false, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String phone = phone(r);
                if (s.userByPhone(phone) != null) {
                    throw new ApiException("该手机号已注册");
                }
                sendCode(s, REGISTER, phone);
                return reply("验证码已发送", "验证码已发送");
            }
        });
        s.route("verify/getForgetPwCode", false, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String phone = phone(r);
                if (s.userByPhone(phone) == null) {
                    throw new ApiException("该手机号未注册");
                }
                sendCode(s, FORGET, phone);
                return reply("验证码已发送", "验证码已发送");
            }
        });
        s.route("user/register", false, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String phone = phone(r);
                int userType = r.intParam("userType", 0);
                if (userType != 1 && userType != 2) {
                    throw new ApiException("用户类型不正确");
                }
                if (s.userByPhone(phone) != null) {
                    throw new ApiException("该手机号已注册");
                }
                String password = password(r, "password");
                checkCode(s, REGISTER, phone, r);
                int otherType = r.intParam("otherLoginType", 0);
                String openId = r.param("otherLoginOpenId");
                boolean bind = otherType != 0 && !blank(openId);
                if (bind) {
                    checkOpenId(s, otherType, openId.trim(), null);
                }
                User u = new User();
                u.uuid = s.newId();
                u.phone = phone;
                u.password = password;
                u.userType = userType;
                if (bind) {
                    u.openIds.put(otherType, openId.trim());
                }
                s.users.put(u.uuid, u);
                s.verifyCodes.remove(REGISTER + ":" + phone);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("uuid", u.uuid);
                data.put("phone", u.phone);
                return reply("注册成功", data);
            }
        });
        s.route("user/login", false, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String phone = phone(r);
                String password = password(r, "password");
                User u = s.userByPhone(phone);
                if (u == null) {
                    throw new ApiException("该手机号未注册");
                }
                if (!u.password.equalsIgnoreCase(password)) {
                    throw new ApiException("密码错误");
                }
                int otherType = r.intParam("otherLoginType", 0);
                String openId = r.param("otherLoginOpenId");
                if (otherType != 0 && !blank(openId)) {
                    checkOpenId(s, otherType, openId.trim(), u);
                    u.openIds.put(otherType, openId.trim());
                }
                return reply("登录成功", login(s, u));
            }
        });
        s.route("user/otherLogin", false, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                int type = r.intParam("otherLoginType", 0);
                if (type < 1 || type > 3) {
                    throw new ApiException("第三方登录类型不正确");
                }
                String openId = required(r, "otherLoginOpenId", "第三方账号不能为空");
                for (User u : s.users.values()) {
                    if (openId.equals(u.openIds.get(type))) {
                        return reply("登录成功", login(s, u));
                    }
                }
                throw new ApiException(20007, "该第三方账号未绑定手机号");
            }
        });
        s.route("user/forgetPassword", false, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String phone = phone(r);
                User u = s.userByPhone(phone);
                if (u == null) {
                    throw new ApiException("该手机号未注册");
                }
                checkCode(s, FORGET, phone, r);
                u.password = password(r, "newPassword");
                s.verifyCodes.remove(FORGET + ":" + phone);
                return reply("密码已重置", "密码已重置");
            }
        });
        s.route("user/changePassword", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String old = required(r, "oldPassword", "请输入原密码");
                if (!r.user.password.equalsIgnoreCase(old)) {
                    throw new ApiException("原密码不正确");
                }
                r.user.password = password(r, "newPassword");
                return reply("修改成功", "修改成功");
            }
        });
        s.route("user/logout", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                s.tokens.remove(r.param("qcToken").trim());
                return reply("退出成功", "退出成功");
            }
        });
        s.route("user/completeInitInfo", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String name = required(r, "realName", "姓名不能为空");
                String schoolId = school(s, r);
                String gradeId = grade(s, r);
                User u = r.user;
                u.name = name;
                setSchool(s, u, schoolId, r.param("fullSchoolName"));
                u.gradeId = gradeId;
                u.complete = true;
                return reply("保存成功", info(s, u));
            }
        });
        s.route("user/bindOtherLoginToken", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                int type = bindType(r);
                String openId = required(r, "otherLoginOpenId", "第三方账号不能为空");
                checkOpenId(s, type, openId, r.user);
                r.user.openIds.put(type, openId);
                return reply("绑定成功", "绑定成功");
            }
        });
        s.route("user/unBindOtherLoginToken", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                int type = bindType(r);
                if (r.user.openIds.remove(type) == null) {
                    throw new ApiException("尚未绑定该账号");
                }
                return reply("解绑成功", "解绑成功");
            }
        });
        s.route("user/getPublicInfo", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                User u = s.userByPhone(required(r, "phone", "请输入手机号"));
                if (u == null) {
                    throw new ApiException("该用户不存在");
                }
                return publicInfo(s, u);
            }
        });
        s.route("user/getPublicInfoByUuid", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                User u = s.users.get(required(r, "uuid", "该用户不存在"));
                if (u == null) {
                    throw new ApiException("该用户不存在");
                }
                return publicInfo(s, u);
            }
        });
        s.route("home/getInfo", true, new Endpoint() {
            @Override
            public Object handle(Request r) {
                return info(s, r.user);
            }
        });
        s.route("home/updateUserName", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                r.user.name = required(r, "name", "姓名不能为空");
                return reply("修改成功", info(s, r.user));
            }
        });
        s.route("home/updateUserGender", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                int gender = r.intParam("gender", 0);
                if (gender != 1 && gender != 2) {
                    throw new ApiException("请选择性别");
                }
                r.user.gender = String.valueOf(gender);
                return reply("修改成功", info(s, r.user));
            }
        });
        s.route("home/updateUserSchool", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                setSchool(s, r.user, school(s, r), r.param("fullSchoolName"));
                return reply("修改成功", info(s, r.user));
            }
        });
        s.route("home/updateUserGrade", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                r.user.gradeId = grade(s, r);
                return reply("修改成功", info(s, r.user));
            }
        });
        s.route("home/updateUserTextbook", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                r.user.textbookId = textbook(s, r);
                return reply("修改成功", info(s, r.user));
            }
        });
        s.route("image/userHeaderUpLoad", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String path = s.storeUpload("header", image(r));
                r.user.header = path;
                return reply("上传成功", picture(s, path));
            }
        });
        s.route("image/discussHeaderUpLoad", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                return reply("上传成功", picture(s, s.storeUpload("discuss", image(r))));
            }
        });
        s.route("nim/getNimToken", true, new Endpoint() {
            @Override
            public Object handle(Request r) {
                if (r.user.nimToken == null) {
                    r.user.nimToken = s.newId();
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("accid", r.user.uuid);
                data.put("nimToken", r.user.nimToken);
                return data;
            }
        });
        s.route("common/areas", false, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String code = required(r, "areaCode", "地区编码不能为空");
                List<Map<String, Object>> list = s.areaChildren.get(code);
                if (list == null) {
                    if (s.areaNames.containsKey(code)) {
                        return new ArrayList<Object>();
                    }
                    throw new ApiException("地区不存在");
                }
                return list;
            }
        });
        s.route("common/grades", false, new Endpoint() {
            @Override
            public Object handle(Request r) {
                return idNameList(s.gradeNames, "gradeId", "gradeName");
            }
        });
        s.route("common/textbooks", true, new Endpoint() {
            @Override
            public Object handle(Request r) {
                return idNameList(s.textbookNames, "textbookId", "textbookName");
            }
        });
        s.route("version/androidT", false, new Endpoint() {
            @Override
            public Object handle(Request r) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("androidLatestVersionCode", s.latestVersionCode);
                data.put("androidNeedForceUpdate", s.forceUpdate);
                data.put("androidDownloadUrl", s.absolute(s.downloadUrl));
                return data;
            }
        });
        s.route("common/addAdvice", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                s.advices.add(required(r, "content", "请输入反馈内容"));
                return reply("提交成功", "感谢您的反馈");
            }
        });
    }

    private static String phone(Request r) throws ApiException {
        String phone = required(r, "phone", "手机号码不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException("手机号码格式不正确");
        }
        return phone;
    }

    /** The md5 the app sends; the md5 of an empty text counts as no password. */
    private static String password(Request r, String name) throws ApiException {
        String p = required(r, name, "密码不能为空");
        if (p.equalsIgnoreCase(ApiServer.MD5_OF_EMPTY)) {
            throw new ApiException("密码不能为空");
        }
        return p.toLowerCase();
    }

    private static void sendCode(ApiServer s, String purpose, String phone) {
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.verifyCodes.put(purpose + ":" + phone, code);
        s.outbox.put(phone, code);
    }

    private static void checkCode(ApiServer s, String purpose, String phone, Request r) throws ApiException {
        String code = required(r, "verifyCode", "验证码不能为空");
        if (!code.equals(s.verifyCodes.get(purpose + ":" + phone))) {
            throw new ApiException("验证码错误");
        }
    }

    private static int bindType(Request r) throws ApiException {
        int type = r.intParam("bindType", 0);
        if (type < 1 || type > 3) {
            throw new ApiException("绑定类型不正确");
        }
        return type;
    }

    /** Refuses an openid that another user has bound. */
    private static void checkOpenId(ApiServer s, int type, String openId, User self) throws ApiException {
        if (type < 1 || type > 3) {
            throw new ApiException("第三方登录类型不正确");
        }
        for (User u : s.users.values()) {
            if (u != self && openId.equals(u.openIds.get(type))) {
                throw new ApiException("该第三方账号已绑定其他手机号");
            }
        }
    }

    private static Map<String, Object> login(ApiServer s, User u) {
        String token = s.newId();
        s.tokens.put(token, u.uuid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("qcToken", token);
        data.put("uuid", u.uuid);
        data.put("phone", u.phone);
        data.put("userType", u.userType);
        data.put("complete", u.complete);
        return data;
    }

    private static String school(ApiServer s, Request r) throws ApiException {
        String id = required(r, "schoolId", "请选择学校");
        if (!s.schoolCodes.contains(id)) {
            throw new ApiException("学校不存在");
        }
        return id;
    }

    private static String grade(ApiServer s, Request r) throws ApiException {
        String id = required(r, "gradeId", "请选择年级");
        if (s.gradeName(id) == null) {
            throw new ApiException("年级不存在");
        }
        return id;
    }

    static String textbook(ApiServer s, Request r) throws ApiException {
        String id = required(r, "textbookId", "请选择教材版本");
        if (s.textbookName(id) == null) {
            throw new ApiException("教材不存在");
        }
        return id;
    }

    private static void setSchool(ApiServer s, User u, String schoolId, String fullName) {
        u.schoolId = schoolId;
        u.schoolName = s.areaNames.get(schoolId);
        u.fullSchoolName = blank(fullName) ? s.fullSchoolName(schoolId) : fullName.trim();
    }

    private static File image(Request r) throws ApiException {
        File f = r.file("imageFile");
        if (f == null) {
            throw new ApiException("请选择图片");
        }
        return f;
    }

    private static Map<String, Object> picture(ApiServer s, String path) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imageUrl", s.absolute(path));
        data.put("imageUri", path);
        return data;
    }

    private static List<Map<String, Object>> idNameList(Map<String, String> names, String idKey, String nameKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : names.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put(idKey, number(e.getKey()));
            item.put(nameKey, e.getValue());
            list.add(item);
        }
        return list;
    }

    /** The profile keys JsonUtils.getInfo reads; unset school, grade and textbook are left out. */
    static Map<String, Object> info(ApiServer s, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", u.name);
        m.put("gender", Integer.parseInt(u.gender));
        m.put("phone", u.phone);
        m.put("uuid", u.uuid);
        m.put("userType", u.userType);
        m.put("userHeaderAUrl", s.absolute(u.header));
        if (u.schoolId != null) {
            m.put("schoolId", number(u.schoolId));
            m.put("schoolName", u.schoolName);
            m.put("fullSchoolName", u.fullSchoolName);
        }
        if (u.textbookId != null) {
            m.put("textbookId", u.textbookId);
        }
        if (u.gradeId != null) {
            m.put("gradeId", number(u.gradeId));
            m.put("gradeName", s.gradeName(u.gradeId));
        }
        m.put("totalScore", u.totalScore);
        m.put("weekBreakthroughAddScore", 0);
        m.put("complete", u.complete);
        m.put("bindQQ", u.openIds.containsKey(1));
        m.put("bindWechat", u.openIds.containsKey(2));
        m.put("bindWeibo", u.openIds.containsKey(3));
        if (u.textbookId != null) {
            m.put("textbookName", s.textbookName(u.textbookId));
        }
        return m;
    }

    /** What other users may see of a user (search, friend and member profiles). */
    static Map<String, Object> publicInfo(ApiServer s, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", u.uuid);
        m.put("name", u.name);
        m.put("phone", u.phone);
        m.put("userType", u.userType);
        m.put("gender", Integer.parseInt(u.gender));
        m.put("userHeaderAUrl", s.absolute(u.header));
        m.put("schoolName", u.schoolName == null ? "" : u.schoolName);
        m.put("gradeName", u.gradeId == null ? "" : s.gradeName(u.gradeId));
        m.put("nowBreakthroughStr", String.valueOf(u.totalScore));
        m.put("pkWinCount", u.pkWinCount);
        m.put("pkTotalCount", u.pkTotalCount);
        return m;
    }
}
