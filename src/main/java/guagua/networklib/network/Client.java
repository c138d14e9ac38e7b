/*
 * Builds the request for each server endpoint. Every build method creates an AsyncRequest.Builder
 * and sets a URL made by joining the base URL with path constants and caller values. It then adds
 * any query parameters or request body and records the full generic response type, so the reply
 * can be parsed into the right Response wrapper. Nothing is sent by the build methods; the caller
 * receives the builder and carries the request on. upload is the exception: it hands the file at
 * once to a client from FileClientFactory. Two helpers turn an id into a public share link.
 */
package guagua.networklib.network;

import android.content.Context;

import guagua.networklib.bean.Answer;
import guagua.networklib.bean.Article;
import guagua.networklib.bean.Category;
import guagua.networklib.bean.Expert;
import guagua.networklib.bean.Page;
import guagua.networklib.bean.Question;
import guagua.networklib.bean.UploadResult;
import guagua.networklib.bean.UserDetailInfo;
import guagua.networklib.bean.UserIdentityInfo;
import guagua.networklib.bean.WeatherForecast;
import guagua.networklib.bean.WeatherRealTime;

import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.ProgressListener;
import io.teldalio.common.json.Response;
import io.teldalio.common.json.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class keeps no state of its own between calls.
 */
public class Client {

    /**
     * Page size offered to callers; the build methods take pageSize as an argument and never fall
     * back to this value.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Every path constant starts with a slash and has none at the end, which lets mergerUrl join
     * them without adding separators. PATH_DELIMETER goes between a path and an id.
     */
    private static final String PATH_DELIMETER = "/";
    private static final String PATH_USERS = "/users";
    private static final String PATH_MINE = "/mine";
    private static final String PATH_QUESTIONS = "/questions";
    private static final String PATH_EXPERTS = "/experts";
    private static final String PATH_CATEGORIES = "/categories";
    private static final String PATH_QUERY = "/query";
    private static final String PATH_REGIONS = "/regions";
    private static final String PATH_ARTICLE = "/articles";

    /**
     * Converts Celsius to Fahrenheit as temp × 1.8 + 32; for example, 20 gives 68.0 and -40 gives
     * -40.0.
     */
    public static double temperatureC2F(double temp) {
        return temp * 1.8 + 32.0d;
    }

    // region [ User ]
    public static AsyncRequest.Builder<Response<String>> buildGetVerifyCodeRequest(String mobile, String rnd) {
        // The mobile value is placed in the path as is, without encoding, so it must already be a
        // valid path segment; "123" gives base + "/users/123/vcode" with rnd as a query parameter.
        AsyncRequest.Builder<Response<String>> builder = new AsyncRequest.Builder<Response<String>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_USERS, PATH_DELIMETER, mobile,
                "/vcode"));
        builder.addQueryParameter("rnd", rnd);
        // The anonymous subclass keeps the generic argument Response<String> at run time, which a
        // plain class literal would lose; every builder below repeats this pattern with its own
        // type.
        builder.setResponseType(new TypeToken<Response<String>>() {
        }.getType());
        return builder;
    }

    /**
     * mobile, vcode and rnd are always sent as query parameters. invitation is added only when it
     * is neither null nor empty, so a null and an empty invitation produce the same request.
     */
    public static AsyncRequest.Builder<Response<UserIdentityInfo>> buildLoginRequest(String mobile, String vcode,
            String rnd, String invitation) {
        AsyncRequest.Builder<Response<UserIdentityInfo>> builder = new AsyncRequest.Builder<Response<UserIdentityInfo>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_USERS, "/login"));
        builder.addQueryParameter("mobile", mobile);
        builder.addQueryParameter("vcode", vcode);
        builder.addQueryParameter("rnd", rnd);
        if (invitation != null && !invitation.isEmpty()) {
            builder.addQueryParameter("invitation", invitation);
        }
        builder.setResponseType(new TypeToken<Response<UserIdentityInfo>>() {
        }.getType());
        return builder;
    }

    /**
     * Trades a refresh token, sent as the refreshToken query parameter, for a new
     * UserIdentityInfo.
     */
    public static AsyncRequest.Builder<Response<UserIdentityInfo>> buildRefreshLoginRequest(String refreshToken) {
        AsyncRequest.Builder<Response<UserIdentityInfo>> builder = new AsyncRequest.Builder<Response<UserIdentityInfo>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_USERS, "/token"));
        builder.addQueryParameter("refreshToken", refreshToken);
        builder.setResponseType(new TypeToken<Response<UserIdentityInfo>>() {
        }.getType());
        return builder;
    }

    /**
     * userId is inserted raw between "/users/" and "/info", so "7" gives base + "/users/7/info".
     */
    public static AsyncRequest.Builder<Response<UserDetailInfo>> buildGetUserInfoRequest(String userId) {
        AsyncRequest.Builder<Response<UserDetailInfo>> builder = new AsyncRequest.Builder<Response<UserDetailInfo>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_USERS, PATH_DELIMETER, userId,
                "/info"));
        builder.setResponseType(new TypeToken<Response<UserDetailInfo>>() {
        }.getType());
        return builder;
    }

    /**
     * Uses the same URL as buildGetUserInfoRequest. The only difference is the info object set as
     * the request body. The reply's data is typed as a plain Object rather than a bean.
     */
    public static AsyncRequest.Builder<Response<Object>> buildSubmitUserInfoRequest(String userId, UserDetailInfo info) {
        AsyncRequest.Builder<Response<Object>> builder = new AsyncRequest.Builder<Response<Object>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_USERS, PATH_DELIMETER, userId,
                "/info"));
        builder.setRequestBody(info);
        builder.setResponseType(new TypeToken<Response<Object>>() {
        }.getType());
        return builder;
    }

    // endregion

    // region [ Experts ]
    public static AsyncRequest.Builder<Response<Page<Expert>>> buildGetExpertsRequest(int currentPage, int pageSize) {
        // currentPage and pageSize are passed straight through as query parameters, with no range
        // check or default applied here.
        AsyncRequest.Builder<Response<Page<Expert>>> builder = new AsyncRequest.Builder<Response<Page<Expert>>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_EXPERTS));
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Expert>>>() {
        }.getType());
        return builder;
    }

    /**
     * Same paging as the plain expert list, but on the /experts/query path with the search text in
     * q.
     */
    public static AsyncRequest.Builder<Response<Page<Expert>>> buildQueryExpertsRequest(String query, int currentPage,
            int pageSize) {
        AsyncRequest.Builder<Response<Page<Expert>>> builder = new AsyncRequest.Builder<Response<Page<Expert>>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_EXPERTS, PATH_QUERY));
        builder.addQueryParameter("q", query);
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Expert>>>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<Expert>> buildGetExpertInfoRequest(long expertId) {
        AsyncRequest.Builder<Response<Expert>> builder = new AsyncRequest.Builder<Response<Expert>>();
        // String.valueOf turns the id into text, so 15 gives base + "/experts/15".
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_EXPERTS, PATH_DELIMETER,
                String.valueOf(expertId)));
        builder.setResponseType(new TypeToken<Response<Expert>>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<Page<Question>>> buildGetExpertAnsweredRequest(long expertId,
            int currentPage, int pageSize) {
        AsyncRequest.Builder<Response<Page<Question>>> builder = new AsyncRequest.Builder<Response<Page<Question>>>();
        // Questions answered by one expert, paged: id 15 gives base + "/experts/15/questions".
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_EXPERTS, PATH_DELIMETER,
                String.valueOf(expertId), PATH_QUESTIONS));
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Question>>>() {
        }.getType());
        return builder;
    }

    // endregion

    // region [ Categories ]
    public static AsyncRequest.Builder<Response<Page<Category>>> buildGetCategoriesdRequest(int currentPage,
            int pageSize) {
        AsyncRequest.Builder<Response<Page<Category>>> builder = new AsyncRequest.Builder<Response<Page<Category>>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_CATEGORIES));
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Category>>>() {
        }.getType());
        return builder;
    }

    /**
     * Unlike the other query builders, this one sends only q, with no paging parameters, although
     * the response is still typed as a Page.
     */
    public static AsyncRequest.Builder<Response<Page<Category>>> buildQueryCategoriesdRequest(String query) {
        AsyncRequest.Builder<Response<Page<Category>>> builder = new AsyncRequest.Builder<Response<Page<Category>>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_CATEGORIES, PATH_QUERY));
        builder.addQueryParameter("q", query);
        builder.setResponseType(new TypeToken<Response<Page<Category>>>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<Page<Question>>> buildGetQuestionsInCategoryRequest(long catId,
            int currentPage, int pageSize) {
        AsyncRequest.Builder<Response<Page<Question>>> builder = new AsyncRequest.Builder<Response<Page<Question>>>();
        // The category id scopes the list, so 4 gives base + "/categories/4/questions", paged like
        // the other list calls.
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_CATEGORIES, PATH_DELIMETER,
                String.valueOf(catId), PATH_QUESTIONS));
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Question>>>() {
        }.getType());
        return builder;
    }

    // endregion

    // region [ Questions ]
    public static AsyncRequest.Builder<Response<Page<Question>>> buildQueryQuestionsRequest(String query,
            int currentPage, int pageSize) {
        // Without a category this searches all questions at /questions/query; the overload below
        // narrows the same search to one category.
        AsyncRequest.Builder<Response<Page<Question>>> builder = new AsyncRequest.Builder<Response<Page<Question>>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_QUESTIONS, PATH_QUERY));
        builder.addQueryParameter("q", query);
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Question>>>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<Page<Question>>> buildQueryQuestionsRequest(long catId, String query,
            int currentPage, int pageSize) {
        AsyncRequest.Builder<Response<Page<Question>>> builder = new AsyncRequest.Builder<Response<Page<Question>>>();
        // Category-scoped search: catId 4 gives base + "/categories/4/questions/query", again with
        // q, currentPage and pageSize.
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_CATEGORIES, PATH_DELIMETER,
                String.valueOf(catId), PATH_QUESTIONS, PATH_QUERY));
        builder.addQueryParameter("q", query);
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Question>>>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<Page<Question>>> buildGetMyQuestionsRequest(int currentPage, int pageSize) {
        AsyncRequest.Builder<Response<Page<Question>>> builder = new AsyncRequest.Builder<Response<Page<Question>>>();
        // No user id appears in this URL, unlike the /users paths above; the /mine segment is
        // fixed.
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_QUESTIONS, PATH_MINE));
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Question>>>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<Page<Question>>> buildQueryMyQuestionsRequest(String query,
            int currentPage, int pageSize) {
        AsyncRequest.Builder<Response<Page<Question>>> builder = new AsyncRequest.Builder<Response<Page<Question>>>();
        // Searches within the same /questions/mine list, with q added to the paging parameters.
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_QUESTIONS, PATH_MINE,
                PATH_QUERY));
        builder.addQueryParameter("q", query);
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Question>>>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<Page<Answer>>> buildGetAnswersForQuestionRequest(long questionId,
            int currentPage, int pageSize) {
        AsyncRequest.Builder<Response<Page<Answer>>> builder = new AsyncRequest.Builder<Response<Page<Answer>>>();
        // Answers for one question, paged: questionId 42 gives base + "/questions/42/answers".
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_QUESTIONS, PATH_DELIMETER,
                String.valueOf(questionId), "/answers"));
        builder.addQueryParameter("currentPage", currentPage);
        builder.addQueryParameter("pageSize", pageSize);
        builder.setResponseType(new TypeToken<Response<Page<Answer>>>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<Question>> buildGetQuestionByIdRequest(long questionId) {
        AsyncRequest.Builder<Response<Question>> builder = new AsyncRequest.Builder<Response<Question>>();
        // Fetches a single question with no paging: 42 gives base + "/questions/42".
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_QUESTIONS, PATH_DELIMETER,
                String.valueOf(questionId)));
        builder.setResponseType(new TypeToken<Response<Question>>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<Object>> buildSubmitQuestionRequest(Question question) {
    	AsyncRequest.Builder<Response<Object>> builder = new AsyncRequest.Builder<Response<Object>>();
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_QUESTIONS));
        // The question object becomes the request body and the reply's data is typed as a plain
        // Object; the URL is the bare /questions collection path.
        builder.setRequestBody(question);
        builder.setResponseType(new TypeToken<Response<Object>>() {
        }.getType());
        return builder;
    }

    // endregion

    // region [ Uploads ]
    public static void upload(final Context context, final String uploadName, final File uploadFile,
            final ProgressListener<Response<Map<String, List<UploadResult>>>> listerner) throws InvocationError {
        // A new file client, with its own single-thread executor, is created for each call. The
        // target path is fixed to /resources/upload/image. An InvocationError thrown by the
        // client's upload propagates to the caller, and the listener is typed to receive a map of
        // UploadResult lists.
        FileClient client = FileClientFactory.createSingleThreadFileClient(context);
        client.upload(
                BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), "/resources/upload/image"),
                uploadName,
                uploadFile,
                new TypeToken<Response<Map<String, List<UploadResult>>>>() {
                }.getType(),
                listerner);
    }

    // endregion

    // region [ Weather ]
    public static AsyncRequest.Builder<Response> buildGetRegionCode(String city, String district) {
        AsyncRequest.Builder<Response> builder = new AsyncRequest.Builder<Response>();
        // Unlike most builders, city and district are joined with a leading slash by plain string
        // concatenation: "a" and "b" give base + "/regions/a/b". The raw Response type leaves the
        // reply's data unmapped to any bean.
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_REGIONS, PATH_DELIMETER + city,
                PATH_DELIMETER + district)).setResponseType(new TypeToken<Response>() {
        }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<List<WeatherForecast>>> buildGetFutureDaysWeatherRequester(int days,
            String regionCode) {
        AsyncRequest.Builder<Response<List<WeatherForecast>>> builder = new AsyncRequest.Builder<Response<List<WeatherForecast>>>();
        // days appears twice, in the path and again as the days query parameter, so 3 gives base +
        // "/weather/nextdays/3" with days=3 and region as query parameters.
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), "/weather/nextdays/" + days));
        builder.addQueryParameter("days", days).addQueryParameter("region", regionCode)
                .setResponseType(new TypeToken<Response<List<WeatherForecast>>>() {
                }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<List<WeatherForecast>>> buildGetDetailWeatherIn24HoursRequester(
            String regionCode) {
        AsyncRequest.Builder<Response<List<WeatherForecast>>> builder = new AsyncRequest.Builder<Response<List<WeatherForecast>>>();
        // Today's detailed forecast for a region; the response reuses WeatherForecast entries as a
        // list, and only region is sent.
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), "/weather/detail/today"));
        builder.addQueryParameter("region", regionCode).setResponseType(
                new TypeToken<Response<List<WeatherForecast>>>() {
                }.getType());
        return builder;
    }

    public static AsyncRequest.Builder<Response<WeatherRealTime>> buildGetWeatherInRealTimeRequester(String regionCode) {
        AsyncRequest.Builder<Response<WeatherRealTime>> builder = new AsyncRequest.Builder<Response<WeatherRealTime>>();
        // Current conditions for a region, parsed into a single WeatherRealTime rather than a
        // list.
        builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), "/weather/realtime"));
        builder.addQueryParameter("region", regionCode).setResponseType(
                new TypeToken<Response<WeatherRealTime>>() {
                }.getType());
        return builder;
    }

    // endregion
    
    
    //region [ Articles ]
    
    public static AsyncRequest.Builder<Response<Page<Article>>> buildGetArticlesRequester(int pageIndex, int pageSize) {
    	AsyncRequest.Builder<Response<Page<Article>>> builder = new AsyncRequest.Builder<Response<Page<Article>>>();
    	// pageIndex is sent under the name currentPage, matching the other paged calls.
    	builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_ARTICLE))
    	.addQueryParameter("currentPage", pageIndex)
    	.addQueryParameter("pageSize", pageSize)
    	.setResponseType(new TypeToken<Response<Page<Article>>>(){}.getType());
    	return builder;
    }
    
    public static AsyncRequest.Builder<Response<Article>> buildGetArticleRequester(final long articleId){
    	AsyncRequest.Builder<Response<Article>> builder = new AsyncRequest.Builder<Response<Article>>();
    	// The id is appended by string concatenation, which gives the same text as String.valueOf
    	// for a long, so 9 gives base + "/articles/9".
    	builder.setUrl(BusinessConstants.mergerUrl(BusinessConstants.getBaseUrl(), PATH_ARTICLE, PATH_DELIMETER + articleId))
    	.setResponseType(new TypeToken<Response<Article>>(){}.getType());
    	return builder;
    }
    
    //endregion
    
    public static String getShareUrlForQuestion(long questionId){
    	// Share links use the share address, not the base address: questionId 42 gives the share
    	// URL + "/questions/42".
    	return BusinessConstants.mergerUrl(BusinessConstants.getShareUrl(), PATH_QUESTIONS, PATH_DELIMETER, String.valueOf(questionId));	
    }
    
    public static String getShareUrlForArticle(long acticleId){
    	// Same pattern for articles: id 9 gives the share URL + "/articles/9".
    	return BusinessConstants.mergerUrl(BusinessConstants.getShareUrl(), PATH_ARTICLE, PATH_DELIMETER, String.valueOf(acticleId));
    	
    }
    
}
