// Replacement of the app's API server: friends with requests, and class groups (the teacher's side and the students' joining).
package apiserver;

import apiserver.ApiServer.ApiException;
import apiserver.ApiServer.Endpoint;
import apiserver.ApiServer.Group;
import apiserver.ApiServer.Request;
import apiserver.ApiServer.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.blank;
import static apiserver.ApiServer.number;
import static apiserver.ApiServer.reply;
import static apiserver.ApiServer.required;

final class SocialApi {

    private SocialApi() {
    }

    static void register(final ApiServer s) {
        s.route("friend/addFriendV2", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                User to = s.users.get(required(r, "toFriendUuid", "该用户不存在"));
                if (to == null) {
                    throw new ApiException("该用户不存在");
                }
                if (to == r.user) {
                    throw new ApiException("不能添加自己为好友");
                }
                if (r.user.friendUuids.contains(to.uuid)) {
                    throw new ApiException("你们已经是好友了");
                }
                Map<String, String> inbox = s.friendRequests.get(to.uuid);
                if (inbox == null) {
                    inbox = new LinkedHashMap<>();
                    s.friendRequests.put(to.uuid, inbox);
                }
                String msg = r.param("msg");
                inbox.put(r.user.uuid, msg == null ? "" : msg.trim());
                return reply("发送成功", "好友申请已发送");
            }
        });
        s.route("friend/agreeAddFriendV2", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                User from = pendingRequester(s, r);
                r.user.friendUuids.add(from.uuid);
                from.friendUuids.add(r.user.uuid);
                Map<String, String> back = s.friendRequests.get(from.uuid);
                if (back != null) {
                    back.remove(r.user.uuid);
                }
                return reply("添加成功", "已添加好友");
            }
        });
        s.route("friend/listMyFriends", true, new Endpoint() {
            @Override
            public Object handle(Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String uuid : r.user.friendUuids) {
                    User f = s.users.get(uuid);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("uuid", f.uuid);
                    m.put("name", f.name);
                    m.put("phone", f.phone);
                    m.put("userHeaderAUrl", s.absolute(f.header));
                    m.put("userType", f.userType);
                    m.put("schoolName", f.schoolName == null ? "" : f.schoolName);
                    list.add(m);
                }
                return list;
            }
        });
        s.route("friend/listMyFriendsUuidAndJoinTeamIds", true, new Endpoint() {
            @Override
            public Object handle(Request r) {
                return new ArrayList<>(r.user.friendUuids);
            }
        });
        s.route("friend/deleteFriendV2", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                String uuid = required(r, "friendUuid", "对方不是你的好友");
                if (!r.user.friendUuids.remove(uuid)) {
                    throw new ApiException("对方不是你的好友");
                }
                User f = s.users.get(uuid);
                if (f != null) {
                    f.friendUuids.remove(r.user.uuid);
                }
                return reply("删除成功", "删除成功");
            }
        });

        s.route("discuss/createV2", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                if (r.user.userType != 2) {
                    throw new ApiException("只有老师可以创建班群");
                }
                String name = required(r, "name", "班群名称不能为空");
                String textbookId = UserApi.textbook(s, r);
                String gradeId = required(r, "gradeId", "请选择所属年级");
                if (s.gradeName(gradeId) == null) {
                    throw new ApiException("年级不存在");
                }
                Group g = new Group();
                g.uuid = s.newId();
                g.teamId = s.newTeamId();
                g.name = name;
                g.createUuid = r.user.uuid;
                g.gradeId = gradeId;
                g.textbookId = textbookId;
                String header = r.param("discussHeaderUrl");
                g.icon = blank(header) ? "" : header.trim();
                g.createTime = System.currentTimeMillis();
                g.updateTime = g.createTime;
                s.groups.put(g.uuid, g);
                return reply("创建成功", groupInfo(s, g));
            }
        });
        s.route("discuss/listQcDiscussionGroupsByCreateUuid", true, new Endpoint() {
            @Override
            public Object handle(Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Group g : s.groups.values()) {
                    if (g.createUuid.equals(r.user.uuid)) {
                        list.add(groupInfo(s, g));
                    }
                }
                return list;
            }
        });
        s.route("discuss/isJoinDiscuss", true, new Endpoint() {
            @Override
            public Object handle(Request r) {
                for (Group g : s.groups.values()) {
                    if (g.createUuid.equals(r.user.uuid) || g.memberUuids.contains(r.user.uuid)) {
                        return true;
                    }
                }
                return false;
            }
        });
        s.route("discuss/getDiscussInfo", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                Group g = byTeamId(s, r);
                if (!g.createUuid.equals(r.user.uuid) && !g.memberUuids.contains(r.user.uuid)) {
                    throw new ApiException("你不是该班群成员");
                }
                return groupInfo(s, g);
            }
        });
        s.route("discuss/updateDiscuss", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                Group g = owned(s, r, byTeamId(s, r));
                String name = r.param("discussName");
                String textbookId = r.param("textbookId");
                String gradeId = r.param("gradeId");
                String icon = r.param("iconRUrl");
                if (name == null && textbookId == null && gradeId == null && icon == null) {
                    throw new ApiException("没有要修改的内容");
                }
                if (name != null && blank(name)) {
                    throw new ApiException("班群名称不能为空");
                }
                if (textbookId != null && s.textbookName(textbookId) == null) {
                    throw new ApiException("教材不存在");
                }
                if (gradeId != null && s.gradeName(gradeId) == null) {
                    throw new ApiException("年级不存在");
                }
                if (icon != null && blank(icon)) {
                    throw new ApiException("请选择图片");
                }
                if (name != null) {
                    g.name = name.trim();
                }
                if (textbookId != null) {
                    g.textbookId = textbookId.trim();
                }
                if (gradeId != null) {
                    g.gradeId = gradeId.trim();
                }
                if (icon != null) {
                    g.icon = icon.trim();
                }
                g.updateTime = System.currentTimeMillis();
                return reply("修改成功", groupInfo(s, g));
            }
        });
        s.route("discuss/changeJoinStatus", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                Group g = owned(s, r, byTeamId(s, r));
                String v = required(r, "allowJoin", "加入状态不正确");
                if (v.equals("true") || v.equals("1")) {
                    g.allowJoin = true;
                } else if (v.equals("false") || v.equals("0")) {
                    g.allowJoin = false;
                } else {
                    throw new ApiException("加入状态不正确");
                }
                g.updateTime = System.currentTimeMillis();
                return reply("修改成功", groupInfo(s, g));
            }
        });
        s.route("discuss/dissolveV2", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                Group g = owned(s, r, byTeamId(s, r));
                s.groups.remove(g.uuid);
                return reply("解散成功", "班群已解散");
            }
        });
        s.route("discuss/getDiscussMembers", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                Group g = byUuid(s, r);
                if (!g.createUuid.equals(r.user.uuid) && !g.memberUuids.contains(r.user.uuid)) {
                    throw new ApiException("你不是该班群成员");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                list.add(member(s, s.users.get(g.createUuid)));
                for (String uuid : g.memberUuids) {
                    list.add(member(s, s.users.get(uuid)));
                }
                return list;
            }
        });
        s.route("discuss/removeMemberV2", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                Group g = owned(s, r, byUuid(s, r));
                String uuid = required(r, "userUuid", "该用户不在班群中");
                if (uuid.equals(g.createUuid)) {
                    throw new ApiException("不能移出群主");
                }
                if (!g.memberUuids.remove(uuid)) {
                    throw new ApiException("该用户不在班群中");
                }
                g.updateTime = System.currentTimeMillis();
                return reply("移出成功", "已移出班群");
            }
        });
        // The students' side: a student's client joins a group by its teamId or its uuid.
        s.route("discuss/joinDiscuss", true, new Endpoint() {
            @Override
            public Object handle(Request r) throws ApiException {
                Group g = blank(r.param("teamId")) ? byUuid(s, r) : byTeamId(s, r);
                if (g.createUuid.equals(r.user.uuid) || g.memberUuids.contains(r.user.uuid)) {
                    throw new ApiException("你已在该班群中");
                }
                if (!g.allowJoin) {
                    throw new ApiException("该班群不允许加入");
                }
                g.memberUuids.add(r.user.uuid);
                g.updateTime = System.currentTimeMillis();
                return reply("加入成功", groupInfo(s, g));
            }
        });
    }

    /** The pending request from friendUuid to the caller, which is then taken out. */
    private static User pendingRequester(ApiServer s, Request r) throws ApiException {
        String uuid = required(r, "friendUuid", "没有该好友申请");
        Map<String, String> inbox = s.friendRequests.get(r.user.uuid);
        if (inbox == null || !inbox.containsKey(uuid)) {
            throw new ApiException("没有该好友申请");
        }
        inbox.remove(uuid);
        User from = s.users.get(uuid);
        if (from == null) {
            throw new ApiException("该用户不存在");
        }
        return from;
    }

    private static Group byTeamId(ApiServer s, Request r) throws ApiException {
        String teamId = required(r, "teamId", "班群不存在");
        for (Group g : s.groups.values()) {
            if (g.teamId.equals(teamId)) {
                return g;
            }
        }
        throw new ApiException("班群不存在");
    }

    private static Group byUuid(ApiServer s, Request r) throws ApiException {
        Group g = s.groups.get(required(r, "discussUuid", "班群不存在"));
        if (g == null) {
            throw new ApiException("班群不存在");
        }
        return g;
    }

    private static Group owned(ApiServer s, Request r, Group g) throws ApiException {
        if (!g.createUuid.equals(r.user.uuid)) {
            throw new ApiException("只有群主可以操作");
        }
        return g;
    }

    /** A group's keys as ClusteredList, ClusteredInfo and JsonUtils.getClassList read them. */
    static Map<String, Object> groupInfo(ApiServer s, Group g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", g.uuid);
        m.put("teamId", g.teamId);
        m.put("name", g.name);
        m.put("headerUrl", s.absolute(g.icon));
        m.put("status", 1);
        m.put("createUserUuid", g.createUuid);
        m.put("createTime", g.createTime);
        m.put("updateTime", g.updateTime);
        m.put("textbookId", number(g.textbookId));
        m.put("textbookName", s.textbookName(g.textbookId));
        m.put("gradeId", number(g.gradeId));
        m.put("gradeName", s.gradeName(g.gradeId));
        m.put("totalCount", g.memberUuids.size() + 1);
        m.put("allowJoin", g.allowJoin ? 1 : 0);
        return m;
    }

    private static Map<String, Object> member(ApiServer s, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userUuid", u.uuid);
        m.put("name", u.name);
        m.put("phone", u.phone);
        m.put("userHeaderAUrl", s.absolute(u.header));
        m.put("userType", u.userType);
        m.put("schoolName", u.schoolName == null ? "" : u.schoolName);
        return m;
    }
}
