// Stand-in for Minecraft 1.20.1's BufferBuilder: keeps every finished vertex so that a test can read what was drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
	/** One finished vertex: position, colour, texture coordinates, overlay, light and normal. */
	public record Vertex(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v, int overlay, int light, float nx, float ny, float nz) {
	}

	private final List<Vertex> vertices = new ArrayList<>();
	private final float[] at = new float[12];
	private int overlay, light;

	public BufferBuilder(int capacity) {
	}

	@Override
	public VertexConsumer m_5483_(double x, double y, double z) {
		at[0] = (float) x;
		at[1] = (float) y;
		at[2] = (float) z;
		return this;
	}

	@Override
	public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
		at[3] = red;
		at[4] = green;
		at[5] = blue;
		at[6] = alpha;
		return this;
	}

	@Override
	public VertexConsumer m_7421_(float u, float v) {
		at[7] = u;
		at[8] = v;
		return this;
	}

	@Override
	public VertexConsumer m_86008_(int overlay) {
		this.overlay = overlay;
		return this;
	}

	@Override
	public VertexConsumer m_85969_(int light) {
		this.light = light;
		return this;
	}

	@Override
	public VertexConsumer m_5601_(float x, float y, float z) {
		at[9] = x;
		at[10] = y;
		at[11] = z;
		return this;
	}

	@Override
	public void m_5752_() {
		vertices.add(new Vertex(at[0], at[1], at[2], at[3], at[4], at[5], at[6], at[7], at[8], overlay, light, at[9], at[10], at[11]));
	}

	/** The vertices finished so far, in order. */
	public List<Vertex> vertices() {
		return vertices;
	}
}
