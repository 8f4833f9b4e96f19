// Stand-in for Minecraft 1.20.1's CubeListBuilder: the boxes of one part, each with the texture offset set before it.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
	/** One box: lowest corner, size and texture offset. */
	record CubeDefinition(float x, float y, float z, float width, float height, float depth, int u, int v) {
	}

	final List<CubeDefinition> cubes = new ArrayList<>();
	private int u, v;

	/** create */
	public static CubeListBuilder m_171558_() {
		return new CubeListBuilder();
	}

	/** texOffs */
	public CubeListBuilder m_171514_(int u, int v) {
		this.u = u;
		this.v = v;
		return this;
	}

	/** addBox */
	public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
		cubes.add(new CubeDefinition(x, y, z, width, height, depth, u, v));
		return this;
	}
}
