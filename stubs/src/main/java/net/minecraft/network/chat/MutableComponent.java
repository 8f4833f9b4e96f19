// Stand-in for Minecraft 1.20.1's MutableComponent: a literal or translatable text with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
	private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
	private final String literal;
	private final String key;
	private final String fallback;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(String key, String fallback, Object[] args) {
		this(null, key, fallback, args == null ? new Object[0] : args);
	}

	private MutableComponent(String literal, String key, String fallback, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.fallback = fallback;
		this.args = args;
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, null, new Object[0]);
	}

	/** The translation key, or null for a literal. */
	public String key() {
		return key;
	}

	public Object[] args() {
		return args.clone();
	}

	/** append(String) */
	public MutableComponent m_130946_(String text) {
		return m_7220_(Component.m_237113_(text));
	}

	/** append(Component) */
	public MutableComponent m_7220_(Component component) {
		siblings.add(component);
		return this;
	}

	@Override
	public List<Component> m_7360_() {
		return siblings;
	}

	@Override
	public MutableComponent m_6881_() {
		MutableComponent copy = new MutableComponent(literal, key, fallback, args.clone());
		copy.siblings.addAll(siblings);
		return copy;
	}

	private String own() {
		if (literal != null)
			return literal;
		String template = fallback != null ? fallback : key;
		Matcher matcher = FORMAT.matcher(template);
		StringBuilder out = new StringBuilder();
		int next = 0;
		while (matcher.find()) {
			String replacement;
			if (matcher.group(2).equals("%"))
				replacement = "%";
			else {
				// A missing argument shows as the text null here. Minecraft shows the whole
				// template unformatted instead, as it also does for %d, which it does not support.
				int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
				Object arg = index >= 0 && index < args.length ? args[index] : null;
				replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
			}
			matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(out);
		return out.toString();
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(own());
		siblings.forEach(sibling -> out.append(sibling.getString()));
		return out.toString();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MutableComponent text && Objects.equals(literal, text.literal) && Objects.equals(key, text.key) && Objects.equals(fallback, text.fallback) && Arrays.equals(args, text.args) && siblings.equals(text.siblings);
	}

	@Override
	public int hashCode() {
		return Objects.hash(literal, key, fallback, Arrays.hashCode(args), siblings);
	}

	@Override
	public String toString() {
		return literal != null ? "literal{" + literal + "}" + (siblings.isEmpty() ? "" : siblings) : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}" + (siblings.isEmpty() ? "" : siblings);
	}
}
