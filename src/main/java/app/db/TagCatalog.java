/*
 * Holds user tags and a static cache of the current profile's tags keyed by id, loaded from the
 * database on first use. Tag id lists are stored as bracketed ids run together. joinIds writes
 * that form, and parseTagIds reads it back into tags through findById.
 */
package app.db;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/**
 Tags criadas pelo usuario para o perfil atual, com cache em memoria.
 */
public final class TagCatalog {
	public long id;
	public long sequence;
	public String label = "";
	public int colorCode;
	public int usageOrder;

	/**
	 * Null until ensureLoaded runs. Once built, this class does not reload it.
	 */
	public static LinkedHashMap cache;

	public static ArrayList parseTagIds(String ids) {
		ArrayList tagList = new ArrayList<>();
		// Splitting on "[" and then removing "]" turns "[3][7]" into 3 and 7; tokens that do not
		// parse as a long are skipped.
		StringTokenizer myToks = new StringTokenizer(ids, "[");
		String strId;
		while (myToks.hasMoreTokens()) {
			strId = myToks.nextToken();
			try {
				strId = strId.replace("]", "");
				long id = Long.parseLong(strId);
				tagList.add(findById(id));
			} catch (Exception ignored) {
			}
		}
		return tagList;
	}

	public static TagCatalog findById(long id) {
		ensureLoaded();
		// An unknown id gives a yellow placeholder with id 0 instead of null.
		if (!cache.containsKey(id)) {
			TagCatalog tag = new TagCatalog();
			tag.id = 0;
			tag.label = "Not found tag";
			tag.colorCode = Color.YELLOW;
			return tag;
		}
		else {
			return (TagCatalog) cache.get(id);
		}
	}

	public static ArrayList findAll()
	{
		ensureLoaded();
		// The list is new, but the tag objects in it are the cached ones, in the load order kept
		// by the LinkedHashMap.
		return new ArrayList(cache.values());
	}

	public static void ensureLoaded()
	{
		if (cache == null) {
			final ArrayList list = DatabaseHelper.getDefaultInstance().getTagsByProfile(CompanyProfile.current().profileId);
			cache = new LinkedHashMap();
			for (TagCatalog tag : (ArrayList<TagCatalog>) list) cache.put(tag.id, tag);
		}
	}

	public static String joinIds(ArrayList tags) {
		StringBuilder tagString = new StringBuilder();
		ArrayList tagStrings = new ArrayList();
		for (int i = 0; i < tags.size(); i++) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			sb.append(((TagCatalog) tags.get(i)).id);
			sb.append("]");
			String tag = sb.toString();
			tagStrings.add(tag);
		}
		tagString = new StringBuilder();
		if(tagStrings.size() > 0) {
			tagString.append((String) tagStrings.get(0));
			for(int i = 1; i < tagStrings.size(); i++) {
				// The separator is empty, so ids 3 and 7 give "[3][7]", the form parseTagIds
				// reads.
				tagString.append("");
				tagString.append((String) tagStrings.get(i));
			}
		}
		String tagsToSave = tagString.toString();
		return tagsToSave;
	}
}
