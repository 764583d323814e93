// Replacement for the app's backend, which can't be had here: its image uploads. POST /image takes
// the multipart form util/ImageUploader.java sends (desired_filename, image_type, return_type,
// user_id and the file part "image"), keeps the bytes, and answers model/FileUpload's JSON
// {"filename": name}; GET /image/<name> then returns those bytes. A user's uploads (the token names
// the user) are also served on the image host's paths under user_image_path (/users/<id>/...), by
// the names util/ImageUrls and util/ProfileImageUrls ask for, and under .../shared/... the sender's
// uploads a workout shared with the user shows (Sharing.senderOfPicture); any other picture is 404.
package backend;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Uploads {

    private final Map<String, byte[]> files = new HashMap<>();
    /** user id + "/" + the name the app asks for -> stored name. */
    private final Map<String, String> pictures = new HashMap<>();
    /** ProfileImageUrls asks for the latest profile, banner and logo upload by these names. */
    private static final Map<String, String> FIXED_NAMES = Map.of("profile", "pic.jpg", "banner", "banner.jpg", "logo", "logo.png");

    /** The other parts (timestamp, label, "json", user id) say nothing the stored file needs; the token names the user. */
    JsonObject upload(BackendServer.Request req) {
        String type = req.contentType == null ? "" : req.contentType;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) throw new BackendServer.Fail(400, "A multipart form is required");
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] file = null;
        String fileName = null;
        for (byte[] part : split(req.body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
            int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headEnd < 0) continue;
            String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(part, headEnd + 4, Math.max(headEnd + 4, part.length - 2)); // drops the CRLF
            String name = attribute(head, "name");
            if ("image".equals(name)) {
                file = content;
                fileName = attribute(head, "filename");
            }
        }
        if (file == null) throw new BackendServer.Fail(400, "The form has no \"image\" part");
        String safe = fileName == null ? "upload" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = UUID.randomUUID().toString().substring(0, 8) + "-" + safe;
        files.put(stored, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("filename", stored);
        return answer;
    }

    /** An upload of the user's: by its stored name (exercise pictures, progress and client photos), a profile, banner or logo also by its fixed name. */
    void keep(String userId, String label, String stored) {
        pictures.put(userId + "/" + stored, stored);
        pictures.put(userId + "/" + FIXED_NAMES.getOrDefault(label, stored), stored);
    }

    /** GET /users/<id>/.../<name>: the user's upload by that name, whatever kind and size the path names. */
    byte[] picture(String userId, String name) {
        String stored = pictures.get(userId + "/" + name);
        if (stored == null) throw new BackendServer.Fail(404, "No such picture: " + name);
        return files.get(stored);
    }

    byte[] serve(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null) throw new BackendServer.Fail(404, "No such file: " + name);
        return bytes;
    }

    boolean has(String name) {
        return name != null && files.containsKey(name);
    }

    static String contentType(String path) {
        String guess = URLConnection.guessContentTypeFromName(path);
        return guess != null ? guess : "application/octet-stream";
    }

    private static String attribute(String head, String key) {
        String line = "";
        for (String l : head.split("\r\n")) if (l.toLowerCase().startsWith("content-disposition:")) line = l;
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    /** The pieces between boundary lines, each beginning after the boundary's own CRLF. */
    private static java.util.List<byte[]> split(byte[] body, byte[] boundary) {
        java.util.List<byte[]> parts = new java.util.ArrayList<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start > body.length) break;
            parts.add(Arrays.copyOfRange(body, start, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The parts of a multipart form by name (the older API's forms: auth_token, objects, request, ...). */
    static Map<String, byte[]> parts(BackendServer.Request req) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = req.contentType == null ? "" : req.contentType;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) return parts;
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        for (byte[] part : split(req.body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
            int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headEnd < 0) continue;
            String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
            String name = attribute(head, "name");
            if (name != null) parts.put(name, Arrays.copyOfRange(part, headEnd + 4, Math.max(headEnd + 4, part.length - 2)));
        }
        return parts;
    }
}
