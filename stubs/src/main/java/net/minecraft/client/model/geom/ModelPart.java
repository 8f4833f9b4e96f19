// Stand-in for Minecraft 1.20.1's ModelPart: a baked part with its cubes, its pose and its named children; rendering sends each cube's faces to the vertex consumer.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
	private final List<Cube> cubes;
	private final Map<String, ModelPart> children;
	private final PartPose initialPose;
	private float x, y, z;
	/** xRot */
	public float f_104203_;
	private float yRot, zRot;

	public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose pose) {
		this.cubes = cubes;
		this.children = children;
		this.initialPose = pose;
		m_233569_();
	}

	/** getChild */
	public ModelPart m_171324_(String name) {
		ModelPart child = children.get(name);
		if (child == null)
			throw new NoSuchElementException("Can't find part " + name);
		return child;
	}

	/** getAllParts: this part and all parts below it */
	public Stream<ModelPart> m_171331_() {
		return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
	}

	/** resetPose */
	public void m_233569_() {
		x = initialPose.x;
		y = initialPose.y;
		z = initialPose.z;
		f_104203_ = initialPose.xRot;
		yRot = initialPose.yRot;
		zRot = initialPose.zRot;
	}

	/** render: moves to the part's pose (1/16 block units), draws its cubes, then its children */
	public void m_104301_(PoseStack poses, VertexConsumer vertices, int light, int overlay) {
		if (cubes.isEmpty() && children.isEmpty())
			return;
		poses.m_85836_();
		poses.m_252880_(x / 16F, y / 16F, z / 16F);
		if (f_104203_ != 0 || yRot != 0 || zRot != 0)
			poses.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, f_104203_));
		PoseStack.Pose pose = poses.m_85850_();
		for (Cube cube : cubes)
			cube.compile(pose.m_252922_(), pose.m_252943_(), vertices, light, overlay);
		for (ModelPart child : children.values())
			child.m_104301_(poses, vertices, light, overlay);
		poses.m_85849_();
	}

	/** A box from its lowest corner and its size, with its texture offset on a sheet of the given size. */
	public record Cube(float x, float y, float z, float width, float height, float depth, int u, int v, float textureWidth, float textureHeight) {
		/** Six faces: normal, then the four corners as (corner x, y, z as 0 or 1), then the face's UV rectangle on the standard box layout. */
		private static final float[][] FACES = {
				{ 0, -1, 0, 1, 0, 1, 0, 0, 1, 0, 0, 0, 1, 0, 0 }, { 0, 1, 0, 1, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1 },
				{ -1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0 }, { 0, 0, -1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0 },
				{ 1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1 }, { 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1 } };

		void compile(Matrix4f pose, Matrix3f normal, VertexConsumer vertices, int light, int overlay) {
			float[][] uv = { { depth, 0, depth + width, depth }, { depth + width, 0, depth + 2 * width, depth }, { 0, depth, depth, depth + height },
					{ depth, depth, depth + width, depth + height }, { depth + width, depth, 2 * depth + width, depth + height },
					{ 2 * depth + width, depth, 2 * depth + 2 * width, depth + height } };
			for (int face = 0; face < 6; face++) {
				float[] f = FACES[face], r = uv[face];
				float[][] corner = { { r[2], r[1] }, { r[0], r[1] }, { r[0], r[3] }, { r[2], r[3] } };
				for (int i = 0; i < 4; i++)
					vertices.m_252986_(pose, (x + f[3 + i * 3] * width) / 16F, (y + f[4 + i * 3] * height) / 16F, (z + f[5 + i * 3] * depth) / 16F).m_85950_(1F, 1F, 1F, 1F)
							.m_7421_((u + corner[i][0]) / textureWidth, (v + corner[i][1]) / textureHeight).m_86008_(overlay).m_85969_(light).m_252939_(normal, f[0], f[1], f[2]).m_5752_();
			}
		}
	}
}
