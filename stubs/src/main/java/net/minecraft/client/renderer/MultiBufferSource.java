// Stand-in for Minecraft 1.20.1's MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
	/** getBuffer */
	VertexConsumer m_6299_(RenderType type);

	/** A source that keeps one recording buffer per render type, in the order they were first asked for. */
	class BufferSource implements MultiBufferSource {
		private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

		@Override
		public VertexConsumer m_6299_(RenderType type) {
			return builders.computeIfAbsent(type, key -> new BufferBuilder(256));
		}

		/** The buffers handed out, by render type. */
		public Map<RenderType, BufferBuilder> builders() {
			return builders;
		}
	}
}
