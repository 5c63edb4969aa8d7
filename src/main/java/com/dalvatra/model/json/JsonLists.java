/*
 * Parses JSON arrays into lists of model objects, with one static method per model type; each
 * calls that type's fromJson for every element and changes the caller's list in place, and
 * truncateList trims a list from its end. All fill methods follow one pattern. A null list or
 * array does nothing, and insertFirst chooses between appending and prepending. A JSONException
 * from getJSONObject reaches the caller after the elements already parsed have been added.
 */
package com.dalvatra.model.json;

import com.dalvatra.model.Area;
import com.dalvatra.model.Banner;
import com.dalvatra.model.Category;
import com.dalvatra.model.Comment;
import com.dalvatra.model.Message2;
import com.dalvatra.model.Notification2;
import com.dalvatra.model.Topic;
import com.dalvatra.model.VoteOption;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonLists {

	/**
	 * Accepts a List<Object>, so the parsed Message2 entries may sit among other objects;
	 * fillMessageList below does the same into a typed List<Message2>.
	 */
	public static void fillMessages(List<Object> messages, JSONArray json,
			boolean insertFirst) throws JSONException {

		if (json != null && messages != null) {
			if (!insertFirst)
				for (int i = 0; i < json.length(); i++)
					messages.add(Message2.fromJson(json.getJSONObject(i)));
			else {
				// Inserting element i at index i places the array in its original order ahead of
				// the existing entries. A list [a, b] with array [x, y] becomes [x, y, a, b],
				// whereas adding each at index 0 would give [y, x, a, b].
				for (int i = 0; i < json.length(); i++)
					messages
							.add(i, Message2.fromJson(json.getJSONObject(i)));
			}
		}
	}

	public static void fillMessageList(List<Message2> messages,
			JSONArray json, boolean insertFirst) throws JSONException {

		if (json != null && messages != null) {
			if (!insertFirst)
				for (int i = 0; i < json.length(); i++)
					messages.add(Message2.fromJson(json.getJSONObject(i)));
			else {
				for (int i = 0; i < json.length(); i++)
					messages
							.add(i, Message2.fromJson(json.getJSONObject(i)));
			}
		}
	}

	/**
	 * Topic.fromJson gets no null here, because getJSONObject throws on a null or non-object
	 * entry, so this path adds no null topics.
	 */
	public static void fillTopics(List<Object> topics, JSONArray json,
			boolean insertFirst) throws JSONException {

		if (json != null && topics != null) {
			if (!insertFirst)
				for (int i = 0; i < json.length(); i++)
					topics.add(Topic.fromJson(json.getJSONObject(i)));
			else {
				for (int i = 0; i < json.length(); i++)
					topics.add(i, Topic.fromJson(json.getJSONObject(i)));
			}
		}
	}

	public static void fillAreas(List<Area> areas, JSONArray json,
			boolean insertFirst) throws JSONException {

		if (json != null && areas != null) {
			if (!insertFirst)
				for (int i = 0; i < json.length(); i++)
					areas.add(Area.fromJson(json.getJSONObject(i)));
			else {
				for (int i = 0; i < json.length(); i++)
					areas.add(i, Area.fromJson(json.getJSONObject(i)));
			}
		}
	}

	public static void fillItems(List<Banner> items, JSONArray json,
			boolean insertFirst) throws JSONException {

		if (json != null && items != null) {
			if (!insertFirst)
				for (int i = 0; i < json.length(); i++)
					items.add(Banner.fromJson(json.getJSONObject(i)));
			else {
				for (int i = 0; i < json.length(); i++)
					items.add(i, Banner.fromJson(json.getJSONObject(i)));
			}
		}
	}

	public static void fillRecords(List<Category> records, JSONArray json,
			boolean insertFirst) throws JSONException {

		if (json != null && records != null) {
			if (!insertFirst)
				for (int i = 0; i < json.length(); i++)
					records.add(Category.fromJson(json.getJSONObject(i)));
			else {
				for (int i = 0; i < json.length(); i++)
					records.add(i, Category.fromJson(json.getJSONObject(i)));
			}
		}
	}

	public static void fillVoteOptions(List<VoteOption> options, JSONArray json,
			boolean insertFirst) throws JSONException {

		if (json != null && options != null) {
			if (!insertFirst)
				for (int i = 0; i < json.length(); i++)
					options.add(VoteOption.fromJson(json.getJSONObject(i)));
			else {
				for (int i = 0; i < json.length(); i++)
					options.add(i, VoteOption.fromJson(json.getJSONObject(i)));
			}
		}
	}

	/**
	 * Each array element is parsed with Comment.fromJson into the records list.
	 */
	public static void fillAttachments(List<Comment> records, JSONArray json,
			boolean insertFirst) throws JSONException {

		if (json != null && records != null) {
			if (!insertFirst)
				for (int i = 0; i < json.length(); i++)
					records.add(Comment.fromJson(json.getJSONObject(i)));
			else {
				for (int i = 0; i < json.length(); i++)
					records.add(i, Comment.fromJson(json.getJSONObject(i)));
			}
		}

	}

	public static void fillNotifications(List<Notification2> notifications,
			JSONArray json, boolean insertFirst) throws JSONException {

		if (json != null && notifications != null) {
			if (!insertFirst)
				for (int i = 0; i < json.length(); i++)
					notifications.add(Notification2.fromJson(json
							.getJSONObject(i)));
			else {
				for (int i = 0; i < json.length(); i++)
					notifications.add(i, Notification2.fromJson(json
							.getJSONObject(i)));
			}
		}

	}

	/**
	 * Removes entries from the end until at most maxLength remain, keeping the front. For a list
	 * of 7 and maxLength 5, i runs 7 then 6, removing indexes 6 and 5 and leaving 5 entries. When
	 * maxLength equals the size nothing is removed, and maxLength 0 empties the list.
	 */
	public static void truncateList(List<Object> messages, int maxLength) {
		if (maxLength <= messages.size()) {
			for (int i = messages.size(); i > maxLength; i--)
				messages.remove(i - 1);
		}
	}

}
