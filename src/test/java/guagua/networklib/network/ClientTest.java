/*
 * Sends requests built by Client through AppTestCase's call helper to the stub server and checks
 * the typed payloads. It then checks Client's plain helpers for temperature conversion and share
 * links.
 */
package guagua.networklib.network;

import com.zalnetro.guagua.AppTestCase;

import guagua.networklib.bean.Category;
import guagua.networklib.bean.Question;
import guagua.networklib.bean.UserIdentityInfo;
import guagua.networklib.bean.WeatherRealTime;

import io.teldalio.common.json.Response;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** The Client calls no screen uses yet, and its plain helpers. */
public class ClientTest extends AppTestCase {

    @Test
    public void requestsNoScreenUsesReachTheServerAndComeBackTyped() {
        // A keyword search on categories is expected to match exactly one category.
        List<Category> categories = call(Client.buildQueryCategoriesdRequest("果"), false).getPayload().getPayload();
        assertEquals(1, categories.size());
        assertEquals("果树管理", categories.get(0).getName());
        List<Question> questions = call(Client.buildQueryQuestionsRequest("黄瓜", 0, 20), false).getPayload().getPayload();
        assertFalse(questions.isEmpty());
        // Each question found must contain the search word in its title or description, and that
        // text doubles as the failure message.
        for (Question q : questions) {
            assertTrue(q.getTitle() + q.getDescription(), (q.getTitle() + q.getDescription()).contains("黄瓜"));
        }
        WeatherRealTime now = call(Client.buildGetWeatherInRealTimeRequester("101010200"), false).getPayload();
        assertEquals(75, now.getPm25());
        assertEquals("C", now.getTempratureUnit());
        assertNotNull(now.getWindDesciption());
        signIn("13800000019");
        String token = store().getLoginToken();
        // Refreshing with the stored refresh token must return the same user id but a token
        // different from the one held before.
        Response<UserIdentityInfo> refreshed = call(Client.buildRefreshLoginRequest(store().getRefreshToken()), false);
        assertEquals(BusinessConstants.ERROR_CODE_OK, refreshed.getCode());
        assertEquals(store().getUserId(), String.valueOf(refreshed.getPayload().getId()));
        assertNotEquals(token, refreshed.getPayload().getToken());
    }

    @Test
    public void temperatureInFahrenheitAndShareUrls() {
        // Fahrenheit is C × 9/5 + 32, so 100 °C gives 212, and -40 is where both scales meet.
        assertEquals(212.0, Client.temperatureC2F(100), 1e-9);
        assertEquals(-40.0, Client.temperatureC2F(-40), 1e-9);
        String host = System.getProperty("client.host");
        assertEquals(host + "/m/questions/7", Client.getShareUrlForQuestion(7));
        assertEquals(host + "/m/articles/3", Client.getShareUrlForArticle(3));
    }
}
