// Stand-in for datafixerupper's Codec: only the type, which features are built with.
package com.mojang.serialization;

public interface Codec<A> {
}
