/*
 * Builds and draws the splitter on the 128x64 sheet it shares with ModelChamber. The rod's patch
 * at u 8, v 18 sits beside the chamber posts' 8-wide patch, and the other parts start at u 64,
 * right of the slabs' 64-wide patch. The two render methods draw disjoint pairs, so a pose set
 * before renderSplitter can move the blade and rod while the bins are drawn under another.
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
 * Splitter of the extraction and precision chambers: renderSplitter draws the moving blade and
 * render the two fixed bins under it.
 */
public final class ModelSplit {

    private ModelSplit() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("Rod", CubeListBuilder.m_171558_().m_171514_(8, 18).m_171481_(0F, 0F, 0F, 2, 4, 2), PartPose.m_171423_(-1F, 10F, -1F, 0F, 0F, 0F));
        // The blade at y 14 hangs from the rod (y 10 to 14). The bins start at y 19, 4 below the
        // blade's underside at 15. They lie side by side at x -7 to -1 and 1 to 7, leaving a gap
        // of 2 under the blade's centre.
        root.m_171599_("Splitter", CubeListBuilder.m_171558_().m_171514_(64, 0).m_171481_(0F, 0F, 0F, 10, 1, 10), PartPose.m_171423_(-5F, 14F, -5F, 0F, 0F, 0F));
        root.m_171599_("Split1", CubeListBuilder.m_171558_().m_171514_(64, 11).m_171481_(0F, 0F, 0F, 6, 3, 12), PartPose.m_171423_(-7F, 19F, -6F, 0F, 0F, 0F));
        root.m_171599_("Split2", CubeListBuilder.m_171558_().m_171514_(64, 11).m_171481_(0F, 0F, 0F, 6, 3, 12), PartPose.m_171423_(1F, 19F, -6F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    /**
     * Draws the blade and its rod, which the caller shifts with the progress.
     */
    public static void renderSplitter(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Rod").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Splitter").m_104301_(poses, vertices, light, overlay);
    }

    /**
     * Draws the two bins.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Split1").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Split2").m_104301_(poses, vertices, light, overlay);
    }
}
