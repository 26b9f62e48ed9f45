/*
 * Part of the replacement for the app's own server (see SoundServer): its data, seeded from
 * data/*.tsv (tab-separated, first row the column names) and changed by the requests.
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	/** Users by id: userId, pwd (empty until activated), name, birthday, districtId, schoolId, ... */
	public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	/** Rows of districtId, districtName, schoolId, schoolName. */
	public final List<Map<String, String>> schools = table("schools");
	/** The newest app version: appName, versionName, appUrl. */
	public final Map<String, String> app = table("app").get(0);
	/** Poem types: id, name. */
	public final List<Map<String, String>> types = table("types");
	/** Poems by id: typeId, grade, name, author, dynasty, text, annotation, translation, appreciation,
	 * duration (seconds), chantTimes, drc, banzouSound and pic (lyric, accompaniment and picture files under /files/). */
	public final Map<String, Map<String, String>> poems = new LinkedHashMap<>();
	/** Children's recorded works by id: poetryId, userId, type (MY or FAMILY; empty until saved), info, thumbsUp,
	 * chantTime (ms), score, teacherName (a teacher's pick when set), url, ideaUrl. */
	public final Map<String, Map<String, String>> works = new LinkedHashMap<>();
	/** Visits to a child's page: userId (visited), visitorId, time. */
	public final List<Map<String, String>> visits = table("visits");
	/** Likes, as "userId/poem or work id"; a work's thumbsUp counts the likes it has. */
	public final Set<String> likes = new HashSet<>();
	/** The set-top box bound to each user, by user id; none until a bind. */
	public final Map<String, String> boxes = new HashMap<>();
	/** Feedback sent from the app: userId, deviceInfo, content. */
	public final List<Map<String, Object>> feeds = new ArrayList<>();
	/** The last command sent to each box, by device number. */
	public final Map<String, Map<String, String>> tvCommands = new HashMap<>();

	Store() {
		for (Map<String, String> u : table("users")) {
			users.put(u.get("userId"), u);
		}
		for (Map<String, String> p : table("poems")) {
			poems.put(p.get("id"), p);
		}
		for (Map<String, String> w : table("works")) {
			works.put(w.get("id"), w);
		}
	}

	/** A seed file under data/, or null. */
	public static byte[] resource(String name) throws IOException {
		InputStream in = Store.class.getResourceAsStream("data/" + name);
		if (in == null) {
			return null;
		}
		try (in) {
			return in.readAllBytes();
		}
	}

	/** The rows of data/<name>.tsv as maps from column name to value. */
	public static List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = new ArrayList<>();
		try {
			String[] lines = new String(resource(name + ".tsv"), StandardCharsets.UTF_8).split("\r?\n");
			String[] head = lines[0].split("\t");
			for (int i = 1; i < lines.length; i++) {
				if (lines[i].isEmpty()) {
					continue;
				}
				String[] cells = lines[i].split("\t", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int j = 0; j < head.length; j++) {
					row.put(head[j], j < cells.length ? cells[j] : "");
				}
				rows.add(row);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/** The name of a school or district id. */
	public String schoolName(String id) {
		for (Map<String, String> s : schools) {
			if (s.get("schoolId").equals(id)) {
				return s.get("schoolName");
			}
			if (s.get("districtId").equals(id)) {
				return s.get("districtName");
			}
		}
		return "";
	}
}
