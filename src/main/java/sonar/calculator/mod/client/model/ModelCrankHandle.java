/*
 * Builds and draws the crank handle. createLayer lays out four boxes on a 32x32 sheet, and render
 * draws all four by name from the baked part tree under whatever pose the caller has set.
 */
package sonar.calculator.mod.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The crank handle; the caller turns it about y.
 */
public final class ModelCrankHandle {

    private ModelCrankHandle() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("Base", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 4, 2, 4), PartPose.m_171423_(-2F, 22F, -2F, 0F, 0F, 0F));
        root.m_171599_("Shaft", CubeListBuilder.m_171558_().m_171514_(0, 6).m_171481_(0F, 0F, 0F, 2, 4, 2), PartPose.m_171423_(-1F, 18F, -1F, 0F, 0F, 0F));
        // The parts stack without gaps: shaft y 18 to 22 on the base, arm 16 to 18 on the shaft,
        // handle 14 to 16 on the arm. The arm runs 6 along x from -1, so it starts over the shaft
        // (x -1 to 1) and reaches x 5. The handle at x 3 to 5 sits on its far end, off the shaft's
        // axis.
        root.m_171599_("Arm", CubeListBuilder.m_171558_().m_171514_(8, 6).m_171481_(0F, 0F, 0F, 6, 2, 2), PartPose.m_171423_(-1F, 16F, -1F, 0F, 0F, 0F));
        root.m_171599_("Handle", CubeListBuilder.m_171558_().m_171514_(0, 12).m_171481_(0F, 0F, 0F, 2, 2, 2), PartPose.m_171423_(3F, 14F, -1F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    /**
     * Draws the shaft and the handle.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Base").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Shaft").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Arm").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Handle").m_104301_(poses, vertices, light, overlay);
    }
}
