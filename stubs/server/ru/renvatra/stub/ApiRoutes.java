/*
 * Wires the API's paths to handlers that read and change one shared SiteState, the same object the
 * SiteServer holds. The constructor registers every route, so the routes exist only once an
 * ApiRoutes has been built for the server. Most handlers first resolve the caller with
 * server.session(req); the geo routes do not, and reportPhoto may use server.legacy instead. Each
 * handler then checks the target user through other() or partner(), and builds its answer as
 * nested maps with obj, wrapping it with ok. A rejected request is thrown as an ApiError carrying
 * an HTTP status, a site code and a description. Lists are cut into pages by the shared page
 * helper.
 */
package ru.renvatra.stub;

import static ru.renvatra.stub.SiteServer.bit;
import static ru.renvatra.stub.SiteServer.obj;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import ru.renvatra.stub.SiteServer.ApiError;
import ru.renvatra.stub.SiteServer.Req;
import ru.renvatra.stub.SiteState.Message;
import ru.renvatra.stub.SiteState.Photo;
import ru.renvatra.stub.SiteState.Place;
import ru.renvatra.stub.SiteState.User;

/**
 * Stands in for the site's API as the Kotlin client (networking.ApiHelper) calls it: the paths
 * under /api/, the session as "AUTHORIZATION: Bearer <jwt>", each answer wrapped as
 * {"response": …} (GenericResponse) in the shapes of the app's kotlinx-serialization classes
 * (0/1 for the BooleanSerializer fields), errors as {"error": {code, description, user}} with the
 * statuses and codes that networking.ErrorMapping maps.
 */
final class ApiRoutes {

    /**
     * Turns epoch seconds into day.month.year hours:minutes in the JVM's default zone, for chat
     * list dates and guest visit texts.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    /**
     * Handlers change this state in place; it is server.state, so every route sees the same users,
     * messages and votes.
     */
    private final SiteServer server;
    private final SiteState state;

    ApiRoutes(SiteServer server) {
        this.server = server;
        this.state = server.state;
        server.route("POST", "auth/login", this::login);
        server.route("POST", "auth/signup", this::signup);
        // Countries are the places whose parent is 0; regions are filtered by the country
        // parameter and towns by the region parameter, using the same places helper.
        server.route("GET", "geo/countries", req -> ok(places(SiteState.COUNTRIES, 0)));
        server.route("GET", "geo/regions", req -> ok(places(SiteState.REGIONS, req.i("country"))));
        server.route("GET", "geo/towns", req -> ok(places(SiteState.TOWNS, req.i("region"))));
        server.route("GET", "search", this::search);
        server.route("GET", "profile/info", this::profile);
        server.route("POST", "profile/save", this::saveProfile);
        server.route("POST", "user/password", req -> {
            User me = server.session(req);
            // A user whose password is null can never pass this check, whatever old password is
            // sent.
            if (me.password == null || !me.password.equals(req.s("oldPassword"))) throw invalid("Неверный старый пароль");
            String password = req.s("newPassword");
            // The new password must be at least 6 characters, the same rule signup applies; it is
            // stored exactly as sent and the answer is an empty object.
            if (password == null || password.length() < 6) throw invalid("Пароль должен быть не короче 6 символов");
            me.password = password;
            return obj();
        });
        server.route("POST", "meets/vote", this::vote);
        server.route("POST", "user/report", req -> {
            // other() runs first, so reporting a deleted or banned user fails with 77 or 1103
            // before anything is recorded.
            state.reports.add(SiteState.pair(server.session(req).id, other(req.i("id")).id));
            return obj();
        });
        server.route("POST", "user/block", req -> {
            // The "block" flag picks between blocking and unblocking; favourites below use "add"
            // the same way.
            state.block(server.session(req).id, other(req.i("id")).id, req.b("block"));
            return obj();
        });
        server.route("POST", "favorites/set", req -> {
            state.favourite(server.session(req).id, other(req.i("id")).id, req.b("add"));
            return obj();
        });
        server.route("POST", "paid/twoMinuteVip", this::twoMinuteVip);
        server.route("POST", "paid/coinsVip", this::coinsVip);
        server.route("POST", "photos/report", this::reportPhoto);
        server.route("GET", "messenger/list", this::messenger);
        server.route("GET", "guests/list", this::guests);
        server.route("GET", "meets/list", this::sympathies);
        server.route("POST", "messenger/delete", req -> {
            state.clear(server.session(req).id, req.i("userId"));
            return obj();
        });
        server.route("POST", "messenger/send", this::send);
        server.route("POST", "messenger/deleteMessage", this::deleteMessage);
        server.route("POST", "messenger/read", req -> {
            state.markRead(server.session(req).id, req.i("userId"), req.l("date"));
            return obj();
        });
        server.route("GET", "messenger/messages", this::messagesSince);
        server.route("GET", "messenger/messagesBefore", this::messagesBefore);
        server.route("GET", "gifts/list", req -> {
            server.session(req);
            return ok(obj("M", gifts("M"), "F", gifts("F")));
        });
    }

    /**
     * Wraps an answer as {"response": …}; routes that answer a bare obj() send an empty object
     * without this wrapper.
     */
    private static Map<String, Object> ok(Object response) {
        return obj("response", response);
    }

    /**
     * The generic validation failure: HTTP 422 with site code 1 and a readable description.
     */
    private static ApiError invalid(String description) {
        return new ApiError(422, 1, description);
    }

    /** Another user as the session user may reach it: 422 code 77 when gone, 1103 when blocked. */
    private User other(int id) throws ApiError {
        // A missing user and a deleted one give the same 77 error; the session user's own id
        // passes, which lets profile show the caller's own profile.
        User user = state.user(id);
        if (user == null || user.status.equals("deleted")) throw new ApiError(422, 77, "Анкета удалена");
        if (user.status.equals("banned")) throw new ApiError(422, 1103, "Анкета заблокирована");
        return user;
    }

    /** The partner of a conversation, whose history stays readable when it is deleted or banned. */
    private User partner(Req req) throws ApiError {
        // Unlike other(), banned or deleted partners are returned, so only an id with no user at
        // all fails.
        User user = state.user(req.i("userId"));
        if (user == null) throw new ApiError(422, 77, "Анкета удалена");
        return user;
    }

    // ---- users

    /** login.UserData: the user, its session and the events socket. */
    static Map<String, Object> userData(SiteState state, User user, String jwt) {
        // Popularity is "high" for a popular user, "middle" if at least one person voted for them,
        // otherwise "low".
        int yes = state.voters(user.id).size();
        return obj("id", user.id, "avatar", state.avatar(user, "small"), "nick", user.nick,
                "popularity", user.popular ? "high" : yes > 0 ? "middle" : "low", "jwt", jwt, "vip", bit(user.vip),
                "features", obj("newChat", bit(user.newChat)),
                "ws", obj("url", state.base.replaceFirst("^http", "ws") + "ws", "secret", user.secret));
    }

    private Object login(Req req) throws ApiError {
        // String.valueOf turns a missing email into the text "null" instead of failing, so the
        // lookup simply finds no user.
        User user = state.byEmail(String.valueOf(req.s("email")).trim());
        // An unknown email and a wrong password give the same message, so the answer does not tell
        // which one was wrong.
        if (user == null || user.password == null || !user.password.equals(req.s("password")))
            throw invalid("Неверный e-mail или пароль");
        // Only active accounts may log in; banned and deleted ones are refused after the password
        // has matched.
        if (!user.status.equals("active")) throw invalid("Анкета заблокирована или удалена");
        // Marks the user as just seen before the session is issued.
        user.lastSeen = SiteState.now();
        return ok(userData(state, user, state.session(user.id)));
    }

    private Object signup(Req req) throws ApiError {
        // The checks run in order (name, email format, free email, password, gender, town, date,
        // age), and the first one that fails is the error returned.
        String name = req.s("name"), email = req.s("email"), password = req.s("password"), gender = req.s("gender");
        if (name == null || name.isBlank()) throw invalid("Укажите имя");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw invalid("Неверный e-mail");
        if (state.byEmail(email.trim()) != null) throw invalid("Этот e-mail уже зарегистрирован");
        if (password == null || password.length() < 6) throw invalid("Пароль должен быть не короче 6 символов");
        if (!"M".equals(gender) && !"F".equals(gender)) throw invalid("Укажите пол");
        // The town must be a known town id; a region or country id, or an unparsable value, is
        // refused.
        if (SiteState.place(SiteState.TOWNS, SiteState.parseInt(req.s("town"))) == null) throw invalid("Укажите город");
        LocalDate birth;
        try {
            // LocalDate.of throws DateTimeException for impossible dates such as month 13 or
            // February 30, which becomes the date error.
            birth = LocalDate.of(req.i("year"), req.i("month"), req.i("day"));
        } catch (DateTimeException e) {
            throw invalid("Неверная дата рождения");
        }
        // isAfter is strict, so someone whose 18th birthday is today is accepted; one day short of
        // that is refused.
        if (birth.plusYears(18).isAfter(LocalDate.now())) throw invalid("Регистрация разрешена с 18 лет");
        // The birth date and town are set on the new user right after it is created, followed by
        // its last-seen time.
        User user = state.addUser(email.trim(), password, name.trim(), gender, 18);
        user.birth = birth;
        user.town = SiteState.parseInt(req.s("town"));
        user.lastSeen = SiteState.now();
        // Unlike login, signup nests the user data under "user" inside the response.
        return ok(obj("user", userData(state, user, state.session(user.id))));
    }

    private static List<Object> places(List<Place> places, int parent) {
        List<Object> list = new ArrayList<>();
        // Keeps the source order and returns an empty list for an unknown parent.
        for (Place place : places) if (place.parent() == parent) list.add(obj("id", place.id(), "name", place.name()));
        return list;
    }

    // ---- search and profiles

    private Object search(Req req) throws ApiError {
        User me = server.session(req);
        // Missing filters default to no place, any purpose, ages 18 to 100, status "all" and page
        // 1; pages below 1 are raised to 1.
        int country = req.i("country", 0), region = req.i("region", 0), town = req.i("town", 0);
        int purpose = req.i("purpose", 0), startAge = req.i("startAge", 18), endAge = req.i("endAge", 100);
        String status = req.has("status") ? req.s("status") : "all";
        int page = Math.max(1, req.i("page", 1));
        // Search always looks for the opposite gender of the session user; the user's own lookFor
        // setting is not consulted here.
        String lookFor = me.gender.equals("M") ? "F" : "M";
        List<User> found = new ArrayList<>();
        for (User user : state.users.values()) {
            int age = SiteState.age(user);
            // The caller, inactive accounts and users of the wrong gender are skipped before the
            // other filters run.
            if (user.id == me.id || !user.status.equals("active") || !user.gender.equals(lookFor)) continue;
            if (age < startAge || age > endAge) continue;
            // A purpose outside 1..5, such as the default 0, applies no purpose filter.
            if (purpose >= 1 && purpose <= 5 && !user.purposes.contains(purpose)) continue;
            // "online" keeps only users whose whenWasStatus is 1; any other status value filters
            // nothing.
            if (status.equals("online") && SiteState.whenWasStatus(user) != 1) continue;
            // The most specific known place wins: a known town compares towns, otherwise a known
            // region compares regions, otherwise any country above 0 compares countries. For
            // example, town 0 with an unknown region 5 and country 1 filters by country.
            if (town > 0 && SiteState.place(SiteState.TOWNS, town) != null ? user.town != town
                    : region > 0 && SiteState.place(SiteState.REGIONS, region) != null ? SiteState.region(user) != region
                    : country > 0 && SiteState.country(user) != country) continue;
            found.add(user);
        }
        List<Object> items = new ArrayList<>();
        for (User user : page(found, page)) {
            items.add(obj("id", user.id, "nick", user.nick, "age", SiteState.age(user), "gender", user.gender,
                    "avatar", state.avatar(user, "small"), "photo", state.avatar(user, "big"),
                    "status", SiteState.whenWasStatus(user)));
        }
        // total counts every match before paging; lookFor is echoed as 1 for men and 2 for women.
        return ok(obj("page", page, "limit", SiteState.PAGE, "total", found.size(),
                "params", obj("country", country, "region", region, "town", town, "lookFor", lookFor.equals("M") ? 1 : 2,
                        "purpose", purpose, "startAge", startAge, "endAge", endAge, "status", status),
                "items", items));
    }

    /**
     * Pages are 1-based, and both ends are clamped to the list size. If PAGE were 20, 45 items
     * give items 40..44 on page 3 and an empty page 4, because from is clamped to 45. The result
     * is a subList view of the given list, and callers keep page at 1 or above, since page 0 would
     * make from negative.
     */
    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * SiteState.PAGE);
        return all.subList(from, Math.min(all.size(), from + SiteState.PAGE));
    }

    /**
     * Ceiling division: if PAGE were 20, then 45 items give 3 pages, 40 give 2, and 0 give 0.
     */
    private static int pages(int count) {
        return (count + SiteState.PAGE - 1) / SiteState.PAGE;
    }

    private Object profile(Req req) throws ApiError {
        User me = server.session(req);
        User user = other(req.i("id"));
        // Viewing one's own profile skips the block check and records no visit.
        if (user.id != me.id) {
            // Only a block set by the viewed user against the caller refuses the view; a block set
            // by the caller is reported as "blocked" in the answer instead.
            if (state.isBlocked(user.id, me.id)) throw new ApiError(422, 1103, "Пользователь ограничил круг общения");
            state.visit(me.id, user.id);
        }
        Place town = SiteState.place(SiteState.TOWNS, user.town);
        boolean male = user.gender.equals("M");
        // Without a stored choice the user is shown as looking for the opposite gender.
        String lookFor = user.lookFor != null ? user.lookFor : male ? "F" : "M";
        // "MF" must be replaced first. If "M" went first, "MF" would become "мужчинуF" and then
        // "мужчинуженщину".
        String lookForName = "Ищу " + lookFor.replace("MF", "мужчину или женщину").replace("M", "мужчину").replace("F", "женщину");
        List<String> purposes = new ArrayList<>();
        // Purposes 1..5 map to PURPOSES entries 0..4.
        for (int purpose : user.purposes) purposes.add(SiteState.PURPOSES.get(purpose - 1));
        List<Object> main = new ArrayList<>();
        main.add(obj("title", "Возраст", "value", String.valueOf(SiteState.age(user))));
        main.add(obj("title", "Кого ищу", "value", lookForName));
        main.add(obj("title", "Цель знакомства", "value", String.join(", ", purposes)));
        if (town != null) main.add(obj("title", "Город", "value", town.name()));
        List<Object> appearance = new ArrayList<>();
        // Empty height or weight is left out; when both are empty, the whole appearance section is
        // sent as null.
        if (!user.height.isEmpty()) appearance.add(obj("title", "Рост", "value", user.height));
        if (!user.weight.isEmpty()) appearance.add(obj("title", "Вес", "value", user.weight));
        List<Object> photos = new ArrayList<>();
        for (Photo photo : state.photosOf(user.id, false)) {
            // The crop is the largest centred square. For an 800x600 photo, side is 600, x is 100
            // and y is 0, so rx is 700 and ry is 600.
            int side = Math.min(photo.width, photo.height), x = (photo.width - side) / 2, y = (photo.height - side) / 2;
            photos.add(obj("id", photo.id, "small", state.url(photo, "small"), "medium", state.url(photo, "medium"),
                    "big", state.url(photo, "big"), "width", photo.width, "height", photo.height,
                    "x", x, "y", y, "rx", x + side, "ry", y + side, "main", photo.main));
        }
        // The free texts go through SiteState.escape; meetVote is 3 once the caller has voted for
        // this user and 0 otherwise.
        return ok(obj("id", user.id, "nick", user.nick, "text", SiteState.escape(user.text),
                "lookForText", SiteState.escape(user.lookForText), "genderName", male ? "Мужчина" : "Женщина",
                "gender", user.gender, "lookForName", lookForName,
                "townName", town == null ? "" : town.name(), "height", user.height, "weight", user.weight,
                "age", SiteState.age(user),
                "props", obj("main", obj("title", "Основное", "props", main), "status", null,
                        "appearance", appearance.isEmpty() ? null : obj("title", "Внешность", "props", appearance)),
                "vip", bit(user.vip), "whenWasStatus", SiteState.whenWasStatus(user), "popular", bit(user.popular),
                "photos", photos, "meetVote", state.voted(me.id, user.id) ? 3 : 0,
                "claimed", bit(state.reports.contains(SiteState.pair(me.id, user.id))),
                "blocked", bit(state.isBlocked(me.id, user.id))));
    }

    /**
     * Keeps what the profile editor sends on the session user: the birthday (yyyy-MM-dd), whom they
     * look for (searchMan, searchWoman) and the dating purposes (1..5, comma-separated). What is not
     * given (no date, no gender, no purpose) stays as it was.
     */
    private Object saveProfile(Req req) throws ApiError {
        User me = server.session(req);
        LocalDate birth = me.birth;
        if (req.has("birthday")) {
            try {
                // LocalDate.parse expects ISO yyyy-MM-dd; its DateTimeParseException is a
                // DateTimeException, so bad text ends up as the date error.
                birth = LocalDate.parse(req.s("birthday"));
            } catch (DateTimeException e) {
                throw invalid("Неверная дата рождения");
            }
            // The same 18-year rule as signup, also with a strict isAfter.
            if (birth.plusYears(18).isAfter(LocalDate.now())) throw invalid("Знакомства разрешены с 18 лет");
        }
        Set<Integer> purposes = new TreeSet<>();
        // A missing purposes value becomes the text "null" through String.valueOf rather than
        // failing.
        for (String text : String.valueOf(req.s("purposes")).split(",")) {
            int purpose = SiteState.parseInt(text);
            // Values outside 1..5 are dropped, and the TreeSet sorts and removes duplicates:
            // "3,1,3,9" becomes {1, 3}.
            if (purpose >= 1 && purpose <= 5) purposes.add(purpose);
        }
        // Gives "M", "F", "MF" or an empty string; empty leaves the stored choice untouched.
        String lookFor = (req.b("searchMan") ? "M" : "") + (req.b("searchWoman") ? "F" : "");
        // birth still holds the old value when no birthday was sent, so this assignment then
        // changes nothing.
        me.birth = birth;
        if (!lookFor.isEmpty()) me.lookFor = lookFor;
        if (!purposes.isEmpty()) me.purposes = purposes;
        return obj();
    }

    /** SympathyResponse.MatchProfile */
    private Map<String, Object> match(User user) {
        // The short profile carried both in a mutual-sympathy answer and in the vote-limit errors.
        return obj("id", user.id, "nick", user.nick, "gender", user.gender, "avatar", state.avatar(user, "small"));
    }

    private Object vote(Req req) throws ApiError {
        User me = server.session(req);
        User user = other(req.i("id"));
        // Checked after other(), so voting for oneself fails only for an account that other()
        // accepts.
        if (user.id == me.id) throw invalid("Нельзя голосовать за себя");
        if (state.isBlocked(user.id, me.id)) throw new ApiError(422, 1103, "Пользователь ограничил круг общения");
        // A repeated vote skips every limit and adds nothing, so voting twice still answers with
        // the mutual state.
        if (!state.voted(me.id, user.id)) {
            int today = state.votesToday(me.id);
            // The order matters: a main photo is required first (1184), then everyone is held to
            // the absolute daily cap (1200), then non-VIP users are held to the lower cap (312).
            if (state.mainPhoto(me.id) == null) throw new ApiError(422, 1184, "Загрузите фото, чтобы отправлять симпатии");
            if (today >= state.voteAbsLimit) throw new ApiError(422, 1200, "Лимит симпатий на сегодня исчерпан", match(user));
            if (!me.vip && today >= state.voteLimit) throw new ApiError(422, 312, "Лимит симпатий на сегодня исчерпан", match(user));
            state.vote(me.id, user.id);
        }
        // The vote is mutual when the target has already voted for the caller; otherwise "mutual"
        // is null.
        return ok(obj("mutual", state.voted(user.id, me.id) ? match(user) : null));
    }

    /** Two minutes in which the session user may write to the user despite the limits. */
    private Object twoMinuteVip(Req req) throws ApiError {
        User me = server.session(req);
        // Unlocks writing until now() + 120, the two minutes; other() refuses a deleted or banned
        // target first.
        state.unlock(me.id, other(req.i("id")).id, SiteState.now() + 120);
        return obj();
    }

    /** Ten of the site's coins open the conversation with the user despite the limits. */
    private Object coinsVip(Req req) throws ApiError {
        User me = server.session(req);
        User user = other(req.i("id"));
        // The balance is checked before the 10 coins are taken, so it can never go negative here;
        // Long.MAX_VALUE makes the unlock never expire.
        if (me.coins < 10) throw invalid("Недостаточно монет");
        me.coins -= 10;
        state.unlock(me.id, user.id, Long.MAX_VALUE);
        return obj();
    }

    private Object reportPhoto(Req req) throws ApiError {
        // A request that carries "secret" is identified through server.legacy instead of the
        // bearer session.
        User me = req.has("secret") ? server.legacy(req) : server.session(req);
        Photo photo = state.photos.get(SiteState.parseInt(req.s("id")));
        // The photo secret is checked only when one is sent; an unknown id, or a secret that does
        // not match, gives 404.
        if (photo == null || req.has("photoSecret") && !photo.secret.equals(req.s("photoSecret")))
            throw new ApiError(404, 404, "Фото не найдено");
        // The complaint is recorded as the pair of caller and photo id.
        state.claims.add(SiteState.pair(me.id, photo.id));
        return obj();
    }

    // ---- messenger

    private Map<String, Object> counters(User me) {
        // These are the unread-chat, new-guest and new-vote counts that the lists send alongside
        // their items.
        return obj("messages", state.unreadChats(me.id), "guests", state.newGuests(me.id), "meets", state.newVotes(me.id));
    }

    private static String date(long epochSeconds) {
        return DATE.format(Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()));
    }

    /** jetChat.UserStatus / models.StatusModel */
    static Map<String, Object> status(User user) {
        int status = SiteState.whenWasStatus(user);
        // Status 1 is online and 2 is recently online; every other value is shown as long ago.
        return status == 1 ? obj("icon", "online", "text", "онлайн")
                : status == 2 ? obj("icon", "wasOnlineALittle", "text", "был(а) недавно")
                : obj("icon", "offline", "text", "был(а) давно");
    }

    /** chats.data.Chat: the conversation of me with corr as the messenger lists it. */
    private Map<String, Object> chat(User me, User corr) {
        // The caller must make sure at least one message is visible, or get(-1) throws; the "only"
        // branch of messenger checks this first.
        List<Message> visible = state.visible(me.id, corr.id);
        Message last = visible.get(visible.size() - 1);
        // The date up to which the partner has read the caller's messages; 0 means never and is
        // sent as null.
        long read = state.readDate(corr.id, me.id);
        return obj("id", corr.id, "avatar", state.avatar(corr, "small"), "nick", corr.nick, "lastMsg", preview(last.text),
                "age", SiteState.age(corr), "gender", corr.gender, "whenWasStatus", SiteState.whenWasStatus(corr),
                "from", last.from, "date", date(last.date), "mode", state.mode(me.id, corr.id),
                "total", visible.size(), "new", state.unread(me.id, corr.id), "readDate", read == 0 ? null : read);
    }

    /** The last message as the list shows it: the site's markup by its name. */
    private static String preview(String text) {
        // Message markup is replaced by a label for the list; plain text passes through unchanged.
        if (text.startsWith("<a class=\"mphotoview\"")) return "Фото";
        if (text.startsWith("<table class=msgaboutgift")) return "Подарок";
        if (text.equals("<photoDeleted>")) return "Фото удалено";
        if (text.equals("<mutualSympathy>")) return "Взаимная симпатия";
        if (text.equals("<wantTalk>")) return "Хочет пообщаться";
        return text;
    }

    private Object messenger(Req req) throws ApiError {
        User me = server.session(req);
        List<Object> items = new ArrayList<>();
        int total, offset = 0;
        // "only" asks for one conversation: the answer is that chat or nothing, with offset 0 and
        // no filter or paging.
        if (req.has("only")) {
            User corr = state.user(req.i("only"));
            if (corr != null && !state.visible(me.id, corr.id).isEmpty()) items.add(chat(me, corr));
            total = items.size();
        } else {
            String filter = req.has("filter") ? req.s("filter") : "all";
            int page = Math.max(1, req.i("page", 1));
            List<User> chats = new ArrayList<>();
            for (int id : state.partners(me.id)) {
                User corr = state.user(id);
                // Partners with no user are skipped; each filter name removes the chats it does
                // not match, and an unknown filter keeps them all.
                if (corr == null
                        || filter.equals("onlyWithNewMess") && state.unread(me.id, id) == 0
                        || filter.equals("onlyOnline") && SiteState.whenWasStatus(corr) != 1
                        || filter.equals("onlyFavorits") && !state.isFavourite(me.id, id)) continue;
                chats.add(corr);
            }
            for (User corr : page(chats, page)) items.add(chat(me, corr));
            total = chats.size();
            // The offset is derived from the page number, so a page past the end still reports an
            // offset even though it has no items.
            offset = (page - 1) * SiteState.PAGE;
        }
        return ok(obj("items", items, "total", total, "offset", offset, "userId", me.id, "secret", me.secret,
                "counters", counters(me)));
    }

    private Object guests(Req req) throws ApiError {
        User me = server.session(req);
        int page = Math.max(1, req.i("page", 1));
        List<Integer> guests = new ArrayList<>();
        // Deleted or missing guests are dropped, but banned guests stay and are flagged "banned".
        for (int id : state.guests(me.id)) if (state.user(id) != null && !state.user(id).status.equals("deleted")) guests.add(id);
        List<Object> items = new ArrayList<>();
        for (int id : page(guests, page)) {
            User guest = state.user(id);
            items.add(obj("id", id, "avatar", state.avatar(guest, "small"), "nick", guest.nick, "age", SiteState.age(guest),
                    "new", bit(state.seeVisit(me.id, id)), "whenJoinText", "Заходил(а) " + date(state.visitDate(me.id, id)),
                    "whenWasStatus", SiteState.whenWasStatus(guest), "banned", bit(guest.status.equals("banned")),
                    "invisible", bit(guest.invisible)));
        }
        // totalPages counts the filtered guests; vip is sent here as a plain boolean, not 0/1.
        return ok(obj("items", items, "page", page, "totalPages", pages(guests.size()), "vip", me.vip));
    }

    /** Who liked the session user; when nobody did, suggestions (alt = 1) it has not voted for. */
    private Object sympathies(Req req) throws ApiError {
        User me = server.session(req);
        int page = Math.max(1, req.i("page", 1));
        List<User> users = new ArrayList<>();
        // Only voters who are active are listed.
        for (int id : state.voters(me.id)) if (state.user(id).status.equals("active")) users.add(state.user(id));
        boolean alt = users.isEmpty();
        // With no voters, suggestions fill the list: active users of the other gender whom the
        // caller has not voted for yet.
        if (alt) {
            for (User user : state.users.values())
                if (user.id != me.id && user.status.equals("active") && !user.gender.equals(me.gender) && !state.voted(me.id, user.id))
                    users.add(user);
        }
        List<Object> items = new ArrayList<>();
        for (User user : page(users, page)) {
            // In suggestion mode "new" is always 0; the && short-circuits, so seeVote is not
            // called then.
            items.add(obj("id", user.id, "avatar", state.avatar(user, "small"), "nick", user.nick, "age", SiteState.age(user),
                    "new", bit(!alt && state.seeVote(user.id, me.id)), "whenWasStatus", SiteState.whenWasStatus(user)));
        }
        return ok(obj("items", items, "totalPages", pages(users.size()), "page", page, "vip", me.vip, "alt", bit(alt)));
    }

    // ---- conversation

    private Object send(Req req) throws ApiError {
        User me = server.session(req);
        User corr = state.user(req.i("userId"));
        // A missing partner is handled like a deleted one, so the first check refuses it with code
        // 77.
        String mode = corr == null ? "deleted" : state.mode(me.id, corr.id);
        // Deleted or banned give 77, blocked in either direction gives 1103, and any other mode
        // that canWrite refuses gives code 2 with the mode's message.
        if (mode.equals("deleted") || mode.equals("banned")) throw new ApiError(422, 77, SiteState.modeMsg(mode));
        if (mode.equals("blocked") || mode.equals("iblocked")) throw new ApiError(422, 1103, SiteState.modeMsg(mode));
        if (!SiteState.canWrite(mode)) throw new ApiError(422, 2, String.valueOf(SiteState.modeMsg(mode)));
        String text;
        try {
            // storedText may refuse the message with an IllegalArgumentException, whose message
            // becomes the 422 description.
            text = state.storedText(me.id, corr.id, req.s("message"));
        } catch (IllegalArgumentException e) {
            throw invalid(e.getMessage());
        }
        // The previous message is taken before the new one is added, so it is the one just before
        // the new message.
        List<Message> before = state.visible(me.id, corr.id);
        Message prev = before.isEmpty() ? null : before.get(before.size() - 1);
        Message message = state.addMessage(me.id, corr.id, text);
        // A first message sent in the wantTalk or mutualSympathy mode clears that mode for the
        // conversation.
        if (mode.equals("wantTalk") || mode.equals("mutualSympathy")) state.setMode(me.id, corr.id, null);
        return ok(obj("uuid", UUID.randomUUID().toString(), "message", message.text, "date", message.date,
                "prevMessage", prev == null ? null : prev.text, "prevDate", prev == null ? null : prev.date));
    }

    private Object deleteMessage(Req req) throws ApiError {
        User me = server.session(req);
        long date = req.l("date");
        for (Message message : state.visible(me.id, req.i("userId"))) {
            // The message is found by its exact date and only among the caller's own messages;
            // only the first match is changed.
            if (message.date == date && message.from == me.id) {
                // The text is replaced, not removed, so the list preview then shows "Фото
                // удалено".
                message.text = "<photoDeleted>";
                return obj();
            }
        }
        // Reached when no own message has that date, including when the conversation is empty.
        throw new ApiError(404, 404, "Сообщение не найдено");
    }

    private static List<Object> items(List<Message> messages, User me) {
        List<Object> items = new ArrayList<>();
        for (Message message : messages)
            items.add(obj("date", message.date, "from", bit(message.from == me.id), "message", message.text));
        return items;
    }

    /** Without sinceDate the newest messages, else the first after it; what it hands out counts as read. */
    private Object messagesSince(Req req) throws ApiError {
        User me = server.session(req);
        User corr = partner(req);
        // The limit defaults to PAGE and is never below 1.
        int limit = Math.max(1, req.i("limit", SiteState.PAGE));
        List<Message> visible = state.visible(me.id, corr.id);
        List<Message> items = new ArrayList<>();
        if (!req.has("sinceDate")) {
            // Without sinceDate, the last limit messages are returned, oldest first.
            items.addAll(visible.subList(Math.max(0, visible.size() - limit), visible.size()));
        } else {
            long since = req.l("sinceDate");
            // With sinceDate, the first limit messages after it are returned: dates 10, 20, 30
            // with since 10 and limit 2 give 20 and 30.
            for (Message message : visible) if (message.date > since && items.size() < limit) items.add(message);
        }
        // Only the partner's messages among those returned are marked read, up to each one's date.
        for (Message message : items) if (message.from == corr.id) state.markRead(me.id, corr.id, message.date);
        String mode = state.mode(me.id, corr.id);
        // total counts every visible message; "from" is 1 when the newest message is the caller's.
        return ok(obj("items", items(items, me), "total", visible.size(),
                "sinceDate", req.has("sinceDate") ? req.l("sinceDate") : 0L, "limit", limit,
                "readDate", state.readDate(corr.id, me.id), "isFavorit", bit(state.isFavourite(me.id, corr.id)),
                "from", bit(!visible.isEmpty() && visible.get(visible.size() - 1).from == me.id),
                "canSendPicture", bit(state.canSendPicture(me.id, corr.id)), "mode", mode,
                "modeMsg", SiteState.modeMsg(mode), "corrAvatar", state.avatar(corr, "small"),
                "corrAvatarBig", state.avatar(corr, "big"), "gender", corr.gender, "nick", corr.nick,
                "age", SiteState.age(corr), "status", status(corr),
                "counters", obj("messages", state.unreadChats(me.id))));
    }

    private Object messagesBefore(Req req) throws ApiError {
        User me = server.session(req);
        User corr = partner(req);
        int limit = Math.max(1, req.i("limit", SiteState.PAGE));
        long beforeDate = req.l("beforeDate");
        List<Message> earlier = new ArrayList<>();
        // Takes the last limit messages before beforeDate: dates 10, 20, 30, 40 with beforeDate 40
        // and limit 2 give 20 and 30. Nothing is marked read here.
        for (Message message : state.visible(me.id, corr.id)) if (message.date < beforeDate) earlier.add(message);
        return ok(obj("items", items(earlier.subList(Math.max(0, earlier.size() - limit), earlier.size()), me),
                "canSendPicture", bit(state.canSendPicture(me.id, corr.id)), "total", state.visible(me.id, corr.id).size(),
                "beforeDate", beforeDate, "limit", limit));
    }

    private List<Object> gifts(String gender) {
        List<Object> gifts = new ArrayList<>();
        // Gifts are split by the gender they belong to; each image URL is the base followed by
        // img/gift-<id>.png.
        for (SiteState.Gift gift : SiteState.GIFTS)
            if (gift.gender().equals(gender))
                gifts.add(obj("id", gift.id(), "img", state.base + "img/gift-" + gift.id() + ".png", "cost", gift.cost()));
        return gifts;
    }
}
