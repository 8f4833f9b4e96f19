// Stand-in for Forge 47's GameTestHolder: marks a class whose @GameTest methods the GameTest server runs, in a namespace.
package net.minecraftforge.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GameTestHolder {
	/** The namespace of the tests' templates. */
	String value();
}
