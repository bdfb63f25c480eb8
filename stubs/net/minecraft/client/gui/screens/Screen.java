// Stand-in for Minecraft 1.20.1 (net.minecraft): a GUI screen with widgets, focus, Esc to close and deferred tooltips.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    /** Whether Shift is held; the console host sets it around a shift click. */
    public static boolean shiftDown;

    protected final Component title;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private boolean initialized;
    @Nullable
    private Tooltip deferredTooltip;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public static boolean m_96638_() {
        return shiftDown;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        if (initialized) {
            m_232761_();
        } else {
            m_7856_();
        }
        initialized = true;
    }

    protected void m_7856_() {}

    protected void m_232761_() {
        children.clear();
        renderables.clear();
        m_7522_(null);
        m_7856_();
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    public void m_86600_() {}

    public void m_274333_() {}

    public void m_7861_() {}

    public boolean m_7043_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Esc always closes the screen here and no key moves focus, while Minecraft first asks the
        // screen whether Esc may close it and moves focus between children with Tab and the arrow
        // keys.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** The game's frame: render, then the tooltip a hovered widget asked for. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        deferredTooltip = null;
        m_88315_(graphics, mouseX, mouseY, partialTick);
        if (deferredTooltip != null) {
            graphics.renderTooltip(f_96547_.split(deferredTooltip.message().getString(), 170), mouseX, mouseY);
            deferredTooltip = null;
        }
    }

    public void setTooltipForNextRenderPass(Tooltip tooltip) {
        deferredTooltip = tooltip;
    }

    public void m_280273_(GuiGraphics graphics) {
        // The top colour is always drawn as a flat fill, while Minecraft draws a gradient over a
        // loaded world and a dirt texture when there is none.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }
}
