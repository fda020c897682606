// Part of the backend stand-in (see BackendServer): the ApiService routes and the in-memory data they work on.
package com.lordelor.mall.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lordelor.mall.backend.BackendServer.Fail;
import com.lordelor.mall.backend.BackendServer.FilePart;
import com.lordelor.mall.backend.BackendServer.Req;
import com.lordelor.mall.backend.BackendServer.Route;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.lordelor.mall.backend.BackendServer.array;

/**
 * The data is kept as the JSON objects of backend-seed.json (one list per table) and every answer
 * is built from it in the shapes of the app's net/model beans. Star type 1 is an article like,
 * type 8 a follow of a user (star_user) or an expert (expert_id).
 */
class MallApi {

    static final int STAR_ARTICLE = 1;
    static final int STAR_FOLLOW = 8;

    final Map<String, Route> routes = new HashMap<>();
    final Set<String> publicRoutes = Set.of("sms/send", "login/sms", "login/bind");

    private final BackendServer server;
    private final JsonObject db;

    MallApi(BackendServer server, String seedJson) {
        this.server = server;
        this.db = new JsonParser().parse(seedJson).getAsJsonObject();
        loginRoutes();
        articleRoutes();
        mineRoutes();
        socialRoutes();
    }

    private void loginRoutes() {
        routes.put("POST sms/send", r -> {
            server.issueCode(phone(r));
            return null;
        });
        routes.put("POST login/sms", r -> {
            String phone = phone(r);
            server.checkCode(phone, r.str("code"));
            return login(userByPhone(phone));
        });
        routes.put("POST login/bind", r -> {
            String phone = phone(r);
            String openid = r.str("openid");
            if (blank(openid)) {
                throw new Fail("400", "微信授权信息缺失");
            }
            server.checkCode(phone, r.str("code"));
            JsonObject user = userByPhone(phone);
            user.addProperty("openid", openid);
            user.addProperty("app_openid", openid);
            return login(user);
        });
    }

    private void articleRoutes() {
        routes.put("GET home", r -> {
            JsonObject data = new JsonObject();
            data.add("banners", array(table("banners").stream()
                    .sorted(Comparator.comparingInt(b -> i(b, "priority"))).map(JsonObject::deepCopy).toList()));
            data.add("circles", array(table("circles").stream().map(MallApi::gridItem).toList()));
            data.add("types", array(table("types").stream()
                    .flatMap(t -> list(t.getAsJsonArray("list"))).map(MallApi::gridItem).toList()));
            return data;
        });
        routes.put("GET articles/feed", r -> page(articles(r, a -> true), r));
        routes.put("GET articles", r -> {
            String type = String.valueOf(r.num("type", 0));
            return page(articles(r, a -> type.equals(s(a, "type"))), r);
        });
        routes.put("GET articles/mine", r -> {
            String type = String.valueOf(r.num("type", 0));
            return page(articles(r, a -> i(a, "user_id") == id(r.user) && type.equals(s(a, "type"))), r);
        });
        routes.put("GET experts/articles", r -> {
            String expertId = r.str("id");
            return page(articles(r, a -> expertId != null && expertId.equals(s(a, "experts_id"))), r);
        });
        routes.put("GET articles/detail", r -> {
            JsonObject a = article(r.str("id"));
            if (a == null || !visible(a, r.user)) {
                throw new Fail("404", "文章不存在");
            }
            a.addProperty("browse_num", String.valueOf(i(a, "browse_num") + 1));
            return articleView(a, r.user);
        });
        routes.put("GET search", r -> {
            String keyword = r.str("keyword");
            if (blank(keyword)) {
                throw new Fail("400", "请输入搜索内容");
            }
            String k = keyword.trim().toLowerCase();
            Predicate<JsonObject> hit = a -> Stream.of("title", "content", "tags")
                    .anyMatch(f -> s(a, f) != null && s(a, f).toLowerCase().contains(k));
            JsonObject data = new JsonObject();
            data.add("list1", array(articles(r, hit.and(a -> !isQuestion(a)))));
            data.add("list3", array(articles(r, hit.and(MallApi::isQuestion))));
            return data;
        });
        routes.put("GET types", r -> array(table("types").stream().map(JsonObject::deepCopy).toList()));
        routes.put("GET circles", r -> {
            int status = r.num("type", 0);
            String keyword = r.str("keyword");
            return array(table("circles").stream()
                    .filter(c -> status == 0 || i(c, "status") == status)
                    .filter(c -> blank(keyword) || String.valueOf(s(c, "name")).contains(keyword))
                    .map(JsonObject::deepCopy).toList());
        });
        routes.put("GET wd/count", r -> new JsonPrimitive(String.valueOf(table("comments").stream()
                .filter(c -> isQuestion(article(s(c, "article_id")))).count())));
        routes.put("GET wd", r -> page(wd(r.user), r));
        routes.put("POST upload", r -> {
            List<FilePart> parts = BackendServer.fileParts(r);
            if (parts.isEmpty()) {
                throw new Fail("400", "没有上传文件");
            }
            return new JsonPrimitive(parts.stream().map(p -> server.storeFile(p.fileName(), p.type(), p.bytes()))
                    .collect(Collectors.joining(",")));
        });
        routes.put("POST articles/publish", r -> {
            publish(r.json(), r.user);
            return null;
        });
    }

    private void mineRoutes() {
        routes.put("GET children", r -> array(mine("children", r.user).map(MallApi::childView).toList()));
        routes.put("POST children/add", r -> {
            JsonObject body = r.json();
            if (blank(s(body, "name"))) {
                throw new Fail("400", "请填写孩子的名字");
            }
            if (!blank(s(body, "birthday")) && birthday(s(body, "birthday")) == null) {
                throw new Fail("400", "生日格式不正确");
            }
            JsonObject child = new JsonObject();
            child.addProperty("id", nextId("children"));
            child.addProperty("user_id", id(r.user));
            for (String f : new String[]{"name", "gender", "birthday", "relation", "img", "height", "weight",
                    "blood", "body_fat"}) {
                if (body.has(f) && !body.get(f).isJsonNull()) {
                    child.add(f, body.get(f));
                }
            }
            child.addProperty("create_time", now());
            table("children").add(child);
            return null;
        });
        routes.put("POST children/delete", r -> {
            table("children").remove(owned("children", r.num("id", 0), r.user, "孩子不存在"));
            return null;
        });
        routes.put("GET pads", r -> array(mine("pads", r.user).map(JsonObject::deepCopy).toList()));
        routes.put("GET collections", r -> array(mine("collections", r.user).sorted(NEWEST).map(c -> {
            JsonObject v = c.deepCopy();
            JsonObject a = article(s(c, "article_id"));
            if (a != null) {
                v.add("article", articleView(a, r.user));
            }
            return v;
        }).toList()));
        routes.put("GET stars/articles", r -> page(mine("stars", r.user)
                .filter(st -> i(st, "type") == STAR_ARTICLE).sorted(NEWEST)
                .map(st -> starView(st, r.user)).collect(Collectors.toList()), r));
        routes.put("GET stars/mine", r -> {
            int type = r.num("type", STAR_FOLLOW);
            return array(mine("stars", r.user).filter(st -> i(st, "type") == type).sorted(NEWEST)
                    .map(st -> starView(st, r.user)).toList());
        });
        routes.put("GET messages", r -> {
            int type = r.num("type", 1);
            return page(table("messages").stream()
                    .filter(m -> i(m, "to_user") == id(r.user) && i(m, "type") == type).sorted(NEWEST)
                    .map(this::msgView).collect(Collectors.toList()), r);
        });
        routes.put("POST messages/read", r -> {
            message(r).addProperty("status", 1);
            return null;
        });
        routes.put("POST messages/delete", r -> {
            table("messages").remove(message(r));
            return null;
        });
        routes.put("POST users/update", r -> {
            JsonObject body = r.json();
            if (body.has("name") && !body.get("name").isJsonNull() && blank(s(body, "name"))) {
                throw new Fail("400", "昵称不能为空");
            }
            for (String f : new String[]{"img", "address", "name", "tags", "gender"}) {
                if (body.has(f) && !body.get(f).isJsonNull()) {
                    r.user.add(f, body.get(f));
                }
            }
            return currentUser(r.user, r.token);
        });
    }

    private void socialRoutes() {
        routes.put("GET users/info", r -> userBean(existingUser(r.str("userId")), r.user));
        routes.put("POST users/star", r -> {
            JsonObject target = existingUser(r.str("userId"));
            if (id(target) == id(r.user)) {
                throw new Fail("400", "不能关注自己");
            }
            if (!follows(r.user, "star_user", s(target, "id"))) {
                JsonObject star = newStar(r.user);
                star.addProperty("star_user", id(target));
                JsonObject msg = new JsonObject();
                msg.addProperty("id", nextId("messages"));
                msg.addProperty("to_user", id(target));
                msg.addProperty("type", 2);
                msg.addProperty("status", 0);
                msg.addProperty("user_id", s(r.user, "id"));
                msg.addProperty("star_id", id(star));
                msg.addProperty("create_time", now());
                table("messages").add(msg);
            }
            return null;
        });
        routes.put("POST users/unstar", r -> {
            unfollow(r.user, "star_user", s(existingUser(r.str("userId")), "id"));
            return null;
        });
        routes.put("GET experts/info", r -> expertView(existingExpert(r.str("id")), r.user));
        routes.put("POST experts/follow", r -> {
            JsonObject expert = existingExpert(r.str("id"));
            if (!follows(r.user, "expert_id", s(expert, "id"))) {
                newStar(r.user).addProperty("expert_id", s(expert, "id"));
            }
            return null;
        });
        routes.put("POST experts/unfollow", r -> {
            unfollow(r.user, "expert_id", s(existingExpert(r.str("id")), "id"));
            return null;
        });
    }

    // Login.

    private static String phone(Req r) {
        String phone = r.str("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail("400", "手机号码不正确");
        }
        return phone;
    }

    /** The user with this phone; a new phone registers a new user. */
    private JsonObject userByPhone(String phone) {
        for (JsonObject u : table("users")) {
            if (phone.equals(s(u, "phone"))) {
                return u;
            }
        }
        JsonObject u = new JsonObject();
        int id = nextId("users");
        u.addProperty("id", id);
        u.addProperty("uid", "u" + id);
        u.addProperty("phone", phone);
        u.addProperty("nick_name", "用户" + phone.substring(7));
        u.addProperty("gender", 0);
        u.addProperty("status", 1);
        u.addProperty("create_time", now());
        table("users").add(u);
        return u;
    }

    private JsonObject login(JsonObject user) {
        return currentUser(user, server.issueToken(id(user)));
    }

    /** The logged-in user as CurrentUserBean, with the counts of the Mine page. */
    private JsonObject currentUser(JsonObject u, String token) {
        JsonObject v = u.deepCopy();
        v.addProperty("token", token);
        v.addProperty("coll_num", mine("collections", u).count());
        v.addProperty("star_num", mine("stars", u).filter(st -> i(st, "type") == STAR_FOLLOW).count());
        v.addProperty("star_num_1", fans(u));
        v.addProperty("pub_num", mine("articles", u).count());
        v.addProperty("browse_num", mine("articles", u).mapToInt(a -> i(a, "browse_num")).sum());
        v.addProperty("unread_msg", table("messages").stream()
                .filter(m -> i(m, "to_user") == id(u) && i(m, "status") == 0).count());
        return v;
    }

    // Articles.

    /** The articles the user may see that match, newest first, as ListItemBean. */
    private List<JsonElement> articles(Req r, Predicate<JsonObject> filter) {
        return table("articles").stream().filter(a -> visible(a, r.user)).filter(filter).sorted(NEWEST)
                .map(a -> (JsonElement) articleView(a, r.user)).collect(Collectors.toList());
    }

    /** Published articles, and every article of its own author. */
    private static boolean visible(JsonObject a, JsonObject user) {
        return "1".equals(s(a, "status")) || (user != null && i(a, "user_id") == id(user));
    }

    private static boolean isQuestion(JsonObject a) {
        return a != null && "3".equals(s(a, "type"));
    }

    private JsonObject article(String id) {
        return find("articles", "id", id);
    }

    private JsonObject articleView(JsonObject a, JsonObject me) {
        JsonObject v = a.deepCopy();
        String id = s(a, "id");
        List<JsonObject> likes = table("stars").stream()
                .filter(st -> i(st, "type") == STAR_ARTICLE && id.equals(s(st, "article_id"))).toList();
        List<JsonObject> colls = table("collections").stream().filter(c -> id.equals(s(c, "article_id"))).toList();
        List<JsonObject> comments = table("comments").stream().filter(c -> id.equals(s(c, "article_id")))
                .sorted(Comparator.comparing(c -> String.valueOf(s(c, "create_time")))).toList();
        v.addProperty("star", String.valueOf(likes.size()));
        v.addProperty("likecount", likes.size());
        v.addProperty("hasstar", me != null && likes.stream().anyMatch(st -> i(st, "user_id") == id(me)));
        v.addProperty("coll", String.valueOf(colls.size()));
        v.addProperty("hascoll", me != null && colls.stream().anyMatch(c -> i(c, "user_id") == id(me)));
        v.addProperty("comment_num", String.valueOf(comments.size()));
        v.addProperty("comment_count", String.valueOf(comments.size()));
        if (!comments.isEmpty()) {
            v.addProperty("firstcomment", s(comments.get(0), "content"));
        }
        JsonObject author = user(i(a, "user_id"));
        if (author != null) {
            v.add("user_info", userInfo(author));
            v.addProperty("create_user", name(author));
            v.addProperty("hasstaruser", me != null && follows(me, "star_user", s(author, "id")));
        }
        JsonObject expert = find("experts", "id", s(a, "experts_id"));
        if (expert != null) {
            v.add("expert_info", expertView(expert, me));
            v.addProperty("hasstar_expert", me != null && follows(me, "expert_id", s(expert, "id")));
        }
        JsonObject circle = find("circles", "id", s(a, "circle_id"));
        if (circle != null) {
            v.addProperty("circle_name", s(circle, "name"));
            v.addProperty("circle_img", s(circle, "img"));
        }
        return v;
    }

    /** Adds an article, or edits the user's own one when ID is given (PublishItemBean). */
    private void publish(JsonObject body, JsonObject me) {
        String title = s(body, "title");
        String content = s(body, "content");
        if (blank(title) && blank(content)) {
            throw new Fail("400", "内容不能为空");
        }
        JsonObject a;
        if (!blank(s(body, "ID"))) {
            a = article(s(body, "ID"));
            if (a == null || i(a, "user_id") != id(me)) {
                throw new Fail("404", "文章不存在");
            }
        } else {
            a = new JsonObject();
            a.addProperty("id", String.valueOf(nextId("articles")));
            a.addProperty("user_id", s(me, "id"));
            a.addProperty("type", String.valueOf(i(body, "type") == 0 ? 3 : i(body, "type")));
            a.addProperty("status", "1");
            a.addProperty("browse_num", "0");
            a.addProperty("create_time", now());
            table("articles").add(a);
        }
        a.addProperty("title", title == null ? "" : title);
        a.addProperty("content", content == null ? "" : content);
        a.addProperty("content_txt", content == null ? "" : content);
        if (blank(s(body, "imgs"))) {
            a.remove("imgs");
        } else {
            a.addProperty("imgs", s(body, "imgs"));
        }
    }

    /** The user's questions (type 1), answers (2) and replies to comments (3), newest first (WDItemBean). */
    private List<JsonElement> wd(JsonObject me) {
        List<JsonObject> items = new ArrayList<>();
        mine("articles", me).filter(MallApi::isQuestion).forEach(a -> {
            JsonObject w = new JsonObject();
            w.addProperty("id", i(a, "id"));
            w.addProperty("pid", 0);
            w.addProperty("type", 1);
            w.addProperty("content", s(a, "content"));
            w.addProperty("create_time", s(a, "create_time"));
            w.add("article", articleView(a, me));
            w.add("current_user", userInfo(me));
            items.add(w);
        });
        mine("comments", me).forEach(c -> {
            JsonObject parent = find("comments", "id", s(c, "pid"));
            JsonObject a = article(s(c, "article_id"));
            JsonObject w = new JsonObject();
            w.addProperty("id", i(c, "id"));
            w.addProperty("pid", i(c, "pid"));
            w.addProperty("type", parent == null ? 2 : 3);
            w.addProperty("content", s(c, "content"));
            w.addProperty("create_time", s(c, "create_time"));
            if (a != null) {
                w.add("article", articleView(a, me));
            }
            if (parent != null) {
                w.addProperty("parent_comment", s(parent, "content"));
                JsonObject parentUser = user(i(parent, "user_id"));
                if (parentUser != null) {
                    w.add("parent_user", userInfo(parentUser));
                }
            }
            w.add("current_user", userInfo(me));
            items.add(w);
        });
        return items.stream().sorted(NEWEST).map(w -> (JsonElement) w).collect(Collectors.toList());
    }

    // Children.

    private static LocalDate birthday(String text) {
        try {
            LocalDate date = LocalDate.parse(text.trim().substring(0, Math.min(10, text.trim().length())));
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** ChildBean with age and age_desc worked out from the birthday. */
    private static JsonObject childView(JsonObject c) {
        JsonObject v = c.deepCopy();
        LocalDate born = s(c, "birthday") == null ? null : birthday(s(c, "birthday"));
        if (born != null) {
            Period age = Period.between(born, LocalDate.now());
            v.addProperty("age", age.getYears());
            JsonObject desc = new JsonObject();
            desc.addProperty("year", age.getYears());
            desc.addProperty("month", age.getMonths());
            desc.addProperty("day", age.getDays());
            v.add("age_desc", desc);
        }
        return v;
    }

    // Users, experts, stars, messages.

    JsonObject user(int id) {
        return find("users", "id", String.valueOf(id));
    }

    private JsonObject user(String id) {
        return find("users", "id", id);
    }

    private JsonObject existingUser(String id) {
        JsonObject u = user(id);
        if (u == null) {
            throw new Fail("404", "用户不存在");
        }
        return u;
    }

    private JsonObject existingExpert(String id) {
        JsonObject e = find("experts", "id", id);
        if (e == null) {
            throw new Fail("404", "专家不存在");
        }
        return e;
    }

    private static String name(JsonObject u) {
        return blank(s(u, "name")) ? s(u, "nick_name") : s(u, "name");
    }

    /** ListItemBean.UserInfoBean. */
    private static JsonObject userInfo(JsonObject u) {
        JsonObject v = new JsonObject();
        v.addProperty("id", s(u, "id"));
        v.addProperty("name", s(u, "name"));
        v.addProperty("nick_name", s(u, "nick_name"));
        v.addProperty("img", s(u, "img"));
        v.addProperty("tag", s(u, "tags"));
        return v;
    }

    /** UserInfoBean: the profile with its counts, and whether the caller follows the user. */
    private JsonObject userBean(JsonObject u, JsonObject me) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"id", "name", "nick_name", "img", "address", "area", "status", "gender",
                "tags", "create_time", "email"}) {
            if (u.has(f)) {
                v.add(f, u.get(f));
            }
        }
        v.addProperty("hasstar", me != null && follows(me, "star_user", s(u, "id")));
        v.addProperty("fanscount", fans(u));
        v.addProperty("article_num", mine("articles", u).count());
        v.addProperty("star_num", mine("stars", u).filter(st -> i(st, "type") == STAR_FOLLOW).count());
        v.addProperty("browse_num", mine("articles", u).mapToInt(a -> i(a, "browse_num")).sum());
        v.add("staredcount", new JsonArray());
        return v;
    }

    /** ListItemBean.ExpertInfo, counts worked out from the data. */
    private JsonObject expertView(JsonObject e, JsonObject me) {
        JsonObject v = e.deepCopy();
        String id = s(e, "id");
        v.addProperty("article_num", String.valueOf(table("articles").stream()
                .filter(a -> id.equals(s(a, "experts_id"))).count()));
        v.addProperty("star_num", String.valueOf(table("stars").stream()
                .filter(st -> id.equals(s(st, "expert_id"))).count()));
        v.addProperty("hasstar", me != null && follows(me, "expert_id", id));
        return v;
    }

    private long fans(JsonObject u) {
        return table("stars").stream().filter(st -> s(u, "id").equals(s(st, "star_user"))).count();
    }

    private boolean follows(JsonObject me, String field, String targetId) {
        return mine("stars", me).anyMatch(st -> i(st, "type") == STAR_FOLLOW && targetId != null
                && targetId.equals(s(st, field)));
    }

    private void unfollow(JsonObject me, String field, String targetId) {
        table("stars").removeIf(st -> i(st, "user_id") == id(me) && i(st, "type") == STAR_FOLLOW
                && targetId.equals(s(st, field)));
    }

    private JsonObject newStar(JsonObject me) {
        JsonObject star = new JsonObject();
        star.addProperty("id", nextId("stars"));
        star.addProperty("user_id", id(me));
        star.addProperty("type", STAR_FOLLOW);
        star.addProperty("create_time", now());
        table("stars").add(star);
        return star;
    }

    /** StarItemBean: the liked article with its author, or the followed user or expert. */
    private JsonObject starView(JsonObject st, JsonObject me) {
        JsonObject v = st.deepCopy();
        v.addProperty("user_id", s(st, "user_id"));
        v.addProperty("hasstar", true);
        JsonObject a = article(s(st, "article_id"));
        if (a != null) {
            v.add("article", articleView(a, me));
            JsonObject author = user(i(a, "user_id"));
            if (author != null) {
                v.add("user", userBean(author, me));
            }
        }
        JsonObject followed = find("users", "id", s(st, "star_user"));
        if (followed != null) {
            v.add("user", userBean(followed, me));
        }
        JsonObject expert = find("experts", "id", s(st, "expert_id"));
        if (expert != null) {
            v.add("expert", expertView(expert, me));
        }
        return v;
    }

    /** The caller's message named by the id parameter. */
    private JsonObject message(Req r) {
        int id = r.num("id", 0);
        return table("messages").stream().filter(m -> i(m, "to_user") == id(r.user) && i(m, "id") == id)
                .findFirst().orElseThrow(() -> new Fail("404", "消息不存在"));
    }

    /** MsgBean: the sender's name and avatar, and the article's title, image, type and author. */
    private JsonElement msgView(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("to_user");
        JsonObject sender = user(s(m, "user_id"));
        if (sender != null) {
            v.addProperty("user_name", name(sender));
            v.addProperty("user_img", s(sender, "img"));
        }
        JsonObject a = article(s(m, "article_id"));
        if (a != null) {
            v.addProperty("article", s(a, "title"));
            v.addProperty("article_img", s(a, "imgs"));
            v.addProperty("article_type", s(a, "type"));
            JsonObject author = user(i(a, "user_id"));
            if (author != null) {
                v.add("article_user", userBean(author, null));
            }
        }
        JsonObject expert = find("experts", "id", s(m, "expert_id"));
        if (expert != null) {
            v.add("expert", expertView(expert, null));
        }
        return v;
    }

    // Web pages.

    /** A small HTML page for a UrlConfig address under /h5/, showing the data it names. */
    String webPage(String path, Map<String, String> q) {
        String title;
        String text = "";
        switch (path) {
            case "agreement" -> title = "用户协议";
            case "privacy" -> title = "隐私政策";
            case "article" -> {
                JsonObject a = article(q.get("id"));
                title = a == null ? "文章不存在" : blank(s(a, "title")) ? s(a, "content") : s(a, "title");
                text = a == null ? "" : s(a, "content");
            }
            case "child", "record" -> {
                JsonObject c = find("children", "id", q.containsKey("id") ? q.get("id") : q.get("childId"));
                title = c == null ? "孩子不存在" : s(c, "name");
            }
            case "baike" -> title = q.getOrDefault("name", "百科");
            default -> {
                title = path;
                text = q.toString();
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // Tables and values.

    /** One page of a list (page from 1) in the paged body of the Resp beans; hasMore = pageNumber < totalPage. */
    private static JsonObject page(List<? extends JsonElement> all, Req r) {
        int size = Math.max(1, r.num("pageSize", 10));
        int number = Math.max(1, r.num("page", 1));
        int total = all.size();
        int totalPage = (total + size - 1) / size;
        JsonObject body = new JsonObject();
        body.addProperty("totalRow", total);
        body.addProperty("pageSize", size);
        body.addProperty("totalPage", totalPage);
        body.addProperty("pageNumber", number);
        body.addProperty("firstPage", number == 1);
        body.addProperty("lastPage", number >= totalPage);
        body.add("list", array(all.subList(Math.min((number - 1) * size, total), Math.min(number * size, total))));
        return body;
    }

    private static final Comparator<JsonObject> NEWEST = Comparator
            .comparing((JsonObject o) -> String.valueOf(s(o, "create_time")))
            .thenComparingInt(o -> i(o, "id")).reversed();

    private List<JsonObject> table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return new TableView(db.getAsJsonArray(name));
    }

    /** The rows of a table that belong to the user (user_id). */
    private Stream<JsonObject> mine(String table, JsonObject user) {
        return table(table).stream().filter(o -> i(o, "user_id") == id(user));
    }

    private JsonObject owned(String table, int id, JsonObject user, String missing) {
        return mine(table, user).filter(o -> i(o, "id") == id).findFirst()
                .orElseThrow(() -> new Fail("404", missing));
    }

    private JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        return table(table).stream().filter(o -> value.equals(s(o, field))).findFirst().orElse(null);
    }

    private int nextId(String table) {
        return table(table).stream().mapToInt(o -> i(o, "id")).max().orElse(0) + 1;
    }

    private static JsonObject gridItem(JsonObject o) {
        JsonObject v = new JsonObject();
        v.addProperty("id", s(o, "id"));
        v.addProperty("name", s(o, "name"));
        v.addProperty("img", s(o, "img"));
        return v;
    }

    private static Stream<JsonObject> list(JsonArray a) {
        return a == null ? Stream.empty() : new TableView(a).stream();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static int id(JsonObject o) {
        return i(o, "id");
    }

    static int i(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A JsonArray of objects seen as a List, so removals and additions change the data. */
    private static final class TableView extends java.util.AbstractList<JsonObject> {
        private final JsonArray array;

        TableView(JsonArray array) {
            this.array = array;
        }

        @Override
        public JsonObject get(int index) {
            return array.get(index).getAsJsonObject();
        }

        @Override
        public int size() {
            return array.size();
        }

        @Override
        public void add(int index, JsonObject o) {
            if (index != array.size()) {
                throw new UnsupportedOperationException();
            }
            array.add(o);
        }

        @Override
        public JsonObject remove(int index) {
            return array.remove(index).getAsJsonObject();
        }
    }
}
