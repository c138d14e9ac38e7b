/*
 * Shows one article fetched by id. onCreate reads the id from the launch intent, and
 * getArticleFromService shows a spinner and requests the article. On success the response listener
 * wraps the body in an HTML page and shows it in the WebView; on failure it shows an error text.
 * The loaded article is kept in a field so the title-bar share button can share its title, the
 * description passed at launch and a share link, and activity results are forwarded to the share
 * helper.
 */
package com.zalnetro.guagua.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnetro.guagua.R;
import com.umeng.social.SocialShare;

import guagua.networklib.bean.Article;
import guagua.networklib.network.Client;

import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.Listener;
import io.teldalio.common.json.Response;

public class ArticleDetailActivity extends TitledActivity {

	public static String EXTRA_TECHNOLOGY_ID = "extra.technology.id";
	
	public static String EXTRA_TECHNOLOGY_DEATRIPTION = "extra.technology.destription";
	
    Article article;
	
	/**
	 * Stays -1 when the intent has no id; then nothing is requested, and the share button does
	 * nothing because article stays null.
	 */
	long articleId = -1;
	
	String dectription;
	
	private ProgressBar progressBar;
	
	private WebView webView;
	
	private TextView load_error;
	
	private SocialShare socialShare = new SocialShare();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		initView();
		Intent intent = getIntent();
		articleId = intent.getLongExtra(EXTRA_TECHNOLOGY_ID, -1);
		if (articleId != -1) {
			dectription = intent.getStringExtra(EXTRA_TECHNOLOGY_DEATRIPTION);
			// The share helper is initialized only when there is an article to load.
			socialShare.initSocialShare(this);
			getArticleFromService(articleId);
		}
		
	}
	
	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progress_loading);
		webView = (WebView) findViewById(R.id.contents);
		load_error = (TextView) findViewById(R.id.load_error);
	}
	
	private void getArticleFromService(long articleId) {
    	showLoading();
    	Listener<Response<Article>> articleInfoListener = new Listener<Response<Article>>() {

			@Override
			public void onResponse(Response<Article> response) {
				// Replaces any earlier article; its contents are then rewritten in place by
				// showArticleAsHtmlDocument.
				article = response.getPayload();
				showArticleAsHtmlDocument();
			}

			@Override
			public void onErrorResponse(InvocationError error) {
				showLoadError("加载数据失败");
			}
		};
		
		Client.buildGetArticleRequester(articleId)
		.setResponseListener(articleInfoListener)
		.build()
		.get();
    }
	
	/**
	 * One of three exclusive states, with showLoadError and showArticle: each shows exactly one of
	 * the spinner, the error text and the WebView.
	 */
	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		load_error.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}
	
	private void showLoadError(String errorMsg) {
		progressBar.setVisibility(View.GONE);
		load_error.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		load_error.setText(errorMsg);
	}
	
	private void showArticle() {
		progressBar.setVisibility(View.GONE);
		load_error.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);

		setTitle(article.getTitle());
		setRightIcon(R.drawable.title_share);
		showLeftAndRight();
		// Null base URL; the content is the full HTML page built by showArticleAsHtmlDocument.
		webView.loadDataWithBaseURL(null, article.getContents(), "text/html", "utf-8", null);
	}

	private void showArticleAsHtmlDocument() {
		StringBuilder builder = new StringBuilder();
		builder.append("<html>").append("<head>").append("<meta charset=\"utf-8\">")
				.append("</head>").append("<body>")
				.append(article.getContents())
				.append("</body>").append("</html>");
		
		// Overwrites the article's contents, so calling this twice on the same article would wrap
		// it twice.
		article.setContents(builder.toString());
		showArticle();
	}

	
	
	/**
	 * Builds the intent with the id and description that onCreate reads back; a technologyId of -1
	 * means no article is loaded.
	 */
	public static void startTechnologyActivity(Context context, long technologyId, String dectription) {
		Intent intent = new Intent(context, ArticleDetailActivity.class);
		intent.putExtra(EXTRA_TECHNOLOGY_ID, technologyId);
		intent.putExtra(EXTRA_TECHNOLOGY_DEATRIPTION, dectription);
		context.startActivity(intent);
	}

	@Override
	public void onRightClick() {
		if (article != null) {
        socialShare.share(article.getTitle(), dectription, 
        		Client.getShareUrlForArticle(article.getId()), R.mipmap.ic_launcher);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (socialShare.onActivityResult(requestCode, resultCode, intent)) {
			
		}
	}
}
