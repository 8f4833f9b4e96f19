// Stand-in for Minecraft 1.20.1's TagParser: reads SNBT text into tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unquoted words here take any Unicode letter or digit, where Minecraft allows only ASCII letters,
 * digits and _-.+ outside quotes.
 */
public class TagParser {
	private static final Pattern DOUBLE_PLAIN = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
	private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
	private static final Pattern SUFFIXED = Pattern.compile("([-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?)([bslfd])", Pattern.CASE_INSENSITIVE);
	private final String text;
	private int at;

	private TagParser(String text) {
		this.text = text;
	}

	/** parseTag: a whole SNBT compound */
	public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
		TagParser parser = new TagParser(text);
		CompoundTag tag = parser.compound();
		parser.skip();
		if (parser.at < text.length())
			throw parser.error("Unexpected trailing data");
		return tag;
	}

	private CommandSyntaxException error(String message) {
		return new CommandSyntaxException(message + " at position " + at + ": " + text);
	}

	private void skip() {
		while (at < text.length() && Character.isWhitespace(text.charAt(at)))
			at++;
	}

	private boolean peek(char c) {
		skip();
		return at < text.length() && text.charAt(at) == c;
	}

	private void expect(char c) throws CommandSyntaxException {
		if (!peek(c))
			throw error("Expected '" + c + "'");
		at++;
	}

	private Tag value() throws CommandSyntaxException {
		skip();
		if (peek('{'))
			return compound();
		if (peek('['))
			return list();
		if (at < text.length() && (text.charAt(at) == '"' || text.charAt(at) == '\''))
			return ValueTag.of(Tag.TAG_STRING, quoted());
		String word = word();
		if (word.isEmpty())
			throw error("Expected value");
		return primitive(word);
	}

	private CompoundTag compound() throws CommandSyntaxException {
		expect('{');
		CompoundTag tag = new CompoundTag();
		while (!peek('}')) {
			skip();
			String key = at < text.length() && (text.charAt(at) == '"' || text.charAt(at) == '\'') ? quoted() : word();
			if (key.isEmpty())
				throw error("Expected key");
			expect(':');
			tag.m_128365_(key, value());
			if (!peek(','))
				break;
			at++;
		}
		expect('}');
		return tag;
	}

	private Tag list() throws CommandSyntaxException {
		expect('[');
		skip();
		if (at + 1 < text.length() && text.charAt(at + 1) == ';' && "BIL".indexOf(text.charAt(at)) >= 0) {
			char kind = text.charAt(at);
			at += 2;
			List<Long> values = new ArrayList<>();
			while (!peek(']')) {
				Tag element = value();
				// Any numeric element is accepted and narrowed through longValue, so [I;1b,2.7d]
				// gives 1 and 2. Minecraft throws unless each element already has the array's own
				// type, such as 1L in an L array.
				if (!(element instanceof ValueTag number) || !number.numeric())
					throw error("Expected a number in the array");
				values.add(number.number().longValue());
				if (!peek(','))
					break;
				at++;
			}
			expect(']');
			return switch (kind) {
			case 'B' -> {
				byte[] bytes = new byte[values.size()];
				for (int i = 0; i < bytes.length; i++)
					bytes[i] = values.get(i).byteValue();
				yield ValueTag.of(Tag.TAG_BYTE_ARRAY, bytes);
			}
			case 'I' -> ValueTag.of(Tag.TAG_INT_ARRAY, values.stream().mapToInt(Long::intValue).toArray());
			default -> ValueTag.of(Tag.TAG_LONG_ARRAY, values.stream().mapToLong(Long::longValue).toArray());
			};
		}
		ListTag list = new ListTag();
		while (!peek(']')) {
			try {
				list.add(value());
			} catch (UnsupportedOperationException e) {
				throw error("Can't insert a mixed element into the list");
			}
			if (!peek(','))
				break;
			at++;
		}
		expect(']');
		return list;
	}

	private String quoted() throws CommandSyntaxException {
		char quote = text.charAt(at++);
		StringBuilder out = new StringBuilder();
		while (at < text.length()) {
			char c = text.charAt(at++);
			if (c == '\\' && at < text.length())
				out.append(text.charAt(at++));
			else if (c == quote)
				return out.toString();
			else
				out.append(c);
		}
		throw error("Unclosed quoted string");
	}

	private String word() {
		skip();
		int start = at;
		while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "._+-".indexOf(text.charAt(at)) >= 0))
			at++;
		return text.substring(start, at);
	}

	private static Tag primitive(String word) {
		try {
			var suffixed = SUFFIXED.matcher(word);
			if (suffixed.matches()) {
				String number = suffixed.group(1);
				return switch (Character.toLowerCase(suffixed.group(2).charAt(0))) {
				case 'b' -> ValueTag.of(Tag.TAG_BYTE, Byte.parseByte(number));
				case 's' -> ValueTag.of(Tag.TAG_SHORT, Short.parseShort(number));
				case 'l' -> ValueTag.of(Tag.TAG_LONG, Long.parseLong(number));
				case 'f' -> ValueTag.of(Tag.TAG_FLOAT, Float.parseFloat(number));
				default -> ValueTag.of(Tag.TAG_DOUBLE, Double.parseDouble(number));
				};
			}
			if (INT.matcher(word).matches())
				return ValueTag.of(Tag.TAG_INT, Integer.parseInt(word));
			if (DOUBLE_PLAIN.matcher(word).matches())
				return ValueTag.of(Tag.TAG_DOUBLE, Double.parseDouble(word));
		} catch (NumberFormatException ignored) {
			// out of range: vanilla keeps such a word as a string
		}
		if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false"))
			return ValueTag.of(Tag.TAG_BYTE, (byte) (word.equalsIgnoreCase("true") ? 1 : 0));
		return ValueTag.of(Tag.TAG_STRING, word);
	}
}
