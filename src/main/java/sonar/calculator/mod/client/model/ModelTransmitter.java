/*
 * Builds and draws the transmitter. createLayer stacks four centred boxes on a 32x64 sheet, and
 * render draws all four by name from the baked part tree.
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
 * The transmitter, two blocks tall.
 */
public final class ModelTransmitter {

    private ModelTransmitter() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("Base", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 6, 2, 6), PartPose.m_171423_(-3F, 22F, -3F, 0F, 0F, 0F));
        // The pole runs 26, from y -4 to 22, meeting the 2-high base at 22. The top plate (-6 to
        // -4) caps it and the antenna rises from -12 to -6, so the model spans y -12 to 24: 36
        // units.
        root.m_171599_("Pole", CubeListBuilder.m_171558_().m_171514_(0, 8).m_171481_(0F, 0F, 0F, 2, 26, 2), PartPose.m_171423_(-1F, -4F, -1F, 0F, 0F, 0F));
        root.m_171599_("Top", CubeListBuilder.m_171558_().m_171514_(8, 8).m_171481_(0F, 0F, 0F, 6, 2, 6), PartPose.m_171423_(-3F, -6F, -3F, 0F, 0F, 0F));
        // The antenna's texture starts at v 36 because the pole's patch, 26 high plus 2 deep,
        // fills v 8 to 36. Starting any higher would overlap the pole's texture.
        root.m_171599_("Antenna", CubeListBuilder.m_171558_().m_171514_(0, 36).m_171481_(0F, 0F, 0F, 1, 6, 1), PartPose.m_171423_(-0.5F, -12F, -0.5F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 32, 64);
    }

    /**
     * Draws the base, the pole and the antenna.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Base").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Pole").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Top").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Antenna").m_104301_(poses, vertices, light, overlay);
    }
}
