// Stand-in for Minecraft 1.20.1 (net.minecraft): a yes/no question; the answer goes to the callback.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's ConfirmScreen, this stub has no way to delay the answer, because it keeps no
 * tick countdown that leaves the yes and no buttons disabled for a while.
 */
public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;
    private final Component message;
    private final Component yesButton;
    private final Component noButton;
    private List<String> lines = List.of();

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        this(callback, title, message, Component.m_237115_("gui.yes"), Component.m_237115_("gui.no"));
    }

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yesButton = yes;
        this.noButton = no;
    }

    private int titleTop() {
        return Math.max(10, Math.min(80, (f_96544_ - lines.size() * f_96547_.lineHeight) / 2 - 20 - 9));
    }

    @Override
    protected void m_7856_() {
        lines = f_96547_.split(message.getString(), f_96543_ - 50);
        int y = Math.max(f_96544_ / 6 + 96, Math.min(f_96544_ - 24, titleTop() + 20 + lines.size() * f_96547_.lineHeight + 20));
        m_142416_(Button.m_253074_(yesButton, b -> callback.accept(true))
            .m_252987_(f_96543_ / 2 - 155, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(noButton, b -> callback.accept(false))
            .m_252987_(f_96543_ / 2 + 5, y, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, title, f_96543_ / 2, titleTop(), 0xFFFFFF);
        int y = titleTop() + 20;
        for (String line : lines) {
            graphics.drawCenteredString(f_96547_, line, f_96543_ / 2, y, 0xFFFFFF);
            y += f_96547_.lineHeight;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            callback.accept(false);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
