package com.travel.woqu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.travel.woqu.AppTestRunner;
import com.travel.woqu.module.login.bean.UserInfo;
import com.travel.woqu.module.service.ImgService;
import com.travel.woqu.module.service.UserService;
import com.travel.woqu.module.service.bean.RespUploadImg;
import com.travel.woqu.util.exception.custom.HttpException;
import com.travel.woqu.util.exception.FileOperator;
import com.travel.woqu.util.http.GetHttpImage;
import com.travel.woqu.util.http.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The app's services post forms and multiparts to its back end and parse the reply (a small server on 127.0.0.1). */
@RunWith(AppTestRunner.class)
public class ServiceUtilTest {
    private HttpServer server;
    private String lastPath;
    private String lastQuery;
    private String lastBody;
    private String lastContentType;
    /**
     * Starts at 200 in every test because JUnit makes a new instance per test method; tests change
     * it between calls.
     */
    private int status = 200;
    /**
     * Must be set before any request reaches the catch-all handler, which calls getBytes on it.
     */
    private String reply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the second 0 leaves the backlog to the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            lastQuery = exchange.getRequestURI().getRawQuery();
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // An empty reply is sent with length -1, which HttpServer treats as no body, so the
            // empty-reply case gets a 200 with nothing to parse.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/cut", exchange -> {
            // Length 0 means a chunked reply; ten bytes are flushed and the handler then throws,
            // so the client sees a body that starts but never finishes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            throw new java.io.IOException("cut");
        });
        server.start();
        // Tests reach this server only through this property, which lastUrl also reads.
        System.setProperty("woqu.root_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("woqu.root_url");
    }

    @Test
    public void loginPostsFormAndParsesUser() throws Exception {
        reply = "{\"code\":1,\"msg\":\"ok\",\"uid\":7,\"usertoken\":\"tk\",\"username\":\"小王\"}";
        UserInfo user = UserService.login("13800000000", "secret");
        assertEquals("/member/login.json", lastPath);
        // The body is a URL-encoded form, decoded before its fields are searched.
        String form = URLDecoder.decode(lastBody, "UTF-8");
        assertTrue(form, form.contains("mobile=13800000000") && form.contains("password=secret"));
        // scode is the 32-character MD5 of mobile, password and a fixed suffix joined without
        // separators.
        assertTrue(form.contains("scode=" + MD5Util.to32MD5("13800000000secretSCODE_SECRET_PLACEHOLDER")));
        assertTrue(user.isSuccess());
        assertEquals(7, user.getUid());
        assertEquals("tk", user.getToken());
        assertEquals("小王", user.getUserName());
    }

    @Test
    public void uploadSendsMultipartWithTheFile() throws Exception {
        File img = File.createTempFile("pic", ".png");
        try (FileOutputStream fos = new FileOutputStream(img)) {
            fos.write("PNGDATA".getBytes(StandardCharsets.UTF_8));
        }
        reply = "{\"code\":1,\"aids\":\"11,12\"}";
        RespUploadImg resp = ImgService.uploadImgs(7, "tk", new File[] {img});
        assertEquals("/attachment/android_multiupload.json", lastPath);
        assertTrue(lastContentType.startsWith("multipart/form-data"));
        assertTrue(lastBody.contains("name=\"usertoken\"") && lastBody.contains("PNGDATA"));
        assertEquals("11,12", resp.getImgIds());
        // a file that cannot be read fails the request instead of leaving its part out
        HashMap<String, Object> parts = new HashMap<String, Object>();
        parts.put("pics", new File[] {new File(img.getParent(), "gone.png")});
        // Cleared so that, once the call throws, a still-null path shows that no request reached
        // the server.
        lastPath = null;
        try {
            HttpUtils.postStream(lastUrl("attachment/android_multiupload.json"), parts);
            fail("an unreadable file must not be sent as success");
        } catch (HttpException expected) {
        }
        assertNull(lastPath);
    }

    @Test
    public void failedOrEmptyRepliesGiveNoResult() throws Exception {
        status = 500;
        reply = "{\"code\":1}";
        // A 500 status gives a null user even with a success body, and an empty 200 reply gives
        // null as well.
        assertNull(UserService.login("1", "2"));
        status = 200;
        reply = "";
        assertNull(UserService.login("1", "2"));
        status = 404;
        try {
            // The login service returns null on failure, while postParams itself throws on a 4xx
            // status.
            HttpUtils.postParams(lastUrl("member/login.json"), new HashMap<String, String>());
            fail("a 4xx reply must throw");
        } catch (HttpException expected) {
        }
        // GET and PUT keep the status the server answered
        try {
            HttpUtils.get(lastUrl("x.json"), null);
            fail();
        } catch (HttpException expected) {
            assertEquals(404, expected.getStatusCode());
        }
        status = 200;
        try {
            HttpUtils.put(lastUrl("x.json"), null, "{}");
            fail("PUT expects 201");
        } catch (HttpException expected) {
            assertEquals(200, expected.getStatusCode());
        }
        // An application error is still HTTP 200: the bean carries the failing code and message.
        status = 200;
        reply = "{\"code\":0,\"msg\":\"密码错误\"}";
        // Code 0 with a message is an application failure: the bean is still returned, not null.
        UserInfo user = UserService.login("1", "2");
        assertEquals(false, user.isSuccess());
        assertEquals("密码错误", user.getMsg());
    }

    @Test
    public void scodeVariants() {
        HashMap<String, String> map = new HashMap<String, String>();
        // With no extra value, scode hashes the app id followed by the app key, and appid is added
        // to the map too.
        ServiceUtil.appendToken(map);
        assertEquals(MD5Util.to32MD5("YOUR_APP_IDYOUR_APP_KEY"), map.get("scode"));
        assertEquals("YOUR_APP_ID", map.get("appid"));
        // A numeric value is put in front of the id and key before hashing.
        ServiceUtil.appendToken(map, 42);
        assertEquals(MD5Util.to32MD5("42YOUR_APP_IDYOUR_APP_KEY"), map.get("scode"));
        ServiceUtil.appendTokenForGiveObj(map, "abc");
        assertEquals(MD5Util.to32MD5("abcYOUR_APP_IDYOUR_APP_KEY"), map.get("scode"));
        // appendToken with a string hashes only that string, with no id or key appended, unlike
        // appendTokenForGiveObj.
        ServiceUtil.appendToken(map, "abc");
        assertEquals(MD5Util.to32MD5("abc"), map.get("scode"));
        // MD5Util.to32MD5 gives 32 characters, one per hex digit of the 128-bit digest.
        assertEquals(32, map.get("scode").length());
    }

    @Test
    public void urlsAndFiles() throws Exception {
        reply = "{}";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", "a b&c=d我");
        // The space becomes %20 rather than a plus, and the ampersand, the equals sign and the
        // non-ASCII character are percent-encoded as UTF-8 bytes, so the whole value arrives as
        // one parameter.
        ServiceUtil.getJson("x.json", params);
        assertEquals("q=a%20b%26c%3Dd%E6%88%91", lastQuery);
        // An absolute URL passes through convertURL unchanged.
        assertEquals("https://x.cn/a.png", ServiceUtil.convertURL("https://x.cn/a.png"));
        // a download cut short gives no file
        assertNull(GetHttpImage.getHttpFile(lastUrl("cut")));

        File props = File.createTempFile("woqu", ".properties");
        // A key absent from the empty temporary properties file gives the default passed in, null
        // here.
        assertNull(PropertiesUtils.get(props.getPath(), "missing", (String) null));
        // the first write makes the Travel folder
        assertTrue(FileOperator.write("log.txt", "x"));
        // The file lands directly under FileOperator.getRoot and holds exactly the text written.
        assertEquals("x", new String(java.nio.file.Files.readAllBytes(new File(FileOperator.getRoot(), "log.txt").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Only valid between startServer and stopServer, since the property is set in one and cleared
     * in the other.
     */
    private static String lastUrl(String path) {
        return System.getProperty("woqu.root_url") + path;
    }
}
