// Stand-in for Minecraft 1.20.1's GsonHelper: typed reads from JSON objects with vanilla's error messages.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
	private static String type(JsonElement json) {
		// The whole JSON text goes into the message; vanilla shortens it in the middle to ten
		// characters.
		String text = String.valueOf(json);
		if (json == null)
			return "null (missing)";
		if (json.isJsonNull())
			return "null (json)";
		if (json.isJsonArray())
			return "an array (" + text + ")";
		if (json.isJsonObject())
			return "an object (" + text + ")";
		if (json.getAsJsonPrimitive().isNumber())
			return "a number (" + text + ")";
		if (json.getAsJsonPrimitive().isBoolean())
			return "a boolean (" + text + ")";
		return text;
	}

	private static JsonElement required(JsonObject json, String key, String kind) {
		if (!json.has(key))
			throw new JsonSyntaxException("Missing " + key + ", expected to find a " + kind);
		return json.get(key);
	}

	/** convertToString */
	public static String m_13805_(JsonElement json, String key) {
		if (json.isJsonPrimitive())
			return json.getAsString();
		throw new JsonSyntaxException("Expected " + key + " to be a string, was " + type(json));
	}

	/** getAsString */
	public static String m_13906_(JsonObject json, String key) {
		return m_13805_(required(json, key, "string"), key);
	}

	/** convertToInt */
	public static int m_13897_(JsonElement json, String key) {
		if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber())
			return json.getAsInt();
		throw new JsonSyntaxException("Expected " + key + " to be a Int, was " + type(json));
	}

	/** getAsInt with a fallback */
	public static int m_13824_(JsonObject json, String key, int fallback) {
		return json.has(key) ? m_13897_(json.get(key), key) : fallback;
	}

	/** convertToBoolean */
	public static boolean m_13877_(JsonElement json, String key) {
		if (json.isJsonPrimitive())
			return json.getAsBoolean();
		throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + type(json));
	}

	/** getAsBoolean with a fallback */
	public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
		return json.has(key) ? m_13877_(json.get(key), key) : fallback;
	}

	/** convertToJsonObject */
	public static JsonObject m_13918_(JsonElement json, String key) {
		if (json.isJsonObject())
			return json.getAsJsonObject();
		throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + type(json));
	}

	/** getAsJsonObject */
	public static JsonObject m_13930_(JsonObject json, String key) {
		return m_13918_(required(json, key, "JsonObject"), key);
	}

	/** convertToJsonArray */
	public static JsonArray m_13924_(JsonElement json, String key) {
		if (json.isJsonArray())
			return json.getAsJsonArray();
		throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + type(json));
	}

	/** getAsJsonArray */
	public static JsonArray m_13933_(JsonObject json, String key) {
		return m_13924_(required(json, key, "JsonArray"), key);
	}

	private GsonHelper() {}
}
