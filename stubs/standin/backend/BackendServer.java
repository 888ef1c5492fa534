/*
 * Stand-in for the app's backend HTTP server (not available on this machine). A small server on
 * 127.0.0.1 at the port it is given, serving the endpoints the app's API client calls
 * (app.download.BookSyncApi, app.net.HttpClient, the download URLs) from its own data: accounts
 * with passwords, purchased books with the EPUB files it builds and serves, download tokens it
 * issues and checks, rights per account and book, bookmarks/annotations/reading states it stores,
 * notices, splash popups and the push flag.
 * Start: java -cp <classes>:<gson.jar> standin.backend.BackendServer [port]
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import java.awt.image.BufferedImage;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    /** The key RequestClient encrypts the credentials with (app.crypto.Crypto: AES, Base64). */
    public static final String CREDENTIAL_KEY = "REPLACE_ME_KEY16";

    public static class Account {
        final String userId, password;
        final long userNo;
        public boolean push = true;
        public final List<Long> purchased = new ArrayList<>();
        final Map<Long, Map<String, JsonObject>> bookmarks = new HashMap<>();
        final Map<Long, Map<String, JsonObject>> annotations = new HashMap<>();
        final Map<Long, JsonObject> readingStates = new LinkedHashMap<>();
        public final List<JsonObject> downloadHistory = new ArrayList<>();
        final List<String> devices = new ArrayList<>();

        Account(String userId, String password, long userNo) {
            this.userId = userId;
            this.password = password;
            this.userNo = userNo;
        }
    }

    public static class Book {
        final long ebookNo;
        final String title, author, genre, chgDate;
        final int genreNo;
        final byte[] epub;

        public Book(long ebookNo, String title, String author, int genreNo, String genre, String chgDate) {
            this.ebookNo = ebookNo;
            this.title = title;
            this.author = author;
            this.genreNo = genreNo;
            this.genre = genre;
            this.chgDate = chgDate;
            this.epub = buildEpub(title, author, ebookNo == 2); // book 2 is fixed-layout, two pages (drawing notes)
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<Long, Book> books = new LinkedHashMap<>();
    /** Accounts joined to a Kakao user id, which a Kakao login sends as its identifier. */
    public final Map<String, Account> kakaoUsers = new HashMap<>();
    private final Map<String, Account> authTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> downloadTokens = new ConcurrentHashMap<>();
    private final List<String> notices = new ArrayList<>();
    /** The maintenance the service check announces: {text, start, end}; null while in service. */
    public volatile String[] maintenance;

    public BackendServer(int port) throws IOException {
        books.put(1L, new Book(1, "첫 번째 책", "김작가", 1, "소설", "2024-01-01T00:00:00"));
        books.put(2L, new Book(2, "두 번째 책", "이작가", 2, "만화", "2024-02-01T00:00:00"));
        books.put(3L, new Book(3, "사지 않은 책", "박작가", 3, "에세이", "2024-03-01T00:00:00"));
        Account reader = new Account("reader@example.com", "secret", 7);
        reader.purchased.add(1L);
        reader.purchased.add(2L);
        accounts.put(reader.userId, reader);
        notices.add("서비스 점검 안내");
        notices.add("새 책이 들어왔습니다");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println("stand-in backend on http://127.0.0.1:" + backend.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Signs an account in directly (what a login would do) and returns its auth token. */
    public String signIn(String userId) {
        String token = newToken();
        authTokens.put(token, accounts.get(userId));
        return token;
    }

    public Account account(String userId) {
        return accounts.get(userId);
    }

    private String base() {
        return "http://127.0.0.1:" + getPort();
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            JsonObject body = "POST".equals(method) ? gson.fromJson(readAll(ex.getRequestBody()), JsonObject.class) : null;
            if (path.startsWith("file/")) {
                serveFile(ex, Long.parseLong(path.substring(5)), q);
                return;
            }
            if (path.startsWith("cover/")) {
                send(ex, 200, "image/jpeg", coverOf(Long.parseLong(path.substring(6))));
                return;
            }
            if (path.equals("api/auth/generalLogin")) {
                login(ex, body);
                return;
            }
            Account account = authTokens.get(String.valueOf(ex.getRequestHeaders().getFirst("X-EPAuthToken")));
            if (path.equals("api/auth/autoLogin") && body != null)
                account = authTokens.get(str(body, "strAuthToken"));
            if (path.equals("api/system/serviceCheckInfo")) {
                JsonObject o = null;
                if (maintenance != null) {
                    o = new JsonObject();
                    o.addProperty("strMaintenanceDesc", maintenance[0]);
                    o.addProperty("strMaintenanceStartDate", maintenance[1]);
                    o.addProperty("strMaintenanceEndDate", maintenance[2]);
                }
                reply(ex, 0, "", o);
                return;
            }
            boolean open = path.equals("api/system/splashPopupList")
                    || path.startsWith("api/notice/") && ex.getRequestHeaders().getFirst("X-EPAuthToken") == null;
            if (account == null && !open) {
                // The service check, splash popups and notices (asked without a token) come before sign-in;
                // every other call, and any call with a token the server doesn't know, needs an account.
                // The app reads 401 from the reply's code (ArabookApiImpl callbacks, AuthErrorTask).
                reply(ex, 401, "unauthorized", null);
                return;
            }
            Object data = route(method + " " + path, account, q, body);
            if (data instanceof Integer) reply(ex, (Integer) data, "refused", null);
            else reply(ex, 0, "", data);
        } catch (RuntimeException e) {
            reply(ex, 500, String.valueOf(e), null);
        }
    }

    private Object route(String call, Account a, Map<String, String> q, JsonObject body) {
        long ebookNo = q.containsKey("lngEBookNo") ? Long.parseLong(q.get("lngEBookNo"))
                : body != null && body.has("lngEBookNo") ? body.get("lngEBookNo").getAsLong() : 0;
        switch (call) {
            case "POST api/auth/autoLogin":
                return loginData(a);
            case "GET api/auth/mobileOneTimeToken": {
                JsonObject o = new JsonObject();
                o.addProperty("strOneTimeToken", newToken());
                o.addProperty("lngUserNo", a.userNo);
                return o;
            }
            case "GET api/library/ebookRightChk": {
                if (!a.purchased.contains(ebookNo)) return 30;
                JsonObject o = new JsonObject();
                o.addProperty("lngEBookNo", ebookNo);
                o.addProperty("strAppDRMAESKey", "");
                o.addProperty("strAppDRMAESIV", "");
                o.addProperty("strEBookChgDate", books.get(ebookNo).chgDate);
                return o;
            }
            case "GET api/library/ebookDownLoadToken": {
                if (!a.purchased.contains(ebookNo)) return 31;
                String token = newToken();
                downloadTokens.put(token, ebookNo);
                JsonObject o = new JsonObject();
                o.addProperty("strEBookDownLoadToken", token);
                o.addProperty("strEBookDownLoadURI", base() + "/file/" + ebookNo);
                o.addProperty("strAppDRMAESKey", "");
                o.addProperty("strAppDRMAESIV", "");
                return o;
            }
            case "POST api/library/ebookDownLoadHist":
                a.downloadHistory.add(body);
                return null;
            case "GET api/bookList/ebookList":
                return ebookList(a, q, ebookNo);
            case "GET api/setting/pushRcv": {
                JsonObject o = new JsonObject();
                o.addProperty("isPushRcvFlag", a.push);
                return o;
            }
            case "POST api/setting/pushRcv":
                a.push = body.get("isPushRcvFlag").getAsInt() == 1;
                return null;
            case "GET api/notice/noticeCnt": {
                JsonObject o = new JsonObject();
                o.addProperty("intNoticeCnt", notices.size());
                return o;
            }
            case "GET api/notice/noticeList": {
                JsonArray list = new JsonArray();
                for (int i = 0; i < notices.size(); i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("intSeqNo", i + 1);
                    o.addProperty("intNoticeTypeCode", 1);
                    o.addProperty("strNoticeContent", notices.get(i));
                    o.addProperty("strRegDate", "2024-01-01T00:00:00");
                    o.addProperty("isNoticeRcvFlag", a == null || a.push);
                    list.add(o);
                }
                return list;
            }
            case "GET api/system/splashPopupList": {
                JsonArray list = new JsonArray();
                if ("3".equals(q.get("intDeviceCode"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("intPopupMgmtNo", 1);
                    o.addProperty("strImgURL", base() + "/cover/1");
                    o.addProperty("intPopupTypeCode", 1);
                    o.addProperty("strPopupTitle", "새 책 안내");
                    o.addProperty("strStartDate", "2024-01-01T00:00:00");
                    o.addProperty("strEndDate", "2099-12-31T00:00:00");
                    list.add(o);
                }
                return list;
            }
            case "POST api/bookSync/bookmark":
                return store(a.bookmarks, a, ebookNo, "strBookmarkID", body);
            case "DELETE api/bookSync/bookmark":
                return remove(a.bookmarks, ebookNo, q.get("strBookmarkID"));
            case "POST api/bookSync/annotation":
                return store(a.annotations, a, ebookNo, "strAnnotationID", body);
            case "DELETE api/bookSync/annotation":
                return remove(a.annotations, ebookNo, q.get("strAnnotationID"));
            case "POST api/bookSync/readingState":
                return storeReadingState(a, ebookNo, body);
            case "POST api/setting/device":
                a.devices.add(str(body, "strDeviceKey"));
                return null;
            case "GET api/system/serviceCheckInfo":
                return new JsonObject();
            case "GET api/system/appVersionInfo": {
                JsonObject o = new JsonObject();
                o.addProperty("strNewAppVersion", "1.0.0");
                o.addProperty("strMinAppVersion", "1.0.0");
                return o;
            }
            case "GET api/bookSync/readingStateList":
                return gson.toJsonTree(a.readingStates.values());
            case "POST api/bookSync/readingInfoAll":
                return readingInfoAll(a, ebookNo, body);
            default:
                throw new IllegalArgumentException("no such endpoint: " + call);
        }
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        String kakaoId = decrypt(str(body, "strIdentifier"));
        boolean kakao = kakaoId != null && !kakaoId.isEmpty();
        Account a = kakao ? kakaoUsers.get(kakaoId) : accounts.get(decrypt(str(body, "strUserId")));
        if (a == null) reply(ex, 601, "no such account", null);
        else if (!kakao && !a.password.equals(decrypt(str(body, "strUserPwd")))) reply(ex, 600, "wrong password", null);
        else reply(ex, 0, "", loginData(a));
    }

    private JsonObject loginData(Account a) {
        String token = newToken();
        authTokens.put(token, a);
        JsonObject o = new JsonObject();
        o.addProperty("strSCSClientID", "client-" + a.userNo);
        o.addProperty("strSCSClientSecret", newToken());
        o.addProperty("strAuthToken", token);
        return o;
    }

    private JsonArray ebookList(Account a, Map<String, String> q, long ebookNo) {
        String word = q.getOrDefault("strSearchWord", "");
        int row = Integer.parseInt(q.getOrDefault("intRowNum", "0"));
        int size = Integer.parseInt(q.getOrDefault("intPageSize", "20"));
        JsonArray list = new JsonArray();
        int n = 0;
        for (long no : a.purchased) {
            Book b = books.get(no);
            if ((ebookNo != 0 && no != ebookNo) || !b.title.contains(word)) continue;
            if (n++ < row || list.size() >= Math.max(size, 1)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("intRowNum", n);
            o.addProperty("lngEBookNo", no);
            o.addProperty("strEBookName", b.title);
            o.addProperty("strAuthorName", b.author);
            o.addProperty("intGenreNo", b.genreNo);
            o.addProperty("strGenreName", b.genre);
            o.addProperty("strThumbnailURL", base() + "/cover/" + no);
            o.addProperty("strEBookChgDate", b.chgDate);
            o.addProperty("strRegDate", b.chgDate);
            JsonObject state = a.readingStates.get(no);
            if (state != null) {
                o.add("intChapterIndex", state.get("intChapterIndex"));
                o.add("dblLocalPosition", state.get("dblLocalPosition"));
                o.add("dblGlobalPosition", state.get("dblGlobalPosition"));
            }
            list.add(o);
        }
        return list;
    }

    private Object store(Map<Long, Map<String, JsonObject>> all, Account a, long ebookNo, String idKey, JsonObject item) {
        if (!a.purchased.contains(ebookNo)) return 32;
        JsonObject o = item.deepCopy();
        o.remove("intDeviceCode");
        o.remove("strDeviceKey");
        o.remove("strIp");
        o.addProperty("lngUserNo", a.userNo);
        if (!o.has("strRegDate")) o.addProperty("strRegDate", now());
        o.addProperty("strUpdDate", now());
        all.computeIfAbsent(ebookNo, k -> new LinkedHashMap<>()).put(str(o, idKey), o);
        return null;
    }

    private Object remove(Map<Long, Map<String, JsonObject>> all, long ebookNo, String id) {
        Map<String, JsonObject> items = all.get(ebookNo);
        return items != null && items.remove(id) != null ? null : 33;
    }

    private Object storeReadingState(Account a, long ebookNo, JsonObject body) {
        if (!a.purchased.contains(ebookNo)) return 32;
        JsonObject o = new JsonObject();
        o.addProperty("lngEBookNo", ebookNo);
        o.addProperty("lngUserNo", a.userNo);
        for (String key : new String[]{"intChapterIndex", "dblLocalPosition", "dblGlobalPosition"}) o.add(key, body.get(key));
        o.addProperty("strUpdDate", now());
        a.readingStates.put(ebookNo, o);
        return null;
    }

    private Object readingInfoAll(Account a, long ebookNo, JsonObject body) {
        if (!a.purchased.contains(ebookNo)) return 32;
        for (JsonElement e : array(body, "objReqBookmarkDel")) remove(a.bookmarks, ebookNo, str(e.getAsJsonObject(), "strBookmarkID"));
        for (JsonElement e : array(body, "objReqAnnotationDel")) remove(a.annotations, ebookNo, str(e.getAsJsonObject(), "strAnnotationID"));
        for (JsonElement e : array(body, "objReqBookmarkReg")) store(a.bookmarks, a, ebookNo, "strBookmarkID", e.getAsJsonObject());
        for (JsonElement e : array(body, "objReqAnnotationReg")) store(a.annotations, a, ebookNo, "strAnnotationID", e.getAsJsonObject());
        JsonObject o = new JsonObject();
        o.add("objResBookmarkList", gson.toJsonTree(a.bookmarks.getOrDefault(ebookNo, new HashMap<>()).values()));
        o.add("objResAnnotationList", gson.toJsonTree(a.annotations.getOrDefault(ebookNo, new HashMap<>()).values()));
        JsonArray states = new JsonArray();
        if (a.readingStates.containsKey(ebookNo)) states.add(a.readingStates.get(ebookNo));
        o.add("objResReadingStateList", states);
        return o;
    }

    /** A book file needs a download token issued for that book; it is sent from the asked position. */
    private void serveFile(HttpExchange ex, long ebookNo, Map<String, String> q) throws IOException {
        Long tokenBook = downloadTokens.get(String.valueOf(q.get("strDownLoadToken")));
        if (tokenBook == null || tokenBook != ebookNo) {
            send(ex, 403, "text/plain", "bad download token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] epub = books.get(ebookNo).epub;
        int from = (int) Math.min(epub.length, Long.parseLong(q.getOrDefault("lngDownLoadPosition", "0")));
        byte[] part = new byte[epub.length - from];
        System.arraycopy(epub, from, part, 0, part.length);
        send(ex, 200, "application/epub+zip", part);
    }

    /** A plain placeholder cover: a small JPEG in one solid colour per book. */
    private static byte[] coverOf(long ebookNo) throws IOException {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = ebookNo % 2 == 0 ? 0x2E7D32 : 0x1565C0;
        for (int x = 0; x < 60; x++) for (int y = 0; y < 90; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** Builds a minimal valid EPUB (mimetype stored first, container, package document, one chapter with a footnote). */
    static byte[] buildEpub(String title, String author, boolean fixedLayout) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry entry = new ZipEntry("mimetype");
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(mimetype.length);
                CRC32 crc = new CRC32();
                crc.update(mimetype);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(mimetype);
                put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
                put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">" + title + "</dc:identifier><dc:title>" + title + "</dc:title><dc:creator>" + author + "</dc:creator><dc:language>ko</dc:language>" + (fixedLayout ? "<meta property=\"rendition:layout\">pre-paginated</meta>" : "") + "</metadata><manifest><item id=\"c1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>" + (fixedLayout ? "<item id=\"c2\" href=\"chapter2.xhtml\" media-type=\"application/xhtml+xml\"/>" : "") + "</manifest><spine><itemref idref=\"c1\"/>" + (fixedLayout ? "<itemref idref=\"c2\"/>" : "") + "</spine></package>");
                put(zip, "OEBPS/nav.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>" + title + "</title></head><body><nav epub:type=\"toc\"><ol><li><a href=\"chapter1.xhtml\">1장</a></li></ol></nav></body></html>");
                put(zip, "OEBPS/chapter1.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>1장</title></head><body><h1>" + title + "</h1><p>" + author + "<a epub:type=\"noteref\" href=\"#n1\">1</a></p><aside epub:type=\"footnote\" id=\"n1\"><p>지은이의 각주</p></aside></body></html>");
                if (fixedLayout) put(zip, "OEBPS/chapter2.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>2장</title></head><body><p>" + title + " 2쪽</p></body></html>");
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CREDENTIAL_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("intRetCode", code);
        o.addProperty("strRetMsg", message);
        if (data != null) o.add("objData", gson.toJsonTree(data));
        send(ex, code == 500 ? 500 : 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
