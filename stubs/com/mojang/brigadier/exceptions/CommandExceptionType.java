// Stand-in for Mojang brigadier (com.mojang.brigadier): marker of an exception kind.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
