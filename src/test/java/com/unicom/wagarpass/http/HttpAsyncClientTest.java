/*
 * Exercises HttpAsyncClient end to end against a local backend. Every request goes through the
 * request helper, which records which listener callback fired and its data, then runs the main
 * looper until a reply arrives. The cases cover a correct and a wrong login, an account call with
 * no session, and a stopped server.
 */
package com.unicom.wagarpass.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unicom.wagarpass.AppHarness;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.BackendServer;

/** The client every screen talks through, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncClientTest {
  private BackendServer server;
  /**
   * Single-slot arrays let the anonymous listener hand results back to the test. reply is cleared
   * before each request so a stale reply cannot end the wait, while callback keeps its old value
   * until a new callback overwrites it.
   */
  private final HttpResponseData[] reply = new HttpResponseData[1];
  private final String[] callback = new String[1];

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private HttpResponseData request(HttpMethod method, JSONObject param) throws Exception {
    reply[0] = null;
    HttpAsyncClient.getInstance().request(new HttpRequestParam(RuntimeEnvironment.getApplication(), method, param, true,
        new HttpListener() {
          public void onProgress(HttpResponseData data, int percent) {}
          public void onSuccess(HttpResponseData data) { callback[0] = "success"; reply[0] = data; }
          public void onFail(HttpResponseData data) { callback[0] = "fail"; reply[0] = data; }
          public void onTimeOut(HttpResponseData data) { callback[0] = "timeout"; reply[0] = data; }
          public void onNeedLogin(HttpResponseData data) { callback[0] = "needLogin"; reply[0] = data; }
        }));
    // Replies arrive on the main looper, so waitFor idles it; ten seconds without a reply fails
    // the test.
    assertTrue(AppHarness.waitFor(() -> reply[0] != null, 10000));
    return reply[0];
  }

  private static JSONObject login(String mobile, String password) throws Exception {
    return new JSONObject().put("loginType", 1).put("mobile", mobile).put("password", password).put("isAuto", 0);
  }

  @Test
  public void loginAnswersTheUserOrTheServersCode() throws Exception {
    HttpResponseData ok = request(HttpMethod.LOGIN_ACTION, login("13800000001", "abc123"));
    assertEquals("success", callback[0]);
    assertEquals(0, ok.getStatusCode());
    assertEquals(HttpMethod.LOGIN_ACTION, ok.getMethod());
    assertTrue(ok.getData().optString("userId").length() > 0);

    // A wrong password still goes to onSuccess, and the server's code 10003 comes back as the
    // status code rather than as a failure callback.
    assertEquals(10003, request(HttpMethod.LOGIN_ACTION, login("13800000001", "wrong1")).getStatusCode());
    assertEquals("success", callback[0]);
  }

  @Test
  public void accountCallWithoutSessionNeedsLogin() throws Exception {
    // No login was made and startBackend clears the session, so the profile call is routed to
    // onNeedLogin.
    request(HttpMethod.MY_PROFILE_USER_BASE_INFO, new JSONObject());
    assertEquals("needLogin", callback[0]);
    assertEquals(HttpStatus.NEED_LOGIN, reply[0].getStatus());
  }

  @Test
  public void unreachableServerIsNoNetwork() throws Exception {
    // With the server stopped, the connection to the loopback port fails, and the client reports
    // this through onFail with NO_NETWORK.
    server.stop();
    request(HttpMethod.GET_LIFE_HOME_PAGE, new JSONObject());
    assertEquals("fail", callback[0]);
    assertEquals(HttpStatus.NO_NETWORK, reply[0].getStatus());
  }
}
