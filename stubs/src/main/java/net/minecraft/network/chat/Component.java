// Stand-in for Minecraft 1.20.1's Component: only what the mod calls. No language is loaded, so a translatable shows its fallback or its key.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
	/** translatable */
	static MutableComponent m_237115_(String key) {
		return new MutableComponent(key, null, null);
	}

	/** translatable with arguments */
	static MutableComponent m_237110_(String key, Object... args) {
		return new MutableComponent(key, null, args);
	}

	/** translatableWithFallback */
	static MutableComponent m_264568_(String key, String fallback) {
		return new MutableComponent(key, fallback, null);
	}

	/** translatableWithFallback with arguments */
	static MutableComponent m_264642_(String key, String fallback, Object... args) {
		return new MutableComponent(key, fallback, args);
	}

	/** literal */
	static MutableComponent m_237113_(String text) {
		return MutableComponent.literal(text);
	}

	/** empty */
	static MutableComponent m_237119_() {
		return MutableComponent.literal("");
	}

	/** getSiblings */
	List<Component> m_7360_();

	/** copy */
	MutableComponent m_6881_();
}
