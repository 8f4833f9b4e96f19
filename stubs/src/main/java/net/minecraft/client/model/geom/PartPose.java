// Stand-in for Minecraft 1.20.1's PartPose: a part's offset (its rotation point) and rotation.
package net.minecraft.client.model.geom;

public final class PartPose {
	/** ZERO */
	public static final PartPose f_171404_ = m_171423_(0, 0, 0, 0, 0, 0);
	final float x, y, z, xRot, yRot, zRot;

	private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.xRot = xRot;
		this.yRot = yRot;
		this.zRot = zRot;
	}

	/** offsetAndRotation */
	public static PartPose m_171423_(float x, float y, float z, float xRot, float yRot, float zRot) {
		return new PartPose(x, y, z, xRot, yRot, zRot);
	}
}
