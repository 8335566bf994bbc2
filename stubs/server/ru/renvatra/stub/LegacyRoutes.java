/*
 * Registers a handler with the given SiteServer for each legacy client path, and reads and changes
 * the SiteState shared through server.state. Every handler except paid/transaction first resolves
 * the caller with server.legacy. Answers are maps built by obj, with chat flags given as 0/1
 * through bit. Some refusals come back as an error or success field in an ordinary answer. Others
 * are thrown as ApiError, such as the 404 from photo and messages.
 */
package ru.renvatra.stub;

import static ru.renvatra.stub.SiteServer.bit;
import static ru.renvatra.stub.SiteServer.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.renvatra.stub.SiteServer.ApiError;
import ru.renvatra.stub.SiteServer.Req;
import ru.renvatra.stub.SiteState.Message;
import ru.renvatra.stub.SiteState.Photo;
import ru.renvatra.stub.SiteState.User;

/**
 * Stands in for the site's API as the legacy Java client (utils.RetrofitApi, called by
 * io.NetworkManager) calls it: the user named by the userId and secret parameters, the other user
 * by corrId or profileId, plain answers in the shapes of the Gson DTOs of models.dto and models
 * (flags of the chat as 0/1).
 */
final class LegacyRoutes {

    private final SiteServer server;
    private final SiteState state;

    LegacyRoutes(SiteServer server) {
        this.server = server;
        this.state = server.state;
        server.route("POST", "photos/upload", this::uploadPhoto);
        server.route("POST", "chatPhotos/upload", this::uploadChatPhoto);
        server.route("POST", "photos/rotate", this::rotate);
        server.route("GET", "chat/messages", this::messages);
        server.route("GET", "chatPhotos/list", this::chatPhotos);
        server.route("POST", "chat/send", this::send);
        server.route("GET", "chat/photo", this::fullPhoto);
        server.route("POST", "photos/claim", req -> {
            User me = server.legacy(req);
            state.claims.add(SiteState.pair(me.id, photo(req).id));
            return obj("error", 0);
        });
        server.route("POST", "chatPhotos/delete", req -> {
            User me = server.legacy(req);
            Photo photo = state.photos.get(SiteState.parseInt(req.s("photoId")));
            if (photo == null || photo.owner != me.id || !photo.chat || !photo.secret.equals(req.s("photoSecret")))
                return obj("error", 1);
            state.photos.remove(photo.id);
            return obj("error", 0);
        });
        server.route("POST", "user/deviceInfo", req -> {
            Map<String, String> info = new LinkedHashMap<>();
            SiteServer.form(req.s("deviceInfo"), info);
            state.deviceInfo.put(server.legacy(req).id, info);
            return obj();
        });
        server.route("POST", "user/alive", req -> {
            state.alive.merge(server.legacy(req).id, 1, Integer::sum);
            return obj();
        });
        server.route("POST", "chat/favorite", req -> {
            state.favourite(server.legacy(req).id, req.i("profileId"), req.i("isFavorite") == 1);
            return obj();
        });
        server.route("POST", "chat/abuse", req -> {
            state.reports.add(SiteState.pair(server.legacy(req).id, req.i("corrId")));
            return obj();
        });
        server.route("POST", "chat/delete", req -> {
            state.clear(server.legacy(req).id, req.i("corrId"));
            return obj();
        });
        server.route("POST", "chat/block", req -> {
            state.block(server.legacy(req).id, req.i("profileId"), true);
            return obj();
        });
        server.route("POST", "chat/writing", req -> {
            state.typing.put(SiteState.pair(server.legacy(req).id, req.i("corrId")), SiteState.now());
            return obj();
        });
        server.route("POST", "paid/transaction", req -> {
            state.transactions.add(String.valueOf(req.s("details")));
            return obj("status", "recorded", "number", String.valueOf(state.transactions.size()));
        });
    }

    /** A photo named by photoId and, when given, its photoSecret; 404 when gone. */
    private Photo photo(Req req) throws ApiError {
        Photo photo = state.photos.get(SiteState.parseInt(req.s("photoId")));
        if (photo == null || req.has("photoSecret") && !photo.secret.equals(req.s("photoSecret")))
            throw new ApiError(404, 404, "Фото не найдено");
        return photo;
    }

    /** models.dto.EditPhotoModelDto: the photo added to the album in the query, for the editor. */
    private Object uploadPhoto(Req req) throws ApiError {
        User me = server.legacy(req);
        byte[] image = req.files.get("image");
        if (image == null || image.length == 0) return obj("error", 11, "msg", "Не удалось загрузить фото");
        Photo photo = state.addPhoto(me.id, req.i("album", 1), false, image);
        int side = Math.min(photo.width, photo.height);
        return obj("error", 0, "msg", null, "id", photo.id, "userId", me.id, "secret", me.secret,
                "src", state.url(photo, "big"), "delete", true, "makeMain", !photo.main, "modered", false,
                "x", (photo.width - side) / 2, "y", (photo.height - side) / 2);
    }

    /** models.dto.ChatUploadedPhotoDto */
    private Object uploadChatPhoto(Req req) throws ApiError {
        User me = server.legacy(req);
        byte[] image = req.files.get("image");
        if (image == null || image.length == 0) return obj("empty", true, "msg", "Не удалось загрузить фото");
        Photo photo = state.addPhoto(me.id, 0, true, image);
        return obj("id", String.valueOf(photo.id), "secret", photo.secret, "src", state.url(photo, "medium"),
                "empty", false, "msg", null);
    }

    /** models.RotationResponseModel */
    private Object rotate(Req req) throws ApiError {
        User me = server.legacy(req);
        Photo photo = state.photos.get(SiteState.parseInt(req.s("photoId")));
        if (photo == null || photo.owner != me.id) return obj("error", 1, "src", null);
        state.rotate(photo);
        return obj("error", 0, "src", state.url(photo, "big"));
    }

    /** models.dto.ChatPhotosListModelDto: the chat album, newest first. */
    private Object chatPhotos(Req req) throws ApiError {
        User me = server.legacy(req);
        List<Object> list = new ArrayList<>();
        for (Photo photo : state.photosOf(me.id, true))
            list.add(0, obj("id", String.valueOf(photo.id), "secret", photo.secret, "src", state.url(photo, "medium")));
        return obj("list", list);
    }

    /** models.dto.ChatGetFullPhotoUrlDto: claim 1 while the photo is another's and not yet reported by me. */
    private Object fullPhoto(Req req) throws ApiError {
        User me = server.legacy(req);
        Photo photo = photo(req);
        return obj("src", state.url(photo, "big"),
                "claim", bit(photo.owner != me.id && !state.claims.contains(SiteState.pair(me.id, photo.id))));
    }

    /** models.dto.ChatMessageListModelDto: ten messages, skipping the offset newest; the newest page reads them. */
    private Object messages(Req req) throws ApiError {
        User me = server.legacy(req);
        User corr = state.user(req.i("corrId"));
        if (corr == null) throw new ApiError(404, 404, "Анкета не найдена");
        int offset = Math.max(0, req.i("offset", 0));
        List<Message> visible = state.visible(me.id, corr.id);
        int end = Math.max(0, visible.size() - offset);
        List<Object> list = new ArrayList<>();
        for (Message message : visible.subList(Math.max(0, end - SiteState.LEGACY_PAGE), end))
            list.add(obj("date", message.date, "from", bit(message.from == me.id), "message", message.text));
        if (offset == 0)
            for (Message message : visible) if (message.from == corr.id) state.markRead(me.id, corr.id, message.date);
        String mode = state.mode(me.id, corr.id);
        boolean nickOnly = mode.equals("banned") || mode.equals("blocked") || mode.equals("system");
        return obj("total", visible.size(), "offset", offset, "readDate", state.readDate(corr.id, me.id),
                "isFavorit", bit(state.isFavourite(me.id, corr.id)),
                "from", bit(!visible.isEmpty() && visible.get(visible.size() - 1).from == me.id),
                "mode", mode, "modeMsg", SiteState.modeMsg(mode), "corrAvatarBig", state.avatar(corr, "big"),
                "title", nickOnly ? corr.nick : corr.nick + ", " + SiteState.age(corr),
                "avatar", state.avatar(me, "small"), "corrAvatar", state.avatar(corr, "small"),
                "status", ApiRoutes.status(corr),
                "list", list);
    }

    /** models.dto.ChatSendMessageAnswerModelDto: refused with the conversation's mode, or with msg. */
    private Object send(Req req) throws ApiError {
        User me = server.legacy(req);
        User corr = state.user(req.i("corrId"));
        String mode = corr == null ? "deleted" : state.mode(me.id, corr.id);
        if (!SiteState.canWrite(mode))
            return obj("success", false, "error", 2, "msg", null, "action", null, "setMode", mode, "modeMsg", SiteState.modeMsg(mode));
        try {
            state.addMessage(me.id, corr.id, state.storedText(me.id, corr.id, req.s("text")));
        } catch (IllegalArgumentException e) {
            return obj("success", false, "error", 1, "msg", e.getMessage(), "action", null, "setMode", null, "modeMsg", null);
        }
        if (mode.equals("wantTalk") || mode.equals("mutualSympathy")) state.setMode(me.id, corr.id, null);
        mode = state.mode(me.id, corr.id);
        return obj("success", true, "error", 0, "msg", null, "action", null, "setMode", mode, "modeMsg", SiteState.modeMsg(mode));
    }
}
