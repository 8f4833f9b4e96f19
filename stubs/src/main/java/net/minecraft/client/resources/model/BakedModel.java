// Stand-in for Minecraft 1.20.1's BakedModel: only whether it is drawn in 3D in the GUI.
package net.minecraft.client.resources.model;

public interface BakedModel {
	/** isGui3d */
	boolean m_7539_();
}
