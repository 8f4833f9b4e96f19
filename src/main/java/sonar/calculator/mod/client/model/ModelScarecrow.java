/*
 * Builds and draws the scarecrow. createLayer places five boxes on a 128x64 sheet, and render
 * draws each of them by name, in the same order, from the baked part tree.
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
 * The scarecrow, three blocks tall, laid out like its block shape.
 */
public final class ModelScarecrow {

    private ModelScarecrow() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("Base", CubeListBuilder.m_171558_().m_171514_(0, 31).m_171481_(0F, 0F, 0F, 14, 1, 14), PartPose.m_171423_(-7F, 23F, -7F, 0F, 0F, 0F));
        // The pole runs 24, from y -1 to 23, standing on the 1-high base at 23 and passing up
        // through the body (1 to 17). The head reaches from -18 to -1, so the model spans y -18 to
        // 24.
        root.m_171599_("Pole", CubeListBuilder.m_171558_().m_171514_(104, 0).m_171481_(0F, 0F, 0F, 2, 24, 2), PartPose.m_171423_(-1F, -1F, -1F, 0F, 0F, 0F));
        root.m_171599_("Body", CubeListBuilder.m_171558_().m_171514_(56, 0).m_171481_(0F, 0F, 0F, 14, 16, 10), PartPose.m_171423_(-7F, 1F, -5F, 0F, 0F, 0F));
        root.m_171599_("Head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 14, 17, 14), PartPose.m_171423_(-7F, -18F, -7F, 0F, 0F, 0F));
        // The arms are 28 wide, from x -14 to 14. That reaches 7 past each side of the 14-wide
        // body, at y 2 to 4, near the body's top.
        root.m_171599_("Arms", CubeListBuilder.m_171558_().m_171514_(56, 26).m_171481_(0F, 0F, 0F, 28, 2, 2), PartPose.m_171423_(-14F, 2F, -1F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    /**
     * Draws every part.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Base").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Pole").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Body").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Head").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Arms").m_104301_(poses, vertices, light, overlay);
    }
}
