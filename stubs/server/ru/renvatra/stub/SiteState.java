package ru.renvatra.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for the dating site's own data, which cannot be had: users and their sessions, a small
 * fixed geography, conversations and read marks, votes (sympathies), guests, favourites, blocks,
 * reports, photos with their image bytes, the gift catalogue, and the records of device info,
 * alive pings, typing and transactions, all in memory. SiteServer computes every answer from it;
 * tests arrange a case with its plain methods and fields before they call the app. Every method
 * runs under this object's lock, as the server's handlers do.
 */
public class SiteState {

    /** Items a page of search, messenger, guests and sympathies. */
    public static final int PAGE = 20;
    /** Messages a page of the legacy chat. */
    public static final int LEGACY_PAGE = 10;

    /** Yes-votes a day without VIP (more: 422 code 312). */
    public int voteLimit = 20;
    /** Yes-votes a day even with VIP (more: 422 code 1200). */
    public int voteAbsLimit = 100;
    /** New conversations a day without VIP (more: the conversation's mode is "limit"). */
    public int newChatLimit = 10;
    /** While on, every API path answers 503 (the site's maintenance). */
    public boolean unavailable;

    /** A country, region or town; parent is the country of a region, the region of a town. */
    public record Place(int id, int parent, String name) { }

    public static final List<Place> COUNTRIES = List.of(
            new Place(104, 0, "Россия"), new Place(20, 0, "Беларусь"), new Place(9, 0, "Казахстан"));
    public static final List<Place> REGIONS = List.of(
            new Place(822, 104, "Москва и Московская область"), new Place(823, 104, "Санкт-Петербург и область"),
            new Place(824, 104, "Новосибирская область"), new Place(201, 20, "Минская область"),
            new Place(91, 9, "Алматинская область"));
    public static final List<Place> TOWNS = List.of(
            new Place(4768, 822, "Москва"), new Place(4769, 822, "Подольск"), new Place(4770, 822, "Химки"),
            new Place(4800, 823, "Санкт-Петербург"), new Place(4801, 823, "Гатчина"),
            new Place(4850, 824, "Новосибирск"), new Place(5000, 201, "Минск"), new Place(5001, 201, "Борисов"),
            new Place(5100, 91, "Алматы"));

    /** Dating purposes 1..5, as the search filter numbers them. */
    public static final List<String> PURPOSES = List.of(
            "Флирт", "Любовь и романтика", "Серьёзные отношения", "Живое общение", "Другое");

    /** A gift of the catalogue: for the gender it is given to ("M" or "F"). */
    public record Gift(int id, String gender, float cost) { }

    public static final List<Gift> GIFTS = List.of(
            new Gift(1, "M", 10f), new Gift(2, "M", 25f), new Gift(3, "M", 50f),
            new Gift(4, "F", 10f), new Gift(5, "F", 25f), new Gift(6, "F", 50f));

    public static class User {
        public final int id;
        public final String secret;
        public String email, password, nick, gender;
        public LocalDate birth;
        public int town = 4768, coins;
        /** Dating purposes (1..5, see PURPOSES). */
        public Set<Integer> purposes = new TreeSet<>(List.of(4));
        public String text = "", lookForText = "", height = "", weight = "";
        /** The genders looked for ("M", "F" or "MF"); null: the other gender. */
        public String lookFor;
        public boolean vip, popular, invisible, newChat = true;
        /** "active", "banned" (own calls 403), "deleted" (own calls 410) or "frozen" (own calls 424). */
        public String status = "active";
        /** Epoch seconds of the last call; online within 5 minutes. */
        public long lastSeen;

        User(int id, String secret) {
            this.id = id;
            this.secret = secret;
        }
    }

    public static class Message {
        public final int from, to;
        public final long date;
        /** As stored: the user's text HTML-escaped, or the site's markup (photo, gift, "<photoDeleted>"). */
        public String text;

        Message(int from, int to, long date, String text) {
            this.from = from;
            this.to = to;
            this.date = date;
            this.text = text;
        }
    }

    public static class Photo {
        public final int id, owner, album;
        /** In the chat album (chatPhotos/*) rather than the profile's. */
        public final boolean chat;
        public final String secret;
        public byte[] bytes;
        public String type;
        public int width, height, version;
        public boolean main;

        Photo(int id, int owner, int album, boolean chat, String secret) {
            this.id = id;
            this.owner = owner;
            this.album = album;
            this.chat = chat;
            this.secret = secret;
        }
    }

    /** The server's address, for the URLs of photos and images. */
    String base = "http://127.0.0.1/";

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    public final Map<Integer, Photo> photos = new LinkedHashMap<>();
    private final Map<Long, List<Message>> conversations = new HashMap<>();
    /** (reader, corr) → date up to which reader has read corr's messages. */
    private final Map<Long, Long> readDates = new HashMap<>();
    /** (me, corr) → date up to which me deleted the conversation. */
    private final Map<Long, Long> cleared = new HashMap<>();
    /** (voter, target) → when; a yes-vote. */
    private final Map<Long, Long> votes = new LinkedHashMap<>();
    /** (voter, target) seen by the target in its sympathies. */
    private final Set<Long> seenVotes = new HashSet<>();
    /** (owner, visitor) → when the visitor last opened the owner's profile. */
    private final Map<Long, Long> visits = new LinkedHashMap<>();
    private final Set<Long> seenVisits = new HashSet<>();
    private final Set<Long> favourites = new HashSet<>();
    private final Set<Long> blocks = new HashSet<>();
    /** (me, corr) → mode set by a test for what the stand-in does not derive (gift, wantTalk, …). */
    private final Map<Long, String> modes = new HashMap<>();
    /** (me, corr) → until when me may write to corr despite the limits (paid/*Vip). */
    private final Map<Long, Long> unlocked = new HashMap<>();

    /** (reporter, reported user) */
    public final Set<Long> reports = new HashSet<>();
    /** (reporter, photo id) */
    public final Set<Long> claims = new HashSet<>();
    /** (writer, corr) → when the writer last typed (chat/writing). */
    public final Map<Long, Long> typing = new HashMap<>();
    /** user → the device parameters of its last deviceInfo. */
    public final Map<Integer, Map<String, String>> deviceInfo = new HashMap<>();
    /** user → alive pings received. */
    public final Map<Integer, Integer> alive = new HashMap<>();
    /** The purchase details received (paid/transaction), in order; they grant nothing. */
    public final List<String> transactions = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private final byte[] key = new byte[32];
    private final Map<String, byte[]> images = new HashMap<>();
    private int lastUserId = 100, lastPhotoId = 1000;

    SiteState() {
        random.nextBytes(key);
    }

    public static long pair(int a, int b) {
        return ((long) a << 32) | (b & 0xffffffffL);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- users and sessions

    /** A user in Moscow who can sign in with the e-mail and password (null: only through session()). */
    public synchronized User addUser(String email, String password, String nick, String gender, int age) {
        User user = new User(++lastUserId, hex(8));
        user.email = email != null ? email : "user" + user.id + "@example.test";
        user.password = password;
        user.nick = nick;
        user.gender = gender;
        user.birth = LocalDate.now().minusYears(age).minusDays(1);
        users.put(user.id, user);
        return user;
    }

    public synchronized User addUser(String nick, String gender, int age) {
        return addUser(null, null, nick, gender, age);
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User byEmail(String email) {
        for (User user : users.values()) if (user.email.equalsIgnoreCase(email)) return user;
        return null;
    }

    /** A new session of the user: the JWT the app sends as "AUTHORIZATION: Bearer …". */
    public synchronized String session(int userId) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(("{\"sub\":" + userId + ",\"iat\":" + now() + ",\"jti\":\"" + hex(4) + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            String jwt = head + "." + body + "." + b64.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8)));
            sessions.put(jwt, userId);
            return jwt;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void setOnline(int userId, boolean online) {
        users.get(userId).lastSeen = online ? now() : 0;
    }

    public static int age(User user) {
        return Period.between(user.birth, LocalDate.now()).getYears();
    }

    /** 1 online (within 5 minutes), 2 a little while ago (within an hour), 3 long ago. */
    public static int whenWasStatus(User user) {
        long ago = now() - user.lastSeen;
        return ago < 300 ? 1 : ago < 3600 ? 2 : 3;
    }

    public static Place place(List<Place> places, int id) {
        for (Place place : places) if (place.id() == id) return place;
        return null;
    }

    public static int region(User user) {
        Place town = place(TOWNS, user.town);
        return town == null ? 0 : town.parent();
    }

    public static int country(User user) {
        Place region = place(REGIONS, region(user));
        return region == null ? 0 : region.parent();
    }

    public synchronized boolean isFavourite(int owner, int other) {
        return favourites.contains(pair(owner, other));
    }

    public synchronized void favourite(int owner, int other, boolean on) {
        if (on) favourites.add(pair(owner, other)); else favourites.remove(pair(owner, other));
    }

    public synchronized boolean isBlocked(int owner, int other) {
        return blocks.contains(pair(owner, other));
    }

    public synchronized void block(int owner, int other, boolean on) {
        if (on) blocks.add(pair(owner, other)); else blocks.remove(pair(owner, other));
    }

    // ---- votes and guests

    public synchronized boolean voted(int voter, int target) {
        return votes.containsKey(pair(voter, target));
    }

    public synchronized void vote(int voter, int target) {
        votes.putIfAbsent(pair(voter, target), now());
    }

    /** Yes-votes given by the voter in the last 24 hours. */
    public synchronized int votesToday(int voter) {
        int count = 0;
        for (Map.Entry<Long, Long> vote : votes.entrySet())
            if ((int) (vote.getKey() >> 32) == voter && vote.getValue() > now() - 86400) count++;
        return count;
    }

    /** Users who voted for the target, newest first. */
    public synchronized List<Integer> voters(int target) {
        List<Integer> voters = new ArrayList<>();
        for (long key : votes.keySet()) if ((int) key == target) voters.add(0, (int) (key >> 32));
        return voters;
    }

    /** Marks the vote as seen by its target; true when it was new. */
    public synchronized boolean seeVote(int voter, int target) {
        return seenVotes.add(pair(voter, target));
    }

    public synchronized int newVotes(int target) {
        int count = 0;
        for (int voter : voters(target)) if (!seenVotes.contains(pair(voter, target))) count++;
        return count;
    }

    public synchronized void visit(int visitor, int owner) {
        visits.remove(pair(owner, visitor));
        visits.put(pair(owner, visitor), now());
        seenVisits.remove(pair(owner, visitor));
    }

    /** Visitors of the owner, latest first. */
    public synchronized List<Integer> guests(int owner) {
        List<Integer> guests = new ArrayList<>();
        for (long key : visits.keySet()) if ((int) (key >> 32) == owner) guests.add(0, (int) key);
        return guests;
    }

    public synchronized long visitDate(int owner, int visitor) {
        return visits.getOrDefault(pair(owner, visitor), 0L);
    }

    /** Marks the visit as seen by the owner; true when it was new. */
    public synchronized boolean seeVisit(int owner, int visitor) {
        return seenVisits.add(pair(owner, visitor));
    }

    public synchronized int newGuests(int owner) {
        int count = 0;
        for (int visitor : guests(owner)) if (!seenVisits.contains(pair(owner, visitor))) count++;
        return count;
    }

    // ---- conversations

    /** The whole conversation of a and b, oldest first. */
    public synchronized List<Message> messages(int a, int b) {
        return conversations.computeIfAbsent(pair(Math.min(a, b), Math.max(a, b)), k -> new ArrayList<>());
    }

    /** The conversation as me sees it: without what me deleted. */
    public synchronized List<Message> visible(int me, int corr) {
        long from = cleared.getOrDefault(pair(me, corr), 0L);
        List<Message> visible = new ArrayList<>();
        for (Message message : messages(me, corr)) if (message.date > from) visible.add(message);
        return visible;
    }

    /** Stores a message now (a second after the conversation's last one, so dates stay unique). */
    public synchronized Message addMessage(int from, int to, String text) {
        List<Message> all = messages(from, to);
        long date = all.isEmpty() ? now() : Math.max(now(), all.get(all.size() - 1).date + 1);
        return addMessage(from, to, text, date);
    }

    /** Stores a message at the given date (epoch seconds), which must be free in the conversation. */
    public synchronized Message addMessage(int from, int to, String text, long date) {
        List<Message> all = messages(from, to);
        int at = all.size();
        while (at > 0 && all.get(at - 1).date >= date) {
            if (all.get(at - 1).date == date) throw new IllegalArgumentException("date taken: " + date);
            at--;
        }
        Message message = new Message(from, to, date, text);
        all.add(at, message);
        return message;
    }

    /** Deletes the conversation for me only: what it holds now stays hidden from me. */
    public synchronized void clear(int me, int corr) {
        List<Message> all = messages(me, corr);
        if (!all.isEmpty()) cleared.put(pair(me, corr), all.get(all.size() - 1).date);
    }

    public synchronized long readDate(int reader, int corr) {
        return readDates.getOrDefault(pair(reader, corr), 0L);
    }

    public synchronized void markRead(int reader, int corr, long date) {
        readDates.merge(pair(reader, corr), date, Math::max);
    }

    /** Messages of corr that me has not read. */
    public synchronized int unread(int me, int corr) {
        int count = 0;
        long read = readDate(me, corr);
        for (Message message : visible(me, corr)) if (message.from == corr && message.date > read) count++;
        return count;
    }

    /** Everyone me has a visible conversation with, the latest message first. */
    public synchronized List<Integer> partners(int me) {
        List<long[]> found = new ArrayList<>();
        for (long key : conversations.keySet()) {
            int a = (int) (key >> 32), b = (int) key;
            if (a != me && b != me) continue;
            int corr = a == me ? b : a;
            List<Message> visible = visible(me, corr);
            if (!visible.isEmpty()) found.add(new long[]{visible.get(visible.size() - 1).date, corr});
        }
        found.sort((x, y) -> Long.compare(y[0], x[0]));
        List<Integer> partners = new ArrayList<>();
        for (long[] entry : found) partners.add((int) entry[1]);
        return partners;
    }

    /** Conversations with messages me has not read. */
    public synchronized int unreadChats(int me) {
        int count = 0;
        for (int corr : partners(me)) if (unread(me, corr) > 0) count++;
        return count;
    }

    /** Sets (or with null clears) a mode the stand-in does not derive: gift, wantTalk, newUser, filter, limitVip, system. */
    public synchronized void setMode(int me, int corr, String mode) {
        if (mode == null) modes.remove(pair(me, corr)); else modes.put(pair(me, corr), mode);
    }

    public synchronized void unlock(int me, int corr, long until) {
        unlocked.put(pair(me, corr), until);
    }

    /** Conversations me started (wrote first) in the last 24 hours. */
    public synchronized int startedToday(int me) {
        int count = 0;
        for (List<Message> all : conversations.values())
            if (!all.isEmpty() && all.get(0).from == me && all.get(0).date > now() - 86400) count++;
        return count;
    }

    /** The conversation's mode as me sees it (the wire values of the app's ConversationMode). */
    public synchronized String mode(int me, int corr) {
        User other = users.get(corr);
        if (other == null || other.status.equals("deleted")) return "deleted";
        if (other.status.equals("banned")) return "banned";
        if (isBlocked(me, corr)) return "iblocked";
        if (isBlocked(corr, me)) return "blocked";
        String set = modes.get(pair(me, corr));
        if (set != null) return set;
        if (messages(me, corr).isEmpty()) {
            boolean free = users.get(me).vip || unlocked.getOrDefault(pair(me, corr), 0L) > now();
            if (!free && other.popular) return "popular";
            if (!free && startedToday(me) >= newChatLimit) return "limit";
            if (voted(me, corr) && voted(corr, me)) return "mutualSympathy";
        }
        return "normal";
    }

    /** Whether me may write in this mode (as ConversationMode.inputAvailable). */
    public static boolean canWrite(String mode) {
        return mode.equals("normal") || mode.equals("gift") || mode.equals("wantTalk") || mode.equals("mutualSympathy");
    }

    public static String modeMsg(String mode) {
        switch (mode) {
            case "deleted": return "Анкета удалена";
            case "banned": return "Анкета заблокирована администрацией";
            case "blocked": return "Пользователь ограничил круг общения";
            case "iblocked": return "Вы заблокировали этого пользователя";
            case "limit": return "На сегодня лимит новых знакомств исчерпан";
            case "popular": return "Пользователь очень популярен: первыми ему могут писать только VIP";
            case "mutualSympathy": return "У вас взаимная симпатия!|Напишите первым — начните общение";
            default: return null;
        }
    }

    /** Me may send photos once corr has written a text (not the site's markup). */
    public synchronized boolean canSendPicture(int me, int corr) {
        for (Message message : messages(me, corr)) if (message.from == corr && !message.text.startsWith("<")) return true;
        return false;
    }

    /**
     * The text as the conversation stores it: the user's text HTML-escaped; a chat photo
     * "%%image id secret %%" as its markup. Throws IllegalArgumentException with the reason.
     */
    public synchronized String storedText(int me, int corr, String text) {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.isEmpty()) throw new IllegalArgumentException("Пустое сообщение");
        if (trimmed.startsWith("%%image")) {
            String[] parts = trimmed.replace("%%", " ").trim().split("\\s+");
            Photo photo = parts.length == 3 ? photos.get(parseInt(parts[1])) : null;
            if (photo == null || !photo.chat || photo.owner != me || !photo.secret.equals(parts[2]))
                throw new IllegalArgumentException("Фото не найдено");
            if (!canSendPicture(me, corr))
                throw new IllegalArgumentException("Фото можно отправить, когда собеседник вам ответит");
            return "<a class=\"mphotoview\" href=\"/messeger/viewphoto?id=" + photo.id + "&secret=" + photo.secret
                    + "\"><img src=\"" + url(photo, "medium") + "\" /></a>";
        }
        return escape(trimmed);
    }

    /** A gift from the catalogue, as the page would send it: a gift message in the conversation. */
    public synchronized Message sendGift(int from, int to, int giftId) {
        return addMessage(from, to, "<table class=msgaboutgift><tr><td><img src='" + base + "img/gift-" + giftId
                + ".png'></td><td>Подарок</td></tr></table>");
    }

    // ---- photos

    /** A photo with the given image bytes; the first of a profile album becomes the main photo. */
    public synchronized Photo addPhoto(int owner, int album, boolean chat, byte[] bytes) {
        Photo photo = new Photo(++lastPhotoId, owner, album, chat, hex(6));
        photo.bytes = bytes;
        photo.type = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "image/png" : "image/jpeg";
        photo.main = !chat && mainPhoto(owner) == null;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                photo.width = image.getWidth();
                photo.height = image.getHeight();
            }
        } catch (IOException e) {
            // not an image the JDK reads: served back as it came, with no size
        }
        photos.put(photo.id, photo);
        return photo;
    }

    /** A photo with a plain generated picture (120×160). */
    public synchronized Photo addPhoto(int owner, boolean chat) {
        return addPhoto(owner, chat ? 0 : 1, chat, png(120, 160, new Color(0x37, 0x67, 0x9F).getRGB() + lastPhotoId * 40));
    }

    public synchronized Photo mainPhoto(int owner) {
        for (Photo photo : photos.values()) if (photo.owner == owner && photo.main) return photo;
        return null;
    }

    public synchronized List<Photo> photosOf(int owner, boolean chat) {
        List<Photo> list = new ArrayList<>();
        for (Photo photo : photos.values()) if (photo.owner == owner && photo.chat == chat) list.add(photo);
        return list;
    }

    /** Turns the picture a quarter clockwise (when the JDK can read it); its URL changes either way. */
    public synchronized void rotate(Photo photo) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo.bytes));
            if (image != null) {
                BufferedImage turned = new BufferedImage(image.getHeight(), image.getWidth(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < image.getWidth(); x++)
                    for (int y = 0; y < image.getHeight(); y++)
                        turned.setRGB(image.getHeight() - 1 - y, x, image.getRGB(x, y));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(turned, photo.type.equals("image/png") ? "png" : "jpg", out);
                photo.bytes = out.toByteArray();
                photo.width = turned.getWidth();
                photo.height = turned.getHeight();
            }
        } catch (IOException e) {
            // kept as it is
        }
        photo.version++;
    }

    public String url(Photo photo, String size) {
        return base + "img/" + photo.id + "?v=" + photo.version + "&size=" + size;
    }

    /** The main photo, or a plain picture of the user's gender. */
    public synchronized String avatar(User user, String size) {
        Photo main = mainPhoto(user.id);
        return main != null ? url(main, size) : base + "img/avatar-" + user.gender + ".png";
    }

    /** The bytes behind an image path ("123", "avatar-M.png", "gift-4.png"), or null. */
    public synchronized byte[] image(String name) {
        Photo photo = photos.get(parseInt(name));
        if (photo != null) return photo.bytes;
        if (name.matches("avatar-[MF]\\.png") || name.matches("gift-\\d+\\.png"))
            return images.computeIfAbsent(name, n -> png(64, 64, n.startsWith("avatar-M") ? 0x37679F
                    : n.startsWith("avatar-F") ? 0xC2185B : 0xE0A000 + 0x101 * parseInt(n.replaceAll("\\D", ""))));
        return null;
    }

    // ---- helpers

    public String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder text = new StringBuilder();
        for (byte b : value) text.append(String.format("%02x", b));
        return text.toString();
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb & 0xFFFFFF));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
