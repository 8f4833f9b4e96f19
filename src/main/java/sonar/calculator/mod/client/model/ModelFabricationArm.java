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
 * The fabrication chamber's arm. Arm3 and Arm4 are direct children because the caller tilts them
 * by writing their xRot.
 */
public final class ModelFabricationArm {

    private ModelFabricationArm() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("Base", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 6, 2, 6), PartPose.m_171423_(-3F, 22F, -3F, 0F, 0F, 0F));
        root.m_171599_("Arm1", CubeListBuilder.m_171558_().m_171514_(0, 8).m_171481_(0F, 0F, 0F, 2, 10, 2), PartPose.m_171423_(-1F, 12F, -1F, 0F, 0F, 0F));
        root.m_171599_("Arm2", CubeListBuilder.m_171558_().m_171514_(8, 8).m_171481_(0F, 0F, 0F, 2, 2, 2), PartPose.m_171423_(-1F, 10F, -1F, 0F, 0F, 0F));
        // Arm3 and Arm4 pivot at their near end, so a tilt swings their far end.
        root.m_171599_("Arm3", CubeListBuilder.m_171558_().m_171514_(0, 20).m_171481_(0F, 0F, 0F, 2, 2, 10), PartPose.m_171423_(-1F, 10F, -1F, 0F, 0F, 0F));
        root.m_171599_("Arm4", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171481_(0F, 0F, 0F, 1, 1, 10), PartPose.m_171423_(-0.5F, 12F, -1F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Draws every part with the rotations they hold; the pose is never reset here.
     */
    public static void renderTile(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Base").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Arm1").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Arm2").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Arm3").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Arm4").m_104301_(poses, vertices, light, overlay);
    }
}
