/*
 * Part of the backend stand-in (see Backend): the app's release, and the users' suggestions.
 */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Site {
	/** The newest release that Index!apkUpdate offers: its versionCode and download URL. */
	public int apkVersion = 1;
	public String apkUrl = "http://download.example/tongyou.apk";
	public final List<JSONObject> suggestions = new ArrayList<JSONObject>();

	static Site register(Backend backend) {
		Site site = new Site();
		backend.site = site;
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
}
