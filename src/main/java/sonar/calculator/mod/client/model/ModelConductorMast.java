/*
 * Builds and draws the conductor mast's mesh. createLayer stacks four centred boxes into one layer
 * on a 64x64 sheet, and render draws those same four parts by name from the part tree baked from
 * that layer, so the names in the two methods must match.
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
 * The conductor mast, four blocks tall: the tower parts above it draw nothing of their own.
 */
public final class ModelConductorMast {

    private ModelConductorMast() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("Base", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 8, 4, 8), PartPose.m_171423_(-4F, 20F, -4F, 0F, 0F, 0F));
        // The mast is 52 high, from y -32 down to 20, where the base's top face lies, so it stands
        // on the base. With the top (-36 to -32) and the rod (-40 to -36) above it, the model
        // spans y -40 to 24: 64 units, or four blocks.
        root.m_171599_("Mast", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(0F, 0F, 0F, 4, 52, 4), PartPose.m_171423_(-2F, -32F, -2F, 0F, 0F, 0F));
        root.m_171599_("Top", CubeListBuilder.m_171558_().m_171514_(0, 12).m_171481_(0F, 0F, 0F, 6, 4, 6), PartPose.m_171423_(-3F, -36F, -3F, 0F, 0F, 0F));
        root.m_171599_("Rod", CubeListBuilder.m_171558_().m_171514_(0, 22).m_171481_(0F, 0F, 0F, 2, 4, 2), PartPose.m_171423_(-1F, -40F, -1F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Draws the base, the mast and its tip.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Base").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Mast").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Top").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Rod").m_104301_(poses, vertices, light, overlay);
    }
}
