// Stand-in for Minecraft 1.20.1 (net.minecraft): a 0..1 slider set by click, drag and the arrow keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSliderButton extends AbstractWidget {
    private static final ResourceLocation SLIDER = new ResourceLocation("textures/gui/slider.png");

    protected double f_93577_;
    private boolean canChangeValue;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280260_(SLIDER, m_252754_(), getY(), width, height, 4, 200, 20, 0,
            m_93696_() && !canChangeValue ? 20 : 0);
        graphics.m_280260_(SLIDER, m_252754_() + (int) (f_93577_ * (width - 8)), getY(), 8, height, 4, 200, 20, 0,
            isHovered || canChangeValue ? 60 : 40);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, getMessage(), m_252754_() + width / 2,
            getY() + (height - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // Gaining focus always lets the arrow keys move the value here, while Minecraft allows
        // that on focus only when the last input was the mouse or Tab.
        canChangeValue = focused;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            canChangeValue = !canChangeValue;
            return true;
        }
        if (canChangeValue && (keyCode == 263 || keyCode == 262)) {
            setValue(f_93577_ + (keyCode == 263 ? -1.0 : 1.0) / (width - 8));
            return true;
        }
        return false;
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (m_252754_() + 4)) / (width - 8));
    }

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) {
            m_5697_();
        }
        m_5695_();
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public void playDownSound(SoundManager sounds) {}

    @Override
    public void m_7691_(double mouseX, double mouseY) {
        super.playDownSound(Minecraft.m_91087_().m_91106_());
    }

    @Override
    public String describe() {
        return super.describe() + " value=" + f_93577_;
    }
}
