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
 * Frame of the five chambers: the two slabs and the four corner posts. Its sheet is shared with
 * ModelSplit and ModelProcessing, so their texture offsets stay clear of each other.
 */
public final class ModelChamber {

    private ModelChamber() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The slabs and posts follow the chambers' block shape: 2-high slabs, 2-wide posts.
        root.m_171599_("Bottom", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 16, 2, 16), PartPose.m_171423_(-8F, 22F, -8F, 0F, 0F, 0F));
        root.m_171599_("Top", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 16, 2, 16), PartPose.m_171423_(-8F, 8F, -8F, 0F, 0F, 0F));
        root.m_171599_("Pillar1", CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0F, 0F, 0F, 2, 12, 2), PartPose.m_171423_(-8F, 10F, -8F, 0F, 0F, 0F));
        root.m_171599_("Pillar2", CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0F, 0F, 0F, 2, 12, 2), PartPose.m_171423_(6F, 10F, -8F, 0F, 0F, 0F));
        root.m_171599_("Pillar3", CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0F, 0F, 0F, 2, 12, 2), PartPose.m_171423_(-8F, 10F, 6F, 0F, 0F, 0F));
        root.m_171599_("Pillar4", CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0F, 0F, 0F, 2, 12, 2), PartPose.m_171423_(6F, 10F, 6F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    /**
     * Draws the slabs and the posts.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Bottom").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Top").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Pillar1").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Pillar2").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Pillar3").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Pillar4").m_104301_(poses, vertices, light, overlay);
    }
}
