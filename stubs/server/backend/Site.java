/*
 * Part of the backend stand-in (see Backend): the app's release, the users' suggestions, and the
 * home page's content (Index!index), which content.json beside this file fills with its pictures.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Site {
	/** The newest release that Index!apkUpdate offers: its versionCode and download URL. */
	public int apkVersion = 1;
	public String apkUrl = "http://download.example/tongyou.apk";
	public final List<JSONObject> suggestions = new ArrayList<JSONObject>();
	/** The home page's lists (rentList, articleList, jobList, productList) and pictureList; pictures by file name. */
	public JSONObject content;

	static Site register(Backend backend) throws IOException {
		Site site = new Site();
		backend.site = site;
		try {
			site.content = new JSONObject(new String(read("content.json"), StandardCharsets.UTF_8));
			for (String name : new String[] { "banner1.png", "banner2.png", "item.png" }) {
				backend.keepFile(name, read(name));
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		backend.on("Index!index", request -> {
			// Pictures named by file go out as URLs on the asking host, where the stand-in serves them.
			String files = "http://" + request.host + "/upload/";
			JSONObject answer = new JSONObject(site.content.toString()).put("success", true);
			JSONArray pictures = answer.getJSONArray("pictureList");
			for (int i = 0; i < pictures.length(); i++) {
				pictures.put(i, pictures.getString(i).startsWith("http") ? pictures.getString(i) : files + pictures.getString(i));
			}
			for (String list : new String[] { "rentList", "articleList", "jobList", "productList" }) {
				for (int i = 0; i < answer.getJSONArray(list).length(); i++) {
					JSONObject item = answer.getJSONArray(list).getJSONObject(i);
					for (String key : new String[] { "picPath", "titlePicPath" }) {
						if (item.has(key) && !item.getString(key).startsWith("http")) {
							item.put(key, files + item.getString(key));
						}
					}
				}
			}
			return answer;
		});
		backend.on("Index!apkUpdate", request -> Backend.ok(new JSONObject()
				.put("version", site.apkVersion).put("url", site.apkUrl)));
		backend.on("AppSuggestion!insert", request -> {
			if (request.text("content").trim().isEmpty()) {
				return new JSONObject().put("code", 1).put("message", "反馈内容为空");
			}
			site.suggestions.add(new JSONObject().put("id", backend.nextId())
					.put("userID", request.text("userID")).put("content", request.text("content")));
			return new JSONObject().put("code", 0);
		});
		return site;
	}

	/** A file of the stand-in: from the class path, else beside this source under the project root. */
	private static byte[] read(String name) throws IOException {
		InputStream in = Site.class.getResourceAsStream(name);
		try (InputStream from = in != null ? in : new FileInputStream(new File("stubs/server/backend", name))) {
			return Request.read(from);
		}
	}
}
