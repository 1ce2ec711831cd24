/*
 * Drives the stub server's account endpoints over real HTTP, the way the app's login screens call
 * them. Before each test the server starts on a fresh accounts file in a temporary folder, so no
 * account carries over between tests, and after each test it is stopped. The register, login and
 * auth helpers build each request's sign as an MD5 of its values and a fixed string. call then
 * sends the query and parses the JSON reply, whose ret field the tests check.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The account rules the login screens rest on, over HTTP as the app calls them. */
public class StubServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File accounts;

    @Before
    public void start() throws Exception {
        // TemporaryFolder gives each test a new root, so this file never holds accounts from an
        // earlier test.
        accounts = new File(tmp.getRoot(), "accounts.json");
        StubServer.start(0, 0, new File("stubs/server/data"), accounts);
    }

    @After
    public void stop() throws Exception {
        StubServer.stop();
    }

    @Test
    public void registerThenLoginRefusesDuplicateUnknownAndWrongPassword() throws Exception {
        String pwd = StubServer.md5("secret1");
        assertEquals("0", register("13800000001", pwd).get("ret").getAsString());
        // Registering the same name a second time answers 2, yet the first account still logs in
        // with 0 on the next line.
        assertEquals("2", register("13800000001", pwd).get("ret").getAsString());
        assertEquals("0", login("13800000001", pwd).get("ret").getAsString());
        assertEquals("5", login("13800000001", StubServer.md5("other")).get("ret").getAsString());
        assertEquals("2", login("13800000009", pwd).get("ret").getAsString());
        // A code login for a number that was never registered answers 22; its sign is built from
        // the mobile, the time and the salt string.
        assertEquals("22", call("smsLogin", "userinforMobile", "13800000009", "time", "5",
                "sign", StubServer.md5("13800000009" + "5" + "YOUR_SIGN_SALT")).get("ret").getAsString());
    }

    @Test
    public void thirdPartyAccountIsCreatedOnceThenBoundAndEdited() throws Exception {
        JsonObject user = auth("u-1").getAsJsonArray("allusers").get(0).getAsJsonObject();
        String id = user.get("userinforUserId").getAsString();
        assertEquals("", user.get("userinforMobile").getAsString());
        // A second autoAuth with the same unionid returns the same user id, so the account is
        // created only once.
        assertEquals(id, auth("u-1").getAsJsonArray("allusers").get(0).getAsJsonObject()
                .get("userinforUserId").getAsString());

        assertEquals("0", call("boundMobile", "mobile", "13900000002", "time", "7", "userid", id,
                "sign", StubServer.md5(id + "13900000002" + "7" + "SIGN_SALT_PLACEHOLDER")).get("ret").getAsString());
        // The edit sends an empty mobile, and the checks after the restart show that this leaves
        // the mobile bound above in place.
        JsonObject edited = call("editInfo", "userinforNickname", "Rider", "userinforMobile", "",
                "userinforSex", "0", "userinforWeight", "55", "userinforHeight", "165", "userinforAge", "30",
                "userinforUserId", id, "time", "8", "sign", StubServer.md5("8" + "SIGN_SALT_PLACEHOLDER"));
        assertEquals("0", edited.get("ret").getAsString());

        // kept in the accounts file: a restarted server holds the bound mobile and the profile
        StubServer.start(0, 0, new File("stubs/server/data"), accounts);
        JsonObject again = auth("u-1").getAsJsonArray("allusers").get(0).getAsJsonObject();
        assertEquals("13900000002", again.get("userinforMobile").getAsString());
        assertEquals("Rider", again.get("userinforNickname").getAsString());
        assertEquals("55", again.get("userinforWeight").getAsString());
        assertEquals("30", again.get("userinforAge").getAsString());
    }

    JsonObject register(String name, String pwd) throws Exception {
        return call("registerIn", "accountName", name, "accountPassword", pwd, "userinforNickname", name,
                "time", "1", "sign", StubServer.md5(name + pwd + name + "1" + "YOUR_SIGN_SECRET"));
    }

    JsonObject login(String name, String pwd) throws Exception {
        return call("loginIn", "accountName", name, "accountPassword", pwd, "time", "2", "typec", "1",
                "sign", StubServer.md5(name + pwd + "2" + "YOUR_SIGN_SALT"));
    }

    JsonObject auth(String unionid) throws Exception {
        return call("autoAuth", "thirdIdentify", "1", "unionid", unionid, "nickname", "wx", "sex", "1",
                "headimgurl", "", "time", "3",
                "sign", StubServer.md5("1" + unionid + "wx1nullnullnull" + "3" + "YOUR_SIGN_SECRET"));
    }

    /**
     * kv alternates names and values, so ("x", "a", "1", "b", "2") requests /x?a=1&b=2. Only the
     * values are URL-encoded, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    static JsonObject call(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        // The port is read from StubServer.port() on each call, so the URL follows whatever port
        // it reports at that moment, including after a restart.
        try (InputStream in = new URL("http://127.0.0.1:" + StubServer.port() + "/" + path + q).openStream()) {
            // A reply that is not a JSON object makes getAsJsonObject throw, which fails the test.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
