/*
 * Parses a news-detail JSON string into a NewsDetailBean off the main thread, then builds a full
 * HTML page around it and loads that page into the WebView it was given. doInBackground passes the
 * first parameter to NewsDetailJson's parser. onPostExecute runs on the UI thread: it HTML-escapes
 * the title, date and source, inserts the body as markup, and links a stylesheet and two scripts
 * from the app's assets. If the parser returns null, the WebView is left unchanged.
 */
package com.sd.yule.support.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sd.yule.bean.NewsDetailBean;
import com.sd.yule.support.http.json.NewsDetailJson;

public class LoadNewsDetailTask extends AsyncTask<String, Void, NewsDetailBean> {
	private WebView webView;
	private Context context;
	public LoadNewsDetailTask(WebView webView, Context context) {
		this.webView = webView;
		this.context = context;
	}
	@Override
	protected NewsDetailBean doInBackground(String... params) {
		// The task must be started with at least one argument; calling execute() with none makes
		// params empty and this index throws.
		NewsDetailBean newsDetail = NewsDetailJson.instance(this.context).parseJSONToDetail(params[0]);
		return newsDetail;
	}

	@Override
	protected void onPostExecute(NewsDetailBean newsDetail) {
		if (newsDetail != null) {
			// Each field defaults to an empty string, so a missing value shows as blank text in
			// the page instead of the word null.
			String news_title = "";
			String news_date = "";
			String news_source = "";
			String bodyContent = "";
			if (newsDetail.getTitle() != null) {
				news_title = TextUtils.htmlEncode(newsDetail.getTitle());
			}
			if (newsDetail.getReleasedDate() != null) {
				news_date = TextUtils.htmlEncode(newsDetail.getReleasedDate());
			}
			if (newsDetail.getReleasedSource() != null) {
				news_source = TextUtils.htmlEncode(newsDetail.getReleasedSource());
			}
			if (newsDetail.getBody() != null) {
				// The body is not escaped, unlike the three header fields, because it is inserted
				// into the page as HTML.
				bodyContent = newsDetail.getBody();
			}
			//本地浏览器(可以适配widthpx)
			String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/css/news_content.css\" type=\"text/css\">";
			String head = "<head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><script src=\"file:///android_asset/css/news_flexible.js\"></script><script src=\"file:///android_asset/css/news_flexible_css.js\"></script>"
					+ css + "</head>";
			String body = "<section><div class='content' name=\"container\" id=\"container\"><div class=\"title\"><h2>"
					+ news_title + "</h2>" + "<p>" 
					+ news_date + "&nbsp;&nbsp;&nbsp;&nbsp;" + news_source + "</p></div><div class=\"main\">"
					+ bodyContent + "</div><div class=\"content\" style=\"text-align:Justify\"></div></div></section>";
			String html = "<!DOCTYPE html><html>" + head + "<body>" + body + "</body></html>";
			// The page is passed as UTF-8 text/html, with a null base URL and a null history URL.
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
	}
}
