// Stand-in for Minecraft 1.20.1's VertexConsumer: the chained per-vertex calls the mod makes.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
	/** vertex */
	VertexConsumer m_5483_(double x, double y, double z);

	/** color */
	VertexConsumer m_85950_(float red, float green, float blue, float alpha);

	/** uv */
	VertexConsumer m_7421_(float u, float v);

	/** overlayCoords */
	VertexConsumer m_86008_(int overlay);

	/** uv2: the packed light */
	VertexConsumer m_85969_(int light);

	/** normal */
	VertexConsumer m_5601_(float x, float y, float z);

	/** endVertex */
	void m_5752_();

	/** vertex, moved by the pose matrix */
	default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
		Vector4f at = pose.transform(new Vector4f(x, y, z, 1F));
		return m_5483_(at.x(), at.y(), at.z());
	}

	/** normal, turned by the normal matrix */
	default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
		Vector3f turned = normal.transform(new Vector3f(x, y, z));
		return m_5601_(turned.x(), turned.y(), turned.z());
	}
}
