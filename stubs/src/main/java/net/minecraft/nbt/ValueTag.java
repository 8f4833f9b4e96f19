// Stand-in for Minecraft 1.20.1's primitive tags (byte, short, int, long, float, double, string and the arrays) in one class.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;

class ValueTag implements Tag {
	private static final Pattern PLAIN = Pattern.compile("[A-Za-z0-9._+-]+");
	final byte type;
	final Object value;

	ValueTag(byte type, Object value) {
		this.type = type;
		this.value = value;
	}

	static ValueTag of(byte type, Object value) {
		return type == TAG_INT ? IntTag.m_128679_((Integer) value) : new ValueTag(type, value);
	}

	@Override
	public byte m_7060_() {
		return type;
	}

	@Override
	public Tag m_6426_() {
		return switch (type) {
		case TAG_BYTE_ARRAY -> new ValueTag(type, ((byte[]) value).clone());
		case TAG_INT_ARRAY -> new ValueTag(type, ((int[]) value).clone());
		case TAG_LONG_ARRAY -> new ValueTag(type, ((long[]) value).clone());
		default -> this;
		};
	}

	boolean numeric() {
		return type >= TAG_BYTE && type <= TAG_DOUBLE;
	}

	Number number() {
		return (Number) value;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ValueTag tag) || tag.type != type)
			return false;
		return switch (type) {
		case TAG_BYTE_ARRAY -> Arrays.equals((byte[]) value, (byte[]) tag.value);
		case TAG_INT_ARRAY -> Arrays.equals((int[]) value, (int[]) tag.value);
		case TAG_LONG_ARRAY -> Arrays.equals((long[]) value, (long[]) tag.value);
		default -> value.equals(tag.value);
		};
	}

	@Override
	public int hashCode() {
		return switch (type) {
		case TAG_BYTE_ARRAY -> Arrays.hashCode((byte[]) value);
		case TAG_INT_ARRAY -> Arrays.hashCode((int[]) value);
		case TAG_LONG_ARRAY -> Arrays.hashCode((long[]) value);
		default -> Objects.hash(type, value);
		};
	}

	@Override
	public String toString() {
		return switch (type) {
		case TAG_BYTE -> value + "b";
		case TAG_SHORT -> value + "s";
		case TAG_LONG -> value + "L";
		case TAG_FLOAT -> value + "f";
		case TAG_DOUBLE -> value + "d";
		case TAG_STRING -> quote((String) value);
		case TAG_BYTE_ARRAY -> array("B", Arrays.toString((byte[]) value), "B");
		case TAG_INT_ARRAY -> array("I", Arrays.toString((int[]) value), "");
		case TAG_LONG_ARRAY -> array("L", Arrays.toString((long[]) value), "L");
		default -> String.valueOf(value);
		};
	}

	private static String array(String prefix, String list, String suffix) {
		String body = list.substring(1, list.length() - 1).replace(" ", "");
		if (!suffix.isEmpty() && !body.isEmpty())
			body = body.replace(",", suffix + ",") + suffix;
		return "[" + prefix + ";" + body + "]";
	}

	static String quote(String text) {
		// The quote mark is chosen by which marks occur, not, as in Minecraft, by the first mark
		// met. For say "hi" it's, Minecraft writes single quotes and this stub writes double ones.
		char quote = text.contains("\"") && !text.contains("'") ? '\'' : '"';
		StringBuilder out = new StringBuilder().append(quote);
		for (char c : text.toCharArray()) {
			if (c == '\\' || c == quote)
				out.append('\\');
			out.append(c);
		}
		return out.append(quote).toString();
	}

	static String key(String key) {
		return PLAIN.matcher(key).matches() ? key : quote(key);
	}
}
