// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments.coordinates): three coordinates, each absolute or ~relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public record WorldCoordinates(Coordinate x, Coordinate y, Coordinate z) {
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE =
            new SimpleCommandExceptionType(Component.m_237115_("argument.pos3d.incomplete"));
    public static final SimpleCommandExceptionType ERROR_MIXED_TYPE =
            new SimpleCommandExceptionType(Component.m_237115_("argument.pos.mixed"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_INT =
            new SimpleCommandExceptionType(Component.m_237115_("argument.pos.missing.int"));

    public static WorldCoordinates parseInt(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coordinate x = Coordinate.parseInt(reader);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
        Coordinate y = Coordinate.parseInt(reader);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
        return new WorldCoordinates(x, y, Coordinate.parseInt(reader));
    }

    public BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 base = source.m_81371_();
        return BlockPos.m_274446_(new Vec3(x.get(base.x), y.get(base.y), z.get(base.z)));
    }

    public record Coordinate(boolean relative, double value) {
        static Coordinate parseInt(StringReader reader) throws CommandSyntaxException {
            if (reader.canRead() && reader.peek() == '^') throw ERROR_MIXED_TYPE.createWithContext(reader);
            if (!reader.canRead()) throw ERROR_EXPECTED_INT.createWithContext(reader);
            boolean relative = reader.peek() == '~';
            if (relative) reader.skip();
            double value = 0;
            if (reader.canRead() && reader.peek() != ' ') value = relative ? reader.readDouble() : reader.readInt();
            return new Coordinate(relative, value);
        }

        double get(double base) {
            return relative ? value + base : value;
        }
    }
}
